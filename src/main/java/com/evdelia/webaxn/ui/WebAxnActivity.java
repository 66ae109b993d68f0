/*
 * Reads a page as JSON with Gson, from the file path in the starting intent or else from the
 * bundled page.json, and builds one SelectField per entry inside a single AbsoluteLayout. Each
 * field gets its model, the shared display metrics and this activity as context, host, listener
 * and, when the entry asks, callback. Options, insets, placement, background and starting value
 * are then applied in that order, and the field's listeners are bound last. Every report from a
 * field is shown as a short toast.
 */
package com.evdelia.webaxn.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import unnamed.FieldModel;
import unnamed.LayoutModel;
import unnamed.OptionItem;
import unnamed.Padding;

/**
 * Opens a page of select fields: the file it is started on, or the app's own page.json.
 */
public class WebAxnActivity extends Activity implements FieldHost, FieldListener, FieldCallback {

    /**
     * A page: its mode and its fields.
     */
    static class Page {
        String mode;
        List<Field> fields;
    }

    /**
     * A field of a page: its model, place and size, insets, starting value, and whether it tells
     * its changes through the page's callback.
     */
    static class Field {
        FieldModel model;
        int x;
        int y;
        int width;
        int height;
        Padding insets;
        String value;
        boolean callback;
    }

    Page page;
    final List<SelectField> fields = new ArrayList<SelectField>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A read failure stops creation with an IllegalStateException carrying the cause, and the
        // stream is closed either way.
        try (InputStream in = openPage()) {
            // Gson fills Page and its Field entries by field name, and absent keys stay null,
            // false or 0, which is why mode, insets, value and options are checked before use.
            page = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Page.class);
        } catch (IOException e) {
            throw new IllegalStateException("page not readable", e);
        }
        AbsoluteLayout layout = new AbsoluteLayout(this);
        setContentView(layout);
        LayoutModel layoutModel = new LayoutModel();
        layoutModel.metrics = getResources().getDisplayMetrics();
        layoutModel.styleContext = this;
        // Read once from the configuration and given to every field.
        boolean rtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        for (Field f : page.fields) {
            SelectField field = new SelectField(this, f.model, layoutModel, this);
            field.bindModel(f.model);
            field.rtl = rtl;
            field.container = layout;
            field.listener = this;
            // Without the flag the field's callback stays null.
            if (f.callback) {
                field.callback = this;
            }
            if (f.model.options != null) {
                for (OptionItem option : f.model.options) {
                    field.addItem(option.label);
                }
            }
            if (f.insets != null) {
                field.setInsets(f.insets);
            }
            // The constructor takes width, height, x and y, so an entry with x 5, y 40, width 300
            // and height 48 is placed at (5, 40) with size 300 by 48.
            field.attachAndMeasure(new AbsoluteLayout.LayoutParams(f.width, f.height, f.x, f.y));
            field.setBackgroundImage(f.model.backgroundImage);
            // A numeric field takes the start value through its picker, with -1 as the first
            // argument; any other field looks it up among its option values.
            if (f.value != null) {
                if (field.isNumericMode()) {
                    field.setPickerValue(-1, f.value);
                } else {
                    field.selectByValue(f.value);
                }
            }
            field.bindListeners();
            fields.add(field);
        }
    }

    private InputStream openPage() throws IOException {
        Uri data = getIntent().getData();
        // The intent's URI is opened as a file path, and with no URI the asset is read.
        return data != null ? new FileInputStream(data.getPath()) : getAssets().open("page.json");
    }

    private void show(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getMode() {
        // A page without a mode answers an empty string, keeping the host's never-null rule.
        return page.mode == null ? "" : page.mode;
    }

    @Override
    public void onFieldTouched(BaseField field) {
        show("touched " + field.getModel().contentDescription);
    }

    @Override
    public void onSelectionChanged(BaseField field, String text, FieldModel model) {
        show("selected " + text);
    }

    @Override
    public void onAction(String action, FieldModel model) {
        show("action " + action);
    }

    @Override
    public void onValidationChanged(boolean changed, FieldModel model) {
        show("validation " + changed);
    }

    @Override
    public void onValueChanged(boolean changed, FieldModel model) {
        show("changed " + changed);
    }
}
