/*
 * Gives the tests one place to shape the Robolectric host. It installs fake apps into the shadow
 * package manager so implicit intents resolve, and opens the app's prefs files. It also pulls the
 * options menu and the share intent out of an activity, presses dialog buttons and runs the main
 * looper. optionsMenu drains the looper before reading and press drains it after clicking, so the
 * state they return or leave reflects queued work.
 */
package com.norriren.usdcounterlite;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.ActivityChooserModel;
import android.widget.ShareActionProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/** What the tests need of the Android host: other apps, prefs and the window's own menu. */
class TestHost {
    /** Installs an app that opens https links. */
    static void installBrowser() {
        install("browser", Intent.ACTION_VIEW, "https", null);
    }

    /** Installs an app that takes shared plain text. */
    static void installShareTarget() {
        install("messenger", Intent.ACTION_SEND, null, "text/plain");
    }

    private static void install(String name, String action, String scheme, String type) {
        // Each fake app is a package "test.<name>" with one Main activity; the DEFAULT category is
        // needed because startActivity resolves implicit intents only to filters that carry it.
        ComponentName component = new ComponentName("test." + name, "test." + name + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null)
            filter.addDataScheme(scheme);
        // addDataType throws a checked exception for a malformed MIME type, which here fails the
        // test as an AssertionError.
        try {
            if (type != null)
                filter.addDataType(type);
            ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            packageManager.addActivityIfNotPresent(component);
            packageManager.addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** The options menu that the activity's window built through onCreateOptionsMenu. */
    static Menu optionsMenu(Activity activity) {
        // Idling first lets a queued menu invalidation rebuild the menu; the options panel state
        // is then read with false, so no panel is created if none exists.
        idle();
        Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
                from(int.class, Window.FEATURE_OPTIONS_PANEL), from(boolean.class, false));
        return ReflectionHelpers.getField(panel, "menu");
    }

    /** The text of the intent that the ShareActionProvider would share. */
    static String sharedText(Activity activity) {
        // The model for the default history file is the one ShareActionProvider uses, so its
        // intent is the last one the activity set for sharing.
        return ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME)
                .getIntent().getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Presses a dialog button and lets the dialog's handler run it. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Runs what the main looper has queued, such as a recreate or a dialog's click. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        // Each call takes the next started intent off the queue, or returns null when none is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
