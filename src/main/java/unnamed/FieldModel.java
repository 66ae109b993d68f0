/*
 * Plain data for one field as the page gives it: selection kind, options, normal, focus and error
 * styles, picker, shape, background sources, actions and enabled state. Unset, it has a fresh
 * empty style, scale 1, enabled true, and opacity 0.5 when disabled.
 */
package unnamed;

import java.util.Vector;

/**
 * A field as the page describes it.
 */
public class FieldModel {

    public enum State {
        ERROR
    }

    /**
     * 0 and 2: dropdown, 1: searchable list, 2 with a picker type: number picker.
     */
    public int selectType;
    public Vector<OptionItem> options;
    public FieldStyle style = new FieldStyle();
    public FieldStyle focusStyle;
    public FieldStyle errorStyle;
    public PickerModel picker;
    public ShapeStyle shape;
    public float scale = 1;
    public String contentDescription;
    public ViewAttributes viewAttributes;
    public String changeAction;
    public String revertAction;
    public String selectionModeKey;
    public int[] defaultIndices;
    public byte[] backgroundImage;
    public String backgroundImageKey;
    public String backgroundResource;
    public boolean useCustomPadding;
    public boolean enabled = true;
    public boolean dimmed;
    public float disabledOpacity = 0.5f;
    public String defaultText;
    public String[] actions;
    public String selectScript;
}
