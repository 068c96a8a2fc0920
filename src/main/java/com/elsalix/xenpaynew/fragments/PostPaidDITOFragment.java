/*
 * Builds a merchant dashboard from one distributor lookup, keyed by the uuidPC stored in the
 * "FirstFiveRecords" preferences. The result of that lookup, together with stored merchant flags
 * and the system-up and loading-up checks, decides what the Sell Load and Remit buttons do when
 * tapped. After a successful lookup, the balance, the day's totals and a page of load history are
 * fetched, then refreshed every 10 seconds by a self-reposting Runnable that onDetach removes. The
 * shared preferences hold the state these steps pass to each other: idDistributor, cached
 * balances, the bearer access token and the current history page, which onResume resets.
 * onCreateView must set mContext and pref before any network call, and onViewCreated relies on
 * both.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Activity;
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
 * Implements OnBackPressListener, and onViewCreated registers it with the host, so back presses
 * reach doBack instead of the default handling.
 */
public class PostPaidDITOFragment extends Fragment implements OnBackPressListener {
    /**
     * Name of the private SharedPreferences file that every key read or written in this class
     * lives in.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    /**
     * Log tag used by getLoadTransactionHistory.
     */
    private final String TAG = "LoadTransactionFragment";
    private ConsumedLoadObjectParam consumedLoadObjectParam;
    private WrapContentListView myList;
    private ConsumedLoadRequest consumedLoadRequest;
    private TextView tvForRemit, tvAvailableCredit, tvProfitForTheDay, tvLoadTransactionForTheDay;
    private TextView tvCreditLimit, tvBuyingDiscount;
    private ProgressDialog dialog;
    private SellLoad sellLoad;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private ImageButton btnSellLoad, btnRemit, btnBrineNo;
    private String merchant;
    private MsgDialog msgDialog;
    private String pcId, pcName, LoadName;
    /**
     * page and pageSize are set from preferences in checkDistributor, page is raised by Load More,
     * and the refresh Runnable reads both, so a refresh keeps whatever page was last chosen.
     */
    private Integer pageSize, page, qty;
    private Context mContext;
    private FormatUtil formatUtil = new FormatUtil();
    /**
     * Bound to the looper of the thread that builds the fragment; it only schedules the 10-second
     * refresh Runnable.
     */
    private Handler handler = new Handler();
    private Button btnLoadMore;
    private TextView emptyView, tvDisStat, llRemit, llSellLoad, tvNotConfigured, comingSoon;
    private Toolbar toolbar;
    private FragmentManager fm;
    private FragmentTransaction ft;
    /**
     * Every remote call in this class goes through DITOobservables, which is built on
     * DITOServiceGenerator. oAuthObservables wraps the token endpoint on the same generator.
     */
    private MyObservables observables, DITOobservables;
    private OAuthObservables oAuthObservables;
    private TextView tvStatus;
    /**
     * Stays null until checkDistributor gets a non-"F" result, and is the callback that onDetach
     * removes from handler.
     */
    private Runnable runnable;
    private Boolean loggedIn;

    /**
     * Sets mContext from getActivity(), so it must run while the fragment is attached and before
     * anything else here uses mContext or msgDialog.
     */
    private void initializedElement(View v) {
        mContext = getActivity();
        msgDialog = new MsgDialog((Activity) mContext);
        consumedLoadRequest = new ConsumedLoadRequest();
        // These two views are looked up in the activity layout rather than in v, so they belong to
        // the host screen and survive this fragment.
        tvCreditLimit = getActivity().findViewById(R.id.tvCreditLimit);
        tvBuyingDiscount = getActivity().findViewById(R.id.tvBuyingDiscount);
        btnLoadMore = v.findViewById(R.id.btnLoadMore);
        btnSellLoad = v.findViewById(R.id.btnSellLoad);
        btnRemit = v.findViewById(R.id.btnRemit);
        tvLoadTransactionForTheDay = v.findViewById(R.id.tvLoadTransactionForTheDay);
        tvProfitForTheDay = v.findViewById(R.id.tvProfitForTheDay);
        tvAvailableCredit = v.findViewById(R.id.tvAvailableCredit);
        tvForRemit = v.findViewById(R.id.tvCashToRemit);
        tvDisStat = v.findViewById(R.id.tvDisStat);
        llSellLoad = v.findViewById(R.id.llSellLoad);
        llRemit = v.findViewById(R.id.llRemit);
        tvNotConfigured = v.findViewById(R.id.tvNotConfigured);
        btnBrineNo = v.findViewById(R.id.btnBrineNo);
        comingSoon = v.findViewById(R.id.tvComingSoon);
        emptyView = v.findViewById(R.id.emptyView);
        myList = v.findViewById(R.id.listView1);
    }


    /**
     * Runs after onCreateView, so mContext and pref are already set. The casts require the host to
     * be a MainActivity, a DrawerLocker and an AppCompatActivity with a support action bar.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) mContext).setOnBackPressedListener(PostPaidDITOFragment.this);
        ((DrawerLocker) mContext).setDrawerEnabled(false);
        ((AppCompatActivity) mContext).getSupportActionBar().setTitle("Xen Merchant");
        ((AppCompatActivity) mContext).getSupportActionBar().setSubtitle("Version 3.8.1" + " - " + "Merchant ID(" + pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT.intValue()) + ")");
    }

    /**
     * Order matters here: initializedElement sets mContext, pref is opened from it, the service
     * wrappers are built, and only then does checkDistributor start the network chain that fills
     * the inflated views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_load_transaction, container, false);
        initializedElement(v);
        // pref must exist before checkDistributor, which reads uuidPC from it immediately.
        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        editor = pref.edit();
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        DITOobservables = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));
        oAuthObservables = new OAuthObservables(DITOServiceGenerator.createDITOService(OAuthAPIhandler.class));
        checkDistributor();
        return v;
    }

    /** Sell Load and Remit only say that the system is unavailable. */
    private void refuseWhileSystemDown() {
        btnSellLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.showErrDialog("System is unavailable this time");
            }
        });
        btnRemit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.showErrDialog("System is unavailable this time");
            }
        });
    }

    /**
     * Reached only from the last branch of checkDistributor, after the distributor and merchant
     * status checks have all passed; it hands on to checkIsLoadingUp, which sets the final
     * handlers.
     */
    public void checkIsSystemUp() {
        DITOobservables.checkIsSystemUp().subscribe(new Observer<CommonResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<String> stringCommonResponse) {
                // A result of "Y" means the system is up, and only then is the loading service
                // checked. Errors are treated like any result other than "Y".
                if (stringCommonResponse.getResultInfo().equals("Y")) {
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
     * Entry point of the screen. It fetches the distributor record for uuidPC and either shows a
     * "not configured" state on result code "F", or shows the status, starts token, balance and
     * message fetches, picks the button handlers through a chain of status checks, loads history
     * and starts the 10-second refresh.
     */
    public void checkDistributor() {
        // If uuidPC was never stored, the literal "NO VALUE" is sent as the id.
        String uuidPC = pref.getString("uuidPC", "NO VALUE");
        DITOobservables.getDistributorDetails(uuidPC).subscribe(new Observer<CommonResponse<List<DistributorDTO>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<List<DistributorDTO>> listCommonResponse) {
                // Everything below runs inside this try, so an exception such as an empty result
                // list at get(0) is only printed. The steps after the failing line, including the
                // refresh Runnable, are then skipped.
                try {
                    // On "F" the totals show P 0.00, the not-configured notice appears and both
                    // buttons only refuse; no history, refresh, token or message fetch is started.
                    if (listCommonResponse.getResultCode().equals("F")) {
                        tvLoadTransactionForTheDay.setText("P 0.00");
                        tvProfitForTheDay.setText("P 0.00");
                        tvForRemit.setText("P 0.00");
                        tvNotConfigured.setVisibility(View.VISIBLE);
                        btnSellLoad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                msgDialog.showErrDialog("This function is not authorized");
                            }
                        });
                        btnRemit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                msgDialog.showErrDialog("This function is not authorized");
                            }
                        });

                    } else {
                        // tvStatus, like the credit views, lives in the activity layout, not in
                        // this fragment's view.
                        tvStatus = getActivity().findViewById(R.id.tvStatus);
                        tvStatus.setVisibility(View.VISIBLE);
                        String distStat = listCommonResponse.getResultInfo().get(0).getStatus();

                        if (distStat.equals("NOT_ACTIVE")) {
                            tvStatus.setText("Status: " + "ACTIVE");
                        } else {
                            // DORMANT or BLOCKED hide both buttons and their labels and show the
                            // lowercased status in tvDisStat, e.g. BLOCKED shows "blocked".
                            if (distStat.equals("DORMANT") || distStat.equals("BLOCKED")) {
                                btnSellLoad.setVisibility(View.GONE);
                                llRemit.setVisibility(View.GONE);
                                llSellLoad.setVisibility(View.GONE);
                                btnRemit.setVisibility(View.GONE);
                                tvDisStat.setVisibility(View.VISIBLE);
                                tvDisStat.setText("Your DITO account is " + distStat.toLowerCase(Locale.ROOT) + ", Please contact your dealer.");
                            }
                            // Underscores in the status become spaces before display.
                            tvStatus.setText("Status: " + distStat.replace("_", " "));
                        }

                        // idDistributor is saved before getDistributorMessage runs, because that
                        // method reads it back from preferences rather than taking it as an
                        // argument.
                        editor.putInt("idDistributor", listCommonResponse.getResultInfo().get(0).getId());
                        editor.apply();
                        editor.commit();

                        // These three calls run independently and in no guaranteed order.
                        // getAccess and updateDistDetails each fetch the distributor record again.
                        getAccess();
                        updateDistDetails();
                        getDistributorMessage();

                        // Missing flags default to "", and missing pcStatus defaults to "NO
                        // VALUE"; the checks below depend on those defaults.
                        String isTransactionSuspended = pref.getString("isTransactionSuspended", "");
                        String isBlocked = pref.getString("isBlocked", "");
                        String pcStatus = pref.getString("pcStatus", "NO VALUE");

                        // First match wins, in this order: distributor BLOCKED, merchant blocked,
                        // merchant transaction-suspended, merchant DORMANT or SUSPENDED. Only when
                        // none match is checkIsSystemUp called, which may replace the handlers
                        // again later.
                        if (listCommonResponse.getResultInfo().get(0).getStatus().equals("BLOCKED")) {
                            btnSellLoad.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    msgDialog.showErrDialog("Distributor is blocked");
                                }
                            });
                            btnRemit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    msgDialog.showErrDialog("Distributor is blocked");
                                }
                            });
                        } else {
                            // Only the exact value "N" passes, so a missing isBlocked key (default
                            // "") is treated as blocked.
                            if (!isBlocked.equals("N")) {
                                btnSellLoad.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        msgDialog.showErrDialog("Merchant is blocked");
                                    }
                                });
                                btnRemit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        msgDialog.showErrDialog("Merchant is blocked");
                                    }
                                });
                            } else {
                                // Same rule as isBlocked: anything but "N", including a missing
                                // key, counts as suspended.
                                if (!isTransactionSuspended.equals("N")) {
                                    btnSellLoad.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            msgDialog.showErrDialog("Merchant is transaction suspended");
                                        }
                                    });
                                    btnRemit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            msgDialog.showErrDialog("Merchant is transaction suspended");
                                        }
                                    });
                                } else {

                                    // The default "NO VALUE" matches neither status, so a merchant
                                    // without a stored pcStatus goes on to the system check.
                                    if (pcStatus.equals("DORMANT") || pcStatus.equals("SUSPENDED")) {
                                        btnSellLoad.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                msgDialog.showErrDialog("Merchant is " + pcStatus.toLowerCase());
                                            }
                                        });
                                        btnRemit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                msgDialog.showErrDialog("Merchant is " + pcStatus.toLowerCase());
                                            }
                                        });
                                    } else {
                                        checkIsSystemUp();
                                    }
                                }
                            }
                        }
                        // Runs whichever branch chose the handlers, so figures and history load
                        // even when selling is refused.
                        getDITOTelSalesToday();
                        // Resumes from the stored page, falling back to CommonResponseUtil.PAGE
                        // and PAGE_SIZE; onResume writes those same defaults back.
                        page = pref.getInt("ditoTranPage", CommonResponseUtil.PAGE);
                        pageSize = pref.getInt("ditoTranPageSize", CommonResponseUtil.PAGE_SIZE);
                        getLoadTransactionHistory(page, pageSize);
                        // Each tap raises page by one, stores it and fetches that page. For
                        // example, page 1 becomes 2, and from then on the refresh Runnable also
                        // fetches page 2.
                        btnLoadMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                page += 1;
                                editor.putInt("ditoTranPage", page);
                                editor.apply();
                                editor.commit();
                                getLoadTransactionHistory(page, pageSize);
                            }
                        });
// 10s refresh balance and loading records
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                // Each run refreshes the balances, the current history page and
                                // the day's totals.
                                updateDistDetails();
                                getLoadTransactionHistory(page, pageSize);
                                getDITOTelSalesToday();
                                // Reposts itself 10000 ms later, so it keeps running until
                                // onDetach removes it from handler.
                                handler.postDelayed(runnable, 10000);
                            }
                        };
                        // The first run is queued at once rather than after 10 seconds.
                        handler.post(runnable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only a timeout changes the view; other errors leave the earlier text in place.
                if (e instanceof SocketTimeoutException) {
                    tvAvailableCredit.setText("Unavailable balance");
                    tvProfitForTheDay.setText("Processing");
                    tvLoadTransactionForTheDay.setText("Processing");
                    tvForRemit.setText("Processing");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches the distributor record only to read its uuid and pass it to oAuthLogin. Errors and
     * an empty list are ignored, so no token request is made in those cases. It runs at start-up
     * and again before Sell Load or Remit opens their screens.
     */
    public void getAccess() {
        String uuidPC = pref.getString("uuidPC", "NO VALUE");
        DITOobservables.getDistributorDetails(uuidPC).subscribe(new Observer<CommonResponse<List<DistributorDTO>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<List<DistributorDTO>> listCommonResponse) {
                try {
                    String uuid = listCommonResponse.getResultInfo().get(0).getUuid();
                    oAuthLogin(uuid);
                } catch (Exception e) {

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
     * Caches the distributor's ids, discounts, store uuid, remittance and balance in preferences,
     * then shows credit limit, buying discount, balance and amount to remit. It is called once
     * from checkDistributor and then on every 10-second refresh.
     */
    public void updateDistDetails() {
        String uuidPC = pref.getString("uuidPC", "NO VALUE");
        DITOobservables.getDistributorDetails(uuidPC).subscribe(new Observer<CommonResponse<List<DistributorDTO>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<List<DistributorDTO>> listCommonResponse) {
                try {
                    editor.putInt("idDistributor", listCommonResponse.getResultInfo().get(0).getId());
                    editor.putString("uuidDistributor", listCommonResponse.getResultInfo().get(0).getUuid());
                    editor.putInt("idDisParent", listCommonResponse.getResultInfo().get(0).getIdParent());
                    editor.putString("sellingDiscount", listCommonResponse.getResultInfo().get(0).getSellingDiscount().toString());
                    editor.putString("buyingDiscount", listCommonResponse.getResultInfo().get(0).getBuyingDiscount().toString());
                    editor.putString("uuidStore", listCommonResponse.getResultInfo().get(0).getUuidStore());
                    editor.putString("forRemittance", listCommonResponse.getResultInfo().get(0).getForRemittance());
                    editor.putString("balance", listCommonResponse.getResultInfo().get(0).getAvailableCredit().toString());
                    // commit writes synchronously, so the cached values are on disk before the
                    // views are updated.
                    editor.commit();

                    String lmt = listCommonResponse.getResultInfo().get(0).getCreditLimit().toString();
                    // The discount is parsed from its string form and shown as-is, e.g. 2.5
                    // becomes "Buying Discount: (2.5%)".
                    Double discount = Double.valueOf(listCommonResponse.getResultInfo().get(0).getBuyingDiscount().toString());
                    String bal = listCommonResponse.getResultInfo().get(0).getAvailableCredit().toString();
                    String fortrans = listCommonResponse.getResultInfo().get(0).getForRemittance();

                    tvCreditLimit.setText("Credit Limit: P " + formatUtil.currencyFormat(lmt));
                    tvBuyingDiscount.setText("Buying Discount: (" + discount + "%" + ")");

                    // A balance of exactly zero shows the fixed text P 0.00 without going through
                    // currencyFormat.
                    if (listCommonResponse.getResultInfo().get(0).getAvailableCredit().doubleValue() == 0.00) {
                        tvAvailableCredit.setText("P 0.00");
                    } else {
                        tvAvailableCredit.setText("P " + formatUtil.currencyFormat(bal));
                    }
                    // forRemittance is a string, and only the exact text "0.00" takes this branch;
                    // any other value, even "0", goes through currencyFormat.
                    if (fortrans.equals("0.00")) {
                        tvForRemit.setText("P 0.00");
                    } else {
                        tvForRemit.setText("P " + formatUtil.currencyFormat(fortrans));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable e) {
                // On timeout the two money fields show fixed text; the credit limit and discount
                // labels keep their last values.
                if (e instanceof SocketTimeoutException) {
                    tvAvailableCredit.setText("Unavailable balance");
                    tvForRemit.setText("Error");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Shows a modal progress dialog and requests a token asynchronously with Retrofit's enqueue.
     * Both outcomes dismiss the dialog, and only a successful response stores a token.
     */
    private void oAuthLogin(String uuid) {
        dialog = ProgressDialog.show(mContext, "Retrieving data", "please wait...");

        Call<List<AccessToken<String>>> call = oAuthObservables.DITOoAuthLogin(uuid, "");
        call.enqueue(new Callback<List<AccessToken<String>>>() {
            @Override
            public void onResponse(Call<List<AccessToken<String>>> call, Response<List<AccessToken<String>>> response) {
                if (response.isSuccessful()) {
                    // Only the first token in the list is kept, prefixed for an Authorization
                    // header, e.g. "abc" is stored as "Bearer abc".
                    String accessToken = "Bearer " + response.body().get(0).getAccessToken();
                    dialog.dismiss();
                    editor.putString("accessToken", accessToken);
                    editor.apply();
                    editor.commit();
                } else {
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

    /**
     * Sets the final button handlers. On "Y", Sell Load opens the load-type chooser and Remit
     * opens the direct remit screen. On any other result only Sell Load refuses while Remit still
     * opens. On error both buttons refuse.
     */
    public void checkIsLoadingUp() {
        DITOobservables.checkIsLoadingUp().subscribe(new Observer<CommonResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<String> stringCommonResponse) {
                if (stringCommonResponse.getResultInfo().equals("Y")) {

                    btnSellLoad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chooser returns a product list string, which SellLoad receives
                            // together with this fragment, and the chooser dialog is hidden
                            // afterwards.
                            msgDialog.showSelectLoadType(new TaskCallBackLong() {
                                @Override
                                public void onTaskComplete(long result, String productList) {
                                    getAccess();
                                    sellLoad = new SellLoad(mContext, getFragmentManager(), productList, null, PostPaidDITOFragment.this, null);
                                    sellLoad.showSelectedLoadType();
                                    msgDialog.hide();
                                }
                            });
                        }
                    });

                    btnRemit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getAccess();
                            fm = getFragmentManager();
                            ft = fm.beginTransaction();
                            // The remit screen is added on top of R.id.frame under a tag and put
                            // on the back stack, so back returns here; clearBackStack pops it
                            // along with the rest of the stack.
                            Fragment newFragment = new DitoTelDirectRemitFragment();
                            ft.add(R.id.frame, newFragment, "DitoTelDirectRemit");
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    });
                } else {
                    btnSellLoad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            msgDialog.showErrDialog("Loading is unavailable this time");
                        }
                    });
                    btnRemit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getAccess();
                            fm = getFragmentManager();
                            ft = fm.beginTransaction();
                            Fragment newFragment = new DitoTelDirectRemitFragment();
                            ft.add(R.id.frame, newFragment, "DitoTelDirectRemit");
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    });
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
     * Fetches today's load sales and profit for uuidPC and shows both through the double overload
     * of currencyFormat.
     */
    public void getDITOTelSalesToday() {
        String uuidPC = pref.getString("uuidPC", "NO VALUE");
        DITOobservables.getDITOTelSales(uuidPC).subscribe(new Observer<CommonResponse<SalesTodayDTO>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<SalesTodayDTO> salesTodayDTOCommonResponse) {
                Double losalesToday = salesTodayDTOCommonResponse.getResultInfo().getLoadTransactionToday();
                Double profitToday = salesTodayDTOCommonResponse.getResultInfo().getProfitToday();

                tvLoadTransactionForTheDay.setText("P " + formatUtil.currencyFormat(losalesToday.doubleValue()));
                tvProfitForTheDay.setText("P " + formatUtil.currencyFormat(profitToday.doubleValue()));
            }


            @Override
            public void onError(Throwable e) {
                // Only a timeout replaces the totals with fixed text; other errors keep the last
                // values shown.
                if (e instanceof SocketTimeoutException) {
                    tvLoadTransactionForTheDay.setText("Unavailable balance");
                    tvProfitForTheDay.setText("Unavailable balance");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The parameters shadow the fields of the same name. The service call takes pageSize before
     * page, the reverse of this method's argument order.
     */
    public void getLoadTransactionHistory(Integer page, Integer pageSize) {
        String uuidPC = pref.getString("uuidPC", "NO VALUE");
        // Prints the uuid being queried to standard output.
        System.out.println(uuidPC);
        DITOobservables.getLoadTranHistoryNew(uuidPC, pageSize, page).subscribe(new Observer<CommonResponse<List<ConsumedLoadRequest>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<List<ConsumedLoadRequest>> commonResponse) {
                if (commonResponse.getResultInfo() != null) {
                    // The Load More threshold is fixed at 10 rows, whatever pageSize is. For
                    // example, 10 rows show the button and 7 hide it.
                    if (commonResponse.getResultInfo().size() >= 10) {
                        btnLoadMore.setVisibility(View.VISIBLE);
                    } else {
                        btnLoadMore.setVisibility(View.GONE);
                    }
                    // A new adapter replaces the old one on each call, so the list shows only the
                    // most recent page, not an accumulation of pages.
                    TransactionLoadHistoryAdapter adapter = new TransactionLoadHistoryAdapter(mContext, R.layout.load_transaction_list_item, commonResponse);
                    myList.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                // Only HTTP errors are read further: the error body is parsed as ResponseTran JSON
                // and its message shown in a dialog. Other errors are only logged.
                if (e instanceof HttpException) {
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
                    Gson gson = new Gson();
                    TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                    try {
                        ResponseTran errorResponse = adapter.fromJson(responseBody.string());
                        Log.e(TAG, "Error:" + errorResponse.getMessage());
                        msgDialog.showErrDialog(errorResponse.getMessage());
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "Successfully fetching load transaction history");
            }
        });
    }

    /**
     * Fetches the distributor's messages using the stored idDistributor (default ZERO_RESULT) and
     * the flag "N", and shows the first one if the list has any.
     */
    private void getDistributorMessage() {
        final Integer distributorId = pref.getInt("idDistributor", CommonResponseUtil.ZERO_RESULT);
        DITOobservables.getDistributorMessage(distributorId, "N").subscribe(new Observer<CommonResponse<List<DistributorMessageDTO>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<List<DistributorMessageDTO>> listCommonResponse) {
                // An empty list ends the chain, so no dialog appears.
                if (!listCommonResponse.getResultInfo().isEmpty()) {
                    final Integer idMessage = listCommonResponse.getResultInfo().get(0).getId();
                    final String message = listCommonResponse.getResultInfo().get(0).getMessage();
                    final String subject = listCommonResponse.getResultInfo().get(0).getSubject();
                    final String tranDate = listCommonResponse.getResultInfo().get(0).getTranDate();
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
     * After the user dismisses the dialog, this message id is sent to updateDistributorMessage.
     * Completion calls getDistributorMessage again, so messages are shown one at a time until a
     * fetch returns an empty list.
     */
    private void showDistributorMessage(final String tranDate, final String subject, final String msg, final Integer idmsg) {

        msgDialog.showDistributorMessage(tranDate, subject, msg, new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean result) {
                msgDialog.hide();

                final Integer distributorId = pref.getInt("idDistributor", CommonResponseUtil.ZERO_RESULT);

                DITOobservables.updateDistributorMessage(distributorId, idmsg).subscribe(new Observer<CommonResponse<List<DistributorMessageDTO>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse<List<DistributorMessageDTO>> listCommonResponse) {
                        // The list is fetched again in onComplete only, once per acknowledgment.
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // A failed update never completes, so the chain stops there instead of
                        // showing a message again.
                        getDistributorMessage();
                    }
                });
            }
        });
    }


    /**
     * Removing the runnable stops the 10-second refresh from touching this fragment's views. The
     * toolbar then gets its other background back.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        handler.removeCallbacks(runnable);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.blue_gradient);
    }

    /**
     * On each resume the toolbar background is set, the back stack is emptied, and the history
     * page and page size are reset to their defaults in preferences.
     */
    @Override
    public void onResume() {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.bg_box2);
        fm = getFragmentManager();
        clearBackStack(fm);
        editor.putInt("ditoTranPage", CommonResponseUtil.PAGE);
        editor.putInt("ditoTranPageSize", CommonResponseUtil.PAGE_SIZE);
        editor.apply();
        editor.commit();
        super.onResume();
    }

    /**
     * Pops the bottom entry inclusively, which removes every entry on the back stack; with an
     * empty stack nothing happens.
     */
    private void clearBackStack(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry backStackEntry = fm.getBackStackEntryAt(0);
            fm.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }


    /**
     * Asks for confirmation, then finishes the activity, clears the back stack and ends the
     * process. fm is set in onResume or by a Remit tap before this runs.
     */
    @Override
    public void doBack() {
        Log.d("HOME", "doBack called");
        msgDialog.showExitDialog("Are you sure you want to exit the app?", new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean result) {
                getActivity().finish();
                clearBackStack(fm);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }
}
