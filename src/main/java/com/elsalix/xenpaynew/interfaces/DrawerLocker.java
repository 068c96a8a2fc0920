/*
 * Single-method callback that enables or disables a drawer with one flag.
 */
package com.elsalix.xenpaynew.interfaces;

public interface DrawerLocker {
    void setDrawerEnabled(boolean enabled);
}
