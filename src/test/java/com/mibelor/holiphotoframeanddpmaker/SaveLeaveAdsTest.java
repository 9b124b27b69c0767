/*
 * Checks what each editor does with finished work and around it: saving the framed photo as PNG,
 * sharing or setting it through a chooser, the saved-work screen, the leave prompt, interstitial
 * pacing and the crash handler. folder and onlyFile look in the app's external files dir, Pictures
 * for PEA and DCIM otherwise. They require exactly one file named prefix, digits, .png.
 * clicksAfterAnAd drives the brightness button to find on which clicks the action had to wait. The
 * default uncaught exception handler is captured when each test instance is built and put back
 * after every test, since launching an editor replaces it.
 */
package com.mibelor.holiphotoframeanddpmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import editor.CrashHandler;
import editor.ResourceLists;

/**
 * Save, share / set as, saved work, leaving, interstitials, crash handler.
 */
public class SaveLeaveAdsTest extends BothEditors {
    private static final String AUTHORITY = "com.mibelor.holiphotoframeanddpmaker.fileprovider";
    /**
     * Field initialisers run per test instance, before that test launches an editor, so this holds
     * the handler that was in place beforehand.
     */
    private final Thread.UncaughtExceptionHandler platformHandler = Thread.getDefaultUncaughtExceptionHandler();

    public SaveLeaveAdsTest(Class<? extends Activity> editor) {
        super(editor);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(platformHandler);
    }

    private File folder(Context context) {
        return context.getExternalFilesDir(editor == PEA.class ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DCIM);
    }

    private File onlyFile(Context context, String prefix) {
        // Exactly one file must exist. With prefix DP_Save_, DP_Save_42.png matches but
        // DP_Save_.png does not, because \d+ needs at least one digit.
        File[] files = folder(context).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches(prefix + "\\d+\\.png"));
        return files[0];
    }

    @Test
    public void saveWritesTheFramedPhotoWithStickersAsSeen() throws Exception {
        Activity activity = Editors.withPhoto(editor, Editors.picture("photo", 600, 800));
        Editors.click(activity, R.id.ivFrm);
        ((GridView) Editors.latestDialog().findViewById(R.id.gFrmDlg)).performItemClick(null, 4, 4);
        Editors.click(activity, R.id.ivStr);
        ((Gallery) activity.findViewById(R.id.gStr)).performItemClick(null, 0, 0);
        View sticker = ((ViewGroup) activity.findViewById(R.id.rlST)).getChildAt(0);
        // The DOWN event selects the sticker, so the save must leave the selection border out.
        // Column 1 must then show plain frame colour.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNotNull("selected", sticker.getBackground());
        View saveArea = activity.findViewById(R.id.rlSv);
        // The save area's width and height must match the saved image exactly.
        Editors.draw(saveArea);
        Editors.click(activity, R.id.ivSv);

        assertEquals("Your work saved into device..!", ShadowToast.getTextOfLatestToast());
        File saved = onlyFile(activity, editor == PEA.class ? "PF_Save_" : "DP_Save_");
        byte[] header = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(header));
        }
        // The first four bytes must be the start of the PNG signature: 0x89 followed by PNG.
        assertArrayEquals("PNG data", new byte[]{(byte) 0x89, 'P', 'N', 'G'}, header);
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(saveArea.getWidth(), image.getWidth());
        assertEquals(saveArea.getHeight(), image.getHeight());
        int frame = editor == PEA.class ? R.drawable.frm05 : R.drawable.frmp05;
        int frameColor = BitmapFactory.decodeResource(activity.getResources(), frame).getPixel(0, 20);
        Editors.assertColor("frame, no selection border", frameColor, image.getPixel(1, sticker.getHeight() / 2));
        // The sticker is sampled at its own half width and height in the image, which expects it
        // at the image origin. That pixel must match pixel (48, 48) of the first sticker bitmap.
        Editors.assertColor("sticker", BitmapFactory.decodeResource(activity.getResources(), ResourceLists.stickerResIds[0]).getPixel(48, 48),
                image.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
        Editors.assertColor("photo", 0xffff0000, image.getPixel(image.getWidth() / 2 - 10, image.getHeight() / 2 - 10));
    }

    @Test
    public void saveAndShareNeedAPhoto() {
        Activity activity = Editors.launch(editor);
        // Without a photo, both buttons only show a toast. The folder may be missing, which makes
        // listFiles return null, or empty, and nothing is started.
        Editors.click(activity, R.id.ivSv);
        assertEquals("Please choose image first!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Editors.click(activity, R.id.ivSh);
        assertEquals("Please choose image first!", ShadowToast.getTextOfLatestToast());
        File[] files = folder(activity).listFiles();
        assertTrue(files == null || files.length == 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareOrSetAsOffersTheWrittenImage() throws Exception {
        Activity activity = Editors.withPhoto(editor, Editors.picture("photo", 600, 800));
        Editors.click(activity, R.id.ivSh);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent offered = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The offered intent must carry FLAG_GRANT_READ_URI_PERMISSION, so that the receiving app
        // can read the FileProvider URI.
        assertTrue((offered.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("image/*", offered.getType());
        // PEA writes a PF_Share_ file and sends it with ACTION_SEND, the stream extra and
        // ResourceLists.shareText. The other editor writes a DP_Set_ file and offers it as
        // ACTION_ATTACH_DATA with request code 13.
        if (editor == PEA.class) {
            File shared = onlyFile(activity, "PF_Share_");
            assertEquals(Intent.ACTION_SEND, offered.getAction());
            assertEquals(FileProvider.getUriForFile(activity, AUTHORITY, shared), offered.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(ResourceLists.shareText, offered.getStringExtra(Intent.EXTRA_TEXT));
        } else {
            File set = onlyFile(activity, "DP_Set_");
            assertEquals(Intent.ACTION_ATTACH_DATA, offered.getAction());
            assertEquals(FileProvider.getUriForFile(activity, AUTHORITY, set), offered.getData());
            assertEquals(13, started.requestCode);
        }
    }

    @Test
    public void savedWorkScreenShowsWhatTheEditorSaved() throws Exception {
        Activity activity = Editors.withPhoto(editor, Editors.picture("photo", 600, 800));
        Editors.click(activity, R.id.ivSv);
        // The saved-work button id and screen class depend on the editor. The screen is built from
        // the exact intent the editor started, and its grid, the first child of the content view,
        // must list the one file just saved.
        Editors.click(activity, editor == PEA.class ? R.id.ivCW : R.id.ivCWP);
        Intent started = shadowOf(activity).getNextStartedActivity();
        Class<? extends CRA> screen = editor == PEA.class ? CRA.class : CRA_P.class;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity savedWork = Robolectric.buildActivity(screen, started).setup().get();
        GridView grid = (GridView) ((ViewGroup) savedWork.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, grid.getAdapter().getCount());
        assertNotNull(((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable());
    }

    @Test
    public void backAsksBeforeLeaving() {
        Activity activity = Editors.launch(editor);
        // Back opens a prompt each time. btnNo only dismisses it, and btnYes finishes the editor.
        activity.onBackPressed();
        Dialog ask = Editors.latestDialog();
        Editors.click(ask, R.id.btnNo);
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        Editors.click(Editors.latestDialog(), R.id.btnYes);
        assertTrue(activity.isFinishing());
    }

    /**
     * Clicks the brightness button n times and lists the clicks whose action waited for an ad.
     */
    private static List<Integer> clicksAfterAnAd(Activity activity, int n) {
        View panel = activity.findViewById(R.id.rlBr);
        List<Integer> waited = new ArrayList<>();
        for (int click = 1; click <= n; click++) {
            // The rlBr visibility flips on every click, so an unchanged value right after the
            // click means the action was deferred. Editors.idle then runs pending work, and the
            // assertion requires the flip to have happened by then. An ad may delay the action but
            // never drop it.
            int before = panel.getVisibility();
            activity.findViewById(R.id.ivOp).performClick();
            if (panel.getVisibility() == before) {
                waited.add(click);
            }
            Editors.idle();
            assertTrue("the action ran", panel.getVisibility() != before);
        }
        return waited;
    }

    @Test
    public void interstitialLoadsOnTheSecondSixthAndTenthClick() {
        Activity activity = Editors.launch(editor);
        // The test name puts the loads on clicks 2, 6 and 10, and each one holds back the click
        // after it: 3, 7 and 11 out of 12.
        assertEquals(Arrays.asList(3, 7, 11), clicksAfterAnAd(activity, 12));
    }

    @Test
    public void offlineNothingLoads() {
        // With no active network nothing loads, so no click waits. PEA then shows img_ads as the
        // background of adView2.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity activity = Editors.launch(editor);
        assertEquals(List.of(), clicksAfterAnAd(activity, 12));
        if (editor == PEA.class) {
            assertSame(activity.getDrawable(R.drawable.img_ads).getConstantState(),
                    activity.findViewById(R.id.adView2).getBackground().getConstantState());
        }
    }

    @Test
    public void crashIsLoggedAndHandedToThePlatformHandler() {
        List<Throwable> handed = new ArrayList<>();
        // The handler set before launch is the one the crash must finally reach. The editor is
        // launched twice, and the crash must still arrive exactly once and be logged at ERROR
        // level with the same throwable object.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handed.add(throwable));
        Editors.launch(editor);
        Editors.launch(editor);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        RuntimeException crash = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(List.of(crash), handed);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ERROR && log.throwable == crash));
    }
}
