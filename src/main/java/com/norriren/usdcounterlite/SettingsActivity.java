/*
 * Shows the "highLight" and "format" settings from the "settings" preferences as radio buttons and
 * writes each change back at once with commit. A missing key reads as true, both here and in
 * MainActivity, which re-reads both keys in applyPreferences on resume. The buttons are checked
 * from the stored values before the group listeners are attached, so setting up the screen writes
 * nothing.
 */
package com.norriren.usdcounterlite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Handles the user's settings for the app
 */
public class SettingsActivity extends Activity {

    /**
     * Shared by both radio-group listeners and the reset button. It is only assigned in onCreate,
     * so no listener can fire before it exists.
     */
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Apply the light UI theme unless it is dark mode on API Level > 7*/
        if (Build.VERSION.SDK_INT < 8 || !UiHelper.isNightMode(getResources().getConfiguration()))
            setTheme(R.style.AppThemeLight);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        /* Make labels bind to their controls if API level > 16 */
        if (Build.VERSION.SDK_INT >= 17) {
            findViewById(R.id.txtHighlight).setLabelFor(R.id.layoutHighlight);
            findViewById(R.id.txtOutputFormat).setLabelFor(R.id.layoutOutputFormat);
            findViewById(R.id.txtResetDefaults).setLabelFor(R.id.btnResetDefaults);
        }

        SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);

        /* Show the user what their setting is right now */
        if (prefs.getBoolean("highLight", true)) {
            ((RadioButton) findViewById(R.id.rdbHLYes)).setChecked(true);
            ((RadioButton) findViewById(R.id.rdbHLNo)).setChecked(false);
        } else {
            ((RadioButton) findViewById(R.id.rdbHLYes)).setChecked(false);
            ((RadioButton) findViewById(R.id.rdbHLNo)).setChecked(true);
        }
        if (prefs.getBoolean("format", true)) {
            ((RadioButton) findViewById(R.id.rdbFormatOne)).setChecked(true);
            ((RadioButton) findViewById(R.id.rdbFormatTwo)).setChecked(false);
        } else {
            ((RadioButton) findViewById(R.id.rdbFormatOne)).setChecked(false);
            ((RadioButton) findViewById(R.id.rdbFormatTwo)).setChecked(true);
        }

        prefsEditor = prefs.edit();
        ((RadioGroup) findViewById(R.id.layoutHighlight)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only rdbHLNo stores false; any other checked id stores true.
                if (i == R.id.rdbHLNo)
                    prefsEditor.putBoolean("highLight", false).commit();
                else
                    prefsEditor.putBoolean("highLight", true).commit();
            }
        });
        ((RadioGroup) findViewById(R.id.layoutOutputFormat)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only rdbFormatOne stores true, which makes MainActivity show the total through
                // its currency pattern; any other id stores false and gives the plain double text.
                if (i == R.id.rdbFormatOne)
                    prefsEditor.putBoolean("format", true).commit();
                else
                    prefsEditor.putBoolean("format", false).commit();
            }
        });
        findViewById(R.id.btnResetDefaults).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the keys instead of writing true lets every getBoolean default of true
                // apply again.
                prefsEditor.remove("format");
                prefsEditor.remove("highLight");
                prefsEditor.commit();
                // Relaunching with the same intent rebuilds the screen, so the radio buttons are
                // checked again from the reset values.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
        /* Stop the touch screen from blocking focus in the action bar */
        UiHelper.fixActionBarFocus(this);
    }
}
