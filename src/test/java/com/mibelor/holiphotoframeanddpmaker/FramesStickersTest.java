/*
 * Checks, for each editor class handed to BothEditors, how frames and stickers are placed over the
 * photo. chosenFrameLiesOverThePhoto opens the frame dialog, picks a frame and then samples pixels
 * of the drawn save area. The two sticker tests toggle the sticker Gallery and add overlays to
 * rlST through item clicks. They then drive StickerView selection and dragging with synthetic
 * touch events built by touch.
 */
package com.mibelor.holiphotoframeanddpmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;

import editor.ResourceLists;
import editor.StickerView;

/**
 * Frames and stickers.
 */
public class FramesStickersTest extends BothEditors {
    public FramesStickersTest(Class<? extends Activity> editor) {
        super(editor);
    }

    /**
     * Drawables the app loads from one resource share their constant state.
     */
    private static void assertShows(Activity activity, int resId, Drawable drawable) {
        assertSame(activity.getDrawable(resId).getConstantState(), drawable.getConstantState());
    }

    @Test
    public void chosenFrameLiesOverThePhoto() throws Exception {
        Activity activity = Editors.withPhoto(editor, Editors.picture("photo", 600, 800));
        Editors.click(activity, R.id.ivFrm);
        Dialog frames = Editors.latestDialog();
        GridView grid = frames.findViewById(R.id.gFrmDlg);
        // The frame count differs by editor: 22 for PEA and 28 otherwise. The last grid cell must
        // show the last drawable of that set, frm22 or frmp28.
        assertEquals(editor == PEA.class ? 22 : 28, grid.getAdapter().getCount());
        int last = grid.getAdapter().getCount() - 1;
        assertShows(activity, editor == PEA.class ? R.drawable.frm22 : R.drawable.frmp28,
                ((ImageView) grid.getAdapter().getView(last, null, grid)).getDrawable());

        // Position 4 is the fifth cell, so the expected background is frm05 or frmp05. The item
        // click listener gets a null view here, so it must work from the position alone.
        grid.performItemClick(null, 4, 4);
        int frame = editor == PEA.class ? R.drawable.frm05 : R.drawable.frmp05;
        assertShows(activity, frame, activity.findViewById(R.id.imgFrame).getBackground());
        assertFalse(frames.isShowing());
        // Column 1 at mid-height of the drawn save area must carry the frame's own colour, read
        // from pixel (0, 20) of the decoded frame resource. A point just up and left of the centre
        // must still be red, the photo's colour, so the frame lies over the photo without hiding
        // it there.
        Bitmap saved = Editors.draw(activity.findViewById(R.id.rlSv));
        int frameColor = BitmapFactory.decodeResource(activity.getResources(), frame).getPixel(0, 20);
        Editors.assertColor("frame at the edge", frameColor, saved.getPixel(1, saved.getHeight() / 2));
        Editors.assertColor("photo inside", Color.RED, saved.getPixel(saved.getWidth() / 2 - 10, saved.getHeight() / 2 - 10));
    }

    @Test
    public void stickersAreAddedFromTheToggledGallery() {
        Activity activity = Editors.launch(editor);
        Gallery stickers = activity.findViewById(R.id.gStr);
        Editors.click(activity, R.id.ivStr);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        // The Gallery holds one entry per id in ResourceLists.stickerResIds.
        assertEquals(ResourceLists.stickerResIds.length, stickers.getAdapter().getCount());
        // Picking 3 and then 0 gives two overlays in click order. Ids start at 1000 and rise by
        // one per sticker, and child 0 shows stickerResIds[3], so order follows the clicks, not
        // the positions.
        stickers.performItemClick(null, 3, 3);
        stickers.performItemClick(null, 0, 0);
        RelativeLayout overlays = activity.findViewById(R.id.rlST);
        assertEquals(2, overlays.getChildCount());
        StickerView first = (StickerView) overlays.getChildAt(0);
        assertEquals(1000, first.getId());
        assertEquals(1001, overlays.getChildAt(1).getId());
        assertShows(activity, ResourceLists.stickerResIds[3], ((ImageView) first.getChildAt(0)).getDrawable());
        // A second click on ivStr toggles the gallery back to GONE.
        Editors.click(activity, R.id.ivStr);
        assertEquals(View.GONE, stickers.getVisibility());
    }

    /**
     * Builds a one-pointer event at view-local x, y with zero times and meta state and dispatches
     * it straight to the view. The event is recycled afterwards because obtain takes it from a
     * shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void selectionIsExclusiveAndDragFollowsTheFinger() {
        Activity activity = Editors.launch(editor);
        Editors.click(activity, R.id.ivStr);
        Gallery stickers = activity.findViewById(R.id.gStr);
        stickers.performItemClick(null, 1, 1);
        stickers.performItemClick(null, 2, 2);
        RelativeLayout overlays = activity.findViewById(R.id.rlST);
        View first = overlays.getChildAt(0);
        View second = overlays.getChildAt(1);
        assertNull("new stickers are not selected", first.getBackground());

        // A full tap selects the first sticker, which then has a background. A bare ACTION_DOWN on
        // the second is enough to move the selection, and the first loses its background.
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        touch(first, MotionEvent.ACTION_UP, 10, 10);
        assertNotNull(first.getBackground());
        touch(second, MotionEvent.ACTION_DOWN, 20, 20);
        assertNull("one selected at a time", first.getBackground());
        assertNotNull(second.getBackground());
        // The drag is measured from the down point. Down is at (20, 20) and the last move at (80,
        // 30), so the sticker must end 60 right and 10 down. The move to (50, 60) in between must
        // not add to that.
        float x = second.getX();
        float y = second.getY();
        touch(second, MotionEvent.ACTION_MOVE, 50, 60);
        touch(second, MotionEvent.ACTION_MOVE, 80, 30);
        touch(second, MotionEvent.ACTION_UP, 80, 30);
        assertEquals(x + 60, second.getX(), 0.01);
        assertEquals(y + 10, second.getY(), 0.01);

        // Clicking the rlST container itself, outside any sticker, clears every selection.
        Editors.click(overlays);
        assertNull(first.getBackground());
        assertNull("a tap on empty space clears the selection", second.getBackground());
    }
}
