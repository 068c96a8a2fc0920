/*
 * Shows a payment center's direct remittance history in a paged list and lets the user start a new
 * remittance. On creation it loads the amount available to remit and the first page of history. A
 * footer button fetches further pages. The create button first asks the server whether a
 * remittance is pending, then re-reads the available amount and opens the remit dialog unless that
 * amount is "0.0". Each server call reads the payment center id from one SharedPreferences file
 * and shows HTTP failures by parsing the error body as a ResponseTran message.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.DirectRemitAdapter;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.DirectRemit;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.ChooseRemitDialog;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class DirectRemitFragment extends Fragment {
    MyObservables observables;
    Button btnDirectRemit, btnCancel, btnLoadExtra;
    TextView tvCashToRemit;
    ListView lvDirectremit;
    /**
     * Accumulates every fetched history page; the adapter is rebuilt over this whole list each
     * time a page arrives.
     */
    List<DirectRemit> directRemitList;
    private MsgDialog msgDialog;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Name of the SharedPreferences file that holds the payment center id under the key
     * "idPaymentCenterId".
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    FormatUtil formatUtil = new FormatUtil();
    View view;
    Context context;

    /**
     * Index of the next history page to request, shared by the first load and every later "Load
     * More" tap.
     */
    int page = 0;


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu hides the activity's options while this fragment is shown; the
        // framework only calls this because setHasOptionsMenu(true) is set in onCreateView.
        menu.clear();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_direct_remit, container, false);
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, 0);
        directRemitList = new ArrayList<>();
        // init has to run before the MsgDialog is built, since it is what assigns context from
        // getActivity().
        init();
        msgDialog = new MsgDialog(context);
        setHasOptionsMenu(true);
        //------Cancel Function----------------
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity is cast to AppCompatActivity, but the framework
                // FragmentManager is used because this class extends android.app.Fragment; adding
                // to the back stack lets Back return here from HomeFragment.
                FragmentTransaction transaction = ((AppCompatActivity) context).getFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, new HomeFragment()).addToBackStack(null);
                transaction.commit();
            }
        });
        // Passing "N" only refreshes the cash-to-remit label and opens no dialog.
        checkDuplicate("N");
        btnDirectRemit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPendingRemit();
            }
        });
        // With page starting at 0, this first request asks for page 0 and leaves page at 1 for the
        // footer button.
        getDirectRemitList();

        btnLoadExtra = new Button(context);
        btnLoadExtra.setText("Load More...");
        btnLoadExtra.setTextColor(getResources().getColor(R.color.white));
        btnLoadExtra.setBackground(getResources().getDrawable(R.drawable.btndefault));
        // The footer is attached before onNext sets the first adapter, and it stays until
        // endOfTransaction swaps it for an end-of-history label.
        lvDirectremit.addFooterView(btnLoadExtra);

        btnLoadExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDirectRemitList();
            }
        });

        return view;
    }

    private void init() {
        context = getActivity();
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnDirectRemit = (Button) view.findViewById(R.id.btnCreateRemit);
        lvDirectremit = (ListView) view.findViewById(R.id.lvDirectRemitList);
        tvCashToRemit = (TextView) view.findViewById(R.id.tvCashToRemit);
    }

    public void checkPendingRemit() {
        // When no id is stored, the zero from intValue() is widened to long and used as the id.
        Long idPaymentCenter = pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT.intValue());
        observables.checkIfPending(idPaymentCenter)
                .subscribe(new Observer<ResponseTran>() {
                    String err = "";

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseTran responseTran) {
                        err = responseTran.getMessage();
                        // Only the exact message "OK" means no remittance is pending; any other
                        // text is shown to the user as the error.
                        if(err.equals("OK")){
                            // "Y" makes checkDuplicate re-read the available amount and then open
                            // the remit dialog.
                            checkDuplicate("Y");
                        } else {
                            msgDialog.showErrDialog(err);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        //General Error
                        if (e instanceof HttpException) {
                            // For HTTP errors the server's error body is decoded with Gson as a
                            // ResponseTran so its message can be shown; an IOException while
                            // reading the body is only printed, so no dialog appears.
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            Gson gson = new Gson();
                            TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                            try {
                                ResponseTran errorParser = adapter.fromJson(body.string());
                                Log.e("TAG", "Error:" + errorParser.getMessage());
                                msgDialog.showErrDialog(errorParser.getMessage());

                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // Failures that are not HTTP errors, such as having no connection, get
                            // a fixed message instead of server text.
                            Log.e("TAG", "Error:" + e.getMessage());
                            msgDialog.showErrDialog("Unable to connect. Please try again.");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void checkDuplicate(String checkPending) {
        // Reads the same stored id as checkPendingRemit, defaulting to 0L.
        Long idPaymentCenter = pref.getLong("idPaymentCenterId", 0L);
        observables.getAvailableAmountToRemit(idPaymentCenter)
                .subscribe(new Observer<ResponseTran>() {
                    String amount = "";

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseTran responseTran) {
                        try {
                            amount = responseTran.getMessage();
                            // The message carries the amount as text, so "1500.0" is shown as "PHP
                            // " plus currencyFormat(1500.0). A non-numeric message makes
                            // Double.valueOf throw, and the empty catch below drops it, leaving
                            // both the label and the dialog unchanged.
                            tvCashToRemit.setText("PHP " + formatUtil.currencyFormat(Double.valueOf(amount)));
                            if(checkPending.equals("Y")){
                                // Only the exact text "0.0" counts as nothing to remit; any other
                                // text opens the remit dialog with the parsed amount.
                                if(responseTran.getMessage().equals("0.0")){
                                    msgDialog.showWarningDialog("You have nothing to remit");
                                } else {
                                    ChooseRemitDialog remitDialog = new ChooseRemitDialog(context);
                                    remitDialog.showDirectRemitDetails(Double.valueOf(amount));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // general error
                        if (e instanceof HttpException) {
                            // HTTP and connection failures are reported the same way as in
                            // checkPendingRemit.
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            Gson gson = new Gson();
                            TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                            try {
                                ResponseTran errorParser = adapter.fromJson(body.string());
                                Log.e("TAG", "Error:" + errorParser.getMessage());
                                msgDialog.showErrDialog(errorParser.getMessage());

                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Log.e("TAG", "Error:" + e.getMessage());
                            msgDialog.showErrDialog("Unable to connect. Please try again.");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getDirectRemitList() {
        Long idPaymentCenter = pref.getLong("idPaymentCenterId", 0L);
        // page++ sends the current page and then advances the counter, so the first call asks for
        // page 0, the next for page 1, and so on. The counter moves on before the result is known,
        // and is stepped back when the request fails so the next tap asks for the same page again.
        observables.findByIdPaymentCenter(idPaymentCenter, page++)
                .subscribe(new Observer<List<DirectRemit>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<DirectRemit> remitList) {
                        // An empty page means the earlier pages already held everything, so only
                        // the footer is replaced and the list is left as is.
                        if (remitList.size() == 0) {
                            endOfTransaction();
                        } else {
                            directRemitList.addAll(remitList);

                            // The first visible row is saved before the adapter is replaced,
                            // because setAdapter scrolls the list back to the top;
                            // setSelectionFromTop then restores that row so appending a page does
                            // not jump the view.
                            int index = lvDirectremit.getFirstVisiblePosition();
                            DirectRemitAdapter adapter = new DirectRemitAdapter(context, directRemitList, R.layout.direct_remit_list);
                            lvDirectremit.setAdapter(adapter);
                            lvDirectremit.setSelectionFromTop(index, 0);
                            adapter.notifyDataSetChanged();

                            // A full page is taken to be 50 rows, so a page of, say, 37 rows is
                            // the last and the footer is swapped at once. A page of exactly 50
                            // keeps the button, and the next tap may return an empty page.
                            if (remitList.size() < 50) { //means end of List
                                endOfTransaction();
                            }
                        }
                    }

                    // The page counter is stepped back first, so the page index is restored
                    // whichever branch reports the error.
                    @Override
                    public void onError(Throwable e) {
                        //general error
                        page--;
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            Gson gson = new Gson();
                            TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                            try {
                                ResponseTran errorParser = adapter.fromJson(body.string());
                                Log.e("TAG", "Error:" + errorParser.getMessage());
                                msgDialog.showErrDialog(errorParser.getMessage());

                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            Log.e("TAG", "Error:" + e.getMessage());
                            msgDialog.showErrDialog("Unable to connect. Please try again.");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void endOfTransaction() {
        // Removing btnLoadExtra ends all further page requests, since the label added in its place
        // is a plain TextView with no click listener.
        lvDirectremit.removeFooterView(btnLoadExtra); //remove load extra button.
        TextView tv = new TextView(context);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv.setText("End of Direct Remit History");
        tv.setTextColor(getResources().getColor(R.color.Black));
        lvDirectremit.addFooterView(tv);
    }
}
