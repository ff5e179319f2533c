/*
 * Drives MainActivity under Robolectric through the launcher intent and checks what the screen
 * shows and what it stores. Each test calls start, which seeds the settings prefs, builds the
 * activity to resumed and keeps both the controller and the activity in fields that the small
 * helpers read. Input goes in by setting EditText text, which the activity turns into a new result
 * at once. Outcomes are read back from views, prefs files, the clipboard, toasts, dialogs and the
 * intents started through TestHost.
 */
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
    /**
     * Every entry field in screen order; the empty-screen and clear tests expect each of them to
     * read as empty.
     */
    private static final int[] FIELDS = {R.id.entUSD100, R.id.entUSD50, R.id.entUSD20, R.id.entUSD10,
            R.id.entUSD5, R.id.entUSD1, R.id.ent50Cent, R.id.entQuarter, R.id.entDime, R.id.entNickel,
            R.id.entPenny, R.id.entExtra};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are replaced on each start, so after a second start they point only at the newest
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts MainActivity as the launcher does, past the first-run dialog unless asked. */
    private void start(boolean firstRun) {
        // The "eula" flag in the settings prefs marks the first-run dialog as accepted; leaving it
        // unset makes that dialog show at launch.
        if (!firstRun)
            prefs("settings").edit().putBoolean("eula", true).commit();
        // The activity is built from the intent the package's launcher entry resolves to, and
        // setup runs it through create, start, resume and visible.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String result() {
        return ((TextView) activity.findViewById(R.id.txtResult)).getText().toString();
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    /**
     * Writes ten records, keys "0" to "9" holding 1.0 to 10.0, plus a count of 10, which the
     * full-history tests rely on to bring up the recordsFull dialog.
     */
    private void fillHistory() {
        for (int i = 0; i < 10; i++)
            prefs("history").edit().putString(String.valueOf(i), (i + 1) + ".0").commit();
        prefs("history").edit().putInt("records", 10).commit();
    }

    /**
     * Saves 5.0 (one $5 bill) into that full history and returns the dialog this raises; each call
     * rewrites the prefs and starts a fresh activity, so one test can open the dialog several
     * times.
     */
    private AlertDialog saveIntoFullHistory() {
        fillHistory();
        start(false);
        type(R.id.entUSD5, "1");
        activity.findViewById(R.id.btnRecord).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void launcherStartsMainActivityWithEmptyScreen() {
        start(false);
        for (int id : FIELDS)
            assertEquals("", ((EditText) activity.findViewById(id)).getText().toString());
        assertEquals("", result());
        // With nothing counted, only History is usable.
        assertFalse(enabled(R.id.btnCopy));
        assertFalse(enabled(R.id.btnRecord));
        assertFalse(enabled(R.id.btnClear));
        assertTrue(enabled(R.id.btnHistory));
        assertFalse(optionsMenu(activity).findItem(R.id.itmShare).isVisible());
    }

    @Test
    public void countingShowsFormattedTotalAndSkipsNonNumbers() {
        start(false);
        // 2 × $20 + 3 × $0.25 + $1.5 extra = 40 + 0.75 + 1.5 = 42.25; the "x" in the dime field
        // adds nothing instead of failing the sum.
        type(R.id.entUSD20, "2");
        type(R.id.entQuarter, "3");
        type(R.id.entExtra, "1.5");
        type(R.id.entDime, "x");
        assertEquals("$42.25", result());
        assertTrue(enabled(R.id.btnCopy));
        assertTrue(enabled(R.id.btnRecord));
    }

    @Test
    public void tooBigTotalAndZeroTotalDisableCopyAndSave() {
        start(false);
        // 1000 hundred-dollar bills make 100,000, which shows the toBig text in place of an
        // amount; the exact limit is not pinned here.
        type(R.id.entUSD100, "1000");
        assertEquals(activity.getString(R.string.toBig), result());
        assertFalse(enabled(R.id.btnCopy));
        assertFalse(enabled(R.id.btnRecord));
        // A zero total shows nothing and cannot be saved, yet Clear stays on because a field still
        // holds text.
        type(R.id.entUSD100, "0");
        assertEquals("", result());
        assertFalse(enabled(R.id.btnRecord));
        assertTrue(enabled(R.id.btnClear));
    }

    @Test
    public void clearEmptiesEveryFieldAndTheResult() {
        start(false);
        type(R.id.entPenny, "7");
        type(R.id.entExtra, "2");
        assertTrue(enabled(R.id.btnClear));
        activity.findViewById(R.id.btnClear).performClick();
        for (int id : FIELDS)
            assertEquals("", ((EditText) activity.findViewById(id)).getText().toString());
        assertEquals("", result());
        assertFalse(enabled(R.id.btnClear));
    }

    @Test
    public void copyPutsTheShownResultOnTheClipboard() {
        start(false);
        // 1234 ones format as "$1,234": thousands are grouped and a whole total shows no cents.
        type(R.id.entUSD1, "1234");
        activity.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("$1,234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void saveAppendsTheTotalToTheHistory() {
        start(false);
        type(R.id.entUSD10, "1");
        activity.findViewById(R.id.btnRecord).performClick();
        // The $10 field still holds 1 after the first save, so the second save records 10 + 0.05 =
        // 10.05; saving does not clear the fields.
        type(R.id.entNickel, "1");
        activity.findViewById(R.id.btnRecord).performClick();
        assertEquals(2, prefs("history").getInt("records", 0));
        assertEquals("10.0", prefs("history").getString("0", null));
        assertEquals("10.05", prefs("history").getString("1", null));
    }

    @Test
    public void fullHistoryDialogSurvivesRecreateAndYesReplacesTheOldest() {
        AlertDialog dialog = saveIntoFullHistory();
        assertEquals(activity.getString(R.string.recordsFull), shadowOf(dialog).getTitle());
        // The dialog is fetched again after recreate, because the one shown before belongs to the
        // destroyed activity.
        controller.recreate();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Yes drops the oldest record and shifts the rest down one key: "0" now holds the former
        // second value 2.0, "8" the former 10.0, and the new 5.0 lands in "9", keeping the count
        // at 10.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, prefs("history").getInt("records", 0));
        assertEquals("2.0", prefs("history").getString("0", null));
        assertEquals("10.0", prefs("history").getString("8", null));
        assertEquals("5.0", prefs("history").getString("9", null));
    }

    @Test
    public void fullHistoryDialogNoKeepsHistoryAndBuyOpensTheLink() {
        AlertDialog dialog = saveIntoFullHistory();
        // No leaves all ten records as they were and does not save 5.0.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1.0", prefs("history").getString("0", null));
        assertEquals("10.0", prefs("history").getString("9", null));

        // Neutral is the buy button: with no app for https links it toasts noBrowser instead of
        // starting anything.
        press(saveIntoFullHistory(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.noBrowser), ShadowToast.getTextOfLatestToast());
        installBrowser();
        press(saveIntoFullHistory(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.buyLink), nextStarted().getDataString());
    }

    @Test
    public void shareListsCountedDenominationsAndChoosingItOpensNoBuyPage() {
        // With both a share target and a browser present, the final null check shows that choosing
        // Share starts no activity, the buy page included.
        installShareTarget();
        installBrowser();
        start(false);
        type(R.id.entUSD50, "2");
        type(R.id.entPenny, "3");
        assertTrue(optionsMenu(activity).findItem(R.id.itmShare).isVisible());
        // Only fields with a count appear, in screen order with their counts, then the total: 2 ×
        // 50 + 3 × 0.01 = 100.03.
        assertEquals("$50 bills: 2\nPennies: 3\nResult: $100.03", sharedText(activity));
        shadowOf(activity).clickMenuItem(R.id.itmShare);
        assertNull(nextStarted());
    }

    @Test
    public void shareIsHiddenWhenNothingCanTakeIt() {
        start(false);
        type(R.id.entUSD50, "2");
        // Without any app that takes text/plain, the share item stays hidden even though there is
        // a total to share.
        assertFalse(optionsMenu(activity).findItem(R.id.itmShare).isVisible());
    }

    @Test
    public void buyFullOpensTheLinkOrToastsWithoutBrowser() {
        start(false);
        shadowOf(activity).clickMenuItem(R.id.itmBuyFull);
        assertEquals(activity.getString(R.string.noBrowser), ShadowToast.getTextOfLatestToast());
        installBrowser();
        shadowOf(activity).clickMenuItem(R.id.itmBuyFull);
        assertEquals(activity.getString(R.string.buyLink), nextStarted().getDataString());
    }

    @Test
    public void firstRunShowsAboutDialogUntilOkay() {
        start(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 1.9", ((TextView) dialog.findViewById(R.id.txtVersion)).getText().toString());
        // Without a browser the website button is gone and the site shows as text instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnWebsite).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtWebsite).getVisibility());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs("settings").getBoolean("eula", false));
        // Clearing the latest dialog lets the second launch be checked for showing none.
        ShadowAlertDialog.reset();
        start(true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstRunWebsiteButtonOpensTheSite() {
        installBrowser();
        start(true);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnWebsite).performClick();
        assertEquals("https://www.developer.example/", nextStarted().getDataString());
    }

    @Test
    public void menuAndHistoryButtonOpenTheOtherScreens() {
        start(false);
        shadowOf(activity).clickMenuItem(R.id.itmSettings);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.itmAbout);
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.btnHistory).performClick();
        assertEquals(HistoryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changedSettingsApplyOnResume() {
        start(false);
        type(R.id.entUSD5, "5");
        // format false drops the dollar sign and grouping, and highLight false turns off
        // select-on-focus; pause then resume is what makes the running activity pick them up.
        prefs("settings").edit().putBoolean("format", false).putBoolean("highLight", false).commit();
        controller.pause().resume();
        // 5 × $5 = 25, shown unformatted as "25.0".
        assertEquals("25.0", result());
        EditText field = (EditText) activity.findViewById(R.id.entUSD5);
        field.requestFocus();
        // With highLight off, focus leaves the cursor at the start without selecting anything.
        assertEquals(0, field.getSelectionEnd());
        prefs("settings").edit().putBoolean("highLight", true).commit();
        controller.pause().resume();
        // The field already holds focus, so it must lose it first for the new focus to trigger the
        // highlight, which then selects the whole text.
        field.clearFocus();
        field.requestFocus();
        assertEquals(0, field.getSelectionStart());
        assertEquals(field.length(), field.getSelectionEnd());
    }
}
