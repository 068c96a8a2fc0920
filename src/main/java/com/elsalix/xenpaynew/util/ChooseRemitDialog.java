/*
 * Offers a chooser between collector and direct remittance, each replacing the main frame with its
 * fragment. It also shows a confirmation dialog for direct remittance. Proceeding posts a
 * DirectRemit built from stored ids, the dialog's date and time, the amount, remarks and a new
 * UUID. A reply other than NOT_OK triggers a lookup by the same UUID, and only that lookup's reply
 * opens the success dialog that returns to the home fragment. Both network steps turn HTTP error
 * bodies into ResponseTran messages, falling back to fixed text. showDirectRemitDetails must run
 * before proceedRemit, because it loads the pref field that proceedRemit reads.
 */
package com.elsalix.xenpaynew.util;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.BillerJrAdapter;
import com.elsalix.xenpaynew.adapter.ChooseBillerAdapter;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.fragments.DirectRemitFragment;
import com.elsalix.xenpaynew.fragments.HomeFragment;
import com.elsalix.xenpaynew.fragments.RemitFragment;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.BillerFrequency;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.DirectRemit;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class ChooseRemitDialog {

    private String TAG = "ChooseBillerDialog";
    private Context context;
    private MsgDialog msgDialog;
    private Dialog dialog;
    private Button btnCollector, btnDirect, btnCancel, btnProceed, btnCancelRemit;
    private DBAccess dbAccess;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";

    private MyObservables observables;
    private List<BillerFrequency> bfList;
    private List<BillerFrequency> billerCount;
    private List<BillerJr> billerJrList;
    private String sBillerList;
    public ListView lvBiller;

    public ChooseBillerAdapter chooseBillerAdapter;
    private BillerJrAdapter billerJrAdapter;

    private TextView tvTime, tvDate, tvAmount;
    private ImageView refresh;
    private EditText etRemarks;
    Date date;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public ChooseRemitDialog(Context context) {
        this.context = context;
    }

    public void showRemmitDialog() {
        context.getApplicationContext();
        dbAccess = new DBAccess(context);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_choose_remit);
        dialog.setCancelable(true);

        btnCollector = dialog.findViewById(R.id.btnCollector);
        btnDirect = dialog.findViewById(R.id.btnDirect);
        btnCancel = dialog.findViewById(R.id.btnCancel);

        btnDirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DirectRemitFragment directRemitFragment = new DirectRemitFragment();
                // The cast needs an AppCompatActivity, but it uses the platform
                // getFragmentManager. replace removes the current fragment from the frame, and the
                // back-stack entry restores it on Back.
                FragmentTransaction transaction = ((AppCompatActivity)context).getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, directRemitFragment).addToBackStack(null);
                transaction.commit();
                dialog.dismiss();
            }
        });

        btnCollector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same transaction as the direct button, but it shows the collector remittance
                // screen instead.
                RemitFragment remitFragment = new RemitFragment();
                FragmentTransaction transaction = ((AppCompatActivity)context).getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, remitFragment).addToBackStack(null);
                transaction.commit();
                dialog.dismiss();
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    public void showDirectRemitDetails(final double remit) {
        context.getApplicationContext();
        dbAccess = new DBAccess(context);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_confirm_direct_remit);
        dialog.setCancelable(true);

        FormatUtil formatUtil = new FormatUtil();
        pref = context.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);

        btnProceed = dialog.findViewById(R.id.btnProceed);
        btnCancelRemit = dialog.findViewById(R.id.btnCancel);

        tvTime = dialog.findViewById(R.id.tvTime);
        tvDate = dialog.findViewById(R.id.tvDate);
        tvAmount = dialog.findViewById(R.id.tvAmount);

        etRemarks = dialog.findViewById(R.id.etRemarks);

        System.out.println();

        // Stored in the field, so the Proceed listener reformats this same Date and the values
        // sent match the labels shown.
        date = new Date();
        tvTime.setText(timeFormat.format(date));
        tvDate.setText(dateFormat.format(date));
        tvAmount.setText(formatUtil.currencyFormat(String.valueOf(remit)));

        btnCancelRemit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The argument order here is date, time, remarks, amount, which differs from
                // ChooseDitoTelRemitDialog's proceedRemit.
                proceedRemit(dateFormat.format(date), timeFormat.format(date), etRemarks.getText().toString(), remit);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void proceedRemit(final String date, final String time, final String remarks, final double remit) {
        msgDialog = new MsgDialog(context);
        // Kept in a field because getDirectRemitTran reuses this instance, so the lookup depends
        // on this call having run first.
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));

        final String uuid = UUID.randomUUID().toString();
        // A missing key gives "", and Long.valueOf("") throws NumberFormatException, which ends
        // the call before any request is made.
        final long idFinancier = Long.valueOf(pref.getString("idFinancier",""));
        // A missing payment-center id defaults to 0 and is sent as 0.
        final long idPaymentCenter = pref.getLong("idPaymentCenterId", 0);

        observables.insertRemit(new DirectRemit(0,"", idFinancier, idPaymentCenter, date, time, remit, "N", remarks, uuid)).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseTran responseTran) {

                // The match is exact and case-sensitive: only "NOT_OK" counts as failure, and any
                // other message goes on to confirmation. A null message throws here.
                if(responseTran.getMessage().equals("NOT_OK")){
                    msgDialog.showWarningDialog("Direct Remit Failed");
                }else{
                    // The UUID sent with the insert is the lookup key, so the confirmation fetches
                    // the transaction just posted.
                    getDirectRemitTran(uuid);
                }

            }

            @Override
            public void onError(Throwable e) {
                // HTTP errors: the error body is parsed as a ResponseTran and its message is shown.
                // Other throwables show a generic failure dialog.
                if (e instanceof HttpException) {
                    // Only an IOException from reading or parsing the body is caught. string()
                    // consumes the body, so it can be read only once.
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
                    Gson gson = new Gson();
                    TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);

                    try {
                        ResponseTran responseTran = adapter.fromJson(responseBody.string());
                        Log.e(TAG, CommonResponseUtil.ERROR_TAG + responseTran.getMessage());
                        msgDialog.showErrDialog(responseTran.getMessage());

                    } catch (IOException g) {
                        g.printStackTrace();
                        msgDialog.showErrDialog("Direct Remit Failed");
                    }
                } else {
                    msgDialog.showErrDialog("Direct Remit Failed");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Uses the observables field set by proceedRemit and is called from its onNext once the insert
     * was not rejected.
     */
    public void getDirectRemitTran(String uuid) {

        observables.getDirectRemitTran(uuid).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseTran responseTran) {

                // The lookup reply's content is not checked; any reply shows success. Any
                // exception raised while showing the dialog is swallowed silently.
                try {

                    msgDialog.showSuccessDialog("Direct Remit Successful", new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean result) {

                            // Returns to the home screen after the user acknowledges. The
                            // back-stack entry means Back leads to the previous screen.
                            HomeFragment homeFragment = new HomeFragment();
                            FragmentTransaction transaction = ((AppCompatActivity)context).getFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, homeFragment).addToBackStack(null);
                            transaction.commit();

                            msgDialog.hide();
                        }
                    });

                } catch (Exception e) {
                }

            }

            @Override
            public void onError(Throwable e) {
                // Same parsing as the insert's onError, but the fallback text differs. That lets
                // the user tell a failed post from a failed confirmation of a post the server did
                // not reject.
                if (e instanceof HttpException) {
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();

                    Gson gson = new Gson();
                    TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);

                    try {
                        ResponseTran responseTran = adapter.fromJson(responseBody.string());
                        Log.e(TAG, CommonResponseUtil.ERROR_TAG + responseTran.getMessage());
                        msgDialog.showErrDialog(responseTran.getMessage());
                    } catch (IOException g) {
                        g.printStackTrace();
                        msgDialog.showErrDialog("Unable to confirm Direct Remit");
                    }
                } else {
                    msgDialog.showErrDialog("Unable to confirm Direct Remit");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
