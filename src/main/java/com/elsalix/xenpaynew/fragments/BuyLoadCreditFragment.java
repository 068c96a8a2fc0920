/*
 * Shows the wallet balance and buying discount stored in shared preferences, lists the user's load
 * orders, and opens a credit-order dialog when no order is still pending. onCreateView binds the
 * views, builds two MyObservables wrappers from the two service generators, and requests the order
 * history at once. The add button first asks the DITO service for pending orders, then either
 * shows an error or replaces this dialog with DitoCreditOrderFragment. Both network subscriptions
 * put their Disposable into one CompositeDisposable, which is cleared when the view is destroyed.
 * setDataToPassed builds an order parameter object from preference values and the orderLoad field.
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
import com.elsalix.xenpaynew.adapter.TransactionOrderLoadHistoryAdapter;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.OrderLoad;
import com.elsalix.xenpaynew.model.PaymentCenterOrderLoadParam;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.UUID;

public class BuyLoadCreditFragment extends DialogFragment {
    public WrapContentListView myList;
    private Button btnAddLoadCredit, btnCancel;
    public TextView tvWalletBal,tvBuyingDiscount, emptyView;
    private final String TAG = BuyLoadCreditFragment.class.getSimpleName();
    private MyObservables observables;
    private MyObservables DITOobservables;
    private Context mContext;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private DBAccess dbAccess;
    /**
     * Name of the shared-preferences file that every read in this fragment uses, opened in private
     * mode.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private MsgDialog msgDialog;
    /**
     * Created empty in inisitializedView and attached unchanged by setDataToPassed.
     */
    private OrderLoad orderLoad;
    private String uuidBuyer;
    /**
     * Cleared rather than disposed in onDestroyView, so the same instance can still take
     * subscriptions if the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BuyLoadCreditFragment() {
    }

    /**
     * Sets mContext from the host activity, so it must run before any code that uses mContext or
     * msgDialog; onCreateView calls it first.
     */
    public void inisitializedView(View v) {
        mContext = getActivity();
        msgDialog = new MsgDialog(mContext);
        myList = (WrapContentListView) v.findViewById(R.id.listView1);
        btnAddLoadCredit = (Button) v.findViewById(R.id.btnAddLoadCredit);
        btnCancel = (Button) v.findViewById(R.id.btnCancel);
        tvWalletBal = (TextView) v.findViewById(R.id.tvWalletBal);
        tvBuyingDiscount = (TextView) v.findViewById(R.id.tvSellingDiscount);
        emptyView = (TextView) v.findViewById(R.id.emptyView);
        orderLoad = new OrderLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_load_credit, container, false);
        inisitializedView(view);
        // Relies on mContext, which the previous call has just set.
        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, 0); // 0 - for private
        editor = pref.edit();
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        DITOobservables = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));
        dbAccess = new DBAccess(mContext);

        // Numbers are stored as strings, and the default is the string form of ZERO_RESULT's int
        // value as a Double, so it parses back. For example, a stored "5" becomes 5.0 and shows as
        // "(@ 5.0% DISCOUNT)". A stored value that is not numeric makes Double.valueOf throw
        // NumberFormatException.
        Double BuyingDisc = Double.valueOf(pref.getString("buyingDiscount", Double.valueOf(CommonResponseUtil.ZERO_RESULT.intValue()).toString()));
        Double balance = Double.valueOf(pref.getString("balance", Double.valueOf(CommonResponseUtil.ZERO_RESULT.intValue()).toString()));
        tvWalletBal.setText("P " + new FormatUtil().currencyFormat(balance));
        tvBuyingDiscount.setText("(@ " + BuyingDisc + "% DISCOUNT)");

        // The history is requested as soon as the view is built, before the user touches any
        // button.
        showLoadCreditTransactHistory();

        btnAddLoadCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateOrderLoadPending();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    public void validateOrderLoadPending() {
        // If no distributor uuid is stored, the literal "NO VALUE" is sent to the service.
        uuidBuyer = pref.getString("uuidDistributor", "NO VALUE");

        DITOobservables.validateOrderLoadPending(uuidBuyer).subscribe(new Observer<CommonResponse<List<OrderLoad>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Tracking the subscription lets onDestroyView drop it, so a late response does
                // not touch views that are gone.
                disposables.add(d);
            }

            @Override
            public void onNext(CommonResponse<List<OrderLoad>> orderLoadCommonResponse) {

                // A null result is treated as having no orders at all, so it leads to the same
                // path as an approved order.
                if(orderLoadCommonResponse.getResultInfo() != null) {

                    // Only the first returned order decides the outcome. An approval flag of "N",
                    // in any letter case, blocks a new order.
                    if (orderLoadCommonResponse.getResultInfo().get(0).getIsApproved().equalsIgnoreCase("N")) {
                        msgDialog.showErrDialog("Cannot create multiple order, You still have pending order");
                    } else {
                        // This dialog is dismissed before the order dialog is shown, so only one
                        // of them stays on screen.
                        dismiss();
                        DitoCreditOrderFragment ditoCreditOrderFragment = new DitoCreditOrderFragment();
                        ditoCreditOrderFragment.show(getFragmentManager(), "ditoCreditOrderFragment");
                        ditoCreditOrderFragment.setCancelable(true);
                        ditoCreditOrderFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog);
                    }

                } else {
                    dismiss();
                    DitoCreditOrderFragment ditoCreditOrderFragment = new DitoCreditOrderFragment();
                    ditoCreditOrderFragment.show(getFragmentManager(), "ditoCreditOrderFragment");
                    ditoCreditOrderFragment.setCancelable(true);
                    ditoCreditOrderFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure nothing is opened; the user stays on this dialog and can try again.
                msgDialog.showErrDialog("Unable to check for pending order. Please try again.");
            }

            @Override
            public void onComplete() {

            }
        });
    }


    public void showLoadCreditTransactHistory() {
        uuidBuyer = pref.getString("uuidDistributor", "NO VALUE");

        DITOobservables.getOrderLoad(uuidBuyer).subscribe(new Observer<CommonResponse<List<OrderLoad>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(CommonResponse<List<OrderLoad>> orderLoadCommonResponse) {

                // When the result is null, the list keeps whatever adapter it had and no empty
                // view is attached.
                if(orderLoadCommonResponse.getResultInfo() != null) {
                    // The adapter gets the whole response and this fragment, not just the list of
                    // orders.
                    TransactionOrderLoadHistoryAdapter adapter =
                            new TransactionOrderLoadHistoryAdapter(mContext, R.layout.load_credit_tran_list_item, orderLoadCommonResponse, BuyLoadCreditFragment.this);
                    myList.setAdapter(adapter);
                    // Attached after the adapter, so the list shows emptyView whenever the adapter
                    // has no rows.
                    myList.setEmptyView(emptyView);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Attaching the empty view here lets the list area show it even though no adapter
                // was set.
                myList.setEmptyView(emptyView);
                msgDialog.showErrDialog("Unable to load order history. Please try again.");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Each call makes a new random UUID, so two calls give two distinct order ids. Discount rate
     * and purchase price are always 0.00, and the seller uuid is always the literal "NO VALUE". A
     * missing int preference defaults to 0.
     */
    public PaymentCenterOrderLoadParam setDataToPassed() {

        PaymentCenterOrderLoadParam params = new PaymentCenterOrderLoadParam();
        params.setUuid(UUID.randomUUID().toString());
        // The amount is read as an int; it must have been saved with putInt, or getInt throws
        // ClassCastException.
        params.setQty(pref.getInt("amount",0));
        params.setDiscountRate(0.00);
        params.setPurchasePrice(0.00);
        params.setRemarks(pref.getString( "remarks", "NO VALUE"));
        params.setIdBuyer(pref.getInt("idDistributor", 0));
        params.setIdSeller(pref.getInt("idDisParent", 0));
        params.setUuidBuyer(pref.getString("uuidDistributor", "NO VALUE"));
        params.setUuidSeller("NO VALUE");
        params.setOrderLoad(orderLoad);

        return params;
    }
}
