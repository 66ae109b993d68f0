/*
 * Static helpers for field backgrounds and messages: a rounded, optionally bordered
 * GradientDrawable in a given fill, the error-state background built from the error style, and a
 * toast of a string resource looked up by name.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Toast;

/**
 * Draws what the page's fields share.
 */
public class PageRenderer {

    public static Drawable createShapeDrawable(ShapeStyle shape, int color) {
        GradientDrawable d = new GradientDrawable();
        // Uses the pixel sizes set by ShapeStyle.prepare; before that call both are 0, giving
        // square corners and no border.
        d.setCornerRadius(shape.radiusPx);
        // A border needs both a positive width and a colour string, which Color.parseColor must
        // accept.
        if (shape.strokePx > 0 && shape.strokeColor != null) {
            d.setStroke(shape.strokePx, Color.parseColor(shape.strokeColor));
        }
        d.setColor(color);
        return d;
    }

    /**
     * The field's background in the error state: its shape, or a plain fill, in the error
     * style's background colour. Null when the error style gives no background.
     */
    public static Drawable getStateDrawable(Context context, FieldModel model, FieldModel.State state) {
        FieldStyle style = model.errorStyle;
        if (style == null || !style.hasBackground()) {
            return null;
        }
        // A shape keeps its corners and border, drawn with the error fill; without a shape the
        // fill is a plain rectangle.
        if (model.shape != null) {
            return createShapeDrawable(model.shape, style.getBackgroundColor());
        }
        return new ColorDrawable(style.getBackgroundColor());
    }

    /**
     * Shows the app's string for the key; a '.' in the key stands for '_' in the name.
     */
    public static void showMessage(Context context, String key) {
        // A key such as "error.empty" resolves to the string resource named error_empty in the
        // app's package at run time.
        int id = context.getResources().getIdentifier(key.replace('.', '_'), "string", context.getPackageName());
        Toast.makeText(context, context.getString(id), Toast.LENGTH_SHORT).show();
    }
}
