/*
 * A sticker is a RelativeLayout holding one ImageView. Its 4-pixel padding leaves room for the
 * 4-pixel stroke that becomes the background while the sticker is selected. It takes every touch:
 * a press records the grab offset and selects the sticker, and a move places it using raw screen
 * coordinates. The static imageView always points to the sticker built last, so it must be filled
 * before another StickerView is constructed.
 */
package editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One sticker: an image that shows a border while selected and follows the finger when dragged.
 */
public class StickerView extends RelativeLayout {
    /**
     * The image of the sticker constructed last; its creator fills it right after construction.
     */
    public static ImageView imageView;
    /**
     * Only a stroke is set, so the border draws a frame and leaves the image uncovered.
     */
    private final GradientDrawable border = new GradientDrawable();
    private float grabX, grabY;

    public StickerView(Context context) {
        super(context);
        // Four pixels wide, which matches the padding, so the stroke never overlaps the image.
        border.setStroke(4, Color.rgb(33, 150, 243));
        setPadding(4, 4, 4, 4);
        imageView = new ImageView(context);
        addView(imageView);
    }

    /**
     * A touch first runs the click listener, which clears every border, then selects this
     * sticker; moving the finger keeps the sticker at the same offset from it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The offset between the finger and the view's position. For example, a raw x of 500
            // with getX 420 gives 80, so a move to 600 puts the view at 520. Both raw values shift
            // by the same amount, so the offset stays constant.
            grabX = event.getRawX() - getX();
            grabY = event.getRawY() - getY();
            // The click listener runs before the border is set, so a listener that clears every
            // border does not erase this sticker's border.
            performClick();
            setBackground(border);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setX(event.getRawX() - grabX);
            setY(event.getRawY() - grabY);
        }
        // Returning true claims the whole gesture, so the parent never receives these events.
        return true;
    }

    /**
     * Removes the selection border; the sticker shows its border again on its next press.
     */
    public void hideBorder() {
        setBackground(null);
    }
}
