/*
 * Static arrays that the editors and adapters read by index. The order of filterItems is the
 * effect numbering, so adding, removing or reordering an icon changes which effect a tap runs. The
 * fields are public and not final, so any code can replace them.
 */
package editor;

import com.mibelor.holiphotoframeanddpmaker.R;

/**
 * The pictures, fonts and text the editors offer.
 */
public class ResourceLists {
    /**
     * Effect icons; position N stands for ImageEffectView.applyEffectN.
     */
    public static int[] filterItems = {R.drawable.fx00, R.drawable.fx01, R.drawable.fx02, R.drawable.fx03,
            R.drawable.fx04, R.drawable.fx05, R.drawable.fx06, R.drawable.fx07, R.drawable.fx08, R.drawable.fx09,
            R.drawable.fx10, R.drawable.fx11, R.drawable.fx12, R.drawable.fx13, R.drawable.fx14, R.drawable.fx15,
            R.drawable.fx16, R.drawable.fx17, R.drawable.fx18, R.drawable.fx19, R.drawable.fx20, R.drawable.fx21,
            R.drawable.fx22};
    /**
     * Shown by StickerAdapter in this order; a sticker's position is its index here.
     */
    public static int[] stickerResIds = {R.drawable.st01, R.drawable.st02, R.drawable.st03, R.drawable.st04,
            R.drawable.st05, R.drawable.st06};
    /**
     * Asset paths of the text fonts.
     */
    public static String[] fontPaths = {"fonts/DejaVuSerif-Bold.ttf", "fonts/DejaVuSerifCondensed-Italic.ttf",
            "fonts/DejaVuSansMono-Oblique.ttf"};
    /**
     * A fixed string kept with the other editor content.
     */
    public static String shareText = "Made with Photo Frame and DP Maker";
}
