/*
 * Four reports from a field to its page; touches and selections also pass the field itself.
 */
package com.evdelia.webaxn.ui;

import unnamed.FieldModel;

/**
 * The page hears of its fields through this.
 */
public interface FieldListener {

    void onFieldTouched(BaseField field);

    void onSelectionChanged(BaseField field, String text, FieldModel model);

    void onAction(String action, FieldModel model);

    void onValidationChanged(boolean valid, FieldModel model);
}
