/*
 * Runs the launch sequence. It shows the logo and any stored merchant ID, then, when a network is
 * present, runs a chain of server checks: route connection, forced-update flag and minimum
 * version, database status, then system status. Each check starts the next only from its own
 * success callback. A failed step shows a MsgDialog error, sometimes with a callback that ends the
 * process, and the chain goes no further. The final step waits splashTimeOut and picks the next
 * screen from preference values read in onCreate, including a 20-minute lockout that unlock works
 * out. Rx subscriptions gather in one CompositeDisposable and the delayed routing sits on one
 * Handler, and onDestroy releases both.
 */
package com.elsalix.xenpaynew;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.BuildConfig;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.activities.AuthorizedMerchantActivity;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.DateModel;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.NetworkReceiver;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.network.BrinenoGetApiGenerator;
import com.elsalix.xenpaynew.sharedpreferences.DateSharedPref;
import com.elsalix.xenpaynew.util.ClearCache;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {
    /**
     * Delay in milliseconds, so 3000 is three seconds, between a successful system-status reply in
     * proceed and starting the next screen.
     */
    private static final int splashTimeOut = 3000;
    /**
     * Shared by getDate and unlock to format and parse lockout timestamps; the preference default
     * "1900-01-01 00:00:00" serves as the not-set value and is compared as text.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000; the L on 24 keeps the whole product in long arithmetic.
     * Only getDate uses it.
     */
    public static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;
    /**
     * Copies of preference values taken once in onCreate; the routing and unlock's not-set test
     * read these copies, not later writes.
     */
    private String lockDate, unLockDate, lock, authCode;
    private ImageView ivXPLogo;
    private TextView appVersion, id_2;
    private MsgDialog msgDialog;
    private MyObservables observables;
    private Intent homeIntent;
    private boolean pinRegisterd = false;
    private boolean loggedIn = false;
    private boolean isLocked;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private SharedPreferences.Editor editor;
    private AlertDialog alert;
    /**
     * Set only after a successful route check; while it is true, checkServerRouteConnection does
     * nothing, so a repeat call cannot start a second chain.
     */
    private boolean connected = false;
    /**
     * Attempt number for the route check, starting at 1; the timeout branch in
     * checkServerRouteConnection uses it to cap retries.
     */
    private int cnt = 1;
    private SharedPreferences pref;
    public String isForceUpdate;
    /**
     * Created with no Looper argument while the activity is built, so the posted routing Runnable
     * runs on that thread's Looper.
     */
    private final Handler handler = new Handler();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected synchronized void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash_screen);
        pref = getSharedPreferences(FIRSTFIVERECORDS, 0);
        // Defaults to CommonResponseUtil.ZERO_RESULT widened to long; a result equal to that
        // default means no ID is stored, and the label keeps its layout state.
        long centerID = pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT.intValue());
        msgDialog = new MsgDialog(SplashScreen.this);
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        editor = pref.edit();
        // "NO VALUE" means no authorization code is stored; the routing sends that case to
        // AuthorizedMerchantActivity.
        authCode = pref.getString("authCode", "NO VALUE");
        pinRegisterd = pref.getBoolean("pinRegistered", false);
        loggedIn = pref.getBoolean("loggedIn", false);
        // Both lockout timestamps default to the value that unlock treats as not set.
        lockDate = pref.getString("lockoutDate", "1900-01-01 00:00:00");
        unLockDate = pref.getString("after20mins", "1900-01-01 00:00:00");
        isLocked = pref.getBoolean("isLocked", false);
        ivXPLogo = findViewById(R.id.ivXPLogo);
        id_2 = findViewById(R.id.merchantID);
        appVersion = findViewById(R.id.appVersionIntro);
        appVersion.setText("Xen Merchant v.3.8.1");
        // Runs before and apart from the connectivity check. Its result only goes to
        // DateSharedPref, but on error its dialog callback opens MainActivity and finishes this
        // screen.
        setCurrentDate();
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.transition);
        ivXPLogo.startAnimation(myAnim);
        if(centerID != CommonResponseUtil.ZERO_RESULT.intValue()) {
            id_2.setVisibility(View.VISIBLE);
            id_2.setText("Merchant ID (" + centerID + ")");
        }
        // Without a connection no server check runs, and the routing in proceed is never reached.
        if (NetworkReceiver.isConnected()) {
            ClearCache.deleteCache(getApplicationContext());
            checkServerRouteConnection();
        } else
            msgDialog.showErrDialogGoBackToSplash("No internet connection");
    }

    private void setCurrentDate() {
        // A local MyObservables built over BrinenoGetApiGenerator, which shadows the field built
        // from ServiceGenerator, so only this request goes through that generator's service.
        MyObservables observables = new MyObservables(BrinenoGetApiGenerator.createService(APIhandler.class));
        observables.getCurrentDate().subscribe(new Observer<CommonResponse<DateModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so that onDestroy can dispose of this request.
                disposables.add(d);
            }

            @Override
            public void onNext(CommonResponse<DateModel> dateModelCommonResponse) {
                DateModel dateModel = dateModelCommonResponse.getResultInfo();
                // The date string is stored exactly as returned.
                DateSharedPref.getInstance(getApplicationContext()).setCurrentDate(dateModel.getDate());

            }

            @Override
            public void onError(Throwable e) {
                msgDialog.showErrDialog("Something went wrong.", new TaskCallBack() {
                    @Override
                    public void onTaskComplete(boolean isSuccess) {
                        Intent regIntent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(regIntent);
                        finish();
                    }
                });
                Log.e("SplashScreen", "Error getting current date", e);

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void checkIfDatabaseIsUp(){
        // Called only from getForceUpdate after the build passes the version check.
        observables.checkIfDatabaseUp().subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseTran responseTran) {
                // Compared ignoring case, so any casing of OK passes; any other message shows the
                // dialog whose callback ends the process with status 1.
                if(!responseTran.getMessage().equalsIgnoreCase("OK")){
                    msgDialog.showErrDialog("System DB is under maintenance.", new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean isSuccess) {
                            System.exit(1);
                        }
                    });
                }else{
                    // Only an OK reply goes on to the system-status check.
                    proceed();
                }
            }

            @Override
            public void onError(Throwable e) {
                // HTTP errors show a dialog, using the message parsed from the JSON error
                // body. Other failures show a dialog that returns to the splash screen.
                if(e instanceof HttpException){
                    // The error body is read once as a string and parsed into ResponseTran with a
                    // plain Gson adapter; a failed read falls back to the general dialog.
                    ResponseBody responseBody =  ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        ResponseTran errorParser = adapter.fromJson(responseBody.string());
                        Log.e("TAG", "Error:" + errorParser.getMessage());
                        msgDialog.showErrDialog(errorParser.getMessage());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        msgDialog.showErrDialogGoBackToSplash("Something went wrong.");
                    }
                } else {
                    msgDialog.showErrDialogGoBackToSplash("Something went wrong.");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Starts the server chain. It is called from onCreate and again by itself after timeouts, and
     * it uses Retrofit's enqueue instead of Rx, so this call is never added to disposables.
     */
    public void checkServerRouteConnection() {
        if(!connected) {
            Call<ResponseTran> call = observables.checkServerConnection();
            call.enqueue(new Callback<ResponseTran>() {
                @Override
                public void onResponse(Call<ResponseTran> call, Response<ResponseTran> response) {
                    // Only a 2xx response moves on. Any other status shows a dialog that
                    // returns to the splash screen.
                    if (response.isSuccessful()) {
                        // Set before moving on, so any later call to this method returns at once.
                        connected = true;
                        getForceUpdate();
                    } else {
                        msgDialog.showErrDialogGoBackToSplash("Something went wrong.");
                    }
                }

                @Override
                public void onFailure(Call<ResponseTran> call, Throwable t) {
                    // Timeout trace: attempt 1 times out with cnt 1, cnt becomes 2 and it retries;
                    // attempt 2 makes cnt 3 and retries; a timeout on attempt 3 finds cnt == 3 and
                    // shows the exit dialog, so three attempts in all.
                    if (t instanceof SocketTimeoutException) {
                        if (cnt == 3) {
                            msgDialog.showErrDialog("Inter route quality issue, Could not contact server.",
                                    new TaskCallBack() {
                                        @Override
                                        public void onTaskComplete(boolean isSuccess) {
                                            System.exit(1);
                                        }
                                    });
                        } else {
                            cnt++;
                            checkServerRouteConnection();
                        }
                    } else {
                        // Failures other than a socket timeout get no retry.
                        msgDialog.showErrDialogGoBackToSplash("Something went wrong.");
                    }

                }
            });
        }
    }
    /**
     * Two nested requests: first the forced-update property, passing "N" to getByPropertyName,
     * then the server's version code. The second starts only inside the first's onNext, so the
     * flag is known when the versions are compared.
     */
    public void getForceUpdate(){
        observables.getByPropertyName("IS_MERCHANT_APP_FORCED_UPDATE", "N").subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseTran responseTran) {
                final String isForForceUpdate = responseTran.getMessage();
                // This build's number is sent here and compared again below.
                observables.getMerchantVersion(String.valueOf(BuildConfig.VERSION_CODE)).subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseTran responseTran) {
                        // getCode must hold a decimal integer string, since Integer.valueOf throws
                        // NumberFormatException for anything else.
                        Integer versionNumber = Integer.valueOf(responseTran.getCode());
                        // Without a forced update, versions up to two behind the server's are still accepted
                        if (BuildConfig.VERSION_CODE < (isForForceUpdate.equals("N")?versionNumber-2:versionNumber)){
                            msgDialog.showErrDialog("This version is not supported. Please Update Xen Merchant App.", new TaskCallBack() {
                                @Override
                                public void onTaskComplete(boolean isSuccess) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=com.elsalix.brineno.myapplication&hl=en")));
                                    // The store intent is started first, and then the process ends
                                    // with status 1.
                                    System.exit(1);
                                }
                            });
                        }else{
                            // Only a supported build goes on to the database check.
                            checkIfDatabaseIsUp();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e instanceof HttpException){
                            ResponseBody responseBody =  ((HttpException) e).response().errorBody();
                            TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                            try {
                                ResponseTran errorParser = adapter.fromJson(responseBody.string());

                                Log.e("TAG", "Error:" + errorParser.getMessage());

                                msgDialog.showErrDialog(errorParser.getMessage());
                            } catch (IOException e1) {
                                // If reading the error body throws here, only the stack trace is
                                // printed; no dialog appears and the chain goes no further.
                                e1.printStackTrace();

                            }
                        } else {
                            msgDialog.showErrDialogGoBackToSplash("Something went wrong.");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // Errors from the flag request are handled the same way as the version request's
                // errors, including the print-only path on a read failure.
                if(e instanceof HttpException){
                    ResponseBody responseBody =  ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        ResponseTran errorParser = adapter.fromJson(responseBody.string());

                        Log.e("TAG", "Error:" + errorParser.getMessage());

                        msgDialog.showErrDialog(errorParser.getMessage());
                    } catch (IOException e1) {
                        e1.printStackTrace();

                    }
                } else {
                    msgDialog.showErrDialogGoBackToSplash("Something went wrong.");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    private void proceed(){
        // Defaults to CommonResponseUtil.NEGATIVE_RESULT here, not onCreate's ZERO_RESULT, so with
        // no stored ID that value is what checkSystemUp receives.
        long merchantID = pref.getLong("idPaymentCenterId", Long.valueOf(CommonResponseUtil.NEGATIVE_RESULT));
        observables.checkSystemUp(merchantID).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ResponseTran responseTran) {
                // Compared with case here, unlike the database check; anything other than exactly
                // OK shows the maintenance dialog, whose callback ends the process.
                if (!responseTran.getMessage().equals("OK"))
                    msgDialog.showUnderMaintenance(new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean isSuccess) {
                            System.exit(1);
                        }
                    });
                else {
                    // An OK reply with code "-1" opens AppLocked at once, skipping the splash
                    // delay.
                    if (responseTran.getCode().equals("-1")) {
                        homeIntent = new Intent(getApplicationContext(),
                                AppLocked.class);
                        startActivity(homeIntent);
                        finish();
                    } else {
                        // All other routes wait splashTimeOut; onDestroy removes this Runnable if
                        // the activity goes away first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Routing order: lockout first, then the authorization code, then
                                // PIN registration, then Login, all from the values read in
                                // onCreate.
                                if (isLocked) {
                                    if (unlock(lockDate)) {
                                        // Once the 20 minutes have passed, the lock flag is
                                        // cleared and loginCtr is reset to 1 before Login opens;
                                        // commit writes synchronously.
                                        editor.putBoolean("isLocked", false);
                                        editor.putInt("loginCtr", 1);
                                        editor.commit();
                                        homeIntent = new Intent(getApplicationContext(),
                                                Login.class);
                                        startActivity(homeIntent);
                                        finish();
                                    } else {
                                        homeIntent = new Intent(getApplicationContext(),
                                                AppLocked.class);
                                        startActivity(homeIntent);
                                        finish();
                                    }
                                } else {
                                    if (authCode.equals("NO VALUE")) {
                                        homeIntent = new Intent(getApplicationContext(),
                                                AuthorizedMerchantActivity.class);
                                        startActivity(homeIntent);
                                        finish();
                                    } else {
                                        if (!pinRegisterd) {
                                            homeIntent = new Intent(getApplicationContext(),
                                                    PinRegistry.class);
                                            startActivity(homeIntent);
                                            finish();
                                        } else {
                                            // Either value of loggedIn opens Login.
                                            if (!loggedIn) {
                                                homeIntent = new Intent(getApplicationContext(),
                                                        Login.class);
                                                startActivity(homeIntent);
                                                finish();
                                            } else {
                                                homeIntent = new Intent(getApplicationContext(),
                                                        Login.class);
                                                startActivity(homeIntent);
                                                finish();
                                            }
                                        }
                                    }
                                }
                            }
                        }, splashTimeOut);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // HTTP errors show the message parsed from the JSON error body; any other failure,
                // or a failed read of the body, shows the general dialog.
                if(e instanceof HttpException){
                    ResponseBody responseBody =  ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        ResponseTran errorParser = adapter.fromJson(responseBody.string());

                        Log.e("TAG", "Error:" + errorParser.getMessage());

                        msgDialog.showErrDialog(errorParser.getMessage());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        msgDialog.showErrDialogGoBackToSplash("Something went wrong.");
                    }
                } else {
                    msgDialog.showErrDialogGoBackToSplash("Something went wrong.");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Returns true when the given timestamp is more than one day from now in either direction,
     * because of Math.abs. Example: a lockout at 10:00:00 gives true from 10:00:01 the next day.
     * On true it writes "1900-01-01" to lockoutDate, and on a ParseException it returns false.
     */
    public boolean getDate(String lockoutDate){
            // Formatting now and parsing it back drops the milliseconds, so both dates compare at
            // whole seconds.
            String dateInString = sdf.format(Calendar.getInstance().getTime());
            boolean ret = false;
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = sdf.parse(dateInString);
                d2 = sdf.parse(lockoutDate);
                long diff = Math.abs(d1.getTime() - d2.getTime());
                if (diff > MILLIS_PER_DAY) {
                    ret = true;
                }
                if(ret){
                    editor.putString("lockoutDate", "1900-01-01");
                }
                // Runs after every successful parse, whether or not anything was written.
                editor.commit();

            } catch (ParseException e) {
                e.printStackTrace();
            }
            Log.d("CHECKDATEDIFF", String.valueOf(ret));
            return ret;
    }
/**
 * Decides whether a 20-minute lockout is over. The first call while after20mins is not set stores
 * now plus 20 minutes, and each call then compares now with the stored time. Example: a first
 * check at 10:00:00 stores 10:20:00; a check at 10:15 returns false, and one at 10:20:01 returns
 * true and clears both keys.
 */
private boolean unlock(String lDate) {
    Boolean is20mins = false;
        Calendar calendar = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();

    // Taken from the onCreate copy, so the not-set test sees the value from launch, while the
    // comparison below reads the preference again after any write.
    String uLDate = unLockDate;
    System.out.println("LDATE: " + lDate);
    System.out.println("ULDATE: " + uLDate);

        try {
            cal.add(Calendar.MINUTE, 20);
            String newTime = sdf.format(cal.getTime());

            // The parse result is not used; an unparsable lockDate throws here, before any write,
            // and the method returns false.
            sdf.parse(lockDate);
            // The unlock time is fixed at 20 minutes from the first check after the lockout
            if(uLDate.equals("1900-01-01 00:00:00")) {
                editor.putString("after20mins", newTime);
                editor.commit();
            }
            System.out.println("NOW: " + sdf.format(calendar.getTime()));
            String uLD = pref.getString("after20mins", "1900-01-01 00:00:00");
            System.out.println("ULD1: " + uLDate);
            System.out.println("ULD2: " + uLD);
            Date date2 =  sdf.parse(uLD);

            // after is strict, so exactly the stored time still counts as locked.
            is20mins = calendar.getTime().after(date2);

            if(is20mins){
                System.out.println("unlock");
                // Both timestamps go back to the not-set value, so the next lockout starts a new
                // 20-minute window.
                editor.putString("lockoutDate", "1900-01-01 00:00:00");
                editor.putString("after20mins", "1900-01-01 00:00:00");
                editor.commit();
            }else
                System.out.println("still lock");

        } catch (ParseException e) {
            e.printStackTrace();
        }
    // False whenever a parse fails.
    return is20mins;

    }
    @Override
    protected void onDestroy(){
        // Removes the pending routing Runnable so no screen is started after this one is
        // destroyed, then disposes every subscription added in onSubscribe.
        handler.removeCallbacksAndMessages(null);
        disposables.dispose();
        super.onDestroy();
    }
}
