/*
 * Completion callback that passes a long branch id and a transaction type.
 */
package com.elsalix.xenpaynew.interfaces;

public interface TaskCallBackLong {
    void onTaskComplete(long orgBranchIdPc, String transType);
}
