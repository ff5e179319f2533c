package com.norriren.usdcounterlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * The main activity of the app
 */
public class MainActivity extends Activity {

    private SharedPreferences settingsPrefs;
    private SharedPreferences historyPrefs;
    private SharedPreferences.Editor historyEditor;
    private boolean useFormat;
    private double total = 0;
    private TextView resultView;
    private ViewGroup.LayoutParams resultLayoutParams;
    /**
     * Trailing zeros are dropped, so 12.5 shows as "$12.5" and 12.0 as "$12". A total of 1234.5
     * shows as "$1,234.5". DecimalFormat rounds half-even by default.
     */
    private final DecimalFormat currencyFormat = new DecimalFormat("$###,###.##");
    private Dialog aboutDialog = null;
    private AlertDialog recordsFullDialog;
    private ShareActionProvider shareProvider;
    /**
     * Captured at construction so anonymous listeners can build dialogs against this activity.
     */
    private final Context context = this;
    private Intent shareIntent;
    private Button copyButton;
    private Button recordButton;
    private MenuItem shareMenuItem = null;
    private Button clearButton;

    /**
     * These are the EditTexts for which the user can enter a number.
     */
    private EditText usd100Input, usd50Input, usd20Input, usd10Input, usd5Input, usd1Input,
            cent50Input,
            quarterInput, dimeInput, nickelInput, pennyInput, extraInput;

    /* The shareable piece of text */
    private String shareText;

    /** Disables/Enables the clear button based on whether all EditText fields are empty */
    private void updateClearButton() {
        // Disabled only when every one of the twelve fields is an empty string. A field holding
        // "0" keeps the button enabled.
        if (pennyInput.getText().toString().equals("") &&
                quarterInput.getText().toString().equals("") &&
                dimeInput.getText().toString().equals("") &&
                nickelInput.getText().toString().equals("") &&
                usd1Input.getText().toString().equals("") &&
                usd5Input.getText().toString().equals("") &&
                usd10Input.getText().toString().equals("") &&
                usd20Input.getText().toString().equals("") &&
                usd100Input.getText().toString().equals("") &&
                usd50Input.getText().toString().equals("") &&
                cent50Input.getText().toString().equals("") &&
                extraInput.getText().toString().equals(""))
            clearButton.setEnabled(false);
        else
            clearButton.setEnabled(true);
    }

    /**
     * Updates the intent associated with the share action provider (API Level 14+)
     * and the visibility of the share menu item.
     *
     * @param shareIntent the intent that should be associated with the share menu item
     */
    private void updateShare(Intent shareIntent) {
        // shareProvider stays null below API 14 and until onCreateOptionsMenu has run.
        if (Build.VERSION.SDK_INT >= 14 && shareProvider != null)
            shareProvider.setShareIntent(shareIntent);
        if (shareMenuItem != null) {
            // The item is hidden when there is no result, when the total is too big (total is 0 in
            // both cases), or when no installed activity can handle the send intent.
            if (resultView.getText() == null || resultView.getText().toString().equals("") || total == 0)
                shareMenuItem.setVisible(false);
            else if (getApplicationContext().getPackageManager()
                    .queryIntentActivities(shareIntent, PackageManager.GET_RESOLVED_FILTER)
                    .isEmpty())
                shareMenuItem.setVisible(false);
            else
                shareMenuItem.setVisible(true);
        }
    }

    /**
     * Calculates the total based on the input in the EditText fields and displays it in the overview.
     */
    private void calculateTotal() {
        // Any parse failure counts as zero for that field. This covers an empty field, non-numeric
        // text and a value outside int range.
        int usd100Number;
        try {
            usd100Number = Integer.parseInt(usd100Input.getText().toString());
        } catch (Exception e) {
            usd100Number = 0;
        }
        int usd50Number;
        try {
            usd50Number = Integer.parseInt(usd50Input.getText().toString());
        } catch (Exception e) {
            usd50Number = 0;
        }
        int usd20Number;
        try {
            usd20Number = Integer.parseInt(usd20Input.getText().toString());
        } catch (Exception e) {
            usd20Number = 0;
        }
        int usd10Number;
        try {
            usd10Number = Integer.parseInt(usd10Input.getText().toString());
        } catch (Exception e) {
            usd10Number = 0;
        }
        int usd5Number;
        try {
            usd5Number = Integer.parseInt(usd5Input.getText().toString());
        } catch (Exception e) {
            usd5Number = 0;
        }
        int usd1Number;
        try {
            usd1Number = Integer.parseInt(usd1Input.getText().toString());
        } catch (Exception e) {
            usd1Number = 0;
        }
        int cent50Number;
        try {
            cent50Number = Integer.parseInt(cent50Input.getText().toString());
        } catch (Exception e) {
            cent50Number = 0;
        }
        int quarterNumber;
        try {
            quarterNumber = Integer.parseInt(quarterInput.getText().toString());
        } catch (Exception e) {
            quarterNumber = 0;
        }
        int dimeNumber;
        try {
            dimeNumber = Integer.parseInt(dimeInput.getText().toString());
        } catch (Exception e) {
            dimeNumber = 0;
        }
        int nickelNumber;
        try {
            nickelNumber = Integer.parseInt(nickelInput.getText().toString());
        } catch (Exception e) {
            nickelNumber = 0;
        }
        int pennyNumber;
        try {
            pennyNumber = Integer.parseInt(pennyInput.getText().toString());
        } catch (Exception e) {
            pennyNumber = 0;
        }
        double extraNumber;
        try {
            // Unlike the count fields, the extra amount accepts a decimal value.
            extraNumber = Double.parseDouble(extraInput.getText().toString());
        } catch (Exception e) {
            extraNumber = 0;
        }

        // Each int is promoted to double before multiplying, so large counts cannot overflow int
        // here. Sums are binary doubles: 3 dimes give 3 * 0.1 = 0.30000000000000004. The
        // unformatted display from String.valueOf shows such residue, but currencyFormat rounds it
        // away.
        total = extraNumber + (usd100Number * 100.0 + usd50Number * 50.0 + usd20Number * 20.0 + usd10Number * 10.0 + usd5Number * 5.0 + usd1Number * 1.0 + cent50Number * 0.5
                + quarterNumber * 0.25 + dimeNumber * 0.1 + nickelNumber * 0.05 + pennyNumber * 0.01);
        // Totals above 99999.99 are rejected. total is forced to 0 and copy/record are disabled,
        // so the oversized value never reaches the clipboard or the history.
        if (total > 99999.99) {
            total = 0;
            resultView.setText(R.string.toBig);
            copyButton.setEnabled(false);
            recordButton.setEnabled(false);
            if (shareMenuItem != null)
                shareMenuItem.setVisible(false);
        } else if (total == 0) {
            total = 0;
            resultView.setText("");
            copyButton.setEnabled(false);
            recordButton.setEnabled(false);
            if (shareMenuItem != null)
                shareMenuItem.setVisible(false);
        } else {
            // The display follows the user's format setting. The share text below always uses
            // currencyFormat.
            if (useFormat)
                resultView.setText(currencyFormat.format(total));
            else
                resultView.setText(String.valueOf(total));
            copyButton.setEnabled(true);
            recordButton.setEnabled(true);
            // Rebuilt from scratch on every change. Only denominations with a positive count are
            // listed. The extra amount appears only inside the result line.
            shareText = "";
            if (usd100Number > 0)
                shareText += getString(R.string.usd100) + ": " + usd100Number + "\n";
            if (usd50Number > 0)
                shareText += getString(R.string.usd50) + ": " + usd50Number + "\n";
            if (usd20Number > 0)
                shareText += getString(R.string.usd20) + ": " + usd20Number + "\n";
            if (usd10Number > 0)
                shareText += getString(R.string.usd10) + ": " + usd10Number + "\n";
            if (usd5Number > 0)
                shareText += getString(R.string.usd5) + ": " + usd5Number + "\n";
            if (usd1Number > 0)
                shareText += getString(R.string.usd1) + ": " + usd1Number + "\n";
            if (cent50Number > 0)
                shareText += getString(R.string.cent50) + ": " + cent50Number + "\n";
            if (quarterNumber > 0)
                shareText += getString(R.string.quarter) + ": " + quarterNumber + "\n";
            if (dimeNumber > 0)
                shareText += getString(R.string.dime) + ": " + dimeNumber + "\n";
            if (nickelNumber > 0)
                shareText += getString(R.string.nickel) + ": " + nickelNumber + "\n";
            if (pennyNumber > 0)
                shareText += getString(R.string.penny) + ": " + pennyNumber + "\n";
            shareText += getString(R.string.result) + ": " + currencyFormat.format(total);
            // putExtra replaces the previous EXTRA_TEXT, so the intent always carries the latest
            // text.
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            updateShare(shareIntent);
        }
    }

    /**
     * Applies the settings that the user has selected.
     */
    private void applyPreferences() {
        /* Select all text if the user wants that */
        boolean selectAll = settingsPrefs.getBoolean("highLight", true);
        usd100Input.setSelectAllOnFocus(selectAll);
        usd50Input.setSelectAllOnFocus(selectAll);
        usd20Input.setSelectAllOnFocus(selectAll);
        usd10Input.setSelectAllOnFocus(selectAll);
        usd5Input.setSelectAllOnFocus(selectAll);
        usd1Input.setSelectAllOnFocus(selectAll);
        cent50Input.setSelectAllOnFocus(selectAll);
        quarterInput.setSelectAllOnFocus(selectAll);
        dimeInput.setSelectAllOnFocus(selectAll);
        nickelInput.setSelectAllOnFocus(selectAll);
        pennyInput.setSelectAllOnFocus(selectAll);
        extraInput.setSelectAllOnFocus(selectAll);
        /* Restore copy button if it was hidden */
        copyButton.setVisibility(View.VISIBLE);
        /* Reset layout of the TextView with the result */
        resultView.setLayoutParams(resultLayoutParams);
        /* If the user toggled number formatting */
        if (settingsPrefs.getBoolean("format", true) != useFormat) {
            // The total is recomputed only when the format setting changed, so the display
            // switches style without any input change.
            useFormat = settingsPrefs.getBoolean("format", true);
            calculateTotal();
        }
    }

    /**
     * Shows the dialog informing the user that he has reached the max number of records.
     */
    private void showRecordsFullDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        /* Build the dialog */
        alertBuilder.setTitle(R.string.recordsFull);
        alertBuilder.setMessage(R.string.deleteOld);
        alertBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                /* Just close the dialog, don't do anything else */
            }
        });
        /* Show the option to buy the full version */
        alertBuilder.setNeutralButton(R.string.buy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent buyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.buyLink)));
                // Starting the activity is still wrapped in try/catch, because it can throw even
                // after an activity has resolved.
                if (buyIntent.resolveActivity(getPackageManager()) == null)
                    Toast.makeText(MainActivity.this, getString(R.string.noBrowser), Toast.LENGTH_SHORT).show();
                else {
                    try {
                        startActivity(buyIntent);
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, getString(R.string.noBrowser), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        alertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                /* Shift all existing records down so the oldest record gets replaced by
                   the one that was second oldest and so on and save current total as record 9
                   which was previously the newest

                   (Deletes the oldest record and saves current total at the end) */
                for (int q = 0; q < 10; q++) {
                    // Keys "0" to "9" hold the records as Double.toString strings. At q = 9 this
                    // reads key "10", which nothing here writes, so the default "0" is stored. Key
                    // "9" is then overwritten with the current total. The "records" count stays at
                    // 10.
                    historyEditor.putString(Integer.toString(q), historyPrefs.getString(Integer.toString(q + 1), "0"));
                }
                /* Actually save the change */
                historyEditor.putString(String.valueOf(9), Double.toString(total));
                // commit() writes synchronously, so HistoryActivity sees the change as soon as it
                // opens.
                historyEditor.commit();
            }
        });
        // The reference is kept so onSaveInstanceState can tell whether the dialog is showing.
        recordsFullDialog = alertBuilder.show();
    }

    /**
     * Prefs are read before super.onCreate, and the theme must be set before setContentView
     * inflates any views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Apply the light UI theme unless it is dark mode on API Level > 7*/
        if (Build.VERSION.SDK_INT < 8 || !UiHelper.isNightMode(getResources().getConfiguration()))
            setTheme(R.style.AppThemeLight);

        /* SharedPreferences for the users settings */
        settingsPrefs = getSharedPreferences("settings", MODE_PRIVATE);
        useFormat = settingsPrefs.getBoolean("format", true);

        /* SharedPreferences for the history */
        historyPrefs = getSharedPreferences("history", MODE_PRIVATE);
        historyEditor = historyPrefs.edit();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /* If the records full dialog was opened, keep it visible after screen rotation */
        if (savedInstanceState != null) {
            // The "DIALOG" flag is written in onSaveInstanceState. showRecordsFullDialog touches
            // only prefs and the context, so it can run before the views are looked up.
            if (savedInstanceState.getBoolean("DIALOG", false))
                showRecordsFullDialog();
        }

        /* Initialize all the views */
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder aboutDialogBuilder = new AlertDialog.Builder(this);
        View aboutDialogView = inflater.inflate(R.layout.activity_about, null);
        final Intent aboutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.developer.example/"));
        final Button websiteButton = (Button) aboutDialogView.findViewById(R.id.btnWebsite);
        /* If API < 11, set the background to the inverse of txtWebsite's text color */
        if (Build.VERSION.SDK_INT < 11) {
            // The background is the RGB inverse of the text color, made opaque. Black text (0, 0,
            // 0) gives a white background (255, 255, 255).
            int color = ((TextView) aboutDialogView.findViewById(R.id.txtWebsite)).getCurrentTextColor();
            aboutDialogView.setBackgroundColor(Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color)));
        }
        // With no browser available, the button is replaced by plain text showing the site.
        if (aboutIntent.resolveActivity(getPackageManager()) == null) {
            websiteButton.setVisibility(View.GONE);
            aboutDialogView.findViewById(R.id.txtWebsite).setVisibility(View.VISIBLE);
        } else
            websiteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(aboutIntent);
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, getString(R.string.noBrowser), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        ((TextView) aboutDialogView.findViewById(R.id.txtVersion)).setText(getString(R.string.ver, "1.9"));
        aboutDialogBuilder.setView(aboutDialogView);
        aboutDialogBuilder.setTitle(getString(R.string.about));
        aboutDialogBuilder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                /* Save that the user has already seen the about dialog */
                if (Build.VERSION.SDK_INT >= 9)
                    settingsPrefs.edit().putBoolean("eula", true).apply();
                else
                    settingsPrefs.edit().putBoolean("eula", true).commit();
            }
        });
        /* If the user has not seen the about dialog, show it */
        if (!settingsPrefs.getBoolean("eula", false))
            aboutDialog = aboutDialogBuilder.show();

        /* Define the share intent */
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Placeholder text until a nonzero total has been calculated.
        shareText = getString(R.string.notCounted);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.counted));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        usd100Input = (EditText) findViewById(R.id.entUSD100);
        usd50Input = (EditText) findViewById(R.id.entUSD50);
        usd20Input = (EditText) findViewById(R.id.entUSD20);
        usd10Input = (EditText) findViewById(R.id.entUSD10);
        usd5Input = (EditText) findViewById(R.id.entUSD5);
        usd1Input = (EditText) findViewById(R.id.entUSD1);
        cent50Input = (EditText) findViewById(R.id.ent50Cent);
        quarterInput = (EditText) findViewById(R.id.entQuarter);
        dimeInput = (EditText) findViewById(R.id.entDime);
        nickelInput = (EditText) findViewById(R.id.entNickel);
        pennyInput = (EditText) findViewById(R.id.entPenny);
        extraInput = (EditText) findViewById(R.id.entExtra);
        copyButton = (Button) findViewById(R.id.btnCopy);
        Button historyButton = (Button) findViewById(R.id.btnHistory);
        recordButton = (Button) findViewById(R.id.btnRecord);
        resultView = (TextView) findViewById(R.id.txtResult);
        clearButton = (Button) findViewById(R.id.btnClear);

        /* Used to restore the orig. layout of resultView after overriding it */
        resultLayoutParams = resultView.getLayoutParams();
        /* Apply the user's settings */
        applyPreferences();
        /* Select all text on focus if the user has that enabled */
        if (settingsPrefs.getBoolean("highLight", true)) {
            usd100Input.setSelectAllOnFocus(true);
            usd50Input.setSelectAllOnFocus(true);
            usd20Input.setSelectAllOnFocus(true);
            usd10Input.setSelectAllOnFocus(true);
            usd5Input.setSelectAllOnFocus(true);
            usd1Input.setSelectAllOnFocus(true);
            cent50Input.setSelectAllOnFocus(true);
            quarterInput.setSelectAllOnFocus(true);
            dimeInput.setSelectAllOnFocus(true);
            nickelInput.setSelectAllOnFocus(true);
            pennyInput.setSelectAllOnFocus(true);
            extraInput.setSelectAllOnFocus(true);
        }
        /* Show the history list if the user presses the history button */
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));
            }
        });
        /* Save the total to the history if the user presses the "Save as record" button */
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* If the maximum number of records hasn't been reached */
                if (historyPrefs.getInt("records", 0) < 10) {
                    /* Get the current number of records */
                    int recordNumber = historyPrefs.getInt("records", 0);
                    /* Add one to the current records */
                    historyEditor.putInt("records", recordNumber + 1);
                    /* Set the new record's value to the total */
                    historyEditor.putString(Integer.toString(recordNumber), Double.toString(total));
                    /* Actually save the change */
                    historyEditor.commit();
                }
                /* If the user has reached the records limit, show a dialog telling them */
                else {
                    showRecordsFullDialog();
                }
            }
        });
        /* If the user presses the clear button, delete the values entered into the EditTexts so the
         * user can start a new count
         */
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usd100Input.setText("");
                usd50Input.setText("");
                usd20Input.setText("");
                usd10Input.setText("");
                usd5Input.setText("");
                usd1Input.setText("");
                cent50Input.setText("");
                quarterInput.setText("");
                dimeInput.setText("");
                nickelInput.setText("");
                pennyInput.setText("");
                extraInput.setText("");
                calculateTotal();
            }
        });
        /* Copies the result to the clipboard if the user presses the copy button and
         * displays a message to the user below API Level 33 */
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed text, so the clipboard gets the formatted or raw form
                // according to the format setting.
                clipboard.setText(((TextView) findViewById(R.id.txtResult)).getText().toString());
                // From API 33 the system shows its own clipboard confirmation, so the toast would
                // duplicate it.
                if (Build.VERSION.SDK_INT < 33)
                    Toast.makeText(MainActivity.this, getString(R.string.copyToast), Toast.LENGTH_SHORT).show();
            }
        });

        // Sets the initial state before the watchers are attached. After that, every text change,
        // including clearing, updates the button.
        updateClearButton();

        /* Calculate total if user modifies input */
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateClearButton();
                // A full recompute on every keystroke keeps the result, the buttons and the share
                // text in step with the fields.
                calculateTotal();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        pennyInput.addTextChangedListener(inputWatcher);
        quarterInput.addTextChangedListener(inputWatcher);
        dimeInput.addTextChangedListener(inputWatcher);
        nickelInput.addTextChangedListener(inputWatcher);
        usd1Input.addTextChangedListener(inputWatcher);
        usd5Input.addTextChangedListener(inputWatcher);
        usd10Input.addTextChangedListener(inputWatcher);
        usd20Input.addTextChangedListener(inputWatcher);
        usd100Input.addTextChangedListener(inputWatcher);
        usd50Input.addTextChangedListener(inputWatcher);
        cent50Input.addTextChangedListener(inputWatcher);
        extraInput.addTextChangedListener(inputWatcher);
        /* Make labels bind to EditTexts if API level > 16 */
        if (Build.VERSION.SDK_INT >= 17) {
            // setLabelFor exists only from API 17.
            findViewById(R.id.txtUSD100).setLabelFor(R.id.entUSD100);
            findViewById(R.id.txtUSD50).setLabelFor(R.id.entUSD50);
            findViewById(R.id.txtUSD20).setLabelFor(R.id.entUSD20);
            findViewById(R.id.txtUSD10).setLabelFor(R.id.entUSD10);
            findViewById(R.id.txtUSD5).setLabelFor(R.id.entUSD5);
            findViewById(R.id.txtUSD1).setLabelFor(R.id.entUSD1);
            findViewById(R.id.txt50Cent).setLabelFor(R.id.ent50Cent);
            findViewById(R.id.txtQuarter).setLabelFor(R.id.entQuarter);
            findViewById(R.id.txtDime).setLabelFor(R.id.entDime);
            findViewById(R.id.txtNickel).setLabelFor(R.id.entNickel);
            findViewById(R.id.txtPenny).setLabelFor(R.id.entPenny);
            findViewById(R.id.txtExtra).setLabelFor(R.id.entExtra);
        }

        /* Stop the touch screen from blocking focus in the action bar */
        UiHelper.fixActionBarFocus(this);
    }

    /* Adds the items to the action bar if it is present */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Until this runs, shareMenuItem is null, and calculateTotal and updateShare skip the menu
        // item.
        shareMenuItem = menu.findItem(R.id.itmShare);
        if (Build.VERSION.SDK_INT >= 11) {
            // setShowAsAction exists only from API 11.
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.findItem(R.id.itmBuyFull).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (Build.VERSION.SDK_INT >= 14)
            shareProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
        updateShare(shareIntent);
        if (resultView.getText() == null || resultView.getText().toString().equals(""))
            shareMenuItem.setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before the window goes away avoids a leaked-window error when the activity is
        // destroyed while the about or records-full dialog is open.
        if (aboutDialog != null)
            aboutDialog.dismiss();
        if (recordsFullDialog != null)
            recordsFullDialog.dismiss();
    }

    /* Handles the action bar items */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.itmShare:
                if (Build.VERSION.SDK_INT < 14) {
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.shareTitle)));
                    break;
                }
                // Otherwise the share provider handles it
                return super.onOptionsItemSelected(item);
            case R.id.itmBuyFull:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.buyLink)));
                if (intent.resolveActivity(getPackageManager()) == null)
                    Toast.makeText(this, getString(R.string.noBrowser), Toast.LENGTH_SHORT).show();
                else {
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.noBrowser), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.itmSettings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.itmAbout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The intent is refreshed with the latest share text on every return to the activity.
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        updateShare(shareIntent);
        // Re-read here because SettingsActivity may have changed the settings while this activity
        // was paused.
        applyPreferences();

        /* Disable copy and record buttons if there is no result */
        if (resultView.getText() == null || resultView.getText().toString().equals("")) {
            copyButton.setEnabled(false);
            recordButton.setEnabled(false);
        } else
            calculateTotal();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // The flag is set only when the dialog is actually showing, so onCreate recreates it only
        // in that case.
        if (recordsFullDialog != null && recordsFullDialog.isShowing())
            state.putBoolean("DIALOG", true);
    }
}
