/*
 * Shows two dialogs for DITO remittance. One is a chooser that opens the direct-remit fragment.
 * The other is a confirmation that stamps the current date and time, shows the formatted amount
 * and posts the remittance. On Proceed, proceedRemit reads the parent and distributor ids from
 * preferences and sends them to the DITO service with the amount, remarks and a fresh UUID. On
 * success it shows a receipt whose callback reloads the history of the fragment passed to the
 * constructor. Button listeners read the shared dialog field when clicked, so they dismiss
 * whichever dialog was built last.
 */
package com.elsalix.xenpaynew.util;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.db.DBAccess;
import com.elsalix.xenpaynew.fragments.DitoTelDirectRemitFragment;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.DirectRemitDTO;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class ChooseDitoTelRemitDialog {
    private String TAG = "ChooseBillerDialog";
    private Context context;
    private MsgDialog msgDialog;
    private Dialog dialog;
    private Button btnCollector, btnDirect, btnCancel, btnProceed, btnCancelRemit;
    private DBAccess dbAccess;
    private FragmentManager fm;
    private FragmentTransaction ft;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Preference file name, the same string ChooseRemitDialog uses, so both read ids from one
     * store.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";

    private MyObservables observables, DITOobservables;

    private TextView tvTime, tvDate, tvAmount;
    private EditText etRemarks;
    Date date;

    private DitoTelDirectRemitFragment ditoTelDirectRemitFragment;
    private FormatUtil formatUtil = new FormatUtil();


    /**
     * The dialog text is written in these patterns, and that text, not the Date, is what reaches
     * the receipt.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * The fragment kept here is the one whose history proceedRemit reloads after a successful
     * post.
     */
    public ChooseDitoTelRemitDialog(Context context, DitoTelDirectRemitFragment ditoTelDirectRemitFragment) {
        this.context = context;
        this.ditoTelDirectRemitFragment = ditoTelDirectRemitFragment;
    }

    public void showRemmitDialog() {
        context.getApplicationContext();
        dbAccess = new DBAccess(context);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_choose_dito_tel_remit);
        dialog.setCancelable(true);

        btnCollector = dialog.findViewById(R.id.btnCollector);
        btnDirect = dialog.findViewById(R.id.btnDirect);
        btnCancel = dialog.findViewById(R.id.btnCancel);

        btnDirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cast needs context to be MainActivity; any other Context throws
                // ClassCastException on click.
                fm = ((MainActivity) context).getFragmentManager();
                ft = fm.beginTransaction();

                DitoTelDirectRemitFragment ditoTelDirectRemitFragment = new DitoTelDirectRemitFragment();
                // add, not replace, leaves the current fragment in the frame underneath, and the
                // back-stack entry lets Back remove the new one. The instance added is a new
                // local, so the constructor's fragment field is not the one shown.
                ft.add(R.id.frame, ditoTelDirectRemitFragment, "DitoTelDirectRemit").addToBackStack(null);
                ft.commit();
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

    public void showDitoTelDirectRemitDetails(final double remit) {
        context.getApplicationContext();
        dbAccess = new DBAccess(context);
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_confirm_dito_tel_direct_remit);
        dialog.setCancelable(true);

        pref = context.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);

        btnProceed = dialog.findViewById(R.id.btnProceed);
        btnCancelRemit = dialog.findViewById(R.id.btnCancel);
        tvTime = dialog.findViewById(R.id.tvTime);
        tvDate = dialog.findViewById(R.id.tvDate);
        FormatUtil formatUtil = new FormatUtil();
        tvAmount = dialog.findViewById(R.id.tvAmount);
        etRemarks = dialog.findViewById(R.id.etRemarks);

        System.out.println();

        // One Date feeds both labels, so the date and time shown describe the same instant.
        date = new Date();
        tvTime.setText(timeFormat.format(date));
        tvDate.setText(dateFormat.format(date));
        tvAmount.setText(formatUtil.currencyFormat(String.valueOf(remit)));

        // Captured when the dialog is built, so the receipt carries the moment the dialog opened,
        // not the moment Proceed was pressed.
        final String Date = tvDate.getText().toString();
        final String Time = tvTime.getText().toString();

        btnCancelRemit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remarks are read at click time. The dialog closes once proceedRemit returns, and
                // the outcome is reported by proceedRemit's observer, not here.
                proceedRemit(etRemarks.getText().toString(), Date, Time, remit);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void proceedRemit(final String Remarks, final String Date, final String Time, final double remit) {
        msgDialog = new MsgDialog(context);

        pref = context.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        // getInt unboxes ZERO_RESULT as the default, so a missing key yields 0 and that 0 is sent
        // as the id.
        Integer idDisparent = pref.getInt("idDisParent", CommonResponseUtil.ZERO_RESULT);
        Integer idDistributorMobile = pref.getInt("idDistributor", CommonResponseUtil.ZERO_RESULT);

        // A new UUID per call, so each Proceed press posts under a new identifier.
        final String uuid = UUID.randomUUID().toString();
        // The formatted string is only for the receipt; the request carries the raw double.
        final String remittance = formatUtil.currencyFormat(String.valueOf(remit));

        DITOobservables = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));
        DITOobservables.insertDTOTelRemit(new DirectRemitDTO(idDisparent, idDistributorMobile, remit, Remarks, uuid)).subscribe(new Observer<CommonResponse<DirectRemitDTO>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<DirectRemitDTO> commonResponse) {
                // The id comes from resultInfo; a reply without resultInfo throws here, before any
                // receipt is shown.
                Integer tranId = commonResponse.getResultInfo().getId();

                msgDialog.showSuccessDITOTelDirectRemit(tranId, remittance, Date, Time, Remarks, new TaskCallBack() {
                    @Override
                    public void onTaskComplete(boolean result) {

                        // Reloads the history list of the fragment passed to the constructor, so
                        // the new remittance appears before the receipt is hidden.
                        ditoTelDirectRemitFragment.getDitoTelDirectRemHistory();

                        msgDialog.hide();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // On failure only a toast appears; nothing is retried and no history refresh
                // happens.
                Toast.makeText(context, "Remit was not posted. Please try again.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }


}
