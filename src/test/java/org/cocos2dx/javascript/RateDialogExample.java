/*
 * Drives RateDialog inside a Robolectric activity the way game code would, printing what the user
 * sees and what happens after a tap instead of asserting. The "locale" system property picks the
 * resource qualifiers (default en-rUS) and "tap" picks the button (default ok). A store activity
 * is registered first so an OK tap has a market intent to resolve, and the printed started intent
 * shows whether one was launched. The quit variant is shown last, after the recorded dialogs are
 * cleared.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import game.number.shooter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs the rate dialog as a game calls it: mvn -q test -Dtest=RateDialogExample -Dlocale=zh-rTW -Dtap=close */
@RunWith(RobolectricTestRunner.class)
public class RateDialogExample {
    @Test
    public void run() {
        // Set before the activity is built, so its resources load in the requested locale.
        RuntimeEnvironment.setQualifiers(System.getProperty("locale", "en-rUS"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stand-in for the device's store app: com.android.vending resolves the market intent.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // The registered intent carries the action, the market URI for the activity's own package
        // and the store package, so a matching intent from the dialog resolves to this entry.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())).setPackage("com.android.vending"), store);
        RateDialog.RateDialogListener listener = new RateDialog.RateDialogListener() {
            public void onDialogClick() { System.out.println("event: onDialogClick"); }
            public void onDialogClose() { System.out.println("event: onDialogClose"); }
            public void onDialogHide() { System.out.println("event: onDialogHide"); }
        };

        RateDialog.showClickRate(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("title: " + ((TextView) dialog.findViewById(R.id.ratedialog_title)).getText());
        System.out.println("desc: " + ((TextView) dialog.findViewById(R.id.ratedialog_desc)).getText());
        System.out.println("ok: " + ((TextView) dialog.findViewById(R.id.ratedialog_btn_ok)).getText());
        String tap = System.getProperty("tap", "ok");
        System.out.println("tap: " + tap);
        // Any value other than "close" taps OK, so a typo in the property still clicks OK.
        dialog.findViewById(tap.equals("close") ? R.id.ratedialog_btn_close : R.id.ratedialog_btn_ok).performClick();
        // Null when the tap started no activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println(started == null ? "started: none"
                : "started: " + started.getDataString() + " in " + started.getPackage());

        // Clears the recorded dialog so the check below sees only one shown by showQuitRate; after
        // an OK tap the rated flag is set, no quit dialog appears and the title line is skipped.
        ShadowDialog.reset();
        RateDialog.showQuitRate(activity, listener);
        dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            System.out.println("quit dialog title: " + ((TextView) dialog.findViewById(R.id.ratedialog_title)).getText());
        }
    }
}
