package com.mibelor.holiphotoframeanddpmaker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class LaunchTest {
    private final Class<? extends Activity> editor;

    public LaunchTest(Class<? extends Activity> editor) {
        this.editor = editor;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> editors() {
        return Editors.both();
    }

    @Before
    public void setUp() {
        Editors.reset();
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
