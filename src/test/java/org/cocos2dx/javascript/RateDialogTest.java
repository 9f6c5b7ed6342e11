/*
 * Specifies RateDialog under Robolectric: both entry points show a new non-cancelable dialog until
 * the default SharedPreferences flag "rate" is true, after which they show nothing and report
 * hide. Each test gets a fresh activity from setUp, records listener callbacks in order into
 * events, and reads the dialog back through ShadowDialog.getLatestDialog to check texts, store
 * launch, the flag and dismissal. The locale tests set qualifiers per method to check the language
 * chosen, the Chinese variant by country and the fallback to English.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import game.number.shooter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private Activity activity;
    /**
     * Each callback appends its word and a space, so one OK tap gives "click " and two hidden
     * shows give "hide hide ".
     */
    private final StringBuilder events = new StringBuilder();
    private final RateDialog.RateDialogListener listener = new RateDialog.RateDialogListener() {
        public void onDialogClick() { events.append("click "); }
        public void onDialogClose() { events.append("close "); }
        public void onDialogHide() { events.append("hide "); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Fails the test when no dialog was recorded or the latest one is already dismissed.
     */
    private Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Reads the key the dialog sets on OK; an absent key counts as not rated.
     */
    private boolean rated() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("rate", false);
    }

    private void assertShowsEnglish(Dialog dialog) {
        assertEquals("Rate Us", text(dialog, R.id.ratedialog_title));
        assertTrue(text(dialog, R.id.ratedialog_desc).startsWith("If you like this APP"));
        assertEquals("OK", text(dialog, R.id.ratedialog_btn_ok));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ratedialog_btn_close).getVisibility());
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    }

    @Test
    public void clickAndQuitShowTheSameDialogThatBackAndOutsideTouchesKeep() {
        RateDialog.showClickRate(activity, listener);
        Dialog dialog = shown();
        assertShowsEnglish(dialog);
        // Neither back nor an outside touch may cancel, so the back press below must leave the
        // dialog showing.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        RateDialog.showQuitRate(activity, listener);
        // A second show call creates a new dialog rather than reusing the one still showing.
        assertNotSame(dialog, shown());
        assertShowsEnglish(shown());
    }

    @Test
    public void okWithStoreSetsRatedOpensStoreDismissesThenClicks() {
        // Registering a ResolveInfo for exactly this intent makes the store resolvable; the URI
        // uses the app's package name.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=game.number.shooter"))
                .setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        RateDialog.showClickRate(activity, listener);
        Dialog dialog = shown();
        dialog.findViewById(R.id.ratedialog_btn_ok).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=game.number.shooter", started.getDataString());
        assertEquals("com.android.vending", started.getPackage());
        assertTrue(rated());
        assertFalse(dialog.isShowing());
        // Only "click " is recorded: dismissing after OK reports no close event.
        assertEquals("click ", events.toString());
    }

    @Test
    public void okWithoutStoreOpensNothingAndStillRates() {
        // No store is registered here, so nothing resolves; OK must still set the flag and report
        // click.
        RateDialog.showQuitRate(activity, listener);
        shown().findViewById(R.id.ratedialog_btn_ok).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(rated());
        assertEquals("click ", events.toString());
    }

    @Test
    public void closeDismissesLeavesUnratedAndShowsAgain() {
        RateDialog.showClickRate(activity, listener);
        Dialog dialog = shown();
        dialog.findViewById(R.id.ratedialog_btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(rated());
        assertEquals("close ", events.toString());

        // Close leaves the flag false, so the next call shows a dialog again.
        RateDialog.showClickRate(activity, listener);
        assertNotSame(dialog, shown());
    }

    @Test
    public void ratedShowsNoDialogAndHides() {
        // commit writes before returning, so the flag is in place before the show calls read it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("rate", true).commit();
        RateDialog.showClickRate(activity, listener);
        RateDialog.showQuitRate(activity, listener);
        // With the flag set no dialog is created at all, not one that is shown and then hidden.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("hide hide ", events.toString());
    }

    @Test
    public void nullListenerIsAcceptedForEveryEvent() {
        // Runs close, OK and the rated hide path in turn with a null listener; none may throw.
        RateDialog.showClickRate(activity, null);
        shown().findViewById(R.id.ratedialog_btn_close).performClick();
        RateDialog.showClickRate(activity, null);
        shown().findViewById(R.id.ratedialog_btn_ok).performClick();
        RateDialog.showClickRate(activity, null);
        assertTrue(rated());
    }

    @Test
    public void searchKeyIsConsumedOtherKeysPass() {
        RateDialog.showClickRate(activity, listener);
        Dialog dialog = shown();
        // dispatchKeyEvent returns true only when the key was consumed, so search is eaten and A
        // passes through.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        assertFalse(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void languageAndCountryKeyGivesSimplifiedChinese() {
        // With zh-rCN, language and country come back as "zh" and "CN", and that pair selects the
        // Simplified texts.
        assertEquals("zh", RateDialog.getLanguage(activity));
        assertEquals("CN", RateDialog.getCounty(activity));
        RateDialog.showClickRate(activity, listener);
        assertEquals("给我们评分", text(shown(), R.id.ratedialog_title));
        assertEquals("好的", text(shown(), R.id.ratedialog_btn_ok));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void languageAloneGivesTraditionalChinese() {
        RateDialog.showClickRate(activity, listener);
        // zh with country TW gets the Traditional texts instead of the Simplified ones.
        assertEquals("給我們評分", text(shown(), R.id.ratedialog_title));
    }

    @Test
    @Config(qualifiers = "fi-rFI")
    public void unknownLanguageFallsBackToEnglish() {
        RateDialog.showClickRate(activity, listener);
        assertShowsEnglish(shown());
    }
}
