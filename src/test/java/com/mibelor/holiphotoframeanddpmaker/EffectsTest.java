/*
 * Each test runs once per editor. It opens the editor, with a 300x400 four-colour photo where
 * needed, shows the effect list with R.id.ivFE, taps effects by position and reads back the first
 * child of R.id.flImg by drawing it. The tests check that all 23 effects change the photo and
 * differ from one another, and that an effect starts from the photo, not from the last result.
 * They also check the toast shown with no photo, and that the brightness bar, centred at 255,
 * brightens or darkens by its distance from 255 while keeping the effect.
 */
package com.mibelor.holiphotoframeanddpmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import editor.ResourceLists;

/**
 * Brightness and colour effects.
 */
public class EffectsTest extends BothEditors {
    public EffectsTest(Class<? extends Activity> editor) {
        super(editor);
    }

    private static void tapEffect(RecyclerView effects, int position) {
        // Scrolling first and then drawing lays the item out, so findViewHolderForAdapterPosition
        // does not return null for an off-screen position.
        effects.scrollToPosition(position);
        Editors.draw(effects);
        Editors.click(effects.findViewHolderForAdapterPosition(position).itemView);
    }

    private static Bitmap shown(Activity activity) {
        // The effect view is taken to be the first child of flImg.
        return Editors.draw(((FrameLayout) activity.findViewById(R.id.flImg)).getChildAt(0));
    }

    @Test
    public void eachEffectIsComputedFromThePhoto() throws Exception {
        Activity activity = Editors.withPhoto(editor, Editors.picture("photo", 300, 400));
        Bitmap photo = shown(activity);
        RecyclerView effects = activity.findViewById(R.id.rvFlt);
        Editors.click(activity, R.id.ivFE);
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(ResourceLists.filterItems.length, effects.getAdapter().getItemCount());
        List<Bitmap> results = new ArrayList<>();
        // 23 is the number of effects, which the assertion above ties to filterItems.
        for (int n = 0; n < 23; n++) {
            tapEffect(effects, n);
            Bitmap result = shown(activity);
            assertFalse("effect " + n + " changes the photo", result.sameAs(photo));
            for (int m = 0; m < n; m++) {
                assertFalse("effects " + m + " and " + n + " differ", result.sameAs(results.get(m)));
            }
            results.add(result);
        }
        tapEffect(effects, 2);
        // The last tap left the golden effect showing. If effects worked on the shown image, this
        // would be the negative of golden and would not match results.get(2).
        assertTrue("the negative of the photo, not of the last negative", shown(activity).sameAs(results.get(2)));
        Editors.click(activity, R.id.ivFE);
        assertEquals(View.GONE, effects.getVisibility());
    }

    @Test
    public void effectsNeedAPhoto() {
        Activity activity = Editors.launch(editor);
        Editors.click(activity, R.id.ivFE);
        tapEffect(activity.findViewById(R.id.rvFlt), 0);
        assertEquals("Please Add Image First!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brightnessBarBrightensAndDarkensTheShownImage() throws Exception {
        Activity activity = Editors.withPhoto(editor, Editors.picture("photo", 300, 400));
        Editors.click(activity, R.id.ivFE);
        tapEffect(activity.findViewById(R.id.rvFlt), 0);
        Editors.click(activity, R.id.ivOp);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlBr).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvFlt).getVisibility());
        Bitmap grey = shown(activity);
        SeekBar bar = activity.findViewById(R.id.skBr);
        // A point 10 pixels up and left of centre lies in the red quadrant of the centred photo,
        // clear of the seam where JPEG blurs the four colours.
        int x = grey.getWidth() / 2 - 10;
        int y = grey.getHeight() / 2 - 10;
        // The grey effect makes red, green and blue equal, so red alone gives the level.
        int level = Color.red(grey.getPixel(x, y));

        // The assertions take 255 as the bar's middle, so 355 expects a rise of 100 and 205 a fall
        // of 50, each clamped to 0 to 255.
        bar.setProgress(355);
        Bitmap brighter = shown(activity);
        // A tolerance of 2 allows for rounding in the matrix and in scaling.
        assertEquals(Math.min(255, level + 100), Color.red(brighter.getPixel(x, y)), 2);
        // Red still equals blue, so brightness was applied on top of the grey effect and not on
        // the original photo.
        assertEquals("the effect stays", Color.red(brighter.getPixel(x, y)), Color.blue(brighter.getPixel(x, y)));
        bar.setProgress(205);
        assertEquals(Math.max(0, level - 50), Color.red(shown(activity).getPixel(x, y)), 2);
        bar.setProgress(255);
        // An exact match holds because a change of 0 shows the effect bitmap itself, with no
        // recomputing.
        assertTrue("the middle shows the image as it was", shown(activity).sameAs(grey));
        Editors.click(activity, R.id.ivOp);
        assertEquals(View.GONE, activity.findViewById(R.id.rlBr).getVisibility());
    }
}
