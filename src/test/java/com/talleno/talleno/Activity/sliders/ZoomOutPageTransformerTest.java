/*
 * Checks that the page transformer fades a page by its distance from the centre and hides it
 * beyond one page.
 */
package com.talleno.talleno.Activity.sliders;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomOutPageTransformerTest {

    @Test
    public void pagesFadeByDistanceAndHideBeyondOnePage() {
        View page = new View(RuntimeEnvironment.getApplication());
        // Without a layout the width is 0, so the pivot and translation checks would all read 0.
        page.layout(0, 0, 200, 100);
        ZoomOutPageTransformer transformer = new ZoomOutPageTransformer();

        transformer.transformPage(page, 0.25f);
        assertEquals(0.75f, page.getAlpha(), 0.001f);
        assertEquals(20f, page.getPivotX(), 0.001f);

        transformer.transformPage(page, 1.5f);
        assertEquals(0f, page.getAlpha(), 0.001f);

        transformer.transformPage(page, -1f);
        assertEquals(0f, page.getAlpha(), 0.001f);
        // Minus 200 is one full page width to the left.
        assertEquals(-200f, page.getTranslationX(), 0.001f);
    }
}
