/*
 * Base for a page's fields, holding the state a page fills in before attaching: context, size,
 * direction, insets, container, listener, callback and background colours. Measuring, placement,
 * model updates, validation, enabling and the view itself are left to each subclass. Actions and
 * scripts run by passing each string, with the model returned by getModel at that moment, to the
 * listener, so the listener must be set before either runs.
 */
package com.evdelia.webaxn.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsoluteLayout;

import unnamed.FieldModel;
import unnamed.Padding;

/**
 * A field of a page. The page sets its direction, container, listener and callback before
 * attaching it.
 */
public abstract class BaseField {

    public static final float FULL_OPACITY = 1f;

    public Context context;
    public int width;
    public int height;
    public boolean rtl;
    public Padding insets;
    public AbsoluteLayout container;
    public FieldListener listener;
    public FieldCallback callback;
    public Drawable background;
    public int backgroundColor;
    public int fallbackColor;

    public BaseField(Context context) {
        this.context = context;
    }

    /**
     * A page gives colours as 0xRRGGBB or 0xAARRGGBB. Fields are drawn opaque, so the alpha
     * byte is always full.
     */
    public static int toColor(int color) {
        // The OR sets only the top byte, so 0x123456 becomes 0xFF123456, and 0x80123456 also
        // becomes 0xFF123456.
        return 0xFF000000 | color;
    }

    public void applyOpacity(View v, float opacity) {
        v.setAlpha(opacity);
    }

    /**
     * Each action goes to the page, in order.
     */
    public void runActions(String[] actions, View v) {
        // An empty array sends nothing, and a null array throws NullPointerException.
        for (String action : actions) {
            listener.onAction(action, getModel());
        }
    }

    public void runScript(String script) {
        listener.onAction(script, getModel());
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract boolean validate();

    public abstract void setPosition(AbsoluteLayout.LayoutParams lp);

    public abstract void applyLayoutParams(AbsoluteLayout.LayoutParams value);

    public abstract void updateModel(FieldModel model);

    public abstract void setInsets(Padding insets);

    public abstract void detach();

    public abstract void disable();

    public abstract void enable();

    public abstract FieldModel getModel();

    public abstract View getView();
}
