/*
 * Shows a scanned collector with the amount to remit, registers a pending collection for them on
 * the server, then waits for the collector to confirm or cancel it. onCreateView reads stored
 * totals from the "FirstFiveRecords" preferences and splits the scanned text into a collector uid
 * and a transaction UUID. getCollectorByUid fills the screen, stores the collector id, and only
 * then calls insertCollectorTranPreProcess, which reads that id back. A Timer fires every 2
 * seconds and posts a check to a Handler; the check polls the server and sets the shared confirmed
 * and cancelled flags. A confirmation leads to remit(), and a cancellation leads back to the bills
 * screen. Preferences keys such as QRScanUUID and idCollector carry state between these steps.
 */
package com.elsalix.xenpaynew.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.BuildConfig;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.Collection;
import com.elsalix.xenpaynew.model.CollectionDetail;
import com.elsalix.xenpaynew.model.Collector;
import com.elsalix.xenpaynew.model.CollectorTranPreProcess;
import com.elsalix.xenpaynew.model.PaymentCenter;
import com.elsalix.xenpaynew.model.PaymentRecord;
import com.elsalix.xenpaynew.model.PaymentTrans;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class CollectionDetailsFragment extends Fragment {
    private TextView tvCollectorName, tvCollectionAmtTotal;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private MyObservables observables;
    private  Context context;
    private FormatUtil formatUtil;
    private DBAccess dbAccess;
    /**
     * Read from the "idPaymentCenterId" preference, 0 when absent, and sent with both the pending
     * record and the Collection built in remit().
     */
    private  long idPaymentCenter;
    private  String collector;
    /**
     * fTotalRemit comes from the "totalRemit" preference; it is shown as the total and used as the
     * Collection amount.
     */
    private float fTotalRemit, fCollectionAmtTotal;
    private String uuidQR;
    /**
     * Result of splitting the scanned text on commas: index 0 is the collector uid and index 1 is
     * the transaction UUID, also kept in uuidQR.
     */
    private String[] qrCollector;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private final  String TAG = "CollectionDetails";
    private ProgressDialog dialog;
    private MsgDialog msgDialog, msgDialogConfirmed;
    private Button btnRemit;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private ProgressDialog dialogWaitConfirm;
    /**
     * Only the poll subscribers set these, and only to true; nothing here resets them, so once set
     * they stay set for this instance.
     */
    private boolean confirmed = false, cancelled = false;
    /**
     * Created once per instance in the constructor, and the Cancel button, the poll and
     * onDestroyView all cancel it. A cancelled java.util.Timer throws IllegalStateException if
     * scheduled again.
     */
    private Timer mTimer;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so posted
     * checks run there rather than on the Timer thread.
     */
    private Handler mHandler;
    private double forCollection = 0;


    /**
     * Clearing the menu hides the activity's menu items while this screen is shown; it is only
     * called because setHasOptionsMenu(true) is set in onCreateView.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    public CollectionDetailsFragment() {
        mTimer = new Timer();
        mHandler = new Handler();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remit_details_new, container, false);
        setHasOptionsMenu(true);
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        idPaymentCenter = pref.getLong("idPaymentCenterId", 0);
        editor = pref.edit();
        msgDialog = new MsgDialog(getActivity());
        msgDialogConfirmed = new MsgDialog(getActivity());
        // Must run before the wait dialog is built further down, because it is what sets context.
        initializeElement(view);
        fTotalRemit = pref.getFloat("totalRemit", 0);
        fCollectionAmtTotal = pref.getFloat("collectionTotalAmt", 0)  ;
        Log.d(TAG, "totalAmount: " + fTotalRemit);
        /* ----- get collector id scanned ------ */


        collector = getArguments().getString("collectorScannedResult");
        System.out.println("data: " + collector);
        // Starts a fetch of the payment center's forCollection amount; the value returned is
        // whatever the field holds when subscribe returns.
        forCollection = merchantForRemit();
        System.out.println("merchantForRemit: " + merchantForRemit());


        // With no scan argument the lookup is skipped and the wait dialog starts with uuidQR still
        // null.
        if(collector != null) {

            // For text "A,B" this gives qrCollector {"A","B"}; text without a comma gives a
            // one-element array, so qrCollector[1] throws before any lookup starts and the catch
            // block handles it.
            try {
                qrCollector = collector.split(",");
                uuidQR = qrCollector[1];
                getCollectorByUid(String.valueOf(qrCollector[0]));

                // The UUID is saved so the polling methods can read it back from preferences under
                // "QRScanUUID".
                editor.putString("QRScanUUID", qrCollector[1]);
                editor.apply();
                editor.commit();
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                Toast.makeText(getActivity(), "QR Code not valid", Toast.LENGTH_SHORT).show();
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                PostPaidBillsPaymentFragment fragment = new PostPaidBillsPaymentFragment();
                ft.replace(R.id.frame, fragment);
                ft.commit();
                // Returning here skips the wait dialog and never schedules the timer.
                return view;
            }
        }


        dialogWaitConfirm = new ProgressDialog(context);
        dialogWaitConfirm.setMessage("Waiting for collector confirmation...");
        dialogWaitConfirm.setIndeterminate(false);
        dialogWaitConfirm.setCancelable(false);
        // Cancel tells the server to cancel, stops the timer so no further polls are posted,
        // closes the dialog and leaves the screen.
        dialogWaitConfirm.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cancelCollection(uuidQR);
                mTimer.cancel();
                mTimer.purge();
                dialogWaitConfirm.dismiss();
                backToHome();
            }
        });


        // The poll is scheduled with zero delay, so the first check runs as soon as the Timer
        // thread picks it up.
        dialogWaitConfirm.show();
        // poll the collector's confirmation / cancellation every 2 seconds
        mTimer.scheduleAtFixedRate(new TimeDisplay(), 0, 2000);

        return view;
    }


    /**
     * The server reply's message decides the dialog: "OK" means the collection was cancelled,
     * anything else means it had already been confirmed.
     */
    private void cancelCollection(String uuid){
        System.out.println("UUIDQR: " + uuid);
        observables.cancelCollection(uuid).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseTran resonseTran) {
                if(!resonseTran.getMessage().equals("OK")){
                    msgDialog.showWarningDialog("Sorry, the transaction has already been confirmed.");
                } else{
                    msgDialog.showWarningDialog("Collection transaction is cancelled.");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only HTTP errors are handled: the error body is parsed as a ResponseTran with
                // Gson and its message is shown. Other errors, such as no connection, produce no
                // dialog.
                if(e instanceof HttpException) {
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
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
                Log.d(TAG, "COMPLETE");
            }
        });
    }

    /**
     * Stores the activity as context, creates the helpers and binds the two text views that
     * getCollectorByUid fills.
     */
    private void initializeElement(View v){
        context = getActivity();
        formatUtil = new FormatUtil();
        dbAccess = new DBAccess(context);
        tvCollectorName = (TextView) v.findViewById(R.id.tvCollectorName);
        tvCollectionAmtTotal = (TextView) v.findViewById(R.id.tvTotalCollectionAmt);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts another forCollection refresh once the view exists; the result lands in the field
        // and the "forCollection" preference.
        forCollection = merchantForRemit();
    }

    /**
     * Posts a pending record with isConfirmed "N" for the scanned UUID; the polling later waits
     * for this record to read "Y". It needs qrCollector filled, so it is only reached after a
     * successful split.
     */
    public void insertCollectorTranPreProcess(){
        CollectorTranPreProcess collectorTranPreProcess = new CollectorTranPreProcess();
        collectorTranPreProcess.setUuidQR(qrCollector[1]);
        collectorTranPreProcess.setIsConfirmed("N");
        collectorTranPreProcess.setIdPaymentCenter(idPaymentCenter);
        // "toRemit" is stored as a string and parsed here; a value that is not a number throws
        // NumberFormatException, and an absent key gives 0.0.
        collectorTranPreProcess.setForCollection(Double.parseDouble(pref.getString("toRemit", "0")));
        // Reads the id that getCollectorByUid stored just before calling this method.
        collectorTranPreProcess.setIdCollector(pref.getLong("idCollector", 0));
        System.out.println("forCollection: " + merchantForRemit());
        // The app's version code is sent as the first argument, followed by the pending record.
        observables.createCollectorTranPreProcess(String.valueOf(BuildConfig.VERSION_CODE), collectorTranPreProcess).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseTran value) {
                // A code of "0" means the record was created; any other code shows the server's
                // message in an error dialog.
                if(value.getCode().equals("0")) {
                    Log.d(TAG, "Successfully added");
                } else {
                    msgDialog.showErrDialog(value.getMessage(), new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean isDone) {
                            msgDialog.hide();
                        }
                    });
                }
                Log.d(TAG, "Unsuccessful");
            }

            @Override
            public void onError(Throwable e) {
                if(e instanceof HttpException) {
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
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
                Log.d(TAG, "COMPLETE");
            }
        });
    }

    /**
     * Looks up the payment center by the stored "authCode", or by "NO VALUE" if none is stored. It
     * returns the field's current value, which onNext overwrites when a PaymentCenter arrives.
     */
    public  double merchantForRemit(){
        String authCode = pref.getString("authCode", "NO VALUE");


        observables.getCollection(authCode).subscribe(new Observer<PaymentCenter>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PaymentCenter paymentCenter) {
                forCollection = paymentCenter.getForCollection();

                // The double is turned into a String and parsed as a float for preferences. For
                // example, 1250.5 becomes "1250.5" and then 1250.5f; digits beyond float precision
                // are lost.
                String data = String.valueOf(forCollection);
                editor.putFloat("forCollection", Float.parseFloat(data));
                editor.apply();
                editor.commit();

                System.out.println("TotalToRemit: " + forCollection);
            }

            @Override
            public void onError(Throwable e) {
                if(e instanceof HttpException) {
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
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
                Log.d(TAG, "Sync Merchant Complete");
            }
        });

        return forCollection;
    }

    /**
     * Fetches the collector for the uid from the QR text, fills the name and total views, saves
     * the collector's id, and then creates the pending record.
     */
    public  void getCollectorByUid(String uid){
        observables.getCollectorByUid(uid).subscribe(new Observer<Collector>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Collector collector) {
                // For example, first name "Ana", middle initial "B" and last name "Cruz" give "Ana
                // B. Cruz".
                String fullCollectorName =collector.getFirstName() + " " + collector.getMi() + ". " + collector.getLastName();
                tvCollectorName.setText(fullCollectorName);
                tvCollectionAmtTotal.setText(String.valueOf(formatUtil.currencyFormat(fTotalRemit)));
                // This is stored before insertCollectorTranPreProcess is called because that
                // method reads "idCollector" from preferences.
                editor.putLong("idCollector", collector.getId());
                editor.apply();
                editor.commit();
                insertCollectorTranPreProcess();
            }

            // Any error, HTTP or not, is shown to the user as a missing collector.
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                tvCollectorName.setText("Collector not found");
                msgDialog.showErrDialog("Collector does not exist");
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "FINISH");
            }
        });
    }



    /**
     * Asks the server for the pending record by the saved UUID and returns the confirmed flag as
     * it stands after subscribing. The flag turns true only when isConfirmed is "Y".
     */
    private  boolean isConfirmedByCollector(){
        System.out.println("QRUUID: " + pref.getString("QRScanUUID", "NO VALUE"));
        observables.getCollectorConfirmation(pref.getString("QRScanUUID", "NO VALUE")).subscribe(new Observer<CollectorTranPreProcess>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CollectorTranPreProcess collectorTranPreProcess) {
                if (collectorTranPreProcess.getIsConfirmed().equals("Y")) {
                    confirmed = true;
                }
            }

            @Override
            public void onError(Throwable e) {
                if(e instanceof HttpException) {
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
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
                Log.d(TAG, "COMPLETE");
            }
        });

        return confirmed;
    }

    /**
     * Returns the cancelled flag as it stands after subscribing; the flag turns true whenever the
     * server's message is anything other than "OK".
     */
    private  boolean isCancelledByCollector(){
        System.out.println("QRUUID: " + pref.getString("QRScanUUID", "NO VALUE"));
        observables.checkIfCancelled(pref.getString("QRScanUUID", "NO VALUE")).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseTran responseTran) {
                if(!responseTran.getMessage().equals("OK")) {
                    cancelled = true;
                }
            }

            @Override
            public void onError(Throwable e) {
                if(e instanceof HttpException) {
                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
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
                Log.d(TAG, "COMPLETE");
            }
        });
        return cancelled;
    }

    private  void remit(){
        System.out.println("QR2: " + pref.getString("QRScanUUID", "NO VALUE"));
        Collection collection = new Collection();
        // Each call gets a new random transaction id; the amount is the stored total read in
        // onCreateView.
        collection.setTranId(UUID.randomUUID().toString());
        collection.setIdCollector(pref.getLong("idCollector", 0));
        collection.setIdPaymentCenter(idPaymentCenter);
        collection.setAmount(fTotalRemit);

        CollectionDetail collectionDetail2 = new CollectionDetail();
        collectionDetail2.setIdCollectorTran(collection.getIdCollector());
        collectionDetail2.setTranIdPayment(collection.getTranIdPayment());

        // Leaving the screen waits for the success dialog's callback, which also hides the
        // confirmation dialog.
        msgDialog.showSuccessDialog("Transaction complete!", new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean isDone) {
                msgDialog.hide();
                msgDialogConfirmed.hide();
                backToHome();
            }
        });




    }


    /**
     * Replaces whatever is in the frame container with the bills payment screen. The transaction
     * is not added to the back stack, so Back does not return here.
     */
    public void backToHome(){
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        PostPaidBillsPaymentFragment fragment = new PostPaidBillsPaymentFragment();
        ft.replace(R.id.frame, fragment);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stops the Timer and, with a null token, removes every Runnable already posted to the
     * Handler. This keeps queued checks from touching dialogs and views after the view is gone.
     */
    @Override
    public void onDestroyView() {
        mTimer.cancel();
        mTimer.purge();
        mHandler.removeCallbacksAndMessages(null);
        // The dialog is null when onCreateView returned early on an invalid QR code.
        if (dialogWaitConfirm != null) {
            dialogWaitConfirm.dismiss();
        }
        super.onDestroyView();
    }



        /**
         * Bundles a collection and one detail into the PaymentTrans shape that the service methods
         * take.
         */
        private PaymentTrans setDataToPassed(Collection collection, CollectionDetail detail){
            PaymentTrans paymentTrans = new PaymentTrans();
            paymentTrans.setCollection(collection);
            paymentTrans.setCollectionDetail(detail);

            return paymentTrans;
        }



    /**
     * Sends one request for each payment record in the local database. Each request copies the
     * pin, activation code and collection from the argument and adds a detail carrying that
     * record's request UUID.
     */
    private void collectionDetails(PaymentTrans paymentTrans){
        System.out.println("Collection details insert");
        for(PaymentRecord paymentRecord : dbAccess.getAll()) {
            System.out.println("PC RECORD: " + paymentRecord.getUuidRequest());
            PaymentTrans paymentTrans2 = new PaymentTrans();
            CollectionDetail collectionDetail = new CollectionDetail();
            paymentTrans2.setPin(paymentTrans.getPin());
            collectionDetail.setTranIdPayment(paymentRecord.getUuidRequest());
            paymentTrans2.setActivationCode(paymentTrans.getActivationCode());
            paymentTrans2.setCollection(paymentTrans.getCollection());
            paymentTrans2.setCollectionDetail(collectionDetail);
            observables.collectionDetails(paymentTrans2).subscribe(new Observer<ResponseTran>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResponseTran responseTran) {
                    System.out.println("collection detail insert status: " + responseTran.getMessage());
                    // The local record is deleted only after the server answers, so a failed
                    // request leaves it in the database. deleteRecord's count is above zero when a
                    // row was removed.
                    if(dbAccess.deleteRecord(paymentTrans2.getCollectionDetail().getTranIdPayment()) > 0) {
                        Log.d(TAG, "delete success");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if(e instanceof HttpException) {
                        ResponseBody responseBody = ((HttpException) e).response().errorBody();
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
                    Log.d(TAG, "Transaction complete");
                }
            });
        }

    }

    /**
     * Runs on the Timer's own thread; its only job is to move the check onto the Handler's thread.
     */
    class TimeDisplay extends TimerTask {

        @Override
        public void run() {
            // hand the check over to the handler's thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isCancelledByCollector();
                    isConfirmedByCollector();
                    System.out.println("isConfirmedByCollector: " + isConfirmedByCollector());
                    // The confirmation branch is tested first. The two tests are separate ifs, so
                    // a tick in which both flags are true runs both branches.
                    if(isConfirmedByCollector() == true) {
                        mTimer.cancel();
                        mTimer.purge();
                        // remit() runs only after the user dismisses this dialog, not when the
                        // confirmation is first seen.
                        msgDialogConfirmed.showSuccessDialog("Collector Confirmed!", new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean isDone) {
                                msgDialogConfirmed.hide();
                                dialogWaitConfirm.dismiss();
                                remit();
                            }
                        });
                    }
                    // A cancellation from the collector stops polling, closes the wait dialog and
                    // returns to the bills screen at once.
                    if(isCancelledByCollector() == true) {
                        mTimer.cancel();
                        mTimer.purge();
                        msgDialogConfirmed.showWarningDialog("Collector Cancelled!");
                        dialogWaitConfirm.dismiss();
                        backToHome();
                    }
                }
            });
        }
    }

}
