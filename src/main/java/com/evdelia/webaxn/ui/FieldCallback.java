/*
 * One-method interface a page implements; each report carries the field's model.
 */
package com.evdelia.webaxn.ui;

import unnamed.FieldModel;

/**
 * Told when a field's value leaves its start value (true) and when it comes back (false).
 */
public interface FieldCallback {

    void onValueChanged(boolean changed, FieldModel model);
}
