/*
 * Base for parameterized Robolectric tests. The runner calls editors() for one parameter row per
 * editor class and builds each subclass with that row through its constructor. Static editor state
 * is reset before every test.
 */
package com.mibelor.holiphotoframeanddpmaker;

import android.app.Activity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Runs each test of a subclass once in PEA and once in PEA_P, each as a fresh process would.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public abstract class BothEditors {
    /**
     * The activity class under test in this run.
     */
    protected final Class<? extends Activity> editor;

    protected BothEditors(Class<? extends Activity> editor) {
        this.editor = editor;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> editors() {
        // Each row holds one constructor argument; the name pattern {0} labels each run with its
        // class.
        return Arrays.asList(new Object[]{PEA.class}, new Object[]{PEA_P.class});
    }

    @Before
    public void startFresh() {
        // Runs before each test, because the editors' statics would otherwise carry over between
        // tests in one process.
        Editors.reset();
    }
}
