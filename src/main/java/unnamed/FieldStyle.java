package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * A field's style as the page writes it, e.g. "color:#333333;background:#ffffff;font-size:16".
 * Known properties are color, background, font-size, font-family, font-weight (bold),
 * font-style (italic) and letter-spacing; an absent one has a plain default.
 */
public class FieldStyle {

    private String value;
    private boolean changed;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    private String get(String name) {
        if (value != null) {
            for (String property : value.split(";")) {
                int colon = property.indexOf(':');
                if (colon > 0 && property.substring(0, colon).trim().equalsIgnoreCase(name)) {
                    return property.substring(colon + 1).trim();
                }
            }
        }
        return null;
    }

    public float getTextSize() {
        String s = get("font-size");
        return s == null ? 14 : Float.parseFloat(s);
    }

    public Typeface getTypeface() {
        String s = get("font-family");
        return s == null ? Typeface.DEFAULT : Typeface.create(s, Typeface.NORMAL);
    }

    public int getTypefaceStyle() {
        int style = Typeface.NORMAL;
        if ("bold".equalsIgnoreCase(get("font-weight"))) {
            style |= Typeface.BOLD;
        }
        if ("italic".equalsIgnoreCase(get("font-style"))) {
            style |= Typeface.ITALIC;
        }
        return style;
    }

    public float getLetterSpacing() {
        String s = get("letter-spacing");
        return s == null ? 0 : Float.parseFloat(s);
    }

    public int getTextColor() {
        String s = get("color");
        return s == null ? Color.BLACK : Color.parseColor(s);
    }

    public boolean hasBackground() {
        return get("background") != null;
    }

    public int getBackgroundColor() {
        String s = get("background");
        return s == null ? Color.WHITE : Color.parseColor(s);
    }
}
