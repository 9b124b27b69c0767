/*
 * Adds nothing to FrameAdapter: the same image grid, fed sticker drawable ids.
 */
package editor;

import android.content.Context;

/**
 * Shows each sticker drawable, in order, in the sticker gallery.
 */
public class StickerAdapter extends FrameAdapter {
    public StickerAdapter(Context context, int[] stickerResIds) {
        super(context, stickerResIds);
    }
}
