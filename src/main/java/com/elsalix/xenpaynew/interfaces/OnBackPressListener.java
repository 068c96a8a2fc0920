/*
 * Single-method hook that implementers use to handle a back action.
 */
package com.elsalix.xenpaynew.interfaces;

public interface OnBackPressListener {
    void doBack();
}
