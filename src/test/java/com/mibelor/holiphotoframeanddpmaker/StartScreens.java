/*
 * Resolves every launcher activity of this package through the Robolectric package manager and
 * builds each one through setup. Its decor view is drawn into a bitmap of the same size, with the
 * latest dialog painted on top if it is showing. Files go into the target directory, which must
 * already exist, since FileOutputStream does not create parent folders. One printed line per entry
 * gives its label and absolute path.
 */
package com.mibelor.holiphotoframeanddpmaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): opens each launcher entry of the manifest under Robolectric and
 * writes what its screen shows, the source dialog over it, to target/screen-<Activity>.png.
 * Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreens {
    @Test
    public void openEachLauncherEntry() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            // Copying launcher keeps the action, category and package, and setClassName pins the
            // intent to this one entry.
            Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            // The activity class must be on the test classpath. asSubclass throws
            // ClassCastException if the entry is not an Activity.
            Class<? extends Activity> type = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            View screen = activity.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            screen.draw(canvas);
            // Only the most recent dialog is drawn, and only while it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                // Centres the dialog over the screen. For example, a 480 px wide screen and a 400
                // px wide dialog shift it 40 px right, and height works the same way.
                canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            File file = new File("target", "screen-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(entry.loadLabel(activity.getPackageManager()) + ": " + file.getAbsolutePath());
        }
    }
}
