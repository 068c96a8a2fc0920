/*
 * Builds the home screen for a payment center: it shows the saved name, then after a 500 ms delay
 * loads the center's details from the server by its stored activation code, or shows an error that
 * returns to the splash screen when offline. The details response is cached in the
 * SharedPreferences file "FirstFiveRecords" and drives the status text, the prepaid or postpaid
 * branch, the credit limit line and the two tabs. It then looks up the trade name by parent id and
 * the distributor's prepaid flag. Each tab selection swaps a child fragment into vpHome and
 * records the active page in the same preferences. The "isPrepaid" flag written by the distributor
 * lookup is read later by the tab listeners.
 */
package com.elsalix.xenpaynew.fragments;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.DistributorDTO;
import com.elsalix.xenpaynew.model.Financier;
import com.elsalix.xenpaynew.model.PaymentCenter;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;
import com.elsalix.xenpaynew.network.NetworkReceiver;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.network.BrinenoGetApiGenerator;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class HomeFragment extends Fragment implements OnBackPressListener{

    /**
     * Log tag shared by every error log in this fragment, including the ones in the network
     * callbacks.
     */
    private final String TAG = HomeFragment.class.getSimpleName();

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private TextView tvPaymentCenter;
    private MyObservables merchantMicroserviceObservables;

    private TextView tvCreditLimit;
    private TextView tvBuyingDiscount;
    private TextView tvStatus;
    private TextView tvIsAdvancePayment;
    private TextView tvTradeName;
    private DBAccess dbAccess;
    private MyObservables observables;
    private MyObservables DITOobservables;
    private ImageView ditoLogo;
    private String status;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private MsgDialog DITO;
    private MsgDialog msgDialog;
    private Context mContext;

    /**
     * Name of the SharedPreferences file that holds every value this fragment reads and writes,
     * from the activation code to the active-page marker.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private ProgressDialog pDialog;
    private String pcName;
    private String pcId;
    private String merchant;
    private String creditLimit;
    /**
     * Kept so onDestroyView can cancel the payment center details request. The other requests here
     * do not store theirs.
     */
    private Disposable pcDetailsDisposable;
    /**
     * Set only when the details response has isAdvancePayment "Y". The postpaid tab listener reads
     * it to hide the credit limit line.
     */
    private boolean advancePayment;

    private FormatUtil formatUtil = new FormatUtil();
    private TabLayout tabLayout;
    /**
     * Header container whose background the show* methods switch between the bills and sell-load
     * drawables.
     */
    public RelativeLayout relativeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Must run before the next line, because it sets mContext, which getSharedPreferences
        // needs.
        initializedElement(view);

        pref = (mContext.getSharedPreferences(FIRSTFIVERECORDS, 0));
        editor = pref.edit();

        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        DITOobservables   = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));

        dbAccess = new DBAccess(mContext);
        pcName =  pref.getString("paymentCenterName", "NO VALUE");
        // Formats the saved id in parentheses, so id 123 becomes "(123)". A missing key gives
        // "(0)".
        pcId =  "(" + String.valueOf(pref.getLong("idPaymentCenterId", 0))+")";
        // The Handler posts to the main thread's looper, so the network check and the request both
        // start there after 500 ms, once onCreateView has returned.
        Handler handler = new Handler();
        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                if(NetworkReceiver.isConnected()) {
                    getPcDetails();
                } else {
                    msgDialog.showErrDialogGoBackToSplash("No internet connection");
                }
            }
        },500);

        // "NO VALUE" is the default passed to getString above, so a first run with no saved name
        // leaves the header blank instead of showing that default.
        if (pcName.equals("NO VALUE")) {
            tvPaymentCenter.setText("");
        }
        else {
            tvPaymentCenter.setText(pcName);
        }

        return view;
    }

    public void initializedElement(View view){
        mContext = getActivity();
        msgDialog = new MsgDialog(mContext);
        tabLayout = (TabLayout) view.findViewById(R.id.tlTab);
        tvPaymentCenter = (TextView) view.findViewById(R.id.txtPaymentCenter);
        tvBuyingDiscount = (TextView) view.findViewById(R.id.tvBuyingDiscount);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvIsAdvancePayment = (TextView) view.findViewById(R.id.tvIsAdvancePayment);
        tvCreditLimit = (TextView) view.findViewById(R.id.tvCreditLimit);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.HeaderContainer);
        ditoLogo = (ImageView) view.findViewById(R.id.ditoLogo);
        tvTradeName = (TextView) view.findViewById(R.id.tvTradeName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The casts below require the host activity to be a MainActivity, a DrawerLocker and an
        // AppCompatActivity. Any other host throws ClassCastException. Registering this fragment
        // routes back presses to doBack.
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)mContext).setOnBackPressedListener(HomeFragment.this);
        ((DrawerLocker) mContext).setDrawerEnabled(false);
        ((AppCompatActivity)mContext).getSupportActionBar().setTitle("Xen Merchant");
        ((AppCompatActivity)mContext).getSupportActionBar().setSubtitle("Version 3.8.1 - Merchant ID(" +
                String.valueOf(pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT.intValue())) + ")");

        // Without this call, onCreateOptionsMenu below is never invoked and the refresh button
        // does not appear.
        setHasOptionsMenu(true);
    }

    /**
     * Loads the financier for the given parent id and writes its trade name in parentheses, so a
     * name of "ABC" shows "(ABC)". Only HttpException errors reach the user. Their JSON error body
     * is parsed as ResponseTran and its message shown. Other errors, and failures to read the
     * body, produce no dialog.
     */
    private void showTradeName(long idParent) {
        merchantMicroserviceObservables = new MyObservables(BrinenoGetApiGenerator.createService(APIhandler.class));
        merchantMicroserviceObservables.getFinancierById(idParent)
                .subscribe(new Observer<CommonResponse<Financier>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse<Financier> response) {
                        tvTradeName.setText("(" + response.getResultInfo().getTradeName() + ")");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            // Parse the error body and show its message
                            HttpException httpException = (HttpException) e;

                            ResponseBody responseBody = httpException.response().errorBody();
                            TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);

                            try {
                                ResponseTran errorParser = adapter.fromJson(responseBody.string());

                                Log.e(TAG, "Error:" + errorParser.getMessage());

                                msgDialog.showErrDialog(errorParser.getMessage());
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
     * Fetches the payment center by its saved activation code and is the single place that caches
     * the center's fields and chooses the prepaid or postpaid layout. The trade name and
     * distributor lookups start only from its successful onNext.
     */
    private void getPcDetails() {
        status = "";
        observables.pcDetails(pref.getString("activationCode", "NO VALUE"))
                .subscribe(new Observer<PaymentCenter>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so the request can be disposed in onDestroyView, after which
                        // onNext no longer touches the destroyed views.
                        pcDetailsDisposable = d;
                    }

                    @Override
                    public void onNext(PaymentCenter paymentCenter) {
                        // This local hides the status field, so only the local gets the server
                        // value and the field stays "".
                        String status;
                        // Any exception in this block ends the remaining UI updates and shows an error. For
                        // example, a null onHandLimit, isPrepaid or isAdvancePayment stops it
                        // before the tabs, trade name or distributor lookup run.
                        try {
                            // These keys have to be saved first, because checkDitoIsPrepaid reads
                            // "uuidPC" back from preferences at the end of this block.
                            editor.putString("idFinancier", String.valueOf(paymentCenter.getIdParent()));
                            editor.putString("uuidPC", String.valueOf(paymentCenter.getUuid()));
                            editor.putString("uuidFinancier", String.valueOf(paymentCenter.getUuidFinancier()));
                            editor.apply();
                            editor.commit();


                            editor.putString("pcStatus", paymentCenter.getStatus());
                            editor.putString("allowedToTransact", String.valueOf(paymentCenter.getAllowedToTransact()));
                            editor.putString("paymentCenterName", paymentCenter.getPcName());
                            editor.putString("onHandLimit", paymentCenter.getOnHandLimit().toString());
                            editor.apply();
                            editor.commit();


                            // Read back right after being stored, so it holds the toString of the
                            // server's limit, not the "NO VALUE" default.
                            final String onHandLimit = pref.getString("onHandLimit", "NO VALUE");
                            // A null payment center fee also throws here and lands in the catch
                            // below.
                            String paycenterFee = paymentCenter.getPaymentCenterFee().toString();

                            status = pref.getString("pcStatus", "NO VALUE");
                            if(status.equals("NOT_ACTIVE")) {
                                tvStatus.setText("Status: ACTIVE");
                            } else {
                                // Underscores become spaces, so a status of "A_B" shows "Status: A
                                // B".
                                tvStatus.setText("Status: " + status.replace("_", " "));
                            }

                            Log.d("IS PREPAID:: ", paymentCenter.getIsPrepaid());
                            // The flag is compared with "Y" ignoring case. Anything else,
                            // including "N" or an empty string, takes the postpaid branch. The
                            // show call puts the first child fragment in place, and the tab method
                            // only builds the tabs and their listener.
                            if(paymentCenter.getIsPrepaid().equalsIgnoreCase("Y")) {
                                showPrePaidBillsPayment();
                                getTabFragmentPrePaid();
                                tvIsAdvancePayment.setText("{ Prepaid }");
                                tvStatus.setVisibility(View.VISIBLE);
                            } else {
                                showPostPaidBillsPayment();
                                getTabFragmentPostPaid();
                                tvIsAdvancePayment.setText("{ Postpaid }");
                                tvStatus.setVisibility(View.VISIBLE);
                            }

                            // The credit limit line is visible only for a center that is neither
                            // advance payment nor prepaid. In that case the cached limit string is
                            // passed through currencyFormat.
                            if (paymentCenter.getIsAdvancePayment().equalsIgnoreCase("Y")) {
                                advancePayment = true;
                                tvCreditLimit.setVisibility(View.GONE);
                            } else if(paymentCenter.getIsPrepaid().equalsIgnoreCase("Y")){
                                tvCreditLimit.setVisibility(View.GONE);
                            } else {
                                tvCreditLimit.setVisibility(View.VISIBLE);
                                tvCreditLimit.setText("Credit Limit: P "
                                        + formatUtil.currencyFormat(onHandLimit));
                            }
                            // Both follow-up lookups run only after every line above succeeded.
                            // Neither result changes the layout chosen here.
                            showTradeName(paymentCenter.getIdParent());
                            checkDitoIsPrepaid();
                        } catch (Exception e) {
                            Log.e(TAG, "Error:" + e.getMessage());
                            msgDialog.showErrDialog("Unable to load payment center details");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            // Parse the error body and show its message
                            HttpException httpException = (HttpException) e;

                            ResponseBody responseBody = httpException.response().errorBody();
                            TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);

                            try {
                                ResponseTran errorParser = adapter.fromJson(responseBody.string());

                                Log.e(TAG, "Error:" + errorParser.getMessage());

                                msgDialog.showErrDialog(errorParser.getMessage());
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
     * Asks the distributor service about this payment center and stores its isPrepaid value under
     * "isPrepaid", which the sell-load tab reads when selected. Only a result code of "S" (any
     * case) is used, and only the list's first entry. An empty list or null field throws inside
     * the try and is swallowed, so the earlier stored value, possibly from a previous run, stays.
     */
    private void checkDitoIsPrepaid() {
        String uuidPC = pref.getString("uuidPC", "NO VALUE");

        DITOobservables.getDistributorDetails(uuidPC)
                .subscribe(new Observer<CommonResponse<List<DistributorDTO>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse<List<DistributorDTO>> commonResponse) {
                        String resultCode = commonResponse.getResultCode();
                        System.out.println(resultCode);
                        if(resultCode.equalsIgnoreCase("S")){
                            try {
                                String isPrepaid = commonResponse.getResultInfo().get(0).getIsPrepaid();
                                Log.d("DIST PREPAID", isPrepaid);
                                editor.putString("isPrepaid", isPrepaid);
                                editor.commit();
                            } catch (Exception e) {

                            }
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
     * Adds the PAY BILLS and SELL LOAD tabs for a postpaid center. The limit is captured once here
     * with default "P 0.00", so later changes to the preference do not reach the listener.
     */
    private void getTabFragmentPostPaid()  {
        final String onHandLimit = pref.getString("onHandLimit", "P 0.00");
        int tabIcons[] = { R.drawable.ic_coin, R.drawable.sell_load_icon };

        tabLayout.addTab(tabLayout.newTab().setText("PAY BILLS").setIcon(tabIcons[0]));
        tabLayout.addTab(tabLayout.newTab().setText("SELL LOAD").setIcon(tabIcons[1]));
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        // The listener is attached only after this select, so the initial selection does not fire
        // it. The first child fragment comes from the show call in getPcDetails instead.
        tab.select();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position is read from the layout rather than the tab argument. With only two
                // tabs, 0 is bills and 1 is sell load.
                if (tabLayout.getSelectedTabPosition() == 0){
                    showPostPaidBillsPayment();
                    tvStatus.setVisibility(View.VISIBLE);
                    // Advance-payment centers keep the credit limit hidden even when returning to
                    // the bills tab.
                    tvCreditLimit.setVisibility(advancePayment ? View.GONE : View.VISIBLE);
                    tvBuyingDiscount.setVisibility(View.GONE);
                    tvIsAdvancePayment.setText("{ Postpaid }");
                    tvCreditLimit.setText("Credit Limit: P " + formatUtil.currencyFormat(onHandLimit));

                } else if (tabLayout.getSelectedTabPosition() == 1){
                    // The flag comes from checkDitoIsPrepaid, which may not have answered yet. "NO
                    // VALUE" then fails the exact, case-sensitive "Y" match and the postpaid load
                    // screen is shown.
                    String isPrepaid = pref.getString("isPrepaid", "NO VALUE");

                    if(isPrepaid.equals("Y")) {
                        showPrePaidLoadTransaction();
                        tvIsAdvancePayment.setText("{ Prepaid }");
                        tvCreditLimit.setVisibility(View.GONE);
                        tvBuyingDiscount.setVisibility(View.VISIBLE);
                        tvStatus.setVisibility(View.GONE);
                    } else {
                        showPostPaidLoadTransaction();
                        tvIsAdvancePayment.setText("{ Postpaid }");
                        tvCreditLimit.setVisibility(advancePayment ? View.GONE : View.VISIBLE);
                        tvBuyingDiscount.setVisibility(View.VISIBLE);
                        tvStatus.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Same two tabs as the postpaid version. Here the bills tab always hides the credit limit, and
     * the postpaid sell-load branch shows a fixed "P 0.00" limit instead of the cached one.
     */
    private void getTabFragmentPrePaid()  {
        int tabIcons[] = { R.drawable.ic_coin, R.drawable.sell_load_icon };

        tabLayout.addTab(tabLayout.newTab().setText("PAY BILLS").setIcon(tabIcons[0]));
        tabLayout.addTab(tabLayout.newTab().setText("SELL LOAD").setIcon(tabIcons[1]));
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.select();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tabLayout.getSelectedTabPosition() == 0){
                    showPrePaidBillsPayment();
                    tvStatus.setVisibility(View.VISIBLE);
                    tvIsAdvancePayment.setText("{ Prepaid }");
                    tvCreditLimit.setVisibility(View.GONE);
                    tvBuyingDiscount.setVisibility(View.GONE);

                } else if (tabLayout.getSelectedTabPosition() == 1) {
                    // Same asynchronous "isPrepaid" flag as in the postpaid listener, compared
                    // with an exact "Y".
                    String isPrepaid = pref.getString("isPrepaid", "NO VALUE");

                    if(isPrepaid.equals("Y")) {
                        showPrePaidLoadTransaction();
                        tvIsAdvancePayment.setText("{ Prepaid }");
                        tvCreditLimit.setVisibility(View.GONE);
                        tvBuyingDiscount.setVisibility(View.VISIBLE);
                        tvStatus.setVisibility(View.GONE);
                    } else {
                        showPostPaidLoadTransaction();
                        tvCreditLimit.setVisibility(View.VISIBLE);
                        tvCreditLimit.setText("Credit Limit: P 0.00");
                        tvIsAdvancePayment.setText("{ Postpaid }");
                        tvBuyingDiscount.setVisibility(View.VISIBLE);
                        tvStatus.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Inflates the activity's main menu into this menu. The refresh item gets a custom action
     * view, so its clicks go to the listener below and not through onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.main, menu);


        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        final Animation animate = AnimationUtils.loadAnimation(mContext, R.anim.image_click);
        // The null check guards against a menu that lacks the refresh item. Then no listener is
        // set and the menu still shows.
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.imageview_refresh);
            refreshItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(animate);
                    refresh();
                }
            });
        }

    }

    /**
     * Reloads everything by finishing the activity and restarting it with its own intent. The zero
     * transitions on both sides hide the swap, and the fresh activity builds a new HomeFragment
     * that fetches the details again.
     */
    void refresh() {
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        startActivity(getActivity().getIntent());
        getActivity().overridePendingTransition(0, 0);
    }
    /**
     * Each of the four show methods replaces the content of vpHome, recolors the header and
     * records the active page. Bills screens store "isBillsPayment" and sell-load screens store
     * "isSellLoad" under "isActivePage".
     */
    private void showPostPaidBillsPayment(){
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        relativeLayout.setBackgroundResource(R.drawable.blue_gradient);
        PostPaidBillsPaymentFragment postpaid = new PostPaidBillsPaymentFragment();
        ft.replace(R.id.vpHome, postpaid);
        ft.commit();

        editor.putString("isActivePage", "isBillsPayment");
        editor.apply();
        editor.commit();

    }

    /**
     * Public, unlike the bills variants, so code outside this fragment can switch the body to the
     * postpaid sell-load screen.
     */
    public void showPostPaidLoadTransaction(){
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        relativeLayout.setBackgroundResource(R.drawable.bg_box2);

        PostPaidDITOFragment sellLoad = new PostPaidDITOFragment();
        ft.replace(R.id.vpHome, sellLoad);
        ft.commit();

        editor.putString("isActivePage", "isSellLoad");
        editor.apply();
        editor.commit();
    }

    private void showPrePaidBillsPayment(){
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        relativeLayout.setBackgroundResource(R.drawable.blue_gradient);
        PrePaidBillsPaymentFragment prepaid = new PrePaidBillsPaymentFragment();
        ft.replace(R.id.vpHome, prepaid);
        ft.commit();

        editor.putString("isActivePage", "isBillsPayment");
        editor.apply();
        editor.commit();
    }

    /**
     * Prepaid counterpart of showPostPaidLoadTransaction. It writes the same "isSellLoad" marker,
     * so the marker alone does not tell prepaid from postpaid.
     */
    public void showPrePaidLoadTransaction(){
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        relativeLayout.setBackgroundResource(R.drawable.bg_box2);

        PrePaidDITOFragment sellLoad = new PrePaidDITOFragment();
        ft.replace(R.id.vpHome, sellLoad);
        ft.commit();

        editor.putString("isActivePage", "isSellLoad");
        editor.apply();
        editor.commit();
    }


    /**
     * Withdraws the options menu so the refresh button stays off the activity once this fragment
     * leaves it.
     */
    @Override
    public void onDetach() {
        setHasOptionsMenu(false);
        super.onDetach();
    }

    /**
     * Cancels the details request before the views go away. An answer arriving later would
     * otherwise write to views of a destroyed layout.
     */
    @Override
    public void onDestroyView() {
        if (pcDetailsDisposable != null) {
            pcDetailsDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Pops back to before the first entry, inclusive, which removes every entry. An empty stack is
     * left as is.
     */
    public void clearBackStack(FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Clears the back stack on every resume, so returning here leaves no earlier screens to go
     * back to.
     */
    @Override
    public void onResume() {
        fm = getFragmentManager();

        clearBackStack(fm);

        super.onResume();
    }

    /**
     * Called through the OnBackPressListener registered in onViewCreated. It hands a back press to
     * MainActivity.goHome instead of the default behavior.
     */
    @Override
    public void doBack() {
        ((MainActivity) getActivity()).goHome();
    }


}
