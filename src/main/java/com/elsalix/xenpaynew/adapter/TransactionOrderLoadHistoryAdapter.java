/*
 * Adapts a response holding credit order records into list rows, showing at most five, each with
 * status, load and purchase amounts, remarks, transaction ID and date/time. Rows marked pending
 * get edit and cancel buttons. Edit closes the host fragment and opens an edit dialog fragment.
 * Cancel confirms through MsgDialog, then calls the cancel endpoint with credentials read from
 * shared preferences. DITO_MINIMUM_TOP_UP opens an edit dialog whose completion leads to
 * showWarningSave; its confirmation builds a parameter object from preferences in setDataToPassed
 * and sends it through proceedOrderLoad. Every getView call rebuilds the dialog, preferences and
 * service wrappers held in shared fields, so those later methods need at least one row to have
 * been rendered first.
 */
package com.elsalix.xenpaynew.adapter;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.fragments.BuyLoadCreditFragment;
import com.elsalix.xenpaynew.fragments.EditDitoCreditOrderFragment;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.OAuthAPIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.OrderLoad;
import com.elsalix.xenpaynew.model.PaymentCenterOrderLoadParam;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class TransactionOrderLoadHistoryAdapter extends BaseAdapter {
    private final String TAG =TransactionOrderLoadHistoryAdapter.class.getSimpleName();
    private MsgDialog msgDialog;
    private Context myContext;
    private BuyLoadCreditFragment buyLoadCreditFragment;
    int myResource;
    private CommonResponse<List<OrderLoad>> orderLoad;
    private OrderLoad orderload;
    /**
     * These view fields are reassigned on every getView call and so point only at the most
     * recently inflated row; the click listeners use locals captured per row, not these fields.
     */
    private TextView tvAmount, tvPurchase, tvStatus,tvTranID, tvDateTime, tvRemarks, lRemarks;
    /**
     * observables uses the ServiceGenerator service and serves the minimum top-up lookup;
     * DITOobservables uses the DITO service and serves the order edit.
     */
    private MyObservables observables, DITOobservables;
    private OAuthObservables oAuthObservables;
    private Button btnEdit, btnCancel;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private ProgressDialog pDialog;
    /**
     * Name of the preferences file; the keys read from it here are amount, remarks,
     * purchaseAmount, uuid, accessToken and uuidDistributor.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    String pattern = "MM/dd/yyyy";
    /**
     * Output format for modifyDateLayout, which turns a year-month-day string into month/day/year.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

    public TransactionOrderLoadHistoryAdapter(Context context, int resource, CommonResponse<List<OrderLoad>> orderLoad, BuyLoadCreditFragment buyLoadCreditFragment){
        this.myContext = context;
        this.myResource = resource;
        this.orderLoad = orderLoad;
        this.buyLoadCreditFragment = buyLoadCreditFragment;
    }
    @Override
    public int getCount() {
        // Caps the list at five rows: 3 records give 3, while 5, 6 or 40 records all give 5.
        int count = 0;
        if(orderLoad.getResultInfo().size() < 6){
            count = orderLoad.getResultInfo().size();
        }else{
            count = 5;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return orderLoad.getResultInfo().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so an ID belongs to a slot rather than to a particular
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =  LayoutInflater.from(myContext);
        // convertView is ignored, so every row is freshly inflated and receives its own listeners.
        final View result = inflater.inflate(myResource,parent, false);
        orderload = new OrderLoad();
        // Mode 0 is MODE_PRIVATE; the fields filled in below are what the dialog and network
        // methods further down depend on.
        pref = myContext.getSharedPreferences(FIRSTFIVERECORDS, 0);
        msgDialog = new MsgDialog(myContext);
        editor = pref.edit();
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        DITOobservables =  new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));
        oAuthObservables = new OAuthObservables(DITOServiceGenerator.createDITOService(OAuthAPIhandler.class));
        tvAmount = (TextView) result.findViewById(R.id.tvLoadAmount);
        tvPurchase = (TextView) result.findViewById(R.id.tvPurchaseAmount);
        tvStatus = (TextView) result.findViewById(R.id.tvStatus);
        tvRemarks = (TextView) result.findViewById(R.id.tvRemarks);
        tvTranID = (TextView) result.findViewById(R.id.tvTranID);
        tvDateTime = (TextView) result.findViewById(R.id.tvTranDateTime);
        lRemarks = (TextView) result.findViewById(R.id.lRemarks);
        btnEdit = (Button)  result.findViewById(R.id.btnEdit);
        btnCancel = (Button) result.findViewById(R.id.btnCancel);
        double purchaseAmount = orderLoad.getResultInfo().get(position).getPurchasePrice().doubleValue();
        String remarks = orderLoad.getResultInfo().get(position).getRemarks();

        // Copied into locals so the cancel listener can capture the values for this row.
        Integer id = orderLoad.getResultInfo().get(position).getId();
        String amount = orderLoad.getResultInfo().get(position).getQty().toString();
        String uuid = orderLoad.getResultInfo().get(position).getUuid();

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host dialog is dismissed before the edit dialog is shown on the host's
                // fragment manager.
                buyLoadCreditFragment.dismiss();
               EditDitoCreditOrderFragment editDitoTransactFragment = new EditDitoCreditOrderFragment();
                Bundle args = new Bundle();
                // The quantity is truncated to an int and then widened to double, so a quantity of
                // 150.75 arrives as 150.0.
                args.putDouble("creditAmount", orderLoad.getResultInfo().get(position).getQty().intValue());
                args.putString("creditRemarks", orderLoad.getResultInfo().get(position).getRemarks());
                args.putString("uuid", orderLoad.getResultInfo().get(position).getUuid());
                args.putInt("tranID", orderLoad.getResultInfo().get(position).getId());
                editDitoTransactFragment.setArguments(args);
                editDitoTransactFragment.show(buyLoadCreditFragment.getFragmentManager(), "ditoCreditOrderFragment");
                editDitoTransactFragment.setCancelable(true);
                editDitoTransactFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation callback ignores its boolean and always goes on to cancel the
                // order by its uuid.
                msgDialog.showCancelDitoOrderLoadWarningDialog(id, amount, remarks, new TaskCallBack() {
                    @Override
                    public void onTaskComplete(boolean result) {
                        msgDialog.hide();
                        showSuccessfulCancelledOrderLoad(uuid);
                    }
                });
            }
        });

        FormatUtil formatUtil = new FormatUtil();
        // Only "N", in any case, counts as pending and shows the edit and cancel buttons; any
        // other value is shown as approved with both buttons hidden.
        if(orderLoad.getResultInfo().get(position).getIsApproved().equalsIgnoreCase("N")) {
            tvStatus.setText("PENDING");
            tvStatus.setTextColor(Color.RED);
            btnEdit.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }else {
            tvStatus.setText("APPROVED");
            tvStatus.setTextColor(Color.GREEN);
            btnEdit.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }

        // Any exception below, including a ParseException or a too-short time string from the date
        // helpers, is printed and stops the remaining steps; fields set before it keep their
        // values, and later ones keep their layout defaults.
        try {
            // The "NO REMARKS" sentinel hides both the remarks value and its label.
            if (!orderLoad.getResultInfo().get(position).getRemarks().equals("NO REMARKS")) {
                tvRemarks.setText(orderLoad.getResultInfo().get(position).getRemarks());
            } else {
                tvRemarks.setVisibility(View.GONE);
                lRemarks.setVisibility(View.GONE);
            }

            if (orderLoad.getResultInfo().get(position).getQty() != null) {
                // Amounts show with a "P " prefix in front of FormatUtil's currency formatting.
                tvAmount.setText("P " + formatUtil.currencyFormat(orderLoad.getResultInfo().get(position).getQty().toString()));
            } else {
                tvAmount.setVisibility(View.INVISIBLE);
            }

            if (orderLoad.getResultInfo().get(position).getPurchasePrice() != null) {
                tvPurchase.setText("P " + formatUtil.currencyFormat(orderLoad.getResultInfo().get(position).getPurchasePrice().doubleValue()));
            } else {
                tvAmount.setVisibility(View.INVISIBLE);
            }

            if (orderLoad.getResultInfo().get(position).getId() != null) {
                tvTranID.setText("Tran ID: " + orderLoad.getResultInfo().get(position).getId());
            } else {
                tvTranID.setVisibility(View.INVISIBLE);
            }
            // Joins the month/day/year date and the hours:minutes time with one space.
            tvDateTime.setText(modifyDateLayout(orderLoad.getResultInfo().get(position).getTranDate()) + " "+ modifyTimeLayout(orderLoad.getResultInfo().get(position).getTranTime()));
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Looks up the minimum top-up property, passing String.valueOf(500.00), which is "500.0", and
     * opens the edit dialog with that minimum.
     */
    public void DITO_MINIMUM_TOP_UP(int id,  String remarks, String amount, double purchaseAmount, String uuid) {
        observables.getByPropertyName("DITO_MINIMUM_TOP_UP", String.valueOf(500.00))
                .subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseTran responseTran) {
                        // A message that parses above CommonResponseUtil.ZERO_RESULT becomes the
                        // minimum, so "1000" gives 1000.0; both other branches fall back to
                        // 500.00.
                        if(Double.valueOf(responseTran.getMessage()) > Double.valueOf(CommonResponseUtil.ZERO_RESULT.intValue())){
                            msgDialog.showEditOrderLoadTran(remarks, id , amount, purchaseAmount, Double.valueOf(responseTran.getMessage()), new TaskCallBack() {
                                @Override
                                public void onTaskComplete(boolean result) {
                                   showWarningSave(id);
                                }
                            });
                        }else if (!responseTran.getMessage().isEmpty() && responseTran.getMessage() != null){
                            msgDialog.showEditOrderLoadTran(remarks, id, amount, purchaseAmount, 500.00, new TaskCallBack() {
                                @Override
                                public void onTaskComplete(boolean result) {
                                    showWarningSave(id);
                                }
                            });
                        }else{
                            msgDialog.showEditOrderLoadTran(remarks, id, amount, purchaseAmount, 500.00, new TaskCallBack() {
                                @Override
                                public void onTaskComplete(boolean result) {
                                    showWarningSave(id);

                                }
                            });
                        }
                    }

                    // Only HTTP errors are handled: the error body is parsed with Gson as a
                    // ResponseTran and its message is shown, while any other error is dropped
                    // silently.
                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof HttpException){
                            HttpException error = (HttpException) e;
                            okhttp3.ResponseBody responseBody = error.response().errorBody();
                            Gson gson = new Gson();
                            TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                            try {
                                ResponseTran responseTran = adapter.fromJson(responseBody.string());
                                Log.e("TAG", "Error:" + responseTran.getMessage());
                                msgDialog.showErrDialog(responseTran.getMessage());
                            } catch (IOException er) {
                                er.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the edited order through the DITO service; errors and completion are ignored.
     */
    public void proceedOrderLoad(PaymentCenterOrderLoadParam orderload){
        DITOobservables.editOrderLoad(orderload)
                .subscribe(new Observer<CommonResponse<OrderLoad>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse<OrderLoad> commonResponse) {
                        // On success a progress dialog stays up for 1000 ms, then a success dialog
                        // appears, and closing it makes the host fragment reload its history.
                        pDialog = ProgressDialog.show(myContext, "Configuring Data", "Loading...");
                        // A Handler built without a looper binds to the looper of the thread
                        // delivering onNext.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                msgDialog.showSuccessDialog("Your changes is successfully saved!", new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean result) {
                                        msgDialog.hide();
                                        buyLoadCreditFragment.showLoadCreditTransactHistory();
                                    }
                                });
                            }
                        },1000);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fills the confirmation dialog from preferences, using "NO VALUE" or "NO REMARKS" when a key
     * is absent; the callback ignores isYes and always proceeds to save.
     */
    public void showWarningSave(Integer id){
        String amount = String.valueOf(pref.getString("amount", "NO VALUE"));
        String remarks = pref.getString("remarks", "NO REMARKS");
        String purchaseAmount = pref.getString("purchaseAmount", "NO VALUE");
        msgDialog.showEditOrderLoadWarning(id, amount, remarks, purchaseAmount, new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean isYes) {
                proceedOrderLoad(setDataToPassed());
            }
        });
    }

    /**
     * The cancel request is enqueued asynchronously with the access token and distributor uuid
     * from preferences, each defaulting to an empty string.
     */
    public void showSuccessfulCancelledOrderLoad(String uuid){
        String accessToken = pref.getString("accessToken","");
        String uuidDistributor = pref.getString("uuidDistributor", "");

        oAuthObservables.cancelOrderLoad(uuidDistributor, accessToken, uuid).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A 2xx response shows success and reloads the history; any other status shows a
                // retry message. A network failure reaches onFailure, which does nothing.
                if(response.isSuccessful()){
                    msgDialog.showSuccessDialog("Your credit order is cancelled!", new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean result) {
                            msgDialog.hide();
                            buyLoadCreditFragment.showLoadCreditTransactHistory();
                        }
                    });
                }else{
                    msgDialog.showErrDialog("Error cancelling your order, Please try again");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
    /**
     * amount must be stored as a whole-number string such as "150", and purchaseAmount as a
     * decimal string such as "150.00"; "150.00" for amount, or a missing key giving "NO VALUE",
     * makes valueOf throw NumberFormatException.
     */
    public PaymentCenterOrderLoadParam setDataToPassed(){
        String uuid = pref.getString("uuid", "NO VALUE");
        Integer qty = Integer.valueOf(pref.getString("amount", "NO VALUE"));
        String remarks = pref.getString("remarks", "NO VALUE");
        Double purchasePrice = Double.valueOf(pref.getString("purchaseAmount", "NO VALUE"));
        PaymentCenterOrderLoadParam param = new PaymentCenterOrderLoadParam();
        param.setUuid(uuid);
        param.setQty(qty);
        param.setPurchasePrice(purchasePrice);
        param.setRemarks(remarks);
        return  param;
    }

    private String modifyDateLayout(String inputDate) throws ParseException {

        // Parses a year-month-day string; input in any other form throws ParseException back to
        // getView.
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(inputDate);
        return simpleDateFormat.format(date);
    }

    private String modifyTimeLayout(String inputTime) throws ParseException {
        String outputTime = "";
        // Keeps the first five characters, so "14:30:00" becomes "14:30"; a shorter string throws
        // StringIndexOutOfBoundsException.
        outputTime = inputTime.substring(0,5);
        return outputTime;
    }
}
