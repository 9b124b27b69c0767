/*
 * Shows the same saved-work grid as CRA, but reads the DCIM folder because it overrides
 * savedWorkFolder.
 */
package com.mibelor.holiphotoframeanddpmaker;

import android.os.Environment;

import java.io.File;

/**
 * Saved work of PEA_P: the images in the app's external DCIM folder.
 */
public class CRA_P extends CRA {
    @Override
    protected File savedWorkFolder() {
        return getExternalFilesDir(Environment.DIRECTORY_DCIM);
    }
}
