package com.valrirel.skiindosat.helper;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

/**
 * Small helpers shared by the screens.
 */
public class GeneralFunction {
    public static final float LOGO_WIDTH_DP = 120f;
    public static final float LOGO_HEIGHT_DP = 40f;

    /**
     * Layout params for the toolbar logo, which sits directly inside the Toolbar, centred.
     */
    public static Toolbar.LayoutParams getLogoLayoutParams(Context context) {
        // These are Toolbar.LayoutParams, so they only apply to a view placed directly inside a
        // Toolbar.
        return new Toolbar.LayoutParams(
                convertDpToPixel(LOGO_WIDTH_DP, context),
                convertDpToPixel(LOGO_HEIGHT_DP, context),
                Gravity.CENTER);
    }

    public static int convertDpToPixel(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The result is rounded to the nearest pixel: 120 dp at density 2.0 gives 240 px, and 40
        // dp at 1.5 gives 60 px.
        return Math.round(dp * density);
    }
}
