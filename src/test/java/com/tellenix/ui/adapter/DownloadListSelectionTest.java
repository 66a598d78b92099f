/*
 * Checks that VideoDownloadedAdapter, built with an empty list and a null second argument, can
 * select all and leave select mode without failing.
 */
package com.tellenix.ui.adapter;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Selecting in the download manager's lists with no selection listener set.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListSelectionTest {

    @Test
    public void selectAllAndLeavingTheModeWorkWithoutASelectionListener() {
        VideoDownloadedAdapter adapter = new VideoDownloadedAdapter(new ArrayList<>(), null);
        // On an empty list, selectAll still enters select mode and counts as all selected.
        adapter.selectAll();
        assertTrue(adapter.isSelectMode());
        assertTrue(adapter.isAllSelected());
        adapter.toggleSelectMode();
        assertFalse(adapter.isSelectMode());
    }
}
