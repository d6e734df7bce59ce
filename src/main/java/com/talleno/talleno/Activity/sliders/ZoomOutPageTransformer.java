/*
 * Fades pages by their distance from the centre, hides pages more than one page away, and sets
 * pivots near the top-left corner.
 */
package com.talleno.talleno.Activity.sliders;

import android.view.View;

public class ZoomOutPageTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        final float scale = 1 + Math.abs(position);
        view.setPivotX(view.getWidth() * 0.1f);
        view.setPivotY(view.getHeight() * 0.1f);


        if (position < -1 || position > 1) {
            view.setAlpha(0);
        } else {
            // At position 0.5 the scale is 1.5, which gives alpha 0.5.
            view.setAlpha(1 - (scale - 1));
        }
        if (position == -1){
            view.setTranslationX(view.getWidth() * -1);
        }

    }


}
