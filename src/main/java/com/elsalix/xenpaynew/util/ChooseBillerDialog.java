/*
 * Builds the app's biller dialogs and sends the matching payment-center requests. Each show method
 * creates a new Dialog in the shared dialog field and wires its buttons. Confirm buttons call the
 * request methods, which build a MyObservables over ServiceGenerator's APIhandler, subscribe, and
 * report the result through a MsgDialog, then reload a BillerListFragment or swap the fragment in
 * R.id.frame on success. The biller picker reads a Gson JSON biller list cached in the
 * "FirstFiveRecords" preferences and lists DBAccess frequency rows sorted by count. refreshList
 * and the picker's adapter use pref, editor, dbAccess, sBillerList and lvBiller, which only
 * showBillerDialog sets, so it must run first.
 */
package com.elsalix.xenpaynew.util;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.BillerJrAdapter;
import com.elsalix.xenpaynew.adapter.ChooseBillerAdapter;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.fragments.BillerListFragment;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.BillerFrequency;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.PaymentCenterBiller;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Holds one Context and reuses its fields across every dialog it shows, so calls made through one
 * instance overwrite each other's dialog, pref and msgDialog.
 */
public class ChooseBillerDialog {

    /**
     * The dialog most recently built by any show method; dismiss() and the button handlers close
     * whichever one is stored here at that moment.
     */
    private Dialog dialog;
    private String TAG = "ChooseBillerDialog";
    public ListView lvBiller;
    private Context context;
    private BillerJrAdapter billerJrAdapter;
    /**
     * Parsed from the cached JSON only to test whether the cache holds any billers; the picker
     * rows come from the frequency table instead.
     */
    private List<BillerJr> billerJrList;
    public ChooseBillerAdapter chooseBillerAdapter;
    /**
     * Rebuilt as a new list on every getBillerCount call, so adapters given an earlier list keep
     * their own copy of the rows.
     */
    private List<BillerFrequency> billerCount;
    private MyObservables observables;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Name of the preferences file that holds the cached "sBillerList", the "activationCode" and
     * the "idPaymentCenterId" read throughout this class.
     */
    private static final String FIRSTFIVERECORDS ="FirstFiveRecords";
    private MsgDialog msgDialog;
    private FragmentManager fm;
    private FragmentTransaction ft;

    /**
     * Snapshot of the cached JSON taken when the picker opens; refreshList tests this snapshot,
     * not the value it writes back to preferences.
     */
    private String sBillerList;
    private DBAccess dbAccess;
    private ImageView refresh;
    /**
     * Holds the single placeholder row shown when the cached list parses as empty.
     */
    private List<BillerFrequency> bfList;


    public ChooseBillerDialog(Context context){
        this.context = context;
    }

    /**
     * Opens the biller picker; the list gets an adapter only when the cache is non-empty and
     * parses to at least one biller, otherwise it stays empty until a refresh.
     */
    public void showBillerDialog(){

        // Must be set before getBillerCount runs below, since that method reads the frequency
        // table through this field.
        dbAccess = new DBAccess(context);

        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.choose_biller_list);
        dialog.setCancelable(true);

        pref = context.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        editor = pref.edit();
        lvBiller = dialog.findViewById(R.id.lvChooseBiller);
        refresh = dialog.findViewById(R.id.ivRefresh);

        // An empty default marks "no cached list", and the check below then skips building the
        // adapter.
        sBillerList = pref.getString("sBillerList", "");

        bfList = new ArrayList<>();
        billerCount = new ArrayList<>();
        BillerFrequency bf = new BillerFrequency();
        Log.d(TAG, "sBillerList: " +sBillerList);
        if(!sBillerList.equals("")){
            Gson gson = new Gson();
            // Gson turns the stored JSON array into BillerJr objects; a stored "[]" yields an
            // empty list and no adapter is set.
            billerJrList = gson.fromJson(sBillerList, new TypeToken<List<BillerJr>>(){}.getType());
            if(billerJrList.size()>0){
                // The adapter is fed the frequency rows sorted by count, not the parsed billers,
                // so the most used codes appear first.
                chooseBillerAdapter = new ChooseBillerAdapter(dialog.getContext(), R.layout.choose_biller_view, getBillerCount());
                chooseBillerAdapter.notifyDataSetChanged();
                lvBiller.setAdapter(chooseBillerAdapter);
            }
        }
        // The refresh icon plays its click animation and then reloads billers from the server
        // through refreshList.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.image_click);
                view.startAnimation(anim);
                refreshList();
            }
        });
        dialog.show();
    }

    /**
     * Asks the user to confirm removing one biller from the payment center; the dialog is not
     * cancelable, so only its two buttons close it.
     */
    public void showDeletePaymentCenterBiller(BillerListFragment billerListFragment, long billerID, String biller){
        dbAccess = new DBAccess(context);

        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_delete_payment_center_biller);
        dialog.setCancelable(false);

        Button btnContinue =  dialog.findViewById(R.id.btnContinue);
        Button btnCancel =  dialog.findViewById(R.id.btnCancel);
        TextView tvBiller = dialog.findViewById(R.id.tvBiller);
        tvBiller.setText(biller);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog closes before the request starts; the outcome appears
                // later in a separate MsgDialog.
                dialog.dismiss();
                deletePaymentCenterBiller(billerListFragment, billerID, biller);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks the user to confirm adding a biller; on confirm the request body is built by
     * setDataToPass from the biller id and the stored payment-center id.
     */
    public void showAddPaymentCenterBiller(long billerID, String biller){
        dbAccess = new DBAccess(context);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_add_payment_center_biller);
        dialog.setCancelable(false);

        Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView tvBiller = dialog.findViewById(R.id.tvBiller);
        tvBiller.setText(biller);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                addPaymentCenterBiller(biller, setDataToPass(billerID));
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Collects a new merchant fee; mode "single" updates only billerID, and any other mode value
     * updates every biller of the payment center.
     */
    public void showChangeMerchantFee(BillerListFragment billerListFragment, long billerID, String biller, String mode){
        dbAccess = new DBAccess(context);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_change_merchant_fee);
        dialog.setCancelable(true);

        Button btnOk =  dialog.findViewById(R.id.btnOk);
        Button btnCancel =  dialog.findViewById(R.id.btnCancel);
        final EditText etMerchantFee = dialog.findViewById(R.id.etMerchantFee);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // mode must be non-null here, because equals is called on it.
                    if (mode.equals("single")){
                        // Double.valueOf parses the typed text, so "12.5" becomes 12.5, while
                        // empty or non-numeric text throws NumberFormatException and is caught
                        // below.
                        changeMerchantFee(billerListFragment, billerID, Double.valueOf(etMerchantFee.getText().toString()), biller);
                    }else{
                        changeMerchantFeeAll(billerListFragment, Double.valueOf(etMerchantFee.getText().toString()));
                    }
                }catch (NumberFormatException e){
                    msgDialog = new MsgDialog(context);
                    msgDialog.showWarningDialog("Please enter valid fee");
                }
                // The fee dialog closes whether the request was sent or the input was rejected, so
                // a bad entry means reopening it to retry.
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends one biller's new fee for the payment center whose id is stored in preferences,
     * defaulting to 0 when none is stored.
     */
    public void changeMerchantFee(BillerListFragment billerListFragment, long billerId, double merchantFee, String billerCode){
        pref = context.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        msgDialog = new MsgDialog(context);

        System.out.println(billerId + " " +merchantFee + " " +pref.getLong("idPaymentCenterId",0));
        observables.updateMerchantFee(billerId, pref.getLong("idPaymentCenterId",0), merchantFee).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseTran tran) {
              // A null response shows nothing; any message other than "OK" counts as failure and
              // gives a warning.
              if (tran != null){
                  if(!tran.getMessage().equals("OK")){
                      msgDialog.showWarningDialog("Updating merchant fee failed");
                  }else{
                      // On success the callback reloads the fragment's biller list before hiding
                      // the message dialog.
                      msgDialog.showSuccessDialog("Merchant Fee for " +billerCode + " successfully changed", new TaskCallBack() {
                              @Override
                              public void onTaskComplete(boolean value) {
                                  billerListFragment.getAllBillers();
                                  msgDialog.hide();
                              }
                          }
                      );
                  }
              }
            }

            @Override
            public void onError(Throwable e) {
                // Only HTTP errors are reported to the user; other failures such as lost
                // connectivity reach this method but show no dialog.
                if (e instanceof HttpException) {
                    ResponseBody body = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        // The HTTP error body is read as a ResponseTran so its server message can
                        // be shown; a read failure is only printed.
                        ResponseTran errorParser = adapter.fromJson(body.string());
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
     * Posts the new payment-center biller; a reply message of "EXIST" means it is already listed,
     * and any other message is treated as success.
     */
    public void addPaymentCenterBiller(String biller, PaymentCenterBiller paymentCenterBiller){
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));

        msgDialog = new MsgDialog(context);

        observables.addPaymentCenterBiller(paymentCenterBiller).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseTran tran) {
               // Any exception raised while handling the reply, including a null response, is
               // caught here and nothing is shown to the user.
               try{
                   if (tran.getMessage().equals("EXIST")){
                       msgDialog.showWarningDialog("Biller " +biller + " already existing on your list!");
                   }else{
                       msgDialog.showSuccessDialog("Biller " +biller + " was successfully added on your list!", new TaskCallBack() {
                           @Override
                           public void onTaskComplete(boolean value) {
                               // The context must be an AppCompatActivity for this cast; it uses
                               // the framework FragmentManager, matching the android.app imports.
                               fm = ((AppCompatActivity) context).getFragmentManager();

                               // Trimming the back stack first keeps repeated additions from
                               // stacking several biller list screens on top of each other.
                               clearBackStack(fm);

                               ft = fm.beginTransaction();
                               // A fresh BillerListFragment replaces the container content so it
                               // loads the list that now includes the new biller, and the step is
                               // added to the back stack.
                               ft.replace(R.id.frame, new BillerListFragment());
                               ft.addToBackStack(null);
                               ft.commit();

                               msgDialog.hide();
                           }
                       });
                   }
               }catch (Exception ex){
               }
            }

            @Override
            public void onError(Throwable e) {
              if (e instanceof HttpException) {
                    ResponseBody body = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        ResponseTran errorParser = adapter.fromJson(body.string());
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
     * Builds the add request: biller id and payment-center id narrowed to Integer, enabler fee 5,
     * financier fee 10 and merchant fee set from CommonResponseUtil.ZERO_RESULT.
     */
    public PaymentCenterBiller setDataToPass(long billerId){
        pref = context.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);

        PaymentCenterBiller paymentCenterBiller = new PaymentCenterBiller();

        // Narrowing goes through the decimal text, so 42L becomes "42" and then 42, while a long
        // outside int range makes parseInt throw NumberFormatException.
        Integer idBiller =  Integer.parseInt(String.valueOf(billerId));
        // The stored payment-center id falls back to CommonResponseUtil.ZERO_RESULT when
        // preferences hold no value.
        Integer idPaymentCenter = Integer.parseInt(String.valueOf(pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT)));
        paymentCenterBiller.setIdBiller(idBiller);
        paymentCenterBiller.setIdPC(idPaymentCenter);
        paymentCenterBiller.setEnablerFee(Double.valueOf(5));
        paymentCenterBiller.setFinancierFee(Double.valueOf(10));
        paymentCenterBiller.setMerchantFee(Double.valueOf(CommonResponseUtil.ZERO_RESULT));

        return paymentCenterBiller;
    }

    /**
     * Deletes one biller from the payment center, converting both ids to Integer in the same way
     * setDataToPass does.
     */
    public void deletePaymentCenterBiller(BillerListFragment billerListFragment, long billerId, String billerCode){
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        pref = context.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        msgDialog = new MsgDialog(context);
        Integer idBiller =  Integer.parseInt(String.valueOf(billerId));
        Integer idPaymentCenter = Integer.parseInt(String.valueOf(pref.getLong("idPaymentCenterId", CommonResponseUtil.ZERO_RESULT)));
        observables.deletePaymentCenterBiller(idBiller, idPaymentCenter).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseTran tran) {
                // Unlike the fee updates, the reply is not null-checked here; any message other
                // than "OK" is reported as a failed delete.
                if(!tran.getMessage().equals("OK")){
                    msgDialog.showWarningDialog("Delete payment center biller " +billerCode + " failed!");
                }else{
                    // After the success message is acknowledged, the fragment reloads its billers
                    // so the deleted one disappears from the list.
                    msgDialog.showSuccessDialog("Biller " +billerCode + " was successfully deleted on your list!", new TaskCallBack() {
                        @Override
                        public void onTaskComplete(boolean value) {
                            billerListFragment.getAllBillers();
                            msgDialog.hide();
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof HttpException) {
                    ResponseBody body = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        ResponseTran errorParser = adapter.fromJson(body.string());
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
     * Sends one request that applies the same merchant fee to every biller of the stored payment
     * center, whose id defaults to 0.
     */
    public void changeMerchantFeeAll(BillerListFragment billerListFragment, double merchantFee){
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        pref = context.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        msgDialog = new MsgDialog(context);
        observables.updateMerchantFeeAll(pref.getLong("idPaymentCenterId",0), merchantFee).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ResponseTran tran) {
                if (tran != null){
                    if(!tran.getMessage().equals("OK")){
                        msgDialog.showWarningDialog("Updating merchant fee failed");
                    }else{
                        // On success the whole biller list reloads, since every row's fee may have
                        // changed.
                        msgDialog.showSuccessDialog("Merchant Fee for all billers successfully changed", new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean value) {
                                        billerListFragment.getAllBillers();
                                        msgDialog.hide();
                                    }
                                }
                        );
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof HttpException) {
                    ResponseBody body = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        ResponseTran errorParser = adapter.fromJson(body.string());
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
     * Fetches the billers for the stored activation code, default "0", and rebuilds the picker
     * from them.
     */
    public void refreshList() {
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        msgDialog = new MsgDialog(context);
        // pref is read here without being set in this method, so a show method must already have
        // assigned it.
        observables.getBillerJr(pref.getString("activationCode", "0")).subscribe(new Observer<List<BillerJr>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(List<BillerJr> billerJrs) {
                // The server result is used only if the picker opened with a cached list;
                // otherwise the reply is ignored.
                if (!sBillerList.equals("")){
                    Gson gson = new Gson();
                    billerJrList =  gson.fromJson(sBillerList, new TypeToken<List<BillerJr>>(){}.getType());
                    // Branches on the old cached list: a non-empty cache is replaced by the server
                    // billers, while an empty one shows the placeholder whatever the server
                    // returned.
                    if (billerJrList.size()>0) {

                        // commit writes synchronously, so the new list is stored before the table
                        // is rebuilt; the sBillerList snapshot itself is not updated.
                        editor.putString("sBillerList", new Gson().toJson(billerJrs));
                        editor.commit();

                        // Clearing the table first resets every usage count to zero and drops
                        // billers the server no longer returns.
                        dbAccess.deleteAllBillerFrequency();

                        // Each returned biller gets one row with count 0, so a reply of three
                        // billers gives three rows in server order before sorting.
                        for(BillerJr bjr: billerJrs){
                            BillerFrequency bf = new BillerFrequency();
                            bf.setBillerCodePC(bjr.getBillerCode());
                            bf.setBillerCount(0);
                            dbAccess.saveBillerFrequency(bf);
                        }

                        chooseBillerAdapter = new ChooseBillerAdapter(dialog.getContext(), R.layout.choose_biller_view, getBillerCount());
                        chooseBillerAdapter.notifyDataSetChanged();
                        lvBiller.setAdapter(chooseBillerAdapter);

                    } else {
                        BillerFrequency bf = new BillerFrequency();
                        bf.setBillerCodePC("No Biller" + "\n" + "<Please refresh on the biller's list menu by swiping down the screen>");
                        // Clearing first keeps repeated refreshes from adding more than one
                        // placeholder row.
                        bfList.clear();
                        bfList.add(bf);
                        chooseBillerAdapter = new ChooseBillerAdapter(dialog.getContext(), R.layout.choose_biller_view, bfList);
                        lvBiller.setAdapter(chooseBillerAdapter);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof HttpException) {
                    ResponseBody body = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        ResponseTran errorParser = adapter.fromJson(body.string());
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
     * With four entries the count drops to one; with zero or one entry nothing is popped.
     */
    private void clearBackStack(FragmentManager fm){
        // Pops everything above the first back stack entry
        if(fm.getBackStackEntryCount()>1){
            fm.popBackStack(fm.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Copies every frequency row from the database into a new list and sorts it so the highest
     * counts come first.
     */
    public List<BillerFrequency> getBillerCount(){
        billerCount = new ArrayList<>();
        List<BillerFrequency> billerFrequency = dbAccess.getAllBillerFrequency();

        for(BillerFrequency billerFreuency: billerFrequency){
            billerCount.add(billerFreuency);
        }
        // Collections.sort is stable, so rows with equal counts keep their database order; counts
        // 3, 7, 0 come out as 7, 3, 0.
        Collections.sort(billerCount, new Comparator<BillerFrequency>() {
            @Override
            public int compare(BillerFrequency billerFrequency1, BillerFrequency billerFrequency2) {
                // Descending by count
                return billerFrequency2.getBillerCount() - billerFrequency1.getBillerCount();
            }
        });
        System.out.println("Biller Count: " + billerCount.size());
        return billerCount;
    }

    /**
     * Closes the most recently shown dialog; a show method must have run first or the dialog field
     * is still null.
     */
    public void dismiss(){
        dialog.dismiss();
    }
}
