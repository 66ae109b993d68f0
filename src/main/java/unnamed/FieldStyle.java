/*
 * Keeps a style string and a changed flag, and answers each property by searching the string
 * afresh on every call, so a later setValue changes every answer at once.
 */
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
            // Splits on ';' and takes the first property whose trimmed name matches in any case,
            // so in "color:#333333; Font-Size: 16" font-size gives "16"; a property without a
            // colon, or with nothing before it, is skipped.
            for (String property : value.split(";")) {
                int colon = property.indexOf(':');
                if (colon > 0 && property.substring(0, colon).trim().equalsIgnoreCase(name)) {
                    return property.substring(colon + 1).trim();
                }
            }
        }
        return null;
    }

    private float number(String name, float absent) {
        String s = get(name);
        // A present but non-numeric value makes Float.parseFloat throw NumberFormatException.
        return s == null ? absent : Float.parseFloat(s);
    }

    private int color(String name, int absent) {
        String s = get(name);
        // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name, and throws
        // IllegalArgumentException for anything else.
        return s == null ? absent : Color.parseColor(s);
    }

    public float getTextSize() {
        return number("font-size", 14);
    }

    public Typeface getTypeface() {
        String s = get("font-family");
        // Typeface.create looks the family up by name and falls back to a default face for an
        // unknown one.
        return s == null ? Typeface.DEFAULT : Typeface.create(s, Typeface.NORMAL);
    }

    public int getTypefaceStyle() {
        // The flags are OR-ed, so bold with italic gives Typeface.BOLD_ITALIC.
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
        return number("letter-spacing", 0);
    }

    public int getTextColor() {
        return color("color", Color.BLACK);
    }

    public boolean hasBackground() {
        return get("background") != null;
    }

    public int getBackgroundColor() {
        return color("background", Color.WHITE);
    }
}
