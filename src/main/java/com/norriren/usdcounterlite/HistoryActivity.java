package com.norriren.usdcounterlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryActivity extends Activity {

	private int recordCount;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private ShareActionProvider shareProvider;
	private Intent shareIntent;

	private void restart() { // Reload the activity

		// recreate() exists only from API 11. Older devices finish and relaunch the same intent
		// instead.
		if (Build.VERSION.SDK_INT < 11) { // For API < 11
			Intent i = getIntent();
			finish();
			startActivity(i);
		} else { // For API >= 11
			recreate();
		}
	}

	/**
	 * shareProvider stays null until onCreateOptionsMenu assigns it, so calls made before then are
	 * ignored.
	 */
	private void updateShareIntent(Intent intent) { // Share function

		// Ensure API supports share provider and provider is initialized
		if (Build.VERSION.SDK_INT >= 14 && shareProvider != null)
			shareProvider.setShareIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Use light theme unless API level and configuration allow night mode
		if (Build.VERSION.SDK_INT < 8 || !UiHelper.isNightMode(getResources().getConfiguration()))
			setTheme(R.style.AppThemeLight);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_history);

		// Prepare share function
		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		String shareText = getString(R.string.noHistory);

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.counted));
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		Button btnDeleteAll = (Button) findViewById(R.id.btnDeleteAll);
		btnDeleteAll.getBackground().setColorFilter(0xAAAAAAAA, PorterDuff.Mode.MULTIPLY);

		prefs = getSharedPreferences("history", MODE_PRIVATE);
		editor = prefs.edit();

		recordCount = prefs.getInt("records", 0);

		LinearLayout lstHistory = (LinearLayout) findViewById(R.id.lstHistory);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		List<View> rowList = new ArrayList<View>();
		List<Button> deleteList = new ArrayList<Button>();
		DecimalFormat df = new DecimalFormat("###.##");
		// Always writes a point, so Double.parseDouble can read its result in every locale
		DecimalFormat sumFormat = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US));
		DecimalFormat amountFormat;

		// Apply formatting based on global setting
		if (getSharedPreferences("settings", MODE_PRIVATE).getBoolean("format", true))
			amountFormat = new DecimalFormat("$###,###.##");
		else
			amountFormat = df;

		double total = 0; // Running total
		double amt; // The record's amount
		String amountText; // The record's amount as shown

		shareText = getString(R.string.counted); // Start building share text

		// Records live under the keys "0" to records-1, oldest first. The list shows them newest
		// first, so row i reads key recordCount-(i+1) and is labelled recordCount-i.
		for (int i = 0; i < recordCount; i++) { // Populate history list

			rowList.add(inflater.inflate(R.layout.history_list_item, lstHistory, false));

			// Acquire the record
			amt = Double.parseDouble(prefs.getString(Integer.toString(recordCount - (i + 1)), "0"));
			// Each amount is rounded to two decimals before being added, so the total matches the
			// sum of the shown amounts. For example, 2.346 adds 2.35.
			total += Double.parseDouble(sumFormat.format(amt));

			((TextView) rowList.get(i).findViewById(R.id.txtNumbers)).setText(Integer.toString(recordCount - i));

			deleteList.add((Button) rowList.get(i).findViewById(R.id.btnDelete));
			// The tag holds the storage key, not the shown label. With 3 records, the top row has
			// label 3 and tag 2.
			deleteList.get(i).setTag(recordCount - (i + 1));

			amountText = amountFormat.format(amt);
			((TextView) rowList.get(i).findViewById(R.id.txtAmounts)).setText(amountText);

			lstHistory.addView(rowList.get(i));

			deleteList.get(i).setOnClickListener(new RecordDeleteListener());

			// The share text numbers rows from 1 starting with the newest record.
			shareText += "\n" + (i + 1) + "   " + amountText;
		}

		shareText += "\n" + getString(R.string.total) + "   " + amountFormat.format(total);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		TextView totalAmount = (TextView) findViewById(R.id.txtTotalHistory);
		TextView totalRecords = (TextView) findViewById(R.id.txtTotalRecords);

		totalAmount.setText(amountFormat.format(total));
		totalRecords.setText(Integer.toString(recordCount));

		View footer = findViewById(R.id.lytFooter);

		footer.setContentDescription(getString(R.string.total) + " " + recordCount + " "
				+ getString(R.string.totalAmount) + " " + amountFormat.format(total));

		// Disable delete all button if no records exist, otherwise hide the empty message
		if (recordCount == 0) {

			btnDeleteAll.setEnabled(false);
			btnDeleteAll.setTextColor(Color.DKGRAY);

		} else {

			findViewById(R.id.txtEmpty).setVisibility(View.GONE);

			btnDeleteAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { // Delete all records

					new AlertDialog.Builder(HistoryActivity.this).setTitle(R.string.deleteAll)
							.setMessage(R.string.deleteAllMessage)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									// All keys from 0 to recordCount-1 are removed and the count
									// is reset before the activity reloads with an empty list.
									for (int i = 0; i < recordCount; i++)
										editor.remove(String.valueOf(i));

									editor.putInt("records", 0);
									// commit() writes synchronously, so the restarted activity
									// reads the cleared values.
									editor.commit();

									restart();
								}
							}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setIcon(android.R.drawable.ic_delete).show();
				}
			});
		}

		UiHelper.fixActionBarFocus(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_history, menu);

		MenuItem itmShare = menu.findItem(R.id.itmShare);

		if (Build.VERSION.SDK_INT >= 11) { // Set behavior as per API
			itmShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		// Check global record count
		if (recordCount == 0) { // Hide if none exist

			itmShare.setVisible(false);

		} else { // Attempt to show if exist

			// Ensure system is able to handle share intent
			itmShare.setVisible(!getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, PackageManager.GET_RESOLVED_FILTER)
					.isEmpty());

			if (Build.VERSION.SDK_INT >= 14) { // Share provider available

				// shareProvider is only set when records exist and the API is 14 or higher.
				// Otherwise it stays null.
				shareProvider = (ShareActionProvider) itmShare.getActionProvider();
				updateShareIntent(shareIntent);
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { // Share records

		switch (item.getItemId()) {

			case R.id.itmShare:

				// From API 14 this case falls through to super, and the ShareActionProvider
				// handles the share.
				if (Build.VERSION.SDK_INT < 14) { // Call ACTION_CHOOSER
					startActivity(Intent.createChooser(shareIntent, getString(R.string.shareTitle)));
					return true;
				}
				// Otherwise the share provider handles it

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private class RecordDeleteListener implements View.OnClickListener {

		// Remove specified record, move later records back, and refresh
		@Override
		public void onClick(View v) {

			// Move all remaining records back one place
			for (int i = Integer.parseInt(v.getTag().toString()); i < recordCount - 1; i++)
				editor.putString(Integer.toString(i), prefs.getString(Integer.toString(i + 1), "0"));

			editor.remove(Integer.toString(recordCount - 1));
			recordCount = recordCount - 1;

			editor.putInt("records", recordCount);
			// The count and the shifted keys are committed before restart so the reloaded list is
			// consistent.
			editor.commit();

			restart();
		}
	}
}
