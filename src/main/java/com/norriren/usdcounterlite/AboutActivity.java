package com.norriren.usdcounterlite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) { // Create AboutActivity

		// Use light theme unless API level and configuration allow night mode
		if (Build.VERSION.SDK_INT < 8 || !UiHelper.isNightMode(getResources().getConfiguration()))
			setTheme(R.style.AppThemeLight);

		// The theme is set before super.onCreate and setContentView so the layout is inflated with
		// it.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		// Set ver name
		((TextView) findViewById(R.id.txtVersion)).setText(getString(R.string.ver, "1.9"));

		Button btnWebsite = (Button) findViewById(R.id.btnWebsite);

		final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.developer-site.example/"));

		// Ensure device has an app that can open the website
		if (i.resolveActivity(getPackageManager()) == null) {
			btnWebsite.setVisibility(View.GONE);
			findViewById(R.id.txtWebsite).setVisibility(View.VISIBLE);
		} else {
			btnWebsite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { // Open website in browser

					// Resolving the intent does not guarantee that the launch succeeds, so a
					// failure shows a toast instead of crashing.
					try {
						startActivity(i);
					} catch (Exception ex) { // Browser could not be launched
						Toast.makeText(AboutActivity.this, getString(R.string.noBrowser), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		UiHelper.fixActionBarFocus(this);
	}
}
