/*
 * Drives StateChangeTitler through absolute positions (updateScrollY) and summed deltas
 * (handleScroll), with range ends 10 and 90, and records each listener callback in order. A change
 * is reported only when a position crosses an end of the range.
 */
package com.qq.reader.widget;

import static org.junit.Assert.assertEquals;


import com.qq.reader.module.bookstore.qnative.model.TitlerControlModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's title bar turns solid once the page scrolls past its header, and back at the top; in
 * between it keeps its look, so it does not flicker on small scrolls.
 */
@RunWith(RobolectricTestRunner.class)
public class StateChangeTitlerTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> changes = new ArrayList<>();
    private StateChangeTitler titler;

    @Before
    public void setUp() {
        titler = new StateChangeTitler(RuntimeEnvironment.getApplication());
        titler.setConTrollerModel(new TitlerControlModel(TitlerControlModel.POSITION_Y_MODE, 10, 90));
        titler.setStateChangeListener(new StateChangeTitler.StateChangeListener() {
            @Override
            public void onChangeToDefault() {
                changes.add("default");
            }

            @Override
            public void onChangeToScrolled() {
                changes.add("scrolled");
            }
        });
    }

    @Test
    public void changesOnlyPastTheEndsOfTheRange() {
        titler.updateScrollY(50);
        assertEquals(0, changes.size());
        // 91 is past 90 and fires scrolled once; 120 is already scrolled, and 50 lies inside the
        // range, so neither adds anything.
        titler.updateScrollY(91);
        titler.updateScrollY(120);
        titler.updateScrollY(50);
        assertEquals(List.of("scrolled"), changes);
        // Reaching 10 itself brings back the default look.
        titler.updateScrollY(10);
        assertEquals(List.of("scrolled", "default"), changes);
    }

    @Test
    public void scrollDeltasAddUpAndResetGoesBackQuietly() {
        // The deltas add up: 60 + 40 = 100 passes 90.
        titler.handleScroll(60);
        titler.handleScroll(40);
        assertEquals(List.of("scrolled"), changes);
        // Reset fires no callback; afterwards 95 alone crosses 90 again, so the state went back to
        // default.
        titler.resetScrollState();
        titler.handleScroll(95);
        assertEquals(List.of("scrolled", "scrolled"), changes);
    }
}
