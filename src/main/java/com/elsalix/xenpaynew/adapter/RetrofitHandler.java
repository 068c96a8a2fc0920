/*
 * Checks a transaction's status by running the checkStatus call synchronously and returning its
 * body. getTransactionId blocks the calling thread for the request and then for a fixed one-second
 * sleep. An I/O failure logs the error and returns a new ResponseTran with an empty code. Any
 * other exception also shows a connection alert, and pressing OK starts MainActivity.
 */
package com.elsalix.xenpaynew.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.MsgDialog;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class RetrofitHandler {
    private APIhandler handler;
    private ResponseTran responseTran;
    private MsgDialog msgDialog;
    private  Dialog alert;
    private Context context;

    public RetrofitHandler(Context context){
        this.context = context;
        // The API service is created once per handler from the shared service generator.
        handler = ServiceGenerator.createService(APIhandler.class);
    }

    public ResponseTran getTransactionId(String transactionIds) {
        // Starts from a fresh object so both failure paths have a response to set the code on.
        responseTran = new ResponseTran();
        try {
            Call<ResponseTran> call = handler.checkStatus(transactionIds);
            try {
                Response<ResponseTran> responseTranResponse = call.execute();
                // For a non-success HTTP status, Retrofit gives a null body, and that null is what
                // the method returns.
                responseTran = responseTranResponse.body();
                // Each completed request is followed by a one-second pause before returning.
                Thread.sleep(1000);

            } catch (IOException e) {
                // A connection failure or timeout is logged here, and the empty ResponseTran
                // created above is returned with the empty failure code and no dialog.
                e.printStackTrace();
                responseTran.setCode("");
            }
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Please check your internet connection.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                            // The alert field is assigned before the dialog is shown, so it is set
                            // by the time OK is pressed.
                            alert.dismiss();
                        }
                    });
            alert = builder.create();
            alert.setTitle("Can't connect to server!");
            alert.show();
            // As on the I/O path, the caller sees an empty code after the alert is raised.
            responseTran.setCode("");
        }
        return responseTran;
    }
}
