/*
 * Lets a user look up one transaction of the current payment center by its numeric ID and shows
 * its details. The search button validates the typed ID, hides the keyboard and calls the
 * transaction history service with that ID and the payment center id from shared prefs. A returned
 * body fills the detail views, reformatting the date, time and amount, and then reveals the detail
 * frame. A missing body or a network failure hides the frame and warns that the ID was not found.
 * Cancel and the back hook both lead to the home screen, one by a fragment replace and the other
 * through MainActivity.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.PaymentRequest;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.MsgDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchByTranIdFragment extends Fragment implements OnBackPressListener {

    private EditText etTranID;
    private TextView tvTranID, tvAmount, tvAccountName, tvAccountNumber, tvTranDate, tvTranTime, tvContact, tvBiller;
    private MsgDialog msgDialog;
    private Context mContext;
    private View view;
    private SharedPreferences pref;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private MyObservables observables;
    private ConstraintLayout frame;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private Button btnSearch, btnCancel;

    /**
     * The output format uses the device's default locale, so in English "2019-11-01" is shown as
     * "November 01, 2019".
     */
    String pattern = "MMMM dd, yyyy";
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Empties the menu so this screen shows no options; the callback runs because onCreateView
        // calls setHasOptionsMenu.
        menu.clear();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_by_tran_id, container, false);

        setHasOptionsMenu(true); //Enable OptionsMenu in fragment

        // initObjects must come first: it sets mContext, which the prefs lookup below needs, and
        // it binds the buttons that the listeners attach to.
        initObjects();

        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field gets an inline error, and searchTran still runs, where the same
                // empty check shows a warning dialog.
                if (etTranID.getText().toString().equals("")) {

                    etTranID.setError("Input should not be empty");
                } else {

                    hideKeyboard(mContext);
                }

                searchTran();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHomepage();
            }
        });
        return view;
    }

    /**
     * The context must be an Activity with a focused view, because that view's window token tells
     * the input manager which window's keyboard to hide.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = ((Activity) context).getWindow().getCurrentFocus();
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void initObjects() {
        mContext = getActivity();
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));

        msgDialog = new MsgDialog(mContext);
        etTranID = view.findViewById(R.id.etTranID);
        btnSearch = view.findViewById(R.id.btnSearch);
        btnCancel = view.findViewById(R.id.btnCancel);

        frame = view.findViewById(R.id.frame);
        tvTranID = view.findViewById(R.id.txtTranID);
        tvAmount = view.findViewById(R.id.txtAmount);
        tvTranDate = view.findViewById(R.id.txtTranDate);
        tvAccountName = view.findViewById(R.id.txtAccountName);
        tvAccountNumber = view.findViewById(R.id.txtAccountNumber);
        tvTranTime = view.findViewById(R.id.txtTranTime);
        tvBiller = view.findViewById(R.id.tvBiller);
        tvContact = view.findViewById(R.id.txtContact);
    }

    /**
     * Parses a date such as "2019-11-01" and renders it again with the month spelled out; text in
     * any other layout throws ParseException.
     */
    private String modifyDateLayout(String inputDate) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(inputDate);
        return simpleDateFormat.format(date);
    }

    /**
     * Keeps hours and minutes, so "13:45:00" becomes "13:45". Input shorter than five characters
     * throws StringIndexOutOfBoundsException, which the caller catches.
     */
    private String modifyTimeLayout(String inputTime) throws ParseException {
        String outputTime = inputTime.substring(0, 5);
        return outputTime;
    }

    private void searchTran() {

        if (!etTranID.getText().toString().equals("")) {

            // The typed ID must be digits that fit in a long, otherwise it is reported as not found.
            // The payment center id defaults to 0 when it is missing from prefs.
            long tranId;
            try {
                tranId = Long.parseLong(etTranID.getText().toString());
            } catch (NumberFormatException e) {
                msgDialog.showWarningDialog("Transaction ID: " + etTranID.getText().toString() + "\n not found");
                return;
            }
            observables.getTranHistoryByIDAndIdPaymentCenter(tranId, pref.getLong("idPaymentCenterId", 0l)).enqueue(new Callback<PaymentRequest>() {
                @Override
                public void onResponse(Call<PaymentRequest> call, Response<PaymentRequest> response) {

                    // Retrofit leaves the body null for an unsuccessful HTTP status, so any such
                    // status is reported as not found.
                    if (response.body() != null) {

                        // Grouping on top of "#.00" inserts a comma every three integer digits, so
                        // an amount of 1234.5 is shown as "PHP 1,234.50".
                        DecimalFormat numberFormat = new DecimalFormat("#.00");
                        numberFormat.setGroupingUsed(true);
                        numberFormat.setGroupingSize(3);

                        tvAccountName.setText(response.body().getAcctName());
                        tvAccountNumber.setText(response.body().getAcctNo());

                        // A JSONException from the biller lookup leaves the biller label blank
                        // instead of stopping the rest of the display.
                        try {
                            tvBiller.setText(BillerJr.getBillerName(response.body(), mContext));
                        } catch (JSONException e) {
                            tvBiller.setText("");
                            e.printStackTrace();
                        }

                        if (response.body().getAmount() != null) {
                            tvAmount.setText("PHP " + numberFormat.format(response.body().getAmount()));
                            tvAmount.setVisibility(View.VISIBLE);
                        } else {
                            tvAmount.setVisibility(View.INVISIBLE);
                        }

                        if ((String.valueOf(response.body().getTranId()) != null)) {
                            tvTranID.setText("Tran ID: " + response.body().getTranId());
                        } else {
                            tvTranID.setVisibility(View.INVISIBLE);
                        }

                        if ((response.body().getContactNumber() != null && !response.body().getContactNumber().equals(""))) {
                            tvContact.setText(response.body().getContactNumber());
                        } else {
                            tvContact.setText("None");
                        }


                        // Date and time share one try, so a date that fails to parse also skips
                        // the time, and both labels keep their previous text.
                        try {
                            tvTranDate.setText(modifyDateLayout(response.body().getTranDate())); //2019-11-01
                            tvTranTime.setText(modifyTimeLayout(response.body().getTranTime()));  //00:00:00
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The frame is revealed last, so it appears with every field already set.
                        frame.setVisibility(View.VISIBLE);
                        tvTranDate.setVisibility(View.VISIBLE);
                        tvTranID.setVisibility(View.VISIBLE);

                    } else {

                        frame.setVisibility(View.GONE);
                        tvTranDate.setVisibility(View.GONE);
                        tvTranID.setVisibility(View.GONE);

                        // The message reads the field when the response arrives, so it shows
                        // whatever the user has typed since the search started.
                        msgDialog.showWarningDialog("Transaction ID: " + etTranID.getText().toString() + "\n not found");
                    }
                }

                @Override
                public void onFailure(Call<PaymentRequest> call, Throwable t) {

                    frame.setVisibility(View.GONE);
                    tvTranDate.setVisibility(View.GONE);
                    tvTranID.setVisibility(View.GONE);

                    msgDialog.showWarningDialog("Transaction ID: " + etTranID.getText().toString() + "\n not found");
                }
            });
        } else {
            msgDialog.showWarningDialog("Please type Transaction ID");
        }
    }

    /**
     * Replaces the content of R.id.frame with a new HomeFragment; because the change is on the
     * back stack, Back returns to this search screen.
     */
    public void goHomepage() {

        fm = getFragmentManager();

        ft = fm.beginTransaction();

        Fragment futureFragmentToShow = new HomeFragment();
        ft.replace(R.id.frame, futureFragmentToShow)
                .addToBackStack(null);
        ft.commit();

    }

    @Override
    public void doBack() {
        MainActivity activity = (MainActivity) getActivity();
        activity.goHome();
    }
}
