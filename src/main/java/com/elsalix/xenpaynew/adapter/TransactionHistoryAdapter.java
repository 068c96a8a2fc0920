/*
 * Shows each PaymentRequest in the list as a detailed row: biller name, account, amount and fee
 * breakdown, transaction id, contact, total deducted, and formatted date and time. Each getView
 * call inflates a new row, looks up its views and fills them from the entry at that position. Null
 * money fields hide their view, while biller-lookup and date/time failures are printed and leave
 * the affected views as inflated.
 */
package com.elsalix.xenpaynew.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.History;
import com.elsalix.xenpaynew.model.PaymentRequest;
import com.elsalix.xenpaynew.util.FormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class TransactionHistoryAdapter extends BaseAdapter{

    private List<PaymentRequest> paymentRequestsList;
    private List<History> transHistoryList;
    private Context myContext;
    int myResource;
    private TextView tvTranDate, tvAccountNumber, tvAccountName, tvAmount, tvFinancierFee,
            tvTranID, tvSurcharge, tvTranTime,tvServiceFee,tvBiller,tvContact,tvTotalDeducted,tvMerchantFee;
    private ImageView billerLogo;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private String sBillerList;

    String pattern = "MMMM dd, yyyy";
    /**
     * Full month name, two-digit day and four-digit year; month names follow the default locale.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

    public TransactionHistoryAdapter(Context myContext, int myResource, List<PaymentRequest> paymentRequestsList){
        this.myContext = myContext;
        this.myResource = myResource;
        this.paymentRequestsList = paymentRequestsList;
    }

    @Override
    public int getCount() {
        // Every entry becomes a row; unlike the other history adapters, the count is not capped.
        return paymentRequestsList.size();
    }

    @Override
    public PaymentRequest getItem(int i) {
        return paymentRequestsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup){

        LayoutInflater inflater = LayoutInflater.from(myContext);
        // A fresh row is inflated on every call instead of reusing the recycled view.
        view =  inflater.inflate(myResource , viewGroup, false);

        tvTranID = (TextView) view.findViewById(R.id.txtTranID);
        tvAmount = (TextView) view.findViewById(R.id.txtAmount);
        tvTranDate = (TextView) view.findViewById(R.id.txtTranDate);
        tvAccountName = (TextView) view.findViewById(R.id.txtAccountName);
        tvAccountNumber = (TextView) view.findViewById(R.id.txtAccountNumber);
        tvFinancierFee = (TextView) view.findViewById(R.id.tvFinancierFee);
        tvServiceFee = (TextView) view.findViewById(R.id.tvServicFeee);
        tvSurcharge = (TextView) view.findViewById(R.id.tvSurcharge);
        tvTranTime = (TextView) view.findViewById(R.id.txtTranTime);
        tvBiller = (TextView) view.findViewById(R.id.tvBiller);
        tvContact = (TextView) view.findViewById(R.id.txtContact);
        tvTotalDeducted = (TextView) view.findViewById(R.id.tvTotalDeducted);
        tvMerchantFee = (TextView) view.findViewById(R.id.tvMerchantFee);

        FormatUtil format = new FormatUtil();

        tvAccountName.setText(paymentRequestsList.get(i).getAcctName());
        tvAccountNumber.setText(paymentRequestsList.get(i).getAcctNo());

        PaymentRequest temp = paymentRequestsList.get( i );

        // The total deducted is taken from the record as is, not summed from the fees shown below.
        double total = temp.getTotalAmount();

        // Merchant fee uses "%,.2f" in the default locale, e.g. 1500 becomes "1,500.00", with no
        // "P " prefix. A null fee gives empty text while the view stays visible.
        String merchantFeeStr = temp.getMerchantFee()  != null ? String.format("%,.2f", temp.getMerchantFee()) : "";

        // The biller name is resolved from the request and context; if a JSONException is thrown,
        // it is printed and the biller view keeps its inflated text.
        try {
            tvBiller.setText(BillerJr.getBillerName(paymentRequestsList.get(i), myContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each nullable amount is either shown with a "P " prefix through currencyFormat or hidden
        // with INVISIBLE, which keeps its space in the layout.
        if (paymentRequestsList.get(i).getAmount() != null){
            tvAmount.setText("P " + format.currencyFormat(paymentRequestsList.get(i).getAmount()));
        }
        else{
            tvAmount.setVisibility(View.INVISIBLE);
        }
        if (paymentRequestsList.get(i).getFinancierFee() != null) {
            tvFinancierFee.setText("P " + format.currencyFormat(paymentRequestsList.get(i).getFinancierFee()));
        } else {
            tvFinancierFee.setVisibility(View.INVISIBLE);
        }

        tvMerchantFee.setText("" + merchantFeeStr);

        if (paymentRequestsList.get(i).getServiceFee() != null) {
            tvServiceFee.setText("P " + format.currencyFormat(paymentRequestsList.get(i).getServiceFee()));
        } else {
            tvServiceFee.setVisibility(View.INVISIBLE);
        }

        if (paymentRequestsList.get(i).getSurcharge() != null) {
            tvSurcharge.setText("P " + format.currencyFormat(paymentRequestsList.get(i).getSurcharge()));
        } else {
            tvSurcharge.setVisibility(View.INVISIBLE);
        }

        if (String.valueOf(paymentRequestsList.get(i).getTranId()) != null){
            tvTranID.setText("Tran ID: "+paymentRequestsList.get(i).getTranId());
        }
        else{
            tvTranID.setVisibility(View.INVISIBLE);
        }

        // A null or empty contact number is shown as "None".
        if (paymentRequestsList.get(i).getContactNumber() != null && !paymentRequestsList.get(i).getContactNumber().equals("")){
            tvContact.setText(paymentRequestsList.get(i).getContactNumber());
        }
        else {
            tvContact.setText("None");
        }

        try {
            // The total is prefixed with "P" and no space, unlike the amounts above.
            tvTotalDeducted.setText("P" + format.currencyFormat(total));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Date and time share one try, so if the date fails to parse, the time is not set either.
        try {
            tvTranDate.setText(modifyDateLayout(paymentRequestsList.get(i).getTranDate()));
            tvTranTime.setText(modifyTimeLayout(paymentRequestsList.get(i).getTranTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Parses yyyy-MM-dd from the start of the string and re-renders it as month name, day and
     * year. Input not starting with that pattern throws ParseException.
     */
    private String modifyDateLayout(String inputDate) throws ParseException{

        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(inputDate);
        String date1 = simpleDateFormat.format(date);

        return date1;

    }

    /**
     * Keeps the first five characters, e.g. "09:05:44" becomes "09:05". Shorter input throws, and
     * getView catches it.
     */
    private String modifyTimeLayout(String tranTime) throws ParseException{

        return tranTime.substring(0,5);

    }

}
