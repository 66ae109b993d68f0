/*
 * Holds a shape's dp sizes and border colour; prepare must run before drawing to fill the
 * package-private pixel sizes.
 */
package unnamed;

import android.content.Context;

/**
 * A field's background shape: corner radius and border, given in dp.
 */
public class ShapeStyle {

    public float radius;
    public float strokeWidth;
    public String strokeColor;
    float radiusPx;
    int strokePx;

    /**
     * Turns the dp sizes into pixels for this display.
     */
    public void prepare(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        radiusPx = radius * density;
        // At density 2.5 a 4 dp radius gives 10.0 px, and a 1.5 dp border gives 3.75, rounded to 4
        // px.
        strokePx = Math.round(strokeWidth * density);
    }
}
