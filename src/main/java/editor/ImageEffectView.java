/*
 * Holds two bitmaps: effectBitmap, the base that brightness starts from, and shownBitmap, what
 * onDraw paints. Each applyEffectN builds a ColorMatrix from scale, saturation, channels and then,
 * runs it over every pixel of the given bitmap in filter, and through show makes the result both
 * the base and the shown image. setBrightProgress replaces only shownBitmap, so brightness never
 * adds up and a new effect drops it. Effects start from the src they are given, not from what is
 * shown, so they stack only if the caller passes in an earlier result.
 */
package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Shows a photo fitted into the space its parent gives. Each applyEffectN shows a colour effect
 * computed from the bitmap it is given; setBrightProgress brightens or darkens what is shown.
 */
public class ImageEffectView extends View {
    /**
     * The filter flag smooths the bitmap when onDraw scales it.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final Rect target = new Rect();
    /**
     * The photo or its latest effect, which brightness starts from.
     */
    private Bitmap effectBitmap;
    /**
     * What onDraw paints: effectBitmap itself, or a brightened copy of it.
     */
    private Bitmap shownBitmap;

    public ImageEffectView(Context context, Bitmap bitmap) {
        super(context);
        effectBitmap = bitmap;
        shownBitmap = bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size of both specs whatever their mode, so the view fills all the space
        // it is offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shownBitmap == null) {
            return;
        }
        // The smaller ratio fits the whole bitmap. For example, a 1080x1200 view and a 300x400
        // bitmap give min(3.6, 3.0) = 3.0, a 900x1200 picture with left edge (1080-900)/2 = 90 and
        // top 0.
        float scale = Math.min(getWidth() / (float) shownBitmap.getWidth(), getHeight() / (float) shownBitmap.getHeight());
        int width = Math.round(shownBitmap.getWidth() * scale);
        int height = Math.round(shownBitmap.getHeight() * scale);
        target.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        canvas.drawBitmap(shownBitmap, null, target, paint);
    }

    /**
     * v from -255 to 255 is added to each colour channel of the current image; 0 shows it as is.
     */
    public void setBrightProgress(int v) {
        // Always starts from effectBitmap, never from the last brightened copy, so moving the bar
        // back gives the exact earlier image; v of 0 reuses the bitmap with no copy.
        shownBitmap = v == 0 ? effectBitmap : filter(effectBitmap, scale(1f, 1f, 1f, v));
        invalidate();
    }

    private void show(Bitmap bitmap) {
        effectBitmap = bitmap;
        shownBitmap = bitmap;
        invalidate();
    }

    /**
     * A new bitmap whose pixels are those of src passed through the 4x5 colour matrix.
     */
    private static Bitmap filter(Bitmap src, ColorMatrix colorMatrix) {
        float[] m = colorMatrix.getArray();
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        // getPixels gives non-premultiplied ARGB ints, so the matrix sees true channel values even
        // where alpha is below 255.
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[4];
        for (int i = 0; i < pixels.length; i++) {
            // Alpha uses >>> so the top byte comes out as 0 to 255 with no sign extension.
            int a = pixels[i] >>> 24, r = (pixels[i] >> 16) & 0xff, g = (pixels[i] >> 8) & 0xff, b = pixels[i] & 0xff;
            for (int row = 0; row < 4; row++) {
                int k = row * 5;
                // Row k gives the output channel (red, green, blue, alpha) as a weighted sum plus
                // an offset. For example, scale(1,1,1,100) turns red 150 into 250 and red 200 into
                // 300, which the next line clamps to 255.
                float value = m[k] * r + m[k + 1] * g + m[k + 2] * b + m[k + 3] * a + m[k + 4];
                out[row] = Math.max(0, Math.min(255, Math.round(value)));
            }
            pixels[i] = out[3] << 24 | out[0] << 16 | out[1] << 8 | out[2];
        }
        // The result is always ARGB_8888, whatever the config of src.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Multiplies red, green and blue by r, g and b, then adds offset to each.
     */
    private static ColorMatrix scale(float r, float g, float b, float offset) {
        // The alpha row 0,0,0,1,0 keeps alpha unchanged. For example, the negative
        // scale(-1,-1,-1,255) turns 200 into 55.
        return new ColorMatrix(new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // A value of 0 gives grey from weighted channels, 1 leaves colours unchanged and values
        // above 1 make them stronger.
        colorMatrix.setSaturation(s);
        return colorMatrix;
    }

    /**
     * first, then second.
     */
    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        // postConcat changes first in place and returns it, so both arguments must be new
        // matrices, as every caller here builds.
        first.postConcat(second);
        return first;
    }

    /**
     * Red, green and blue each taken from the channel given (0 red, 1 green, 2 blue).
     */
    private static ColorMatrix channels(int red, int green, int blue) {
        // Starts from all zeros; index 18 is row 3, column 3 (3*5+3), which keeps alpha. For
        // example, channels(2,0,1) sets m[2] (red from blue), m[5] (green from red) and m[11]
        // (blue from green).
        float[] m = new float[20];
        m[red] = 1;
        m[5 + green] = 1;
        m[10 + blue] = 1;
        m[18] = 1;
        return new ColorMatrix(m);
    }

    /** Grey. */
    public void applyEffect0(Bitmap src) {
        show(filter(src, saturation(0f)));
    }

    /** Sepia. */
    public void applyEffect1(Bitmap src) {
        // Grey first, then tinted, so every pixel gets the same warm tint whatever its colour.
        show(filter(src, then(saturation(0f), scale(1.07f, 0.74f, 0.43f, 0))));
    }

    /** Negative. */
    public void applyEffect2(Bitmap src) {
        // Each channel becomes 255 minus itself.
        show(filter(src, scale(-1f, -1f, -1f, 255)));
    }

    /** Vivid. */
    public void applyEffect3(Bitmap src) {
        show(filter(src, saturation(2f)));
    }

    /** Faded. */
    public void applyEffect4(Bitmap src) {
        show(filter(src, saturation(0.4f)));
    }

    /** Colours turned one way. */
    public void applyEffect5(Bitmap src) {
        show(filter(src, channels(2, 0, 1)));
    }

    /** Colours turned the other way. */
    public void applyEffect6(Bitmap src) {
        show(filter(src, channels(1, 2, 0)));
    }

    /** Warm. */
    public void applyEffect7(Bitmap src) {
        show(filter(src, scale(1.2f, 1f, 0.8f, 0)));
    }

    /** Cool. */
    public void applyEffect8(Bitmap src) {
        show(filter(src, scale(0.8f, 1f, 1.2f, 0)));
    }

    /** Strong contrast. */
    public void applyEffect9(Bitmap src) {
        // Pivots at mid-grey: 1.5*128-64 = 128 stays, 100 becomes 86 and 200 becomes 236.
        show(filter(src, scale(1.5f, 1.5f, 1.5f, -64)));
    }

    /** Soft contrast. */
    public void applyEffect10(Bitmap src) {
        // Pivots at mid-grey too: 0.6*128+51 ≈ 128, while 0 becomes 51 and 255 becomes 204.
        show(filter(src, scale(0.6f, 0.6f, 0.6f, 51)));
    }

    /** Red only. */
    public void applyEffect11(Bitmap src) {
        show(filter(src, scale(1f, 0f, 0f, 0)));
    }

    /** Green only. */
    public void applyEffect12(Bitmap src) {
        show(filter(src, scale(0f, 1f, 0f, 0)));
    }

    /** Blue only. */
    public void applyEffect13(Bitmap src) {
        show(filter(src, scale(0f, 0f, 1f, 0)));
    }

    /** Cyanotype. */
    public void applyEffect14(Bitmap src) {
        show(filter(src, then(saturation(0f), scale(0.6f, 0.85f, 1.15f, 0))));
    }

    /** Night vision. */
    public void applyEffect15(Bitmap src) {
        show(filter(src, then(saturation(0f), scale(0.2f, 1f, 0.2f, 0))));
    }

    /** Hard black and white. */
    public void applyEffect16(Bitmap src) {
        // Grey 128 stays 128, 64 becomes 0 and 192 clamps to 255, so most pixels end up near black
        // or white.
        show(filter(src, then(saturation(0f), scale(2f, 2f, 2f, -128))));
    }

    /** Purple. */
    public void applyEffect17(Bitmap src) {
        show(filter(src, scale(1.1f, 0.7f, 1.2f, 0)));
    }

    /** Sunny. */
    public void applyEffect18(Bitmap src) {
        show(filter(src, scale(1.1f, 1.05f, 0.9f, 25)));
    }

    /** Shade. */
    public void applyEffect19(Bitmap src) {
        show(filter(src, scale(0.6f, 0.6f, 0.6f, 0)));
    }

    /** Pastel. */
    public void applyEffect20(Bitmap src) {
        // After the half desaturation, white becomes 0.8*255+50 = 254, so every channel is lifted
        // toward white.
        show(filter(src, then(saturation(0.5f), scale(0.8f, 0.8f, 0.8f, 50))));
    }

    /** Red and blue swapped. */
    public void applyEffect21(Bitmap src) {
        show(filter(src, channels(2, 1, 0)));
    }

    /** Golden. */
    public void applyEffect22(Bitmap src) {
        show(filter(src, then(saturation(0f), scale(1.2f, 1f, 0.5f, 20))));
    }
}
