package com.mibelor.holiphotoframeanddpmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * Runs the editors as a user would: started from their launcher entries, driven by clicks on
 * their real views.
 */
final class Editors {
    private Editors() {
    }

    static List<Object[]> both() {
        return Arrays.asList(new Object[]{PEA.class}, new Object[]{PEA_P.class});
    }

    /**
     * Clears what the editors keep in static fields, so each test starts as a fresh process.
     */
    static void reset() {
        ReflectionHelpers.setStaticField(PEA.class, "currentBitmap", null);
        ReflectionHelpers.setStaticField(PEA.class, "adCounter", 0);
        ReflectionHelpers.setStaticField(PEA_P.class, "selectedBitmap", null);
        ReflectionHelpers.setStaticField(PEA_P.class, "clickCount", 0);
    }

    /**
     * Starts the editor from its launcher entry, as the home screen does.
     */
    static Activity launch(Class<? extends Activity> editor) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), editor.getName());
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0) == null) {
            throw new AssertionError(editor.getSimpleName() + " is not a launcher entry");
        }
        return Robolectric.buildActivity(editor, launcher).setup().get();
    }

    /**
     * Clicks a view and lets the main thread run what the click posted (an interstitial's close).
     */
    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
