/*
 * Completion callback that delivers an account number, an account name and a status string.
 */
package com.elsalix.xenpaynew.interfaces;

public interface TaskCallBackAcctInfo {
    void onTaskComplete(String acctNumber, String acctName,String status);
}
