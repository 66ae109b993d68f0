/*
 * Picker settings with getters only; Gson fills the private fields from the page, and unset ones
 * stay at no type, ring colour -1, no rules, range 0 to 0, keyboard on, no placeholder, no target,
 * no delay and not ascending. Only the page data changes them, so one instance reads the same on
 * every call.
 */
package unnamed;

/**
 * A number picker: its kind ("ring" or "wheel"), range and spin.
 */
public class PickerModel {

    private String type;
    private int ringColor = -1;
    private String colorRules;
    private int minValue;
    private int maxValue;
    private boolean keyboardDisabled;
    /**
     * When true the lowest value shows as a placeholder until the picker first moves.
     */
    private boolean placeholder;
    private String target;
    private long delay;
    private boolean ascending;

    public String getType() {
        return type;
    }

    /**
     * -1 when no ring colour is given.
     */
    public int getRingColor() {
        return ringColor;
    }

    /**
     * "min,max,#colour" rules joined by '&'.
     */
    public String getColorRules() {
        return colorRules;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public boolean isKeyboardDisabled() {
        return keyboardDisabled;
    }

    /**
     * The first value is a placeholder, dropped after the first move.
     */
    public boolean hasPlaceholder() {
        return placeholder;
    }

    public String getTarget() {
        return target;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isAscending() {
        return ascending;
    }
}
