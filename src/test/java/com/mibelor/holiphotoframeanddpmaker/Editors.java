/*
 * Test helpers that drive PEA and PEA_P through Robolectric. reset clears static state and
 * registers the fake Gallery provider. launch and start check the manifest's launcher entry and
 * then build the activity. withPhoto grants storage permissions, launches, taps the source
 * dialog's gallery button and answers the pick request with a Uri that Gallery turns into a file
 * path. draw, assertColor and photo read results back. reset must come before launch in each test.
 */
package com.mibelor.holiphotoframeanddpmaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the editors as a user would: started from their launcher entries, driven by clicks on
 * their real views.
 */
final class Editors {
    private Editors() {
    }

    /**
     * Clears what the editors keep in static fields, so each test starts as a fresh process.
     */
    static void reset() {
        // Static, so it is cleared here and picture ids restart at 1 in each test.
        Gallery.pictures.clear();
        // Registers Gallery under the media authority, so an editor's query on a media Uri reaches
        // it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // These field names must match the editors' static fields; after a rename, setStaticField
        // throws.
        ReflectionHelpers.setStaticField(PEA.class, "currentBitmap", null);
        ReflectionHelpers.setStaticField(PEA.class, "adCounter", 0);
        ReflectionHelpers.setStaticField(PEA_P.class, "selectedBitmap", null);
        ReflectionHelpers.setStaticField(PEA_P.class, "clickCount", 0);
        ReflectionHelpers.setStaticField(PEA.class, "textFontIndex", 0);
        ReflectionHelpers.setStaticField(PEA_P.class, "fontIndex", 0);
        // FileProvider keeps the folders it resolved in a static cache; each test has new ones
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Starts the editor from its launcher entry, as the home screen does.
     */
    static Activity launch(Class<? extends Activity> editor) {
        return start(editor).get();
    }

    static ActivityController<? extends Activity> start(Class<? extends Activity> editor) {
        // A main/launcher intent aimed at one class; resolveActivity finds it only when the
        // manifest gives that class a launcher filter.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), editor.getName());
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0) == null) {
            throw new AssertionError(editor.getSimpleName() + " is not a launcher entry");
        }
        // setup drives the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(editor, launcher).setup();
    }

    /**
     * Clicks a view and lets the main thread run what the click posted (an interstitial's close).
     */
    static void click(View view) {
        // performClick runs the listener at once; idle then runs what it posted to the main
        // looper.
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
        // Runs every task due now without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the view shows once laid out.
     */
    static Bitmap draw(View view) {
        // Moving the clock forward 100ms lets posted and delayed layout run. Without it the view's
        // width and height can still be 0, and createBitmap throws for a zero size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Colours equal but for JPEG and scaling noise.
     */
    static void assertColor(String what, int expected, int actual) {
        int[] shifts = {24, 16, 8, 0};
        // Compares alpha, red, green and blue in turn.
        for (int shift : shifts) {
            // Each channel may differ by up to 40. For example, expected 0xFFFF0000 and actual
            // 0xFFE01010 differ by 31 in red and 16 in green and blue, so they pass.
            if (Math.abs((expected >>> shift & 0xff) - (actual >>> shift & 0xff)) > 40) {
                throw new AssertionError(what + ": expected #" + Integer.toHexString(expected) + " but was #" + Integer.toHexString(actual));
            }
        }
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * The photo the editor holds (its static field), or null.
     */
    static Bitmap photo(Class<? extends Activity> editor) {
        // Each editor keeps its photo under a different field name.
        return ReflectionHelpers.getStaticField(editor, editor == PEA.class ? "currentBitmap" : "selectedBitmap");
    }

    /**
     * A JPEG of width x height in four quadrants: red, green, blue and light grey.
     */
    static File picture(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            writePicture(out, width, height);
        }
        return file;
    }

    static void writePicture(OutputStream out, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.LTGRAY};
        for (int i = 0; i < 4; i++) {
            canvas.save();
            // Quadrant i is column i%2 and row i/2. For 300x400 and i=1, the clip is x 150–300 and
            // y 0–200, which is green; i=3 gives the lower-right quadrant, which is light grey.
            canvas.clipRect(i % 2 * width / 2, i / 2 * height / 2, (i % 2 + 1) * width / 2, (i / 2 + 1) * height / 2);
            canvas.drawColor(colors[i]);
            canvas.restore();
        }
        // JPEG at quality 95 still blurs the seams between colours; assertColor's tolerance allows
        // for that.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    }

    /**
     * Picks the picture in the gallery app the editor just started (ACTION_PICK, code 3).
     */
    static void pick(Activity activity, File picture) {
        // Takes the request the editor started, so the result goes back with the request code the
        // editor used.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Gallery.add returns a Uri that ends in the picture's 1-based index, which query later
        // resolves to its path.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Gallery.add(picture)));
        idle();
    }

    /**
     * Opens the editor and puts the picture in through the source dialog's gallery button.
     */
    static Activity withPhoto(Class<? extends Activity> editor, File picture) {
        // Granted before launch, so any permission check while the activity starts up passes.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = launch(editor);
        // Assumes the source dialog is the latest dialog right after launch.
        click(latestDialog(), R.id.ivGal);
        pick(activity, picture);
        return activity;
    }

    /**
     * Plays the system gallery: the media provider, whose rows name picture files in DATA.
     */
    public static class Gallery extends ContentProvider {
        /**
         * The picture at index i is served for the Uri ending in i+1.
         */
        static final List<File> pictures = new ArrayList<>();

        static Uri add(File picture) {
            pictures.add(picture);
            // For example, the third picture added gives the media images Uri with 3 appended.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(pictures.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // An id outside 1 to pictures.size() yields an empty cursor; a last segment that is
            // not a number makes parseInt throw.
            int id = Integer.parseInt(uri.getLastPathSegment());
            if (id >= 1 && id <= pictures.size()) {
                // The projection is ignored; the only column is DATA, which holds the file path.
                cursor.addRow(new Object[]{pictures.get(id - 1).getPath()});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as JPEG, which is what picture() writes.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing can be written: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
