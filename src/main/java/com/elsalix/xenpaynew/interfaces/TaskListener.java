/*
 * Result callback with two outcomes: a ResponseTran on success and a plain String on failure.
 */
package com.elsalix.xenpaynew.interfaces;

import com.elsalix.xenpaynew.model.ResponseTran;

public interface TaskListener {
    void onTaskFinishedSuccess(ResponseTran responseTran);
    void onTaskFinishedFailed(String responseTran);
}
