/*
 * Runs the sell-load dialogs. For the REGULAR load type, MsgDialog asks for an amount (a custom
 * one, 50 or 100) and a subscriber number, then asks for confirmation and opens the PIN entry
 * fragment with the transaction as JSON. Any other load type opens the promo load fragment
 * instead. The details sent are read from the FirstFiveRecords preferences when
 * ConfirmLoadTransaction runs, not taken from the dialog callbacks. Each confirmed sale gets a
 * fresh random transaction UUID.
 */
package com.elsalix.xenpaynew.util;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.fragments.EncodeDitoPINFragment;
import com.elsalix.xenpaynew.fragments.PostPaidDITOFragment;
import com.elsalix.xenpaynew.fragments.PrePaidDITOFragment;
import com.elsalix.xenpaynew.fragments.PromoLoadFragment;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.interfaces.TaskCallBackLong;
import com.elsalix.xenpaynew.model.ConsumedLoadRequest;
import com.elsalix.xenpaynew.model.LoadJobQueueDTO;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;

import java.util.UUID;

public class SellLoad {
    /**
     * Name of the private preferences file that supplies the sale details read in
     * ConfirmLoadTransaction.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private Context mContext;
    private FragmentManager fm;
    private String loadType;
    private FragmentTransaction ft;
    private ProgressDialog pDialog;
    private PrePaidDITOFragment prePaidDITOFragment;
    private PostPaidDITOFragment postPaidDITOFragment;
    private PromoLoadFragment promoLoadFragment;
    private MsgDialog msgDialog;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private ConsumedLoadRequest consumedLoadRequest;
    private LoadJobQueueDTO loadJobQueueDTO;
    private MyObservables DITOobservables = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));

    /**
     * Keeps the references for later use and prepares the dialog, the preferences and empty
     * request objects; context must be non-null because it is used at once.
     */
    public SellLoad(Context context, FragmentManager fragmentManager, String strLoadType,
                    PrePaidDITOFragment prePaidFm, PostPaidDITOFragment postPaidFm, PromoLoadFragment promo) {
        this.mContext = context;
        this.fm = fragmentManager;
        this.loadType = strLoadType;
        this.prePaidDITOFragment = prePaidFm;
        this.postPaidDITOFragment = postPaidFm;
        this.promoLoadFragment = promo;
        msgDialog = new MsgDialog(mContext);
        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        editor = pref.edit();
        consumedLoadRequest = new ConsumedLoadRequest();
        loadJobQueueDTO = new LoadJobQueueDTO();
    }

    /**
     * Branches on the loadType given to the constructor, which must be non-null because equals is
     * called on it. For REGULAR, the selection dialog's index picks the amount: 0 asks for a
     * custom amount, 1 uses 50, 2 uses 100, and any other index does nothing.
     */
    public void showSelectedLoadType() {
        // load type
        if (loadType.equals("REGULAR")) {
            msgDialog.showSelectRegularLoad(new TaskCallBackLong() {
                @Override
                public void onTaskComplete(long index, String offerId) {
                    msgDialog.hide();

                    if (index == 0) {
                        msgDialog.showOtherLoadAmount(new TaskCallBack() {

                            @Override
                            public void onTaskComplete(boolean bool) {
                                // The custom amount is read from the loadAmount preference after
                                // the amount dialog completes, and is
                                // CommonResponseUtil.ZERO_RESULT if that key was never written.
                                Integer amount = pref.getInt("loadAmount", CommonResponseUtil.ZERO_RESULT);
                                msgDialog.hide();
                                // The number dialog gets the offer id from the selection dialog
                                // plus the amount; its boolean result is ignored, so completing it
                                // always leads to confirmation.
                                msgDialog.showInputDITONumber("REGULAR", "", offerId, amount, "", new TaskCallBack() {
                                    @Override
                                    public void onTaskComplete(boolean bool) {
                                        msgDialog.hide();

                                        // Confirmation rebuilds the sale from preferences, so the
                                        // amount and offer id given to the number dialog reach the
                                        // request only through the qty and offerID keys.
                                        ConfirmLoadTransaction();
                                    }

                                });
                            }

                        });
                    } else if (index == 1) {

                        // Fixed amounts skip the amount dialog and go straight to the number
                        // dialog.
                        Integer amount = 50;
                        msgDialog.showInputDITONumber("REGULAR", "", offerId, amount, "", new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean bool) {
                                msgDialog.hide();
                                ConfirmLoadTransaction();
                            }
                        });
                    } else if (index == 2) {
                        Integer amount = 100;
                        msgDialog.showInputDITONumber("REGULAR", "", offerId, amount, "", new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean bool) {
                                msgDialog.hide();
                                ConfirmLoadTransaction();
                            }
                        });
                    }
                }
            });
        } else {
            // Any other value, including a lowercase regular, goes to promo load.
            showPromoLoad();
        }
    }

    public void showPromoLoad() {
        // Each call starts a new transaction and adds the fragment on top of R.id.frame with a
        // back-stack entry, so Back removes it and shows the screen beneath.
        ft = fm.beginTransaction();
        // A new fragment on every call; this local shadows the promoLoadFragment field set by the
        // constructor.
        PromoLoadFragment promoLoadFragment = new PromoLoadFragment();
        ft.add(R.id.frame, promoLoadFragment, "promoLoad")
                .addToBackStack(null);
        ft.commit();
    }

    public void ConfirmLoadTransaction() {
        // Values are read once, when the method is called, so changes made while the confirm
        // dialog is open are not seen. A missing text key becomes NO VALUE and a missing number
        // becomes ZERO_RESULT, and these defaults are sent on unchanged.
        Integer idDistributor = pref.getInt("idDistributor", CommonResponseUtil.ZERO_RESULT);
        String uuidPC = pref.getString("uuidPC", "NO VALUE");
        // This loadType comes from preferences and shadows the constructor's loadType field.
        String loadType = pref.getString("loadType", "NO VALUE");
        String loadName = pref.getString("loadName", "NO VALUE");
        Integer loadAmount = pref.getInt("qty", CommonResponseUtil.ZERO_RESULT);
        String cellNo = pref.getString("cellNo", "NO VALUE");
        String offerID = pref.getString("offerID", "NO VALUE");

        // The dialog receives only the load name and cell number; its boolean result is ignored,
        // so completion always goes on to build the transaction.
        msgDialog.confirmDITOLoadTransaction(loadName, cellNo, new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean bool) {
                msgDialog.hide();

                loadJobQueueDTO = new LoadJobQueueDTO();
                // A random UUID per confirmation identifies the transaction, so confirming twice
                // gives two different transaction ids.
                String uuidTransactionStr = UUID.randomUUID().toString();

                loadJobQueueDTO.setUuidTran(uuidTransactionStr);
                loadJobQueueDTO.setIdDistributor(idDistributor);
                loadJobQueueDTO.setUuidStore(uuidPC);
                loadJobQueueDTO.setQty(loadAmount);
                loadJobQueueDTO.setLoadName(loadName);
                loadJobQueueDTO.setLoadType(loadType);
                loadJobQueueDTO.setSubscriberNo(cellNo);
                loadJobQueueDTO.setOfferId(offerID);

                // The DTO reaches the PIN fragment as a JSON string under transactInfo, so that
                // fragment has to read the same field names Gson writes.
                Gson gson = new Gson();
                String loadJobQueueDTOStr = gson.toJson(loadJobQueueDTO);

                ft = fm.beginTransaction();
                EncodeDitoPINFragment encodeDitoPINFragment = new EncodeDitoPINFragment();
                Bundle bundle = new Bundle();
                bundle.putString("transactInfo", loadJobQueueDTOStr);
                encodeDitoPINFragment.setArguments(bundle);

                // Added on top of the current screen with a back-stack entry under the tag
                // EncodeDITOPin, as in showPromoLoad.
                ft.add(R.id.frame, encodeDitoPINFragment, "EncodeDITOPin")
                        .addToBackStack(null);
                ft.commit();
            }
        });
    }
}
