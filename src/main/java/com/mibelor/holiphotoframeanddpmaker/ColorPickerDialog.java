/*
 * Builds a dialog with a colour swatch above three bars that run from 0 to 255. Every bar change
 * repaints the swatch from all three bar values. The colour is always read back from the bars, so
 * no field holds it separately. OK reports that colour. Cancel goes through cancel(), so the one
 * cancel listener is the only caller of listener.onCancel, whether the dialog closes by button,
 * back or an outside touch.
 */
package com.mibelor.holiphotoframeanddpmaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour with a red, a green and a blue bar, starting at initialColor. OK hands the colour
 * to the listener; Cancel, back or an outside touch calls its onCancel.
 */
public class ColorPickerDialog extends AlertDialog {
    public interface OnColorPickedListener {
        void onColorPicked(ColorPickerDialog dialog, int color);

        void onCancel(ColorPickerDialog dialog);
    }

    /**
     * The red, green and blue bars, in that order; getColor reads them by index.
     */
    private final SeekBar[] bars = new SeekBar[3];

    public ColorPickerDialog(Context context, int initialColor, final OnColorPickedListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 0);
        final View swatch = new View(context);
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        // Only the red, green and blue of initialColor are kept; getColor builds with Color.rgb,
        // so the result is always fully opaque.
        int[] start = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        int[] tints = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            // The change listener is attached after this setProgress, so setting the start value
            // never calls getColor while the later bars are still null.
            bars[i].setProgress(start[i]);
            bars[i].setProgressTintList(ColorStateList.valueOf(tints[i]));
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Reads all three bars, not just the one that moved, so the swatch always
                    // shows the full colour.
                    swatch.setBackgroundColor(getColor());
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bars[i]);
        }
        // Paints the swatch once all three bars exist, because the start values fired no change
        // listener.
        swatch.setBackgroundColor(getColor());
        setView(layout);
        setButton(BUTTON_POSITIVE, "OK", new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onColorPicked(ColorPickerDialog.this, getColor());
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // cancel() runs the OnCancelListener set below, so Cancel takes the same path as
                // back or an outside touch.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                listener.onCancel(ColorPickerDialog.this);
            }
        });
    }

    private int getColor() {
        // For example, bars at 255, 128 and 0 give 0xFFFF8000.
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }
}
