/*
 * Walks the map once and sets each known attribute on the view; a null map changes nothing.
 */
package unnamed;

import android.view.View;

import java.util.Map;

/**
 * Sets a page's view attributes on a view.
 */
public class ViewHelper {

    /**
     * Known names are "visibility" (visible, invisible, gone) and "alpha". Others are left alone.
     */
    public static void applyAttributes(View v, Map<String, String> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            if ("visibility".equals(e.getKey())) {
                String s = e.getValue();
                // Any visibility other than gone or invisible, a misspelling included, makes the
                // view visible.
                v.setVisibility("gone".equals(s) ? View.GONE : "invisible".equals(s) ? View.INVISIBLE : View.VISIBLE);
            } else if ("alpha".equals(e.getKey())) {
                // A non-numeric alpha makes Float.parseFloat throw NumberFormatException.
                v.setAlpha(Float.parseFloat(e.getValue()));
            }
        }
    }
}
