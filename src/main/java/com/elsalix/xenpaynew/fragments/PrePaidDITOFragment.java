/*
 * Shows the DITO prepaid load home screen: wallet balance, buying discount, today's sales and
 * profit, a paged load history, and the Sell Load and Buy Load Credit buttons. onCreateView starts
 * two asynchronous lookups: payment-center details, then distributor details. The distributor
 * lookup sets the status text and chooses each button's click handler through a chain of status
 * checks that ends in checkIsSystemUp and checkIsLoadingUp. It also starts a handler loop that
 * reloads balance, history and sales every 10 seconds until onDetach removes it. All methods pass
 * values such as uuidPC, idDistributor, accessToken and the paging numbers through one
 * SharedPreferences file and its shared editor.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.WrapContentListView;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.adapter.OAuthObservables;
import com.elsalix.xenpaynew.adapter.TransactionLoadHistoryAdapter;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.OAuthAPIhandler;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.interfaces.TaskCallBackLong;
import com.elsalix.xenpaynew.model.AccessToken;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.ConsumedLoadObjectParam;
import com.elsalix.xenpaynew.model.ConsumedLoadRequest;
import com.elsalix.xenpaynew.model.DistributorDTO;
import com.elsalix.xenpaynew.model.DistributorMessageDTO;
import com.elsalix.xenpaynew.model.PaymentCenter;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.model.SalesTodayDTO;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;
import com.elsalix.xenpaynew.util.SellLoad;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * This is the Fragment class of PreLoadTransact
 */
public class PrePaidDITOFragment extends Fragment implements OnBackPressListener {

    /**
     * Log tag used when a history request completes and when a payment-center HTTP error message
     * is logged.
     */
    private final String TAG = "PreLoadTransactFragment";

    /**
     * Name of the preferences file, opened with mode 0 (private). Every method here reads and
     * writes it, so it is the shared state between the asynchronous callbacks.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";

    /**
     * Shown only when the last history page returned 10 or more rows; each click moves the saved
     * page forward by one.
     */
    private Button btnLoadMore;

    /**
     * Its click listener is replaced by whichever status check answers, and the last listener set
     * wins.
     */
    private ImageButton btnBuyLoadCredit;

    /**
     * Same as Buy Load Credit: the listener is swapped by the status checks, so what a tap does
     * depends on which callback ran last.
     */
    private ImageButton btnSellLoad;

    private ImageButton btnBrineNo;

    /**
     * getting access to the sharedPreferences
     */
    private Context mContext;
    /**
     * Opened in onCreateView, so any method that reads it must not run before that point.
     */
    private SharedPreferences pref;
    /**
     * One editor shared by every callback, so values put by one callback are written by the next
     * flush, whichever callback makes it.
     */
    private SharedPreferences.Editor editor;

    /**
     * Handler that schedules the periodic refresh on the main thread
     */
    private Handler handler = new Handler();

    /**
     * Periodic refresh task posted through the handler
     */
    private Runnable runnable;

    /**
     * A new instance is built each time a load type is chosen in the Sell Load flow.
     */
    private SellLoad sellLoad;
    private String pcId;
    private String pcName;

    private Toolbar toolbar;
    /**
     * Built on the service from ServiceGenerator; here it serves only the payment-center lookup.
     */
    private MyObservables observables;
    /**
     * Built on the DITO service with the OAuth interface; used only to request the access token.
     */
    private OAuthObservables oAuthObservables;

    private String merchant;

    /**
     * Progress dialog shown for the length of each token request and dismissed in every callback
     * path.
     */
    private ProgressDialog dialog;

    /**
     * Set in onResume and reused by doBack when the back stack is cleared on exit.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;

    /**
     * Label next to the Sell Load button; hidden together with it for DORMANT or BLOCKED
     * distributors.
     */
    private TextView llSellLoad;
    /**
     * Label next to the Buy Load Credit button; hidden together with it for DORMANT or BLOCKED
     * distributors.
     */
    private TextView llBuyCredit;
    /**
     * Shows the formatted load balance, or "Unavailable balance" after a socket timeout.
     */
    private TextView tvAvailableLoadWalletBalance;
    private TextView tvLoadTransactionForTheDay;
    private TextView tvProfitForTheDay;
    /**
     * Made visible only when the distributor lookup returns a null result list.
     */
    private TextView tvNotConfigured;
    private TextView emptyView;
    /**
     * Part of the activity layout, not this fragment's view; it is looked up only once distributor
     * details arrive.
     */
    private TextView tvStatus;
    /**
     * Shows the dormant or blocked notice; left alone for every other status.
     */
    private TextView tvDisStat;
    /**
     * Also looked up in the activity layout; updateDistDetails writes the buying discount here.
     */
    private TextView tvBuyingDiscount;

    private Boolean loggedIn;
    private WrapContentListView myList;
    private TextView comingSoon;

    /**
     * page is the history page currently shown and is advanced by load-more; pageSize is not
     * changed after it is read. Both are read from preferences, which onResume resets.
     */
    private Integer page, pageSize;
    private Integer qty;

    /**
     * Shows every error, exit, message and load-type dialog for this screen.
     */
    private MsgDialog msgDialog;

    private FormatUtil formatUtil = new FormatUtil();

    /**
     * Initialize Element
     * @param view Parent view element
     */
    private void initializedElement(View view) {
        // mContext is the host activity; later casts to MainActivity, DrawerLocker and
        // AppCompatActivity need the host to be all three.
        mContext = getActivity();

        msgDialog = new MsgDialog(mContext);

        consumedLoadRequest = new ConsumedLoadRequest();

        btnSellLoad = view.findViewById(R.id.btnSellLoad);
        btnBuyLoadCredit = view.findViewById(R.id.btnBuyLoadCredit);
        // Looked up through the activity, so it is null if the activity layout has no such view.
        tvBuyingDiscount = getActivity().findViewById(R.id.tvBuyingDiscount);
        btnLoadMore = view.findViewById(R.id.btnLoadMore);
        btnBrineNo = view.findViewById(R.id.btnBrineNo);
        tvAvailableLoadWalletBalance = view.findViewById(R.id.tvAvailableLoadWalletBalance);
        tvLoadTransactionForTheDay = view.findViewById(R.id.tvLoadTransactionForTheDay);
        tvProfitForTheDay = view.findViewById(R.id.tvProfitForTheDay);
        tvNotConfigured = view.findViewById(R.id.tvNotConfigured);
        tvDisStat = view.findViewById(R.id.tvDisStat);

        llSellLoad = view.findViewById(R.id.llSellLoad);
        llBuyCredit = view.findViewById(R.id.llBuyCredit);
        myList = view.findViewById(R.id.listView1);
        comingSoon = view.findViewById(R.id.tvComingSoon);
        emptyView = view.findViewById(R.id.emptyView);

    }

    /**
     * @param inflater Inflate xml
     * @param container Common for fragment to hold containers and its value
     * @param savedInstanceState Restore conditions of element
     * @return Returns the view of the inflated xml
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View v = inflater.inflate(R.layout.fragment_prepaid_loadtransact, container, false);

        // Must run before pref is opened, because mContext is assigned inside it.
        initializedElement(v);

        // Mode 0 opens the file as private to the app.
        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, 0);

        editor = pref.edit();

        // The main service gives payment-center details. The DITO service gives distributor,
        // history, sales, message and status data, and its OAuth interface gives the token.
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        DITOobservables = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));
        oAuthObservables = new OAuthObservables(DITOServiceGenerator.createDITOService(OAuthAPIhandler.class));

        /*
         * GET PC DETAILS
         */
        getPcDetails();

        /*
         * Used to display distributor details upon login.
         */
        checkDistributor();

        return v;
    }

    /**
     * Create the fragment view, disables nav drawer (hamburger icon) and setOnBackPressedListener
     * @param view The view of the fragment
     * @param savedInstanceState Holds mapping of values
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After the base call, the fragment registers itself so back presses reach doBack, locks
        // the drawer, and shows the merchant ID in the subtitle. The ID is read as a long, with
        // ZERO_RESULT as the fallback.
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity)mContext).setOnBackPressedListener(this);
        ((DrawerLocker) mContext).setDrawerEnabled(false);
        (((AppCompatActivity)mContext).getSupportActionBar()).setTitle("Xen Merchant");
        (((AppCompatActivity)mContext).getSupportActionBar()).setSubtitle("Version 3.8.1"
                +" - Merchant ID("+ pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT.intValue()) + ")");

    }

    /**
     * Fetches distributor details for the saved uuidPC and drives the rest of the screen from the
     * first result. It sets the status text, picks the button handlers, loads messages, balance,
     * sales and history, and starts the refresh loop. A null result list means no distributor is
     * set up: both totals show "P 0.00" and both buttons only say the function is not authorized.
     */
    public void checkDistributor() {
        // If uuidPC has not been saved yet, the "NO VALUE" fallback is sent as the id.
        String uuidPc = pref.getString("uuidPC", "NO VALUE");

        DITOobservables.getDistributorDetails(uuidPc).subscribe(new Observer<CommonResponse<List<DistributorDTO>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<List<DistributorDTO>> response) {

                // Any exception in this block is caught and printed, for example get(0) on an
                // empty list. The screen then stays as far as it got, and no refresh loop is
                // started.
                try {
                    if (response.getResultInfo() == null)
                    {
                        tvLoadTransactionForTheDay.setText("P 0.00");
                        tvProfitForTheDay.setText("P 0.00");
                        tvNotConfigured.setVisibility(View.VISIBLE);
                        btnSellLoad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                msgDialog.showErrDialog("This function is not authorized");
                            }
                        });
                        btnBuyLoadCredit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                msgDialog.showErrDialog("This function is not authorized");
                            }
                        });
                    }
                    else {
                        // tvStatus is found through the activity, and it is shown only when a
                        // distributor exists.
                        tvStatus = getActivity().findViewById(R.id.tvStatus);
                        tvStatus.setVisibility(View.VISIBLE);

                        // Only the first distributor in the list is used here and in every later
                        // lookup.
                        final String distributorStatus = response.getResultInfo().get(0).getStatus();

                        // Statuses are matched exactly and by case. NOT_ACTIVE gets a fixed label,
                        // DORMANT and BLOCKED hide both buttons and their labels, and any other
                        // status is shown as sent.
                        if(distributorStatus.equals("NOT_ACTIVE"))
                        {
                            tvStatus.setText("Status: ACTIVE");
                        }
                        else if(distributorStatus.equals("DORMANT") || distributorStatus.equals("BLOCKED"))
                        {
                            btnSellLoad.setVisibility(View.GONE);
                            llBuyCredit.setVisibility(View.GONE);
                            llSellLoad.setVisibility(View.GONE);
                            btnBuyLoadCredit.setVisibility(View.GONE);
                            tvDisStat.setVisibility(View.VISIBLE);
                            // For BLOCKED the notice reads "Your DITO account is blocked, Please
                            // contact your dealer." and the label reads "Status: BLOCKED".
                            // Underscores become spaces, so a status A_B shows as "Status: A B".
                            tvDisStat.setText("Your DITO account is "+ distributorStatus.toLowerCase(Locale.ROOT) +", Please contact your dealer.");
                            tvStatus.setText("Status: " + distributorStatus.replace("_", " "));
                        }
                        else
                        {
                            tvStatus.setText("Status: " + distributorStatus.replace("_", " "));
                        }

                        // The id saved here is read by getDistributorMessage, which is called a
                        // few steps later in this same callback.
                        editor.putInt("idDistributor", response.getResultInfo().get(0).getId());
                        editor.apply();
                        editor.commit();

                        /**
                         * Retrieves the access token
                         */
                        getAccess();

                        /*
                         * This is for distributors' messages
                         * */
                        getDistributorMessage();

                        /**
                         * This is to update the balance and buying discount of distributor
                         */
                        updateDistDetails();

                        /*
                         * This is DITO Sales Today
                         */
                        getDITOTelSalesToday();

                        // These merchant flags are written elsewhere. With the empty default, a
                        // missing flag is not equal to "N", so a missing isBlocked counts as
                        // blocked and a missing isTransactionSuspended counts as suspended.
                        String transactionSuspended = pref.getString("isTransactionSuspended", "");
                        String blocked = pref.getString("isBlocked", "");
                        final String pcStatus = pref.getString("pcStatus", "NO VALUE");

                        // The checks run in priority order: distributor blocked, merchant blocked,
                        // transaction suspended, then merchant dormant or suspended. Each of these
                        // branches gives both buttons the same error message. Only when none
                        // applies does checkIsSystemUp choose the working handlers.
                        if(response.getResultInfo().get(0).getStatus().equals("BLOCKED"))
                        {
                            btnSellLoad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    msgDialog.showErrDialog("Distributor is blocked");
                                }
                            });

                            btnBuyLoadCredit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    msgDialog.showErrDialog("Distributor is blocked");
                                }
                            });
                        }
                        else if (!blocked.equals("N")) {

                            btnSellLoad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    msgDialog.showErrDialog("Merchant is blocked");
                                }
                            });

                            btnBuyLoadCredit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    msgDialog.showErrDialog("Merchant is blocked");
                                }
                            });
                        } else if (!transactionSuspended.equals("N")) {
                            btnSellLoad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    msgDialog.showErrDialog("Merchant is transaction suspended");
                                }
                            });

                            btnBuyLoadCredit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    msgDialog.showErrDialog("Merchant is transaction suspended");
                                }
                            });

                        } else if (pcStatus.equals("DORMANT") || pcStatus.equals("SUSPENDED")) {
                            btnSellLoad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // For pcStatus SUSPENDED the dialog reads "Merchant is
                                    // suspended".
                                    msgDialog.showErrDialog("Merchant is " + pcStatus.toLowerCase());
                                }
                            });

                            btnBuyLoadCredit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    msgDialog.showErrDialog("Merchant is " + pcStatus.toLowerCase());
                                }
                            });
                        }
                        else {
                            // The system and loading checks are asynchronous, so until they
                            // answer, the buttons keep whatever listener they had before.
                            checkIsSystemUp();
                        }

                        // Both values fall back to CommonResponseUtil.PAGE and PAGE_SIZE when
                        // nothing is saved; onResume also writes those defaults back.
                        page = pref.getInt("ditoTranPage", CommonResponseUtil.PAGE);
                        pageSize = pref.getInt("ditoTranPageSize", CommonResponseUtil.PAGE_SIZE);

                        getLoadTransactionHistory(page, pageSize);

                        /**
                         * Initialize onClickListener for more history button
                         */
                        btnLoadMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Advances the page, saves it, and fetches only that page. The
                                // adapter is replaced, not appended to, so the list shows the new
                                // page alone. For example, page 1 becomes 2, and both the saved
                                // value and the request use 2.
                                page = page + 1;

                                editor.putInt("ditoTranPage", page);
                                editor.apply();
                                editor.commit();

                                getLoadTransactionHistory(page, pageSize);
                            }
                        });

                        // Each run reloads balance, history and sales, then posts itself again
                        // after 10000 ms (10 s), so the loop lasts until onDetach removes it. page
                        // is read from the field, so after load-more the refresh keeps showing the
                        // later page.
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                /**
                                 * This is to update the balance and buying discount of distributor
                                 */
                                updateDistDetails();
                                /**
                                 * Check if there is new updated data.
                                 */
                                getLoadTransactionHistory(page, pageSize);
                                /**
                                 * Check if there is updated sales for the day at DITO Telecommunity.
                                 */
                                getDITOTelSalesToday();
                                // Repeat this the same runnable code block again after 10s
                                handler.postDelayed(runnable, 10000);
                            }
                        };
                        // Start the initial runnable task by posting through the handler
                        handler.post(runnable);
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }

            @Override
            public void onError(Throwable e) {
                // Only a socket timeout changes the screen; any other error leaves the labels as
                // they were.
                if (e instanceof SocketTimeoutException)
                {
                    tvAvailableLoadWalletBalance.setText("Unavailable balance");
                    tvProfitForTheDay.setText("Processing");
                    tvLoadTransactionForTheDay.setText("Processing");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches distributor details again only to read the first distributor's uuid, then requests a
     * token for it. Any failure, including an empty result list, ends without a login attempt or a
     * message.
     */
    public void getAccess()
    {
        final String uuidPc = pref.getString("uuidPC", "NO VALUE");
        DITOobservables.getDistributorDetails(uuidPc).subscribe(new Observer<CommonResponse<List<DistributorDTO>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<List<DistributorDTO>> response) {
                try
                {
                    String uuid = response.getResultInfo().get(0).getUuid();
                    oAuthLogin(uuid);
                }
                catch (Exception e)
                {

                }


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
     * Saves the first distributor's ids, parent id, discounts, store uuid, balance and remittance
     * flag, then shows the buying discount and balance. It runs once from checkDistributor and
     * again on each refresh tick.
     */
    public void updateDistDetails() {
        final String uuidPc = pref.getString("uuidPC", "NO VALUE");
        DITOobservables.getDistributorDetails(uuidPc).subscribe(new Observer<CommonResponse<List<DistributorDTO>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<List<DistributorDTO>> response) {

                try
                {
                    editor.putInt("idDistributor", response.getResultInfo().get(0).getId());
                    editor.putString("uuidDistributor", response.getResultInfo().get(0).getUuid());
                    editor.putInt("idDisParent", response.getResultInfo().get(0).getIdParent());
                    // A null discount or balance makes toString() throw here, and the catch below
                    // then leaves the labels unchanged.
                    editor.putString("sellingDiscount", response.getResultInfo().get(0).getSellingDiscount().toString());
                    editor.putString("buyingDiscount", response.getResultInfo().get(0).getBuyingDiscount().toString());
                    editor.putString("uuidStore", response.getResultInfo().get(0).getUuidStore());
                    editor.putString("balance", response.getResultInfo().get(0).getLoadBalance().toString());
                    editor.putString("forRemittance", response.getResultInfo().get(0).getForRemittance());
                    editor.apply();
                    editor.commit();

                    // Values go through their string form into a double, so a discount of 5 is
                    // shown as "Buying Discount: (5.0%)".
                    double buyingDiscount = Double.valueOf(response.getResultInfo().get(0).getBuyingDiscount().toString());
                    double balance = Double.valueOf(response.getResultInfo().get(0).getLoadBalance().toString());

                    tvBuyingDiscount.setText("Buying Discount: (" + buyingDiscount + "%)");
                    // A balance of exactly zero shows "P 0.00" without calling currencyFormat; any
                    // other value is formatted by formatUtil.
                    if (response.getResultInfo().get(0).getLoadBalance().doubleValue() == 0.0)
                        tvAvailableLoadWalletBalance.setText("P 0.00");
                    else tvAvailableLoadWalletBalance.setText("P " + formatUtil.currencyFormat(balance));
                }
                catch (Exception e)
                {

                }

            }

            @Override
            public void onError(Throwable e) {
                // A timeout marks the balance unavailable; other errors keep the last value shown.
                if (e instanceof SocketTimeoutException) {
                    tvAvailableLoadWalletBalance.setText("Unavailable balance");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Shows a progress dialog and asks the DITO OAuth endpoint for a token for the given uuid,
     * with an empty second argument. On a 2xx reply the first token is saved as accessToken. A
     * non-2xx reply or a transport failure dismisses the dialog and shows "Error retrieving
     * token".
     */
    private void oAuthLogin(String uuid) {
        dialog = ProgressDialog.show(mContext, "Loading", "please wait...");
        oAuthObservables.DITOoAuthLogin(uuid, "").enqueue(new Callback<List<AccessToken<String>>>() {
            @Override
            public void onResponse(Call<List<AccessToken<String>>> call, Response<List<AccessToken<String>>> response) {
                if(response.isSuccessful())
                {
                    // The prefix is stored with the token, so a token abc is saved as "Bearer
                    // abc".
                    String respondedToken =  "Bearer " + response.body().get(0).getAccessToken();

                    dialog.dismiss();

                    Log.d("ETONATALAGA!", "Access token received");

                    editor.putString("accessToken", respondedToken);
                    editor.apply();
                    editor.commit();
                }
                else
                {
                    dialog.dismiss();
                    msgDialog.showErrDialog("Error retrieving token");

                }
            }

            @Override
            public void onFailure(Call<List<AccessToken<String>>> call, Throwable t) {
                dialog.dismiss();
                msgDialog.showErrDialog("Error retrieving token");
            }

        });

    }

    private String LoadName;

    /** Sell Load and Buy Load Credit only say that the system is unavailable. */
    private void refuseWhileSystemDown() {
        // Both buttons get the same "System is unavailable" message; the handler is used when the
        // system check says no and when either status call fails.
        btnSellLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.showErrDialog("System is unavailable this time");
            }
        });
        btnBuyLoadCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.showErrDialog("System is unavailable this time");
            }
        });
    }

    /**
     * First of two status gates. An exact "Y" moves on to checkIsLoadingUp; any other value or any
     * error gives both buttons the unavailable message.
     */
    public void checkIsSystemUp () {
        DITOobservables.checkIsSystemUp().subscribe(new Observer<CommonResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<String> response) {

                if (response.getResultInfo().equals("Y")) {
                    checkIsLoadingUp();
                } else {
                    refuseWhileSystemDown();
                }
            }

            @Override
            public void onError(Throwable e) {
                refuseWhileSystemDown();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Second status gate. With "Y", Sell Load opens the load-type picker and Buy Load Credit opens
     * the credit dialog. Otherwise Sell Load only reports that loading is unavailable, while Buy
     * Load Credit still opens its dialog. Every working handler calls getAccess first to fetch a
     * new token.
     */
    public void checkIsLoadingUp () {
            DITOobservables.checkIsLoadingUp().subscribe(new Observer<CommonResponse<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(CommonResponse<String> response) {

                    if (response.getResultInfo().equals("Y"))
                    {
                        btnSellLoad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // getAccess is asynchronous, so the picker opens without waiting
                                // for the new token to be saved.
                                getAccess();

                                    msgDialog.showSelectLoadType(new TaskCallBackLong() {
                                        @Override
                                        public void onTaskComplete(long idLoadType, String loadType) {

                                            // SellLoad receives the context, the fragment manager,
                                            // the chosen load type string and this fragment; the
                                            // picker dialog is hidden once SellLoad has shown its
                                            // screen.
                                            sellLoad = new SellLoad(mContext, getFragmentManager(),
                                                    loadType, PrePaidDITOFragment.this, null, null);

                                            sellLoad.showSelectedLoadType();
                                            msgDialog.hide();
                                        }
                                    });
                            }
                        });

                        btnBuyLoadCredit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getAccess();

                                // A new dialog fragment is created on each tap;
                                // setCancelable(false) keeps back presses and outside touches from
                                // closing it.
                                BuyLoadCreditFragment BuyLoadCred = new BuyLoadCreditFragment();
                                BuyLoadCred.show(getFragmentManager(), "BuyLoadCreditFragment");
                                BuyLoadCred.setCancelable(false);
                                BuyLoadCred.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog);

                            }

                        });
                    }
                    else
                    {
                        // In this branch only Sell Load is refused; Buy Load Credit keeps the same
                        // token refresh and credit dialog as in the "Y" branch.
                        btnSellLoad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                msgDialog.showErrDialog("Loading is unavailable this time");
                            }
                        });

                        btnBuyLoadCredit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                getAccess();

                                BuyLoadCreditFragment BuyLoadCred = new BuyLoadCreditFragment();
                                BuyLoadCred.show(getFragmentManager(), "BuyLoadCreditFragment");
                                BuyLoadCred.setCancelable(false);
                                BuyLoadCred.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog);

                            }

                        });
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed loading check refuses both buttons, the same as a system-down
                    // reply.
                    refuseWhileSystemDown();
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * This is for getting preloaded transaction history of the given pcInfo
     */
    private ConsumedLoadObjectParam consumedLoadObjectParam;
    private ConsumedLoadRequest consumedLoadRequest;

    /**
     * Requests one history page for uuidPC; the service takes the arguments in the order uuid,
     * pageSize, page. A non-null result replaces the list adapter with that page. The load-more
     * button shows for 10 or more rows and hides otherwise: 10 rows show it, 7 hide it. A null
     * result leaves the list and the button as they were.
     */
    public void getLoadTransactionHistory(final Integer page, final Integer pageSize) {
        String uuidPc = pref.getString("uuidPC", "NO VALUE");

        System.out.println(uuidPc);

        DITOobservables.getLoadTranHistoryNew(uuidPc, pageSize, page).subscribe(new Observer<CommonResponse<List<ConsumedLoadRequest>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<List<ConsumedLoadRequest>> response) {
                if (response.getResultInfo() != null) {

                    if(response.getResultInfo().size() >= 10) btnLoadMore.setVisibility(View.VISIBLE);
                    else btnLoadMore.setVisibility(View.GONE);

                    TransactionLoadHistoryAdapter transactionLoadHistoryAdapter =
                            new TransactionLoadHistoryAdapter(mContext,
                                    R.layout.load_transaction_list_item, response);

                    myList.setAdapter(transactionLoadHistoryAdapter);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                Log.d(TAG, "Successfully fetching load transaction history");
            }
        });
    }

    /**
     * Built in onCreateView on the DITO service. Every distributor, history, sales, message and
     * status call here goes through it, so none of them may run before onCreateView.
     */
    private MyObservables DITOobservables;

    /**
     * Fetches messages with read flag "N" for the saved idDistributor, which falls back to
     * ZERO_RESULT, and shows only the first one. showDistributorMessage calls this method again
     * after marking that message read, so messages appear one at a time until the list comes back
     * empty.
     */
    private void getDistributorMessage() {
        Integer idDistributor = pref.getInt("idDistributor", CommonResponseUtil.ZERO_RESULT);
        String read = "N";

        DITOobservables.getDistributorMessage(idDistributor, read).subscribe(new Observer<CommonResponse<List<DistributorMessageDTO>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<List<DistributorMessageDTO>> response) {
                if (!response.getResultInfo().isEmpty()) {
                    final Integer idMessage = response.getResultInfo().get(0).getId();
                    String message = response.getResultInfo().get(0).getMessage();
                    String subject = response.getResultInfo().get(0).getSubject();
                    String tranDate = response.getResultInfo().get(0).getTranDate();

                    showDistributorMessage(tranDate, subject, message, idMessage);
                }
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
     * When the dialog is confirmed, it is hidden and the message is marked read. onComplete then
     * fetches the next unread message. If the update call errors, onComplete does not run, so no
     * further message is shown.
     */
    private void showDistributorMessage(String tranDate, String subject, String message, final Integer idMessage) {
        /* Marks the message as read once dismissed, then checks for the next one
         * */
        msgDialog.showDistributorMessage(tranDate, subject, message, new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean okay) {

                msgDialog.hide();

                final Integer idDistributor = pref.getInt("idDistributor", CommonResponseUtil.ZERO_RESULT);

                DITOobservables.updateDistributorMessage(idDistributor, idMessage).subscribe(new Observer<CommonResponse<List<DistributorMessageDTO>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse<List<DistributorMessageDTO>> response) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        getDistributorMessage();
                    }
                });
            }
        });

    }

    /**
     * Fetches today's sales for uuidPC and shows the load transaction total and the profit. Each
     * value is turned into a string, passed to currencyFormat and given the "P " prefix. A timeout
     * shows "Processing" in both labels.
     */
    public void getDITOTelSalesToday() {
        String uuidPc = pref.getString("uuidPC", "NO VALUE");

        DITOobservables.getDITOTelSales(uuidPc).subscribe(new Observer<CommonResponse<SalesTodayDTO>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<SalesTodayDTO> response) {

                String loadTransactionText = formatUtil.currencyFormat(String.valueOf(response.getResultInfo().getLoadTransactionToday()));
                String profitText = formatUtil.currencyFormat(String.valueOf(response.getResultInfo().getProfitToday()));

                tvLoadTransactionForTheDay.setText("P " + loadTransactionText);
                tvProfitForTheDay.setText("P " + profitText);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof SocketTimeoutException) {
                    tvLoadTransactionForTheDay.setText("Processing");
                    tvProfitForTheDay.setText("Processing");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * This is for getting pcInfo of the current login user
     */
    private void getPcDetails() {
        // Looks up the payment center by the saved activationCode and stores its parent id, uuids,
        // transact flag and name. The uuidPC saved here is the key every DITO call in this class
        // reads.
        String activationCode = pref.getString("activationCode", "NO VALUE");
        observables.pcDetails(activationCode).subscribe(new Observer<PaymentCenter>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(PaymentCenter paymentCenter) {

                try {
                    // idFinancier and idParent are both filled from getIdParent.
                    editor.putString("idFinancier", String.valueOf(paymentCenter.getIdParent()));
                    editor.putString("uuidPC", String.valueOf(paymentCenter.getUuid()));
                    editor.putString("uuidFinancier", String.valueOf(paymentCenter.getUuidFinancier()));
                    editor.putString("idParent", String.valueOf(paymentCenter.getIdParent()));
                    editor.apply();
                    editor.commit();

                    editor.putString("allowedToTransact", String.valueOf(paymentCenter.getAllowedToTransact()));
                    editor.putString("paymentCenterName", paymentCenter.getPcName());
                    editor.apply();
                    editor.commit();

                } catch (Exception e) {

                }


            }

            @Override
            public void onError(Throwable e) {

                if (e instanceof SocketTimeoutException)
                {
                    tvAvailableLoadWalletBalance.setText("Unavailable balance");
                    tvProfitForTheDay.setText("Processing");
                    tvLoadTransactionForTheDay.setText("Processing");
                }

                // An HTTP error body is parsed as ResponseTran JSON and its message is logged and
                // shown. If the body can't be read, only the IOException is printed.
                if (e instanceof HttpException) {
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> myResponse = new Gson().getAdapter(ResponseTran.class);
                    try {
                        ResponseTran response = myResponse.fromJson(responseBody.string());
                        Log.e(TAG, "Error:" + response.getMessage());
                        msgDialog.showErrDialog(response.getMessage());

                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Stops the periodic refresh and restores the toolbar background
     * */
    @Override
    public void onDetach() {
        // Removing the callbacks stops the refresh loop; without this the handler would keep
        // making the balance, history and sales calls every 10 s after the fragment is detached.
        super.onDetach();

        handler.removeCallbacks(runnable);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.blue_gradient);
    }

    /**
     * This clear the backstack when the app is resumed.
     * */
    @Override
    public void onResume() {
        // Sets the home toolbar background, empties the back stack, and resets the saved paging
        // values so the next history load starts from the default page and size.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.bg_box2);

        fm = getFragmentManager();
        clearBackStack(fm);


        // Resetting here means a page reached by load-more is not kept after the fragment resumes.
        editor.putInt("ditoTranPage", CommonResponseUtil.PAGE);
        editor.putInt("ditoTranPageSize", CommonResponseUtil.PAGE_SIZE);
        editor.apply();
        editor.commit();

        super.onResume();
    }

    /**
     * Pops the whole back stack, including its first entry.
     * */
    private void clearBackStack(FragmentManager fm) {
        // With an empty stack nothing is popped. Otherwise, popping back to the first entry with
        // POP_BACK_STACK_INCLUSIVE removes every entry.
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(0);
            fm.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Asks for confirmation before exiting the app on back press.
     */
    @Override
    public void doBack() {

        // Replaces the default back behavior. Only a confirmed exit dialog ends the app; until
        // then the screen stays.
        Log.d("HOME", "doBack called");

        msgDialog.showExitDialog("Are you sure you want to exit the app?", new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean okay) {
                // On confirmation the activity finishes, the back stack is cleared through the
                // manager saved in onResume, the process is killed, and System.exit(0) is called.
                getActivity().finish();
                clearBackStack(fm);

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });

    }
}
