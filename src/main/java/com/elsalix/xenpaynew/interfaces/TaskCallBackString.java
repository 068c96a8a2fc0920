/*
 * Completion callback that passes back only a transaction type string.
 */
package com.elsalix.xenpaynew.interfaces;

public interface TaskCallBackString {
    void onTaskComplete(String transType);
}
