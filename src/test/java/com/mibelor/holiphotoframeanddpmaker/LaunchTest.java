/*
 * Starts each editor and checks its first screen. The editor layout is recognised by its banner
 * view, adView2 for PEA and ad_view_container otherwise. imgFrame must already have a background,
 * and the source dialog with its gallery button must be open.
 */
package com.mibelor.holiphotoframeanddpmaker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;

public class LaunchTest extends BothEditors {
    public LaunchTest(Class<? extends Activity> editor) {
        super(editor);
    }

    @Test
    public void launcherOpensEditorWithSourceDialogAndFrame() {
        Activity activity = Editors.launch(editor);
        int banner = editor == PEA.class ? R.id.adView2 : R.id.ad_view_container;
        assertNotNull("editor layout", activity.findViewById(banner));
        assertNotNull("frame 0 set", activity.findViewById(R.id.imgFrame).getBackground());
        Dialog source = Editors.latestDialog();
        assertTrue(source.isShowing());
        assertNotNull(source.findViewById(R.id.ivGal));
    }
}
