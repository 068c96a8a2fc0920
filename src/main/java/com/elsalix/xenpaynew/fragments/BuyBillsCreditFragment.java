/*
 * A dialog that shows the wallet balance cached in preferences and the payment center's
 * bills-credit order history, and starts a new credit order. Both server calls parse the stored
 * idPC preference as the buyer id. The buy button first asks the server for existing orders. If
 * the first returned order is unapproved, an error is shown; otherwise the dialog closes and
 * CreditOrderFragment replaces the main frame with a back-stack entry. Cancel only closes the
 * dialog.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.WrapContentListView;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.adapter.TransactionBillsCreditHistoryAdapter;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PaymentCenterCreditOrder;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class BuyBillsCreditFragment extends DialogFragment {


    public TextView tvWalletBal;

    public TextView emptyView;

    private Context mContext;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public TransactionBillsCreditHistoryAdapter adapter;
    private MyObservables observables;
    public WrapContentListView myList;
    private MsgDialog msgDialog;

    private Button btnAddBillsCredit, btnCancel;

    private Integer idBuyer;
    private PaymentCenterCreditOrder paymentCenterCreditOrder;
    private DBAccess dbAccess;
    private FragmentTransaction ft;
    private FragmentManager fm;

    private final String TAG = "BuyBillsCreditFragment";

    /**
     * Must run first in onCreateView, because the mContext set here is used right after to open
     * preferences and the database helper.
     */
    private void initializedElement(View view) {
        mContext = getActivity();
        msgDialog = new MsgDialog(mContext);
        paymentCenterCreditOrder = new PaymentCenterCreditOrder();
        myList = (WrapContentListView) view.findViewById(R.id.listView1);
        btnAddBillsCredit = (Button) view.findViewById(R.id.btnBuyBillsCredit);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        tvWalletBal = (TextView) view.findViewById(R.id.tvWalletBal);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_buy_bills_credit, container, false);
        initializedElement(view);

        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        editor = pref.edit();
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        dbAccess = new DBAccess(mContext);

        // Shows whatever was last stored under walletBalance, defaulting to 0.00, formatted by
        // FormatUtil with a PHP prefix. The balance is not refreshed from the server in this
        // dialog.
        tvWalletBal.setText("PHP " + new FormatUtil().currencyFormat(pref.getString("walletBalance", "0.00")));

        // History loading starts as soon as the view is built, and no subscription is kept to
        // cancel it.
        showBillsCreditTransactHistory();

        btnAddBillsCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePendingOrder();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyBillsCreditFragment.this.dismiss();
            }
        });

        return view;
    }

    public void validatePendingOrder() {
        // The stored idPC must be numeric. With no saved id, the "NO VALUE" default makes
        // Integer.valueOf throw NumberFormatException before any request is sent.
        idBuyer = Integer.valueOf(pref.getString("idPC", "NO VALUE"));
        observables.validateCreditOrder(idBuyer).subscribe(new Observer<CommonResponse<List<PaymentCenterCreditOrder>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<List<PaymentCenterCreditOrder>> list) {
                CreditOrderFragment creditOrderFragment = new CreditOrderFragment();
                // Only the first returned order is checked. For example, [{isApproved:"N"}] (any
                // case) blocks a new order with an error, while [{isApproved:"Y"}] or an empty
                // list go on to the order screen.
                if (list.getResultInfo().size() >= 1) {
                    if (list.getResultInfo().get(0).getIsApproved().equalsIgnoreCase("N")) {
                        msgDialog.showErrDialog("Cannot create multiple order, You still have pending order");
                    } else {
                        // The dialog is dismissed before the replace, and the transaction is added
                        // to the back stack so back returns to the screen under it.
                        BuyBillsCreditFragment.this.dismiss();
                        fm = getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.replace(R.id.frame, creditOrderFragment).addToBackStack(null);
                        ft.commit();
                    }
                } else {
                    // An empty result means there is no pending order, so the code takes the same
                    // path as an approved order.
                    BuyBillsCreditFragment.this.dismiss();
                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.frame, creditOrderFragment).addToBackStack(null);
                    ft.commit();
                }
            }

            // A failed check leaves the dialog open and shows an error message.
            @Override
            public void onError(Throwable e) {
                msgDialog.showErrDialog("Unable to check pending order. Please try again.");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void showBillsCreditTransactHistory() {
        // The buyer id comes from the same idPC preference, under the same numeric requirement as
        // validatePendingOrder.
        idBuyer = Integer.valueOf(pref.getString("idPC", "NO VALUE"));
        observables.getPCBillsCreditTranHistory(idBuyer).subscribe(new Observer<CommonResponse<List<PaymentCenterCreditOrder>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<List<PaymentCenterCreditOrder>> list) {
                // The adapter gets the whole response wrapper and this fragment, not just the
                // order list.
                adapter = new TransactionBillsCreditHistoryAdapter(mContext, R.layout.bills_credit_transaction_list_item, list, BuyBillsCreditFragment.this);
                myList.setAdapter(adapter);
                // The empty view is attached after the adapter, so an empty history shows it
                // instead of a blank list.
                myList.setEmptyView(emptyView);
                adapter.notifyDataSetChanged();
            }

            // A failed request leaves the list unset, shows the empty view and an error message.
            @Override
            public void onError(Throwable e) {
                myList.setEmptyView(emptyView);
                msgDialog.showErrDialog("Unable to load bills credit history. Please try again.");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDetach() {
        // Adds nothing beyond the platform's own detach handling.
        super.onDetach();
    }

}
