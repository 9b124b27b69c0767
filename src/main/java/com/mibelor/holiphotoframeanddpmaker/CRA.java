/*
 * Lists every file in one folder and shows them in a two-column grid, each image decoded at
 * reduced size. onCreate reads the folder once through savedWorkFolder, which a subclass can
 * override to show a different folder. The adapter then indexes that fixed array, so files written
 * after the screen opens appear only when it is created again.
 */
package com.mibelor.holiphotoframeanddpmaker;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

/**
 * Saved work: a grid of the images PEA wrote to the app's external Pictures folder.
 */
public class CRA extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listFiles gives null when the path is not a readable folder; swapping in an empty array
        // gives an empty grid instead of a failure in getCount.
        File[] listed = savedWorkFolder().listFiles();
        final File[] images = listed == null ? new File[0] : listed;
        GridView grid = new GridView(this);
        grid.setNumColumns(2);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return images.length;
            }

            public Object getItem(int position) {
                return images[position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // The grid passes back a scrolled-off cell as convertView; it is reused so that
                // only one ImageView exists per visible cell.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(CRA.this);
                imageView.setAdjustViewBounds(true);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 keeps every fourth pixel each way, so a 4000x3000 file loads
                // as 1000x750, which is sixteen times fewer pixels.
                options.inSampleSize = 4;
                // Every file in the folder is decoded with no type check; decodeFile returns null
                // for a file that is not an image, and that cell then shows nothing.
                imageView.setImageBitmap(BitmapFactory.decodeFile(images[position].getPath(), options));
                return imageView;
            }
        });
        setContentView(grid);
    }

    /**
     * Where the editor that opens this screen saves.
     */
    protected File savedWorkFolder() {
        return getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }
}
