/*
 * Completion callback that reports only a success flag.
 */
package com.elsalix.xenpaynew.interfaces;

public interface TaskCallBack {
    void onTaskComplete(boolean status);
}
