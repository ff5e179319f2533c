package com.norriren.usdcounterlite;

import static com.norriren.usdcounterlite.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int[] FIELDS = {R.id.entUSD100, R.id.entUSD50, R.id.entUSD20, R.id.entUSD10,
            R.id.entUSD5, R.id.entUSD1, R.id.ent50Cent, R.id.entQuarter, R.id.entDime, R.id.entNickel,
            R.id.entPenny, R.id.entExtra};

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts MainActivity as the launcher does, past the first-run dialog unless asked. */
    private void start(boolean firstRun) {
        if (!firstRun)
            prefs("settings").edit().putBoolean("eula", true).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    private String result() {
        return ((TextView) activity.findViewById(R.id.txtResult)).getText().toString();
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    @Test
    public void launcherStartsMainActivityWithEmptyScreen() {
        start(false);
        for (int id : FIELDS)
            assertEquals("", ((EditText) activity.findViewById(id)).getText().toString());
        assertEquals("", result());
        assertFalse(enabled(R.id.btnCopy));
        assertFalse(enabled(R.id.btnRecord));
        assertFalse(enabled(R.id.btnClear));
        assertTrue(enabled(R.id.btnHistory));
        assertFalse(optionsMenu(activity).findItem(R.id.itmShare).isVisible());
    }
}
