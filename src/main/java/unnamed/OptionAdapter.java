/*
 * Wraps ArrayAdapter so each row, both in the closed view and in the open drop-down, is restyled
 * after the base class builds or reuses it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A field's options as rows in the field's text style and direction.
 */
public class OptionAdapter extends ArrayAdapter<String> {

    private final FieldModel model;
    private final boolean rtl;

    public OptionAdapter(Context context, FieldModel model, int layout, List<String> items, int width, boolean rtl) {
        super(context, layout, items);
        this.model = model;
        this.rtl = rtl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return style(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return style(super.getDropDownView(position, convertView, parent));
    }

    /**
     * Styling runs on every call because rows may be recycled views; size, colour and typeface
     * come from the model's normal style.
     */
    private View style(View v) {
        // The row layout's root must be a TextView, or this cast throws ClassCastException.
        TextView tv = (TextView) v;
        tv.setTextSize(model.style.getTextSize());
        tv.setTextColor(model.style.getTextColor());
        tv.setTypeface(model.style.getTypeface(), model.style.getTypefaceStyle());
        // Direction follows the field rather than the text itself.
        tv.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        return tv;
    }
}
