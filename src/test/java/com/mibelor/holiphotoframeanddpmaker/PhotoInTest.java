/*
 * Covers how a photo gets into each editor and what happens when permissions are refused. Gallery
 * and camera tests grant permissions, open the source dialog shown at launch and check the started
 * intent and its request code. They then feed a result back through the activity's Robolectric
 * shadow and read the decoded bitmap through Editors.photo. assertShown is the shared end check:
 * the expected bitmap size, an ImageEffectView as first child of flImg, and the source dialog
 * dismissed. Permission tests call onRequestPermissionsResult directly, with -1 for denied and 0
 * for granted, and toggle the rationale flag to tell a plain refusal from a final one.
 */
package com.mibelor.holiphotoframeanddpmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import editor.ImageEffectView;

/**
 * A photo from the gallery or the camera, and refused permissions.
 */
public class PhotoInTest extends BothEditors {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * CAMERA must equal the requested array element by element, order included, because the camera
     * denial test compares the two as lists.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public PhotoInTest(Class<? extends Activity> editor) {
        super(editor);
    }

    /**
     * Shared end state of every successful pick or capture; width and height are the sizes after
     * decoding, not the source picture's.
     */
    private void assertShown(Activity activity, Dialog source, int width, int height) {
        Bitmap photo = Editors.photo(editor);
        assertEquals(width, photo.getWidth());
        assertEquals(height, photo.getHeight());
        FrameLayout imageFrame = activity.findViewById(R.id.flImg);
        assertTrue(imageFrame.getChildAt(0) instanceof ImageEffectView);
        assertFalse("source dialog closed", source.isShowing());
    }

    @Test
    public void galleryPickIsDecodedSampledAndShown() throws Exception {
        Editors.grant(STORAGE);
        Activity activity = Editors.launch(editor);
        Dialog source = Editors.latestDialog();
        Editors.click(source, R.id.ivGal);
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getData());
        // Request code 3 is pinned for the gallery pick. The tests below pin 4 for the camera, 2
        // for the storage permission request and 1 for the camera permission request.
        assertEquals(3, request.requestCode);
        // A 3000 × 4000 pick is shown at 750 × 1000, each side divided by 4. The later 300 × 200
        // pick keeps its width of 300, so small pictures are not reduced.
        Editors.pick(activity, Editors.picture("big", 3000, 4000));
        assertShown(activity, source, 750, 1000);

        // Once a photo is shown, ivGl on the editor screen starts the same pick again without
        // going through the source dialog.
        Editors.click(activity, R.id.ivGl);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        Editors.pick(activity, Editors.picture("small", 300, 200));
        assertEquals(300, Editors.photo(editor).getWidth());
    }

    @Test
    public void samplingNeverGoesBelowTheTarget() throws Exception {
        Editors.grant(STORAGE);
        // Each row holds source width and height, then expected width and height. 1000 × 700 and
        // 400 × 666 come back unchanged. 1700 × 2700 comes back at 425 × 675, a factor of exactly
        // 4 and not a larger one.
        int[][] sizes = {{1000, 700, 1000, 700}, {1700, 2700, 425, 675}, {400, 666, 400, 666}};
        for (int[] size : sizes) {
            Activity activity = Editors.withPhoto(editor, Editors.picture("p" + size[0], size[0], size[1]));
            assertEquals(size[2], Editors.photo(editor).getWidth());
            assertEquals(size[3], Editors.photo(editor).getHeight());
            // Each row launches a fresh editor, and the previous one is finished first.
            activity.finish();
        }
    }

    @Test
    public void cancelledPickOrUnknownPictureLeavesNoPhoto() throws Exception {
        Editors.grant(STORAGE);
        Activity activity = Editors.launch(editor);
        Dialog source = Editors.latestDialog();
        Editors.click(source, R.id.ivGal);
        // getNextStartedActivityForResult removes the intent from the shadow's queue, so the
        // second click's request is read on its own.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result with null data must be ignored without failing.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        Editors.click(source, R.id.ivGal);
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A RESULT_OK pointing at a URI with no row behind it must also leave no photo, and the
        // source dialog stays up for another try.
        Uri noRow = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(noRow));
        assertNull(Editors.photo(editor));
        assertTrue(source.isShowing());
    }

    /**
     * Grants CAMERA and registers an activity whose filter takes IMAGE_CAPTURE in the DEFAULT
     * category. Implicit intents only resolve to activities that declare that category, so without
     * it the capture intent would have no target.
     */
    private static void installCamera() {
        Editors.grant(CAMERA);
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
    }

    @Test
    public void cameraCaptureIsShown() throws Exception {
        installCamera();
        Activity activity = Editors.launch(editor);
        Dialog source = Editors.latestDialog();
        Editors.click(source, R.id.ivCam);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(4, request.requestCode);
        // The capture output must be a FileProvider URI for Documents/temp.jpg under the app's
        // external files dir. The editor creates that file empty before starting the camera. The
        // test then writes a 1200 × 1600 picture into it, as the camera app would.
        File temp = new File(activity.getExternalFilesDir("Documents"), "temp.jpg");
        assertEquals(FileProvider.getUriForFile(activity, "com.mibelor.holiphotoframeanddpmaker.fileprovider", temp),
                request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertTrue(temp.exists());
        assertEquals(0, temp.length());
        try (OutputStream out = new FileOutputStream(temp)) {
            Editors.writePicture(out, 1200, 1600);
        }
        // The result carries null data, so the editor must read temp.jpg from its own path. 1200 ×
        // 1600 is shown at 600 × 800, each side halved.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertShown(activity, source, 600, 800);

        // Retaking through ivCr makes temp.jpg anew, so its length drops from the written picture
        // back to 0.
        Editors.click(activity, R.id.ivCr);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals("temp.jpg is made anew", 0, temp.length());
    }

    @Test
    public void cameraPhotoSurvivesTheEditorBeingRecreatedMeanwhile() throws Exception {
        installCamera();
        // The request intent is kept from the first instance, and the result is delivered to the
        // instance created by recreate. The pending capture therefore has to outlive the activity
        // that started it.
        ActivityController<? extends Activity> controller = Editors.start(editor);
        Editors.click(Editors.latestDialog(), R.id.ivCam);
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        controller.recreate(); // rotated while the camera app is open
        Activity activity = controller.get();
        try (OutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir("Documents"), "temp.jpg"))) {
            Editors.writePicture(out, 1200, 1600);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertShown(activity, Editors.latestDialog(), 600, 800);
    }

    @Test
    public void storageRequestDeniedThenDeniedForGoodOpensSettings() {
        // No permission is granted in this test, so tapping ivGl asks for storage with request
        // code 2 instead of starting a pick. clearNextStartedActivities empties the queue so that
        // later checks see only what the results start.
        Activity activity = Editors.launch(editor);
        Editors.click(activity, R.id.ivGl);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        shadowOf(activity).clearNextStartedActivities();
        int[] denied = {-1, -1};

        // While a rationale is still due, a refusal only shows a toast. The source dialog,
        // recognised by ivGal, stays the latest dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, denied);
        assertEquals("Permission denied, Please accept permission for making images as DP!", ShadowToast.getTextOfLatestToast());
        assertNotNull("no settings dialog yet", Editors.latestDialog().findViewById(R.id.ivGal));

        // Once no rationale is due, the refusal counts as final and an info dialog with btnS
        // opens. btnS starts the app-details settings page for package:<name> and dismisses that
        // dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], false);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, denied);
        Dialog info = Editors.latestDialog();
        assertTrue(info.isShowing());
        assertNotNull(info.findViewById(R.id.btnS));
        Editors.click(info, R.id.btnS);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());
        assertFalse(info.isShowing());

        // Granting both permissions afterwards carries on with the pick that was asked for.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{0, 0});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void cameraDeniedForGoodShowsItsDialogWhichCloses() {
        Activity activity = Editors.launch(editor);
        Editors.click(Editors.latestDialog(), R.id.ivCam);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // The rationale flags are left unset here. Denying only the first entry while the other
        // two are granted is enough to open the camera info dialog, and ivC closes it without
        // starting anything.
        assertEquals(List.of(CAMERA), List.of(request.requestedPermissions));
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1, 0, 0});
        Dialog info = Editors.latestDialog();
        assertTrue(info.isShowing());
        Editors.click(info, R.id.ivC);
        assertFalse(info.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
