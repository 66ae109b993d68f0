/*
 * Carries display metrics and a styling context, shared by every field.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * What the page's layout is drawn with.
 */
public class LayoutModel {

    public DisplayMetrics metrics;
    public Context styleContext;
}
