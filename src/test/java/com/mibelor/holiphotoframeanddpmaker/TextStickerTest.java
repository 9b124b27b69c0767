/*
 * Drives the text dialog opened by ivTxt in each editor. The tests type text, choose a font from
 * the fontPaths grid, pick text and shadow colours through ColorPickerDialog and set the shadow
 * with three seek bars. They then check the sticker bitmap added to rlST and what the next dialog
 * keeps. pickColor finds the picker's bars by walking its view tree, and swatch reads a colour
 * button's ColorDrawable background. The remaining tests check that refused or cancelled steps
 * change nothing.
 */
package com.mibelor.holiphotoframeanddpmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import editor.ResourceLists;
import editor.StickerView;

/**
 * Text stickers.
 */
public class TextStickerTest extends BothEditors {
    public TextStickerTest(Class<? extends Activity> editor) {
        super(editor);
    }

    /**
     * Depth-first walk in child order, so found lists the seek bars in layout order. pickColor
     * relies on the first three being red, green and blue.
     */
    private static void seekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                seekBars(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Sets the red, green and blue bars of the open colour picker, then presses OK or Cancel.
     */
    private static void pickColor(int color, int button) {
        // The picker must be the latest dialog, so the click that opens it has to come right
        // before this call.
        AlertDialog picker = (AlertDialog) Editors.latestDialog();
        assertTrue(picker instanceof ColorPickerDialog);
        List<SeekBar> bars = new ArrayList<>();
        seekBars(picker.getWindow().getDecorView(), bars);
        bars.get(0).setProgress(Color.red(color));
        bars.get(1).setProgress(Color.green(color));
        bars.get(2).setProgress(Color.blue(color));
        // button is BUTTON_POSITIVE or BUTTON_NEGATIVE, and either one must close the picker.
        Editors.click(picker.getButton(button));
        assertFalse(picker.isShowing());
    }

    private static int swatch(Dialog dialog, int id) {
        // The button's background must be a ColorDrawable; any other drawable makes the cast
        // throw.
        return ((ColorDrawable) dialog.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void typedTextBecomesAStickerInTheChosenStyle() {
        Activity activity = Editors.launch(editor);
        Editors.click(activity, R.id.ivTxt);
        Dialog dialog = Editors.latestDialog();
        EditText text = dialog.findViewById(R.id.etTxt);
        text.setText("Holi");
        GridView fonts = dialog.findViewById(R.id.gvTxtLst);
        assertEquals(ResourceLists.fontPaths.length, fonts.getAdapter().getCount());
        Typeface before = text.getTypeface();
        // With text present, font position 2 must replace the EditText typeface. The final check
        // measures with fontPaths[2] to confirm the choice is kept.
        fonts.performItemClick(null, 2, 2);
        assertNotSame(before, text.getTypeface());

        // Picking yellow sets both the text colour and the swatch behind txt_dlg_color_picker. The
        // shadow pick then sets the shadow colour.
        int yellow = Color.rgb(255, 210, 0);
        Editors.click(dialog, R.id.txt_dlg_color_picker);
        pickColor(yellow, AlertDialog.BUTTON_POSITIVE);
        assertEquals(yellow, text.getCurrentTextColor());
        assertEquals(yellow, swatch(dialog, R.id.txt_dlg_color_picker));
        Editors.click(dialog, R.id.txt_dlg_shadow_color_picker);
        pickColor(Color.BLUE, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.BLUE, text.getShadowColor());

        ((SeekBar) dialog.findViewById(R.id.txt_dlg_sb_shadow_radius)).setProgress(5);
        ((SeekBar) dialog.findViewById(R.id.txt_dlg_sb_shadow_dx)).setProgress(30);
        ((SeekBar) dialog.findViewById(R.id.txt_dlg_sb_shadow_dy)).setProgress(0);
        // The labels and shadow values follow the bar progress. Radius is half the progress (5 →
        // 2.5), and dx and dy are half of the progress minus 30 (30 → 0.0, 0 → -15.0).
        assertEquals("Radius: 2.5", ((TextView) dialog.findViewById(R.id.tvRadius)).getText().toString());
        assertEquals("Dx: 0.0", ((TextView) dialog.findViewById(R.id.tvDx)).getText().toString());
        assertEquals("Dy: -15.0", ((TextView) dialog.findViewById(R.id.tvDy)).getText().toString());
        assertEquals(2.5f, text.getShadowRadius(), 0.001);
        assertEquals(-15f, text.getShadowDy(), 0.001);

        Editors.click(dialog, R.id.ivCheck);
        assertFalse(dialog.isShowing());
        RelativeLayout overlays = activity.findViewById(R.id.rlST);
        StickerView sticker = (StickerView) overlays.getChildAt(0);
        Bitmap drawn = ((BitmapDrawable) ((ImageView) sticker.getChildAt(0)).getDrawable()).getBitmap();
        // Counts pixels exactly equal to yellow in the sticker bitmap. More than 100 of them shows
        // the text was drawn in its chosen colour.
        int yellowPixels = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                yellowPixels += drawn.getPixel(x, y) == yellow ? 1 : 0;
            }
        }
        assertTrue("text drawn in its colour", yellowPixels > 100);

        // A second dialog resets the shadow to radius 1 and dx -2 but keeps the colour and the
        // font. A Typeface loaded again from the same asset is a separate object, so the font is
        // checked by comparing the width of the same string rather than by identity.
        Editors.click(activity, R.id.ivTxt);
        EditText next = Editors.latestDialog().findViewById(R.id.etTxt);
        assertEquals("shadow back to its default", 1f, next.getShadowRadius(), 0.001);
        assertEquals(-2f, next.getShadowDx(), 0.001);
        assertEquals("colour kept", yellow, next.getCurrentTextColor());
        Paint chosen = new Paint(next.getPaint());
        chosen.setTypeface(Typeface.createFromAsset(activity.getAssets(), ResourceLists.fontPaths[2]));
        assertEquals("font kept, as the sticker will be drawn", chosen.measureText("Happy Holi"), next.getPaint().measureText("Happy Holi"), 0.01);
    }

    @Test
    public void emptyTextIsRefusedAndBackAddsNothing() {
        Activity activity = Editors.launch(editor);
        Editors.click(activity, R.id.ivTxt);
        Dialog dialog = Editors.latestDialog();
        EditText text = dialog.findViewById(R.id.etTxt);
        Typeface before = text.getTypeface();
        ((GridView) dialog.findViewById(R.id.gvTxtLst)).performItemClick(null, 1, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Add Text"));
        assertSame("no font without text", before, text.getTypeface());
        ShadowToast.reset();
        // ivCheck with empty text shows a toast and keeps the dialog open.
        Editors.click(dialog, R.id.ivCheck);
        assertEquals("Please Add Text!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        text.setText("Holi");
        // ivBack closes the dialog even with text typed, and adds no sticker.
        Editors.click(dialog, R.id.ivBack);
        assertFalse(dialog.isShowing());
        assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.rlST)).getChildCount());
    }

    @Test
    public void cancelledColourPickChangesNothing() {
        Activity activity = Editors.launch(editor);
        Editors.click(activity, R.id.ivTxt);
        Dialog dialog = Editors.latestDialog();
        EditText text = dialog.findViewById(R.id.etTxt);
        int textColor = text.getCurrentTextColor();
        int shadowColor = text.getShadowColor();
        // Cancelling with magenta set on the bars must leave the text colour, the shadow colour
        // and both swatches at their starting values.
        Editors.click(dialog, R.id.txt_dlg_color_picker);
        pickColor(Color.MAGENTA, AlertDialog.BUTTON_NEGATIVE);
        Editors.click(dialog, R.id.txt_dlg_shadow_color_picker);
        pickColor(Color.MAGENTA, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(textColor, text.getCurrentTextColor());
        assertEquals(textColor, swatch(dialog, R.id.txt_dlg_color_picker));
        assertEquals(shadowColor, text.getShadowColor());
        assertEquals(shadowColor, swatch(dialog, R.id.txt_dlg_shadow_color_picker));
    }
}
