/*
 * Lists up to five bills-credit orders from a server response, each with amount, status, remarks,
 * id and date/time. Rows whose isApproved is "N" show Edit and Cancel buttons. Edit dismisses the
 * hosting BuyBillsCreditFragment and swaps in EditOrderCreditFragment with the order's data.
 * Cancel stores the order uuid in the "FirstFiveRecords" preferences, asks for confirmation, then
 * sends a cancel request built from that stored uuid. A successful request shows a one-second
 * progress dialog, then a success dialog whose confirm reloads the fragment's history. pref,
 * editor, msgDialog and observables are assigned inside getView, so getView must have run before
 * the dialog, request or parameter-building methods are called.
 */
package com.elsalix.xenpaynew.adapter;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.fragments.BuyBillsCreditFragment;
import com.elsalix.xenpaynew.fragments.EditOrderCreditFragment;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PaymentCenterCreditOrder;
import com.elsalix.xenpaynew.model.PaymentCenterCreditOrderParam;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TransactionBillsCreditHistoryAdapter extends BaseAdapter {

    private final String TAG = "TransactionBillsCreditHistoryAdapter";
    /**
     * Response whose getResultInfo() list backs every row; getView and both click handlers index
     * it by the row's position.
     */
    private CommonResponse<List<PaymentCenterCreditOrder>> paymentcenterCreditOrder;
    private Context myContext;
    /**
     * Replaced by a blank order on each getView call; setDataToPassed attaches whichever instance
     * is current to the edit parameter.
     */
    private PaymentCenterCreditOrder paymentCenterCreditOrder;
    int myResource;
    private BuyBillsCreditFragment buyBillsCreditFragment;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private Button btnEdit,btnCancel,btnView;
    /**
     * Preferences file named by FIRSTFIVERECORDS: the Cancel button writes the chosen order's uuid
     * under "uuid", and both requests read the employee uuid from "uuidPC".
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    /**
     * Rebuilt on every getView call; the instance from the most recent call is the one the cancel
     * and edit requests go through.
     */
    private MyObservables observables;
    private MsgDialog msgDialog;
    private ProgressDialog pDialog;

    public TransactionBillsCreditHistoryAdapter(Context context, int resource,
                                                CommonResponse<List<PaymentCenterCreditOrder>> paymentcenterCreditOrder,
                                                BuyBillsCreditFragment buyBillsCreditFragment){

        this.myContext = context;
        this.myResource = resource;
        this.paymentcenterCreditOrder = paymentcenterCreditOrder;
        this.buyBillsCreditFragment = buyBillsCreditFragment;

    }

    private TextView tvAmount,tvStatus,tvRemarks,tvTranID,tvDateTime;

    String pattern = "MM/dd/yyyy";
    /**
     * Output pattern for dates: two-digit month, two-digit day and four-digit year separated by
     * slashes.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

    @Override
    public int getCount() {

        // Sizes 0 to 5 pass through unchanged, and any size of 6 or more yields 5, so at most the
        // first five orders are shown.
        return (paymentcenterCreditOrder.getResultInfo().size() < 6) ? paymentcenterCreditOrder.getResultInfo().size() : 5;
    }

    @Override
    public Object getItem(int position) {
        return paymentcenterCreditOrder.getResultInfo().get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = LayoutInflater.from(myContext);
        view =  inflater.inflate(myResource , viewGroup, false);

        // Shared fields are reassigned per row, so the click handlers and request methods use the
        // objects from the latest getView call, not necessarily this row's.
        paymentCenterCreditOrder = new PaymentCenterCreditOrder();
        pref = myContext.getSharedPreferences(FIRSTFIVERECORDS , Context.MODE_PRIVATE);
        msgDialog = new MsgDialog(myContext);
        editor = pref.edit();
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));

        tvAmount = (TextView) view.findViewById(R.id.tvBillsCreditAmount);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvRemarks = (TextView) view.findViewById(R.id.tvRemarks);
        tvTranID = (TextView) view.findViewById(R.id.tvTranID);
        tvDateTime = (TextView) view.findViewById(R.id.tvTranDateTime);
        btnEdit = (Button) view.findViewById(R.id.btnEdit);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnView = (Button) view.findViewById(R.id.btnView);

        String remarks = paymentcenterCreditOrder.getResultInfo().get(position).getRemarks();
        Integer tranId = paymentcenterCreditOrder.getResultInfo().get(position).getId();
        // Converted to text only so the null check below can decide whether the amount view is
        // shown.
        String amount = paymentcenterCreditOrder.getResultInfo().get(position).getAmount() != null
                ? paymentcenterCreditOrder.getResultInfo().get(position).getAmount().toString() : null;
        String isApproved = paymentcenterCreditOrder.getResultInfo().get(position).getIsApproved();

        // Dismisses the hosting fragment before the transaction; myContext must be a MainActivity
        // for the cast below. The edit screen replaces the R.id.frame container and is added to
        // the back stack, so Back returns to the prior screen.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                buyBillsCreditFragment.dismiss();
                ft = ((MainActivity) myContext).getFragmentManager().beginTransaction();
                EditOrderCreditFragment editOrderCreditFragment = new EditOrderCreditFragment();
                Bundle bundle = new Bundle();
                // A null amount is passed to the edit screen as 0.0.
                bundle.putDouble("creditAmount",paymentcenterCreditOrder.getResultInfo().get(position).getAmount() != null
                        ? paymentcenterCreditOrder.getResultInfo().get(position).getAmount() : 0.0);
                bundle.putString("creditRemarks",paymentcenterCreditOrder.getResultInfo().get(position).getRemarks());
                bundle.putString("uuid",paymentcenterCreditOrder.getResultInfo().get(position).getUuid());
                // getId() is unboxed by putInt, so the order must carry a non-null id here.
                bundle.putInt("tranID",paymentcenterCreditOrder.getResultInfo().get(position).getId());
                editOrderCreditFragment.setArguments(bundle);
                ft.replace(R.id.frame, editOrderCreditFragment).addToBackStack(null);
                ft.commit();
            }
        });

        // The uuid is committed synchronously before the dialog opens, because setDataToCancel
        // reads it back from preferences after the user confirms.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putString("uuid", paymentcenterCreditOrder.getResultInfo().get(position).getUuid());
                editor.commit();
                showWarningDelete(paymentcenterCreditOrder.getResultInfo().get(position).getId()
                                ,String.valueOf(paymentcenterCreditOrder.getResultInfo().get(position).getAmount())
                                ,paymentcenterCreditOrder.getResultInfo().get(position).getRemarks());

            }
        });

        FormatUtil format = new FormatUtil();

        // Any value other than "N", compared case-insensitively, counts as approved and hides both
        // buttons. isApproved must not be null.
        if (isApproved.equalsIgnoreCase("N")){
            tvStatus.setText("PENDING");
            tvStatus.setTextColor(Color.RED);
            btnEdit.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }
        else {
            tvStatus.setText("APPROVED");
            tvStatus.setTextColor(Color.GREEN);
            btnEdit.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }

        // remarks must be non-null; an empty string shows "NO REMARKS" instead.
        if (!remarks.equals("")){
            tvRemarks.setText(paymentcenterCreditOrder.getResultInfo().get(position).getRemarks());
        }
        else{
            tvRemarks.setText("NO REMARKS");
        }

        if (amount != null){
            tvAmount.setText(format.currencyFormat(paymentcenterCreditOrder.getResultInfo().get(position).getAmount()));
        }
        else{
            // INVISIBLE hides the amount but keeps its space, so the row layout does not shift.
            tvAmount.setVisibility(View.INVISIBLE);
        }

        if (tranId != null){
            tvTranID.setText("Tran ID: "+paymentcenterCreditOrder.getResultInfo().get(position).getId());
        }
        else{
            tvTranID.setVisibility(View.INVISIBLE);
        }

        // Joins the reformatted date and the first five characters of the time. A parse error or a
        // too-short time string is caught, leaving the view's inflated text.
        try {
            tvDateTime.setText(modifyDateLayout(paymentcenterCreditOrder.getResultInfo().get(position).getTranDate()) + " " + modifyTimeLayout(paymentcenterCreditOrder.getResultInfo().get(position).getTranTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Shows a confirmation dialog with the order's id, amount and remarks. On confirm it hides the
     * dialog and sends the cancel built by setDataToCancel, which carries the uuid saved by the
     * Cancel button.
     */
    public void showWarningDelete(final Integer id, final String amount, final String remarks){

        msgDialog.showDeleteWarningDialog(id, amount, remarks, new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean isAvailed) {
                msgDialog.hide();
                proceedDeleteBillCreditTran(setDataToCancel());
            }
        });
    }

    /**
     * Parses a yyyy-MM-dd string and re-renders it with simpleDateFormat. DateFormat.parse reads
     * from the start and ignores trailing text, so a date followed by a time still parses; input
     * not starting with that pattern throws ParseException.
     */
    private String modifyDateLayout(String inputDate) throws ParseException{

        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(inputDate);
        String date1 = simpleDateFormat.format(date);

        return date1;

    }

    /**
     * Keeps the first five characters, e.g. "14:35:20" becomes "14:35". A string shorter than five
     * throws StringIndexOutOfBoundsException, which getView catches.
     */
    private String modifyTimeLayout(String tranTime) throws ParseException{

        return tranTime.substring(0,5);

    }

    /**
     * Sends the cancel with the order uuid and employee uuid from preferences, falling back to "NO
     * VALUE" when either key is absent.
     */
    public void proceedDeleteBillCreditTran(final PaymentCenterCreditOrderParam paymentCenterCreditOrderParam){

        String uuid = pref.getString("uuid", "NO VALUE");
        String employeeUuid = pref.getString("uuidPC", "NO VALUE");

        observables.cancelBuyBillsCreditTransaction(paymentCenterCreditOrderParam, uuid, employeeUuid)

                .subscribe(new Observer<CommonResponse<PaymentCenterCreditOrder>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse<PaymentCenterCreditOrder> credits) {

                        // new Handler() binds to the calling thread's Looper, so onNext must run
                        // on a thread that has one. The 1000 ms delay keeps the progress dialog up
                        // before the success dialog appears.
                        pDialog = ProgressDialog.show(myContext, "Configuring Data", "Loading...");
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        pDialog.dismiss();

                                        msgDialog.showSuccessDialog("You have canceled your transaction successfully!",
                                                new TaskCallBack() {
                                                    @Override
                                                    public void onTaskComplete(boolean isAvailed) {
                                                        msgDialog.hide();
                                                        // After the user acknowledges success, the hosting
                                                        // fragment reloads the order list, which refreshes
                                                        // the rows.
                                                        buyBillsCreditFragment.showBillsCreditTransactHistory();
                                                    }
                                                });
                                    }
                                }, 1000);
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
     * Sends an edited order with the employee uuid from preferences. Success follows the same
     * progress-then-success-then-reload sequence as the cancel request, and an error shows a "not
     * saved" dialog.
     */
    public void proceedBuyBillsTransact(final PaymentCenterCreditOrderParam paymentCenterCreditOrderEditParam){

        String employeeUuid = pref.getString("uuidPC", "NO VALUE");

        observables.editBuyBillsCreditTransaction(paymentCenterCreditOrderEditParam, employeeUuid)

                .subscribe(new Observer<CommonResponse<PaymentCenterCreditOrder>>() {

                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(CommonResponse<PaymentCenterCreditOrder> credits) {

                        pDialog = ProgressDialog.show(myContext, "Configuring Data", "Loading...");
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        pDialog.dismiss();

                                        msgDialog.showSuccessDialog("Your changes is successfully saved!",
                                                new TaskCallBack() {
                                                    @Override
                                                    public void onTaskComplete(boolean isAvailed) {
                                                        msgDialog.hide();
                                                        buyBillsCreditFragment.showBillsCreditTransactHistory();
                                                    }
                                                });
                                    }
                                }, 1000);
                    }

                    @Override
                    public void onError(Throwable e) {
                        msgDialog.showErrDialog("Your changes were not saved.");
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Builds an edit parameter from the preference keys "uuid", "amount" and "remarks". "amount"
     * must hold a numeric string, since Double.valueOf throws NumberFormatException on the "NO
     * VALUE" default. The current blank paymentCenterCreditOrder is attached as well.
     */
    public PaymentCenterCreditOrderParam setDataToPassed(){

        String uuid = pref.getString("uuid", "NO VALUE");
        Double amount =  Double.valueOf(pref.getString("amount", "NO VALUE"));
        String remarks = pref.getString("remarks", "NO VALUE");

        PaymentCenterCreditOrderParam paymentCenterCreditOrderParam = new PaymentCenterCreditOrderParam();
        paymentCenterCreditOrderParam.setUuid(uuid);
        paymentCenterCreditOrderParam.setAmount(amount);
        paymentCenterCreditOrderParam.setRemarks(remarks);
        paymentCenterCreditOrderParam.setPaymentCenterCreditOrder(paymentCenterCreditOrder);

        return paymentCenterCreditOrderParam;
    }

    /**
     * Only the uuid is set, read from the preference the Cancel button wrote just before
     * confirmation.
     */
    public PaymentCenterCreditOrderParam setDataToCancel(){

        String uuid = pref.getString("uuid", "NO VALUE");

        PaymentCenterCreditOrderParam paymentCenterCreditOrderParam = new PaymentCenterCreditOrderParam();
        paymentCenterCreditOrderParam.setUuid(uuid);
        return paymentCenterCreditOrderParam;

    }
}
