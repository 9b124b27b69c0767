/*
 * Adapter for a grid of drawable ids. Each item is the id, boxed as an Integer, and each item id
 * is its position. Each cell is an ImageView that shows that drawable, reused from convertView
 * when the grid offers one.
 */
package editor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Shows each drawable of the given array, in order; used for the frame grid.
 */
public class FrameAdapter extends BaseAdapter {
    private final Context context;
    private final int[] resIds;

    public FrameAdapter(Context context, int[] resIds) {
        this.context = context;
        this.resIds = resIds;
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Autoboxed to Integer; callers unbox it to get the drawable id.
        return resIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused, and its drawable is always replaced below.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setImageResource(resIds[position]);
        return imageView;
    }
}
