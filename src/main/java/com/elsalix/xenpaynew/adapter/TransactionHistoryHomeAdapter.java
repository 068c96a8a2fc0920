/*
 * Fills the home screen's recent-transactions list from a list of payment requests, showing at
 * most the first five. Each getView call inflates a new row, points the shared TextView fields at
 * that row's labels, and then fills them from the request at that position. The fields are
 * overwritten on every call, so they only ever refer to the row being built at that moment. The
 * row shows the account, the biller, each fee, a computed total, a long-form date and an
 * hours-and-minutes time. Optional values that are null are hidden or counted as zero.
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

public class TransactionHistoryHomeAdapter extends BaseAdapter {
    private Context myContext;
    int myResource;
    private List<PaymentRequest> paymentRequestsList;
    private List<History> transHistoryList;
    private TextView tvTranID, tvAmount, tvTranDate, tvAccountName, tvAccountNumber, tvFinancierFee, tvServiceFee, tvContact;
    private TextView tvSurcharge, tvTranTime, tvBiller, tvTotalDeducted, tvReconnectionFee, tvArrears, tvMerchantFee;
    private ImageView billerLogo;
    String pattern = "MMMM dd, yyyy";
    /**
     * Output pattern for modifyDateLayout, created once and reused for every row.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private String sBillerList;
    public TransactionHistoryHomeAdapter(Context myContext, int myResource, List<PaymentRequest> paymentRequestsList) {

        this.myContext = myContext;
        this.myResource = myResource;
        this.paymentRequestsList = paymentRequestsList;
    }

    @Override
    public int getCount() {
        // Caps the list at five rows: a list of 3 requests gives 3 rows, and a list of 8 gives 5.
        // Positions past index 4 are therefore never requested.
        return paymentRequestsList.size() < 6 ? paymentRequestsList.size() : 5;
    }

    @Override
    public PaymentRequest getItem(int position) {
        // The position is always within the list because getCount never exceeds its size.
        return paymentRequestsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        /*
            This is comparable to onCreateView() in Fragment
         */
        LayoutInflater inflater = LayoutInflater.from(myContext);
        // A new row is inflated on every call rather than reusing convertView, so the findViewById
        // lookups below always resolve against the row being returned.
        convertView = inflater.inflate(myResource, parent, false);
        tvTranID = (TextView) convertView.findViewById(R.id.txtTranID);
        tvAmount = (TextView) convertView.findViewById(R.id.txtAmount);
        tvTranDate = (TextView) convertView.findViewById(R.id.txtTranDate);
        tvAccountName = (TextView) convertView.findViewById(R.id.txtAccountName);
        tvAccountNumber = (TextView) convertView.findViewById(R.id.txtAccountNumber);
        tvFinancierFee = (TextView) convertView.findViewById(R.id.tvFinancierFee);
        tvServiceFee = (TextView) convertView.findViewById(R.id.tvServicFeee);
        tvSurcharge = (TextView) convertView.findViewById(R.id.tvSurcharge);
        tvTranTime = (TextView) convertView.findViewById(R.id.txtTranTime);
        tvBiller = (TextView) convertView.findViewById(R.id.tvBiller);
        tvContact = (TextView) convertView.findViewById(R.id.txtContact);
        tvTotalDeducted = (TextView) convertView.findViewById(R.id.tvTotalDeducted);
        tvReconnectionFee = (TextView) convertView.findViewById(R.id.tvReconnectionFee);
        tvArrears = (TextView) convertView.findViewById(R.id.tvArrears);
        tvMerchantFee = (TextView) convertView.findViewById(R.id.tvMerchantFee);



        FormatUtil fm = new FormatUtil();


        tvAccountName.setText(paymentRequestsList.get(position).getAcctName());
        tvAccountNumber.setText(paymentRequestsList.get(position).getAcctNo());


        // The total adds the amount to every fee. Surcharge, amount, reconnection fee, arrears and
        // merchant fee fall back to zero when null. For example, financier 10, service 5, a null
        // surcharge, amount 100, and merchant 2 with the others zero give 117.
        Double reconnectionFee = 0.0, merchantFee = 0.0, arrears = 0.0,  totalAmount;
        reconnectionFee = paymentRequestsList.get(position).getReconnectionFee() != null ? paymentRequestsList.get(position).getReconnectionFee() : 0;
        merchantFee = paymentRequestsList.get(position).getMerchantFee() != null ? paymentRequestsList.get(position).getMerchantFee() : 0;
        arrears = paymentRequestsList.get(position).getArrears() != null ? paymentRequestsList.get(position).getArrears() : 0;
        totalAmount  =  paymentRequestsList.get(position).getFinancierFee()+
                paymentRequestsList.get(position).getServiceFee()+
                (paymentRequestsList.get(position).getSurcharge() != null ? paymentRequestsList.get(position).getSurcharge() : 0.0)+
                (paymentRequestsList.get(position).getAmount() != null ? paymentRequestsList.get(position).getAmount() : 0.0)+
                reconnectionFee +
                arrears +
                merchantFee;

        // "%,.2f" adds thousands grouping and two decimals in the default locale, so 1234.5 prints
        // as "1,234.50". The leading unary plus does not change the value.
        tvReconnectionFee.setText("P " + String.format("%,.2f",+ reconnectionFee));
        tvArrears.setText("P " + String.format("%,.2f",+ arrears));
        tvMerchantFee.setText("P " + String.format("%,.2f",+ merchantFee));


        // The biller name lookup can throw JSONException. It is caught here so the rest of the row
        // still fills, and the biller label keeps its inflated text.
        try {
            tvBiller.setText(BillerJr.getBillerName(paymentRequestsList.get(position), myContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // INVISIBLE hides the label but keeps its space in the layout. This applies to the fee
        // labels below as well, so the row's alignment stays the same.
        if (paymentRequestsList.get(position).getAmount() != null) {
            tvAmount.setText("P " + fm.currencyFormat(paymentRequestsList.get(position).getAmount()));
        } else {
            tvAmount.setVisibility(View.INVISIBLE);
        }

        if (paymentRequestsList.get(position).getFinancierFee() != null) {
            tvFinancierFee.setText("P " + fm.currencyFormat(paymentRequestsList.get(position).getFinancierFee()));
        } else {
            tvFinancierFee.setVisibility(View.INVISIBLE);
        }

        if (paymentRequestsList.get(position).getServiceFee() != null) {
            tvServiceFee.setText("P " + fm.currencyFormat(paymentRequestsList.get(position).getServiceFee()));
        } else {
            tvServiceFee.setVisibility(View.INVISIBLE);
        }

        if (paymentRequestsList.get(position).getSurcharge() != null) {
            tvSurcharge.setText("P " + fm.currencyFormat(paymentRequestsList.get(position).getSurcharge()));
        } else {
            tvSurcharge.setVisibility(View.INVISIBLE);
        }

        if (String.valueOf(paymentRequestsList.get(position).getTranId()) != null) {
            tvTranID.setText("Tran ID: " + paymentRequestsList.get(position).getTranId());
        } else {
            tvTranID.setVisibility(View.INVISIBLE);
        }

        // A null or empty contact number is shown as the literal "None" rather than hidden.
        if (paymentRequestsList.get(position).getContactNumber() != null && !paymentRequestsList.get(position).getContactNumber().equals("")) {
            tvContact.setText(paymentRequestsList.get(position).getContactNumber());
        } else {
            tvContact.setText("None");
        }

        // Total deduction
        try {
            // Unlike the other amounts, the "P" prefix here has no space after it. Any exception
            // from formatting is logged, and the label is left as inflated.
            tvTotalDeducted.setText("P" + fm.currencyFormat(totalAmount));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Date and time share one try block, so a failure on the date skips the time too. Both
        // labels then keep their inflated text.
        try {
            tvTranDate.setText(modifyDateLayout(paymentRequestsList.get(position).getTranDate()));
            tvTranTime.setText(modifyTimeLayout(paymentRequestsList.get(position).getTranTime()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Expects yyyy-MM-dd and rewrites it as the full month name, a two-digit day and the year.
     * Input that does not parse throws ParseException, which getView catches.
     */
    private String modifyDateLayout(String inputDate) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd")
                .parse(inputDate);
        return simpleDateFormat.format(date);
    }


    private String modifyTimeLayout(String inputDate) throws ParseException {


        // Keeps the first five characters, so "14:30:15" becomes "14:30". Input shorter than five
        // characters or null throws, and getView catches it.
        return inputDate.substring(0, 5);
    }

}
