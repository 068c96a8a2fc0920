/*
 * Polls a transaction's status in the background with RetrofitHandler.getTransactionId, using the
 * first execute parameter, while a cancelable progress dialog shows each returned message. The
 * loop ends on "OK", on "Banking Transaction Failed" or when the counter reaches 30, and the last
 * ResponseTran is passed to the listener as a success. Cancelling the dialog, or losing the
 * network, cancels the task, and the listener then gets a failure message instead.
 */
package com.elsalix.xenpaynew.adapter;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.elsalix.xenpaynew.interfaces.TaskListener;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.NetworkReceiver;
import com.elsalix.xenpaynew.util.MsgDialog;

public class TransactionTask extends AsyncTask<String, String, ResponseTran> {

    private Context context;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private ProgressDialog dialog;
    private TaskListener listener;
    private ResponseTran responseTran;
    private final String TAG = TransactionTask.class.getSimpleName();
    private MsgDialog msgDialog;
    RetrofitHandler retrofit;

    public TransactionTask(Context context, TaskListener listener) {
        this.context = context;
        this.listener = listener;
        retrofit = new RetrofitHandler(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(context);
        msgDialog = new MsgDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setMax(15000);
        dialog.setProgress(1);
        dialog.setTitle("Processing Payment");
        dialog.setMessage("Connecting to Server");
        // cancel(true) interrupts the background thread, so the sleep throws InterruptedException,
        // the loop breaks, and AsyncTask calls onCancelled(ResponseTran) instead of onPostExecute.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Receives text such as the server message followed by "  (6/30)".
        dialog.setMessage(values[0]);
    }

    @Override
    protected ResponseTran doInBackground(String... params) {

        // Each pass of the loop makes one status call, then three one-second ticks that each add 1
        // to retry, giving 3, 6, … 30; so retry == 30 is reached after 10 passes, roughly 30
        // seconds plus the call times.
        int retry = 0;
        boolean isFinished = false;
        while (!isFinished) {

            if (isCancelled()) {
                Log.d("ENCODEPIN", "doInBackground cancelled");
                break;
            }

            if (NetworkReceiver.isConnected()) {
                try {
                    responseTran = retrofit.getTransactionId(params[0]);

                    for (int j = 0; j <= 2; j++) {
                        retry = retry + 1;
                        publishProgress(responseTran.getMessage() + "  (" + retry + "/30)");
                        Thread.sleep(1000);
                    }
                }  catch (InterruptedException e) {
                    e.printStackTrace();
                    dialog.setMessage(responseTran.getMessage());
                    Log.d("TRANSACTIONTASK", "Error: " + e);
                    break;
                }
            } else {
                // Losing the network cancels the task; once doInBackground returns, AsyncTask
                // therefore calls onCancelled(ResponseTran) rather than onPostExecute.
                cancel(true);
                break;
            }
            if (retry == 30 || (responseTran.getMessage().equals("OK") || responseTran.getMessage().equals("Banking Transaction Failed")))
                isFinished = true;
        }

        return responseTran;
    }

    @Override
    protected void onPostExecute(ResponseTran s) {
        super.onPostExecute(s);
        listener.onTaskFinishedSuccess(s);
        dialog.dismiss();

    }

    @Override
    protected void onCancelled(ResponseTran string) {
        Log.d(TAG, "oncCancelled called");
        listener.onTaskFinishedFailed("Transaction cancelled");
        dialog.dismiss();
    }

    @Override
    protected void onCancelled() {
        Log.d(TAG, "oncCancelled called");
        super.onCancelled();
        listener.onTaskFinishedFailed("Connection lost");
        dialog.dismiss();
    }
}
