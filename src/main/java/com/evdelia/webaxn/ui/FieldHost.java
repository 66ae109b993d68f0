package com.evdelia.webaxn.ui;

/**
 * The page that holds the fields.
 */
public interface FieldHost {

    /**
     * The page's mode, such as "VALIDATE"; never null.
     */
    String getMode();
}
