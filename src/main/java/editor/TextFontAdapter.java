/*
 * Adapter for a grid of font asset paths. Each cell is a TextView that shows a fixed sample word,
 * black, centred and 24sp, in the font at that position. Each item is the path string, and each
 * item id is its position.
 */
package editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One cell per font asset, each a sample word written in that font.
 */
public class TextFontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontPaths;

    public TextFontAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return fontPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; every property is set again, because it may have shown a
        // different font.
        TextView sample = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        sample.setText("Holi");
        // The single-argument setTextSize is in sp, so the sample follows the user's font scale.
        sample.setTextSize(24);
        sample.setTextColor(Color.BLACK);
        sample.setGravity(Gravity.CENTER);
        // The font is loaded from assets on every bind, with no caching. A path that is missing
        // from assets makes createFromAsset throw.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[position]));
        return sample;
    }
}
