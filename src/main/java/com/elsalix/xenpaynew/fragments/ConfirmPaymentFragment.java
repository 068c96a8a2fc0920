/*
 * Shows a payment confirmation screen: the JSON PaymentRequest passed under the "transactInfo"
 * argument supplies the account and bill details, while the fees, totals and paid amount come from
 * the "FirstFiveRecords" shared preferences. initializedProps must run first in onCreateView,
 * because every later step reads pref, formatUtil, msgDialog and the views it binds. Pay forwards
 * the unchanged JSON string to EncodePINFragment, and Cancel, after a yes/no dialog, restarts the
 * hosting activity with its own intent. The hosting activity must implement DrawerLocker and be an
 * AppCompatActivity with a support action bar, since onViewCreated casts it to both.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.PaymentRequest;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

public class ConfirmPaymentFragment extends Fragment {

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private final static String FIRSTFIVERECORDS = "FirstFiveRecords";
    private static final String TAG = "ConfirmPaymentFragment";
    private FragmentManager fm;
    private FragmentTransaction ft;
    private Button btnPay, btnCancel;
    private TextView tvTranDetailsAmount, tvAmtToPaid, tvConFee, tvTotalAmountToPaid, tvBillNo, tvBillMo, tvReferenceNo, tvAccountName, tvMessage,
            tvCellNo, tvArrears, tvSurcharge, tvTransactFee, tvReconnectionFee, tvMerchantFee, tvServiceFee, tvFinanceFee, tvDueDate;
    private String strTransactInfo, referenceLabel, cellNo, billerCode;
    private FormatUtil formatUtil;
    private  TextView tvBillerCode, tvReferenceLabel;
    private MsgDialog msgDialog;
    private Float fConfee, ftotalAmountToPay, surcharge, fEnablerFee, fFinancierFee, fMerchantFee;

    @Override
    public void onPrepareOptionsMenu(Menu menu) { // disable toolbar menu
        menu.clear();
    }

    private void initializedProps(View view) {
        // This one preference file also supplies billerCode, refLabel, the three fee values,
        // totalAmountToPay, surcharge, paidAmount and cellNum read later in this class.
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        formatUtil = new FormatUtil();
        msgDialog = new MsgDialog(getActivity());

        tvTranDetailsAmount = (TextView) view.findViewById(R.id.tvTranDetailsAmount);
        tvAmtToPaid = (TextView) view.findViewById(R.id.tvAmtToPaid);
        tvConFee = (TextView) view.findViewById(R.id.tvConFee); // Convenience Fee
        tvTotalAmountToPaid = (TextView) view.findViewById(R.id.tvTotalAmountToPaid);
        tvBillNo = (TextView) view.findViewById(R.id.tvBillNo);
        tvBillMo = (TextView) view.findViewById(R.id.tvBillMo);
        tvReferenceNo = (TextView) view.findViewById(R.id.tvReferenceNo);
        tvReferenceLabel = (TextView) view.findViewById(R.id.tvReferenceLabel);
        tvBillerCode = (TextView) view.findViewById(R.id.tvBillerCode);
        tvDueDate = (TextView) view.findViewById(R.id.tvDueDate);
        tvAccountName = (TextView) view.findViewById(R.id.tvAccountName);
        btnPay = (Button) view.findViewById(R.id.btnProceed);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        tvCellNo = (TextView) view.findViewById(R.id.txtCellNo);
        tvMessage = (TextView) view.findViewById(R.id.txtMessage);
        tvSurcharge = (TextView) view.findViewById(R.id.tvSurcharge);
        tvArrears = (TextView) view.findViewById(R.id.tvArrears);
        tvMerchantFee = (TextView) view.findViewById(R.id.tvMerchantFee);
        tvServiceFee = (TextView) view.findViewById(R.id.tvSerFee);
        tvFinanceFee = (TextView) view.findViewById(R.id.tvFinanceFee);
        tvReconnectionFee = (TextView) view.findViewById(R.id.tvReconnectionFee);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_confirm_payment_new, container, false);

        initializedProps(v);
        // Registering an options menu is what makes the framework call onPrepareOptionsMenu, which
        // then empties it.
        setHasOptionsMenu(true);

        // getArguments() must not be null here; a bundle without the key yields null and leads to
        // the error branch below.
        strTransactInfo = getArguments().getString("transactInfo");

        billerCode = pref.getString("billerCode", "NONE");
        referenceLabel = pref.getString("refLabel", "Account Number");

        fEnablerFee = pref.getFloat("enablerFee", 0f);
        fFinancierFee = pref.getFloat("financierFee", 0f);
        fMerchantFee = pref.getFloat("merchantFee", 0f);
        // The convenience fee is the sum of the three stored fees, e.g. 10 + 5 + 2.50 = 17.50; any
        // fee missing from preferences counts as 0.
        fConfee = fEnablerFee + fFinancierFee + fMerchantFee;

        ftotalAmountToPay = pref.getFloat("totalAmountToPay", 0f);
        surcharge = pref.getFloat("surcharge", 0f);

        if (strTransactInfo != null) {
            PaymentRequest pr = new Gson().fromJson(strTransactInfo, PaymentRequest.class);

            Log.d(TAG, "uuid req: "+pr.getUuidRequest());
            double dblAmountToPaid = pr.getAmount();
            float fTransactFee = fConfee;

            String strBillNo = pr.getBillNo();

            // A null or empty bill month is shown as "N/A".
            String strBillMonth = (pr.getBillMonth() != null && !pr.getBillMonth().isEmpty() && !pr.getBillMonth().equals("")) ? pr.getBillMonth() : "N/A";
            tvBillMo.setText(strBillMonth);
            // The headline and total amounts come from the stored totalAmountToPay, not from
            // pr.getAmount(), and the amount to be paid is also read from preferences.
            tvTranDetailsAmount.setText("PHP " + formatUtil.currencyFormat(ftotalAmountToPay));
            tvAccountName.setText(pr.getAcctName());
            tvArrears.setText(formatUtil.currencyFormat(pr.getArrears()));
            // Unlike the other amounts, this uses String.format with grouping and two decimals,
            // e.g. 1234.5 becomes "1,234.50" in a locale that groups with commas.
            tvReconnectionFee.setText(String.format("%,.2f", pr.getReconnectionFee()));
            tvBillerCode.setText(billerCode);
            tvReferenceLabel.setText(referenceLabel);
            tvReferenceNo.setText(pr.getRefNo());
            tvAmtToPaid.setText(formatUtil.currencyFormat(pref.getFloat("paidAmount", 0f)));
            tvConFee.setText(formatUtil.currencyFormat(fEnablerFee + fFinancierFee + fMerchantFee));

            tvServiceFee.setText(formatUtil.currencyFormat(fEnablerFee));
            tvFinanceFee.setText(formatUtil.currencyFormat(fFinancierFee));
            tvMerchantFee.setText(formatUtil.currencyFormat(fMerchantFee));

            // For biller code BOHECO2 the bill number is never shown; other billers show it only
            // when it is non-null and non-empty.
            if (billerCode.equals("BOHECO2"))
                tvBillNo.setText("N/A");
            else {
                if (strBillNo != null && (!strBillNo.isEmpty() && !strBillNo.equals("")))
                    tvBillNo.setText(strBillNo);
                else
                    tvBillNo.setText("N/A");
            }

            tvTotalAmountToPaid.setText(formatUtil.currencyFormat(ftotalAmountToPay));
            tvSurcharge.setText(formatUtil.currencyFormat(surcharge));
            tvDueDate.setText(pr.getDueDate());
            // Reuses the text just set on the total field, so the button and the total always show
            // the same formatted figure.
            btnPay.setText("Pay PHP " + tvTotalAmountToPaid.getText().toString());
        } else {
            // Without transaction details the fields keep their layout defaults, an error
            // dialog is shown and Pay is disabled.
            msgDialog.showErrDialog("Transaction failed.\n" + "Details not found");
            btnPay.setEnabled(false);
        }
        setClickListeners();

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        ((AppCompatActivity)getActivity()).
                getSupportActionBar().
                setTitle("Confirm Payment");

        // Shared with the cellNum stored elsewhere. A missing value or one shorter than 11
        // characters leaves the field blank.
        cellNo = pref.getString("cellNum", "NO VALUE");

        Log.d(TAG, "CellNo: " + cellNo);

        // At least 11 characters are needed before the substrings; e.g. "01234567890" becomes
        // "(0123) 456-7890", and characters past the eleventh are dropped. The default "NO VALUE"
        // has 8 characters, so it leaves the field blank.
        if (cellNo.length() < 11)
            tvCellNo.setText("");
        else {
            String cellno_ = "(" + cellNo.substring(0, 4) + ") " + cellNo.substring(4, 7) + "-" + cellNo.substring(7, 11);

            tvCellNo.setText(cellno_);

            Log.d("CN", "cellNo: " + cellNo);

        }
    }

    private void setClickListeners() {

        // When the transaction JSON was null, onCreateView disabled this button, so a tap cannot
        // reach this listener in that case.
        btnPay.setOnClickListener((v) -> {
                fm = getFragmentManager();
                ft = fm.beginTransaction();

                EncodePINFragment encodePIN = new EncodePINFragment();
                Bundle args = new Bundle();
                args.putString("transactInfo", strTransactInfo);
                encodePIN.setArguments(args);

                Log.d("ConfirmPayment: ", strTransactInfo);

                // Adding the transaction to the back stack lets Back return to this confirmation
                // screen.
                ft.replace(R.id.frame, encodePIN)
                        .addToBackStack(null)
                        .commit();
        });

        // Cancel asks for confirmation first, and the restart happens only inside the dialog's
        // callback.
        btnCancel.setOnClickListener(v -> {
            msgDialog.YesNoDialog("Cancel Transaction", "Are you sure you want to cancel this transaction?", new TaskCallBack() {
                @Override
                public void onTaskComplete(boolean success) {
                    msgDialog.hide();

                    // Finishing and then starting the activity's own intent, with zero-duration
                    // transitions on both sides, reloads it from the start without a visible
                    // animation and discards this fragment. The restart does not check the success
                    // value the dialog reports.
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, 0);
                    startActivity(getActivity().getIntent());
                    getActivity().overridePendingTransition(0, 0);
                }
            });
        });
    }
}
