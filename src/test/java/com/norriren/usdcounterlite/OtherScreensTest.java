/*
 * Checks HistoryActivity, SettingsActivity and AboutActivity, plus the theme of every activity,
 * against the prefs files they read and write. History tests seed the history prefs with a record
 * count and string amounts under keys "0", "1" and so on. They then build the activity and read
 * its rows, totals, menu and dialogs back. The controller is kept in a static field so a test can
 * read its current activity again after the main looper has run what an action queued. Settings
 * and About are built directly and checked through their views, prefs and started intents.
 */
package com.norriren.usdcounterlite;

import static com.norriren.usdcounterlite.TestHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Set by each history call and read after idle, so checks see the controller's current
     * activity rather than a reference the test kept.
     */
    private static ActivityController<HistoryActivity> historyController;

    /**
     * Stores the amounts oldest first, with the count under "records" and each amount under its
     * index as a string, then builds the activity to resumed.
     */
    private static HistoryActivity history(String... amounts) {
        SharedPreferences.Editor editor = prefs("history").edit().putInt("records", amounts.length);
        for (int i = 0; i < amounts.length; i++)
            editor.putString(String.valueOf(i), amounts[i]);
        editor.commit();
        historyController = Robolectric.buildActivity(HistoryActivity.class).setup();
        return historyController.get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Joins each row as "number amount;" in list order, so an empty list gives the empty string.
     */
    private static String rows(Activity activity) {
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.lstHistory);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.append(text(list.getChildAt(i), R.id.txtNumbers)).append(' ')
                    .append(text(list.getChildAt(i), R.id.txtAmounts)).append(';');
        return rows.toString();
    }

    @Test
    public void historyListsRecordsNewestFirstWithTheirTotal() {
        HistoryActivity activity = history("1.5", "2.0", "10.254");
        // Rows run newest first, numbered from the oldest as 1; amounts lose a trailing .0 and
        // show two places (10.254 → $10.25), and the total 1.5 + 2.0 + 10.254 = 13.754 shows as
        // $13.75.
        assertEquals("3 $10.25;2 $2;1 $1.5;", rows(activity));
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.txtTotalRecords));
        assertEquals("$13.75", text(activity.getWindow().getDecorView(), R.id.txtTotalHistory));
        assertEquals(View.GONE, activity.findViewById(R.id.txtEmpty).getVisibility());
        assertTrue(activity.findViewById(R.id.btnDeleteAll).isEnabled());

        // The default locale is process wide, so it is restored in finally or later tests would
        // format with a comma.
        Locale previous = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a comma as the decimal separator
        try {
            // Built again so the history screen formats under the new locale.
            activity = history("1.5", "2.0", "10.254");
            assertEquals("$13,75", text(activity.getWindow().getDecorView(), R.id.txtTotalHistory));
        } finally {
            Locale.setDefault(previous);
        }
    }

    @Test
    public void emptyHistoryShowsItsMessageAndHidesShareAndDeleteAll() {
        // A share target exists, so the hidden share item comes from the empty history and not
        // from a missing app.
        installShareTarget();
        HistoryActivity activity = history();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtEmpty).getVisibility());
        assertFalse(activity.findViewById(R.id.btnDeleteAll).isEnabled());
        assertFalse(optionsMenu(activity).findItem(R.id.itmShare).isVisible());
    }

    @Test
    public void deletingARecordMovesTheLaterOnesBack() {
        HistoryActivity activity = history("1.5", "2.0", "10.25");
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.lstHistory);
        // Deletes the middle row, 2.0 at key "1": the later record 10.25 moves back to key "1",
        // key "2" is removed and the count drops to 2.
        list.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        assertEquals(2, prefs("history").getInt("records", 0));
        assertEquals("10.25", prefs("history").getString("1", null));
        assertFalse(prefs("history").contains("2"));
        // Runs what the delete queued before the rows are read again.
        idle();
        assertEquals("2 $10.25;1 $1.5;", rows(historyController.get()));
    }

    @Test
    public void deleteAllAsksFirst() {
        HistoryActivity activity = history("1.5", "2.0");
        activity.findViewById(R.id.btnDeleteAll).performClick();
        // Negative cancels and keeps both records; positive then sets the count to 0, removes the
        // keys and empties the list.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, prefs("history").getInt("records", 0));
        activity.findViewById(R.id.btnDeleteAll).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, prefs("history").getInt("records", 0));
        assertFalse(prefs("history").contains("0"));
        assertEquals("", rows(historyController.get()));
    }

    @Test
    public void shareListsTheHistoryNewestFirstThenTheTotal() {
        installShareTarget();
        HistoryActivity activity = history("1.5", "2.0");
        assertTrue(optionsMenu(activity).findItem(R.id.itmShare).isVisible());
        // In the shared text the newest record is numbered 1, the reverse of the list rows, and
        // three spaces separate each label from its amount, ending with the total 1.5 + 2.0 = 3.5.
        assertEquals("Counted money\n1   $2\n2   $1.5\nTotal   $3.5", sharedText(activity));
    }

    @Test
    public void settingsShowStoreAndResetTheChoices() {
        // Only format is stored (false); highLight is absent, so its radio shows the default Yes.
        prefs("settings").edit().putBoolean("format", false).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.rdbHLYes)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.rdbFormatTwo)).isChecked());
        activity.findViewById(R.id.rdbHLNo).performClick();
        assertFalse(prefs("settings").getBoolean("highLight", true));
        activity.findViewById(R.id.rdbFormatOne).performClick();
        assertTrue(prefs("settings").getBoolean("format", false));

        // Reset removes both keys, finishes this screen and starts a new one; building from that
        // started intent shows the defaults FormatOne and HLYes.
        activity.findViewById(R.id.btnResetDefaults).performClick();
        assertFalse(prefs("settings").contains("highLight"));
        assertFalse(prefs("settings").contains("format"));
        assertTrue(activity.isFinishing());
        activity = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.rdbHLYes)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.rdbFormatOne)).isChecked());
    }

    @Test
    public void aboutShowsTheVersionAndTheWebsite() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.9", text(activity.getWindow().getDecorView(), R.id.txtVersion));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtWebsite).getVisibility());
        // The second build, after a browser is installed, is what makes the website button open
        // the site.
        installBrowser();
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.btnWebsite).performClick();
        assertEquals("https://www.developer-site.example/", nextStarted().getDataString());
    }

    /**
     * Sets eula so MainActivity opens without the first-run dialog, then builds each activity and
     * compares its theme resource, naming the failing class in the message.
     */
    private static void assertThemes(int theme) {
        prefs("settings").edit().putBoolean("eula", true).commit();
        for (Class<? extends Activity> type : new Class[] {MainActivity.class, HistoryActivity.class,
                SettingsActivity.class, AboutActivity.class})
            assertEquals(type.getSimpleName(), theme, Robolectric.buildActivity(type).setup().get().getThemeResId());
    }

    @Test
    public void activitiesUseTheLightThemeByDay() {
        assertThemes(R.style.AppThemeLight);
    }

    @Test
    @Config(qualifiers = "night")
    public void activitiesKeepTheDarkThemeAtNight() {
        assertThemes(R.style.AppTheme);
    }
}
