/*
 * Builds each dialog through open(), which makes it uncancelable, records it in shown and displays
 * it; close() and hide() are the only places this class dismisses one. Buttons are wired through
 * answer(), which closes first and then calls back, or through click(), which leaves the dialog up
 * so its listener can validate with filled() and flag errors in place. Input dialogs hand values
 * back in the callback argument, through the public EditText fields, or as keys committed to the
 * shared preference file that callers read afterwards. The biller-type list and the graphic hint
 * are fetched through ServiceGenerator after their dialog is already showing.
 */
package com.elsalix.xenpaynew.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.SplashScreen;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.interfaces.TaskCallBackLong;
import com.elsalix.xenpaynew.interfaces.TaskCallBackString;
import com.elsalix.xenpaynew.model.BillerType;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.OrderLoad;
import com.elsalix.xenpaynew.model.PaymentCenterCreditOrder;
import com.elsalix.xenpaynew.model.PaymentReference;
import com.elsalix.xenpaynew.model.PaymentRequest;
import com.elsalix.xenpaynew.network.ServiceGenerator;

import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's message, confirmation and input dialogs. Message dialogs close themselves before they
 * answer. Input, detail and selection dialogs stay open when they answer, so the caller can still
 * read or flag their fields; the caller closes them with hide(), which dismisses every dialog this
 * instance has shown.
 *
 * A "No" or "Cancel" button only closes its dialog, except in showConfirmationDialog, because the
 * other callers act on any answer without reading its flag.
 */
public class MsgDialog {
    /**
     * Name of the preference file; every instance opens the same file, so values stored by one
     * dialog are visible to any caller reading that file.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";

    private final Context context;
    private final SharedPreferences pref;
    /**
     * Dialogs opened and not yet closed by close() or hide(); dialogs that answer without closing
     * stay here until hide().
     */
    private final List<Dialog> shown = new ArrayList<>();

    /**
     * Each field is assigned only by its own dialog: edtAcctNo by showInputAcctNoDlg, edtReAcctNo
     * by showInputAcctNoDlg2, etName by showInputInfo and edtCellNo by showInputCellNum. Until
     * that dialog opens, the field is null, and each new call replaces it with the new dialog's
     * view.
     */
    public EditText edtAcctNo, edtReAcctNo, etName, edtCellNo;

    /**
     * The context themes every Dialog, backs the list adapters and starts SplashScreen.
     */
    public MsgDialog(Context context) {
        this.context = context;
        // The values the input dialogs store are read by their callers from this same file.
        pref = context.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
    }

    /**
     * Dismisses every dialog still recorded, including input dialogs whose buttons answered
     * without closing, then empties the list; it iterates over a copy so the list is not touched
     * while looping.
     */
    public void hide() {
        for (Dialog dialog : new ArrayList<>(shown)) {
            dialog.dismiss();
        }
        shown.clear();
    }

    /**
     * Static, so callers can use it without an instance; windowToken is the token of the window
     * holding focus, and no hide flags are passed.
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    // region helpers
    private Dialog open(int layout) {
        // Uncancelable, so Back and outside touches do nothing; a dialog leaves the screen only
        // through a button handler or hide().
        Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        shown.add(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * The view must be a TextView, which buttons are, so this also relabels buttons.
     * String.valueOf turns null into "null" and numbers into Java's default form, e.g. a Double 15
     * shows "15.0".
     */
    private void text(Dialog dialog, int id, Object value) {
        ((TextView) dialog.findViewById(id)).setText(String.valueOf(value));
    }

    private void close(Dialog dialog) {
        dialog.dismiss();
        // Removed after dismiss so a later hide() does not dismiss it again.
        shown.remove(dialog);
    }

    /** The button closes its dialog, then answers the callback, if any, with the flag. */
    private void answer(Dialog dialog, int buttonId, TaskCallBack callBack, boolean flag) {
        // Closing first means a callback that opens the next dialog or calls hide() no longer sees
        // this one; a null callback makes the button a plain close.
        dialog.findViewById(buttonId).setOnClickListener(v -> {
            close(dialog);
            if (callBack != null) {
                callBack.onTaskComplete(flag);
            }
        });
    }

    private void click(Dialog dialog, int id, View.OnClickListener listener) {
        // Unlike answer(), the dialog stays up; the listener decides whether to close it.
        dialog.findViewById(id).setOnClickListener(listener);
    }

    /** A required field: when empty it shows the error and the check fails. */
    private boolean filled(EditText field, String error) {
        // Trims before testing, so a field of spaces counts as empty; the error appears on the
        // field itself, and in && chains only the first empty field is flagged.
        if (field.getText().toString().trim().isEmpty()) {
            field.setError(error);
            return false;
        }
        return true;
    }

    /**
     * OK closes and answers true; the returned dialog lets callers fill extra fields after it is
     * already on screen.
     */
    private Dialog message(int layout, String message, TaskCallBack callBack) {
        Dialog dialog = open(layout);
        text(dialog, R.id.tvMessage, message);
        answer(dialog, R.id.btnOK, callBack, true);
        return dialog;
    }

    private Dialog question(int layout, String message, TaskCallBack callBack) {
        Dialog dialog = open(layout);
        text(dialog, R.id.tvMessage, message);
        answer(dialog, R.id.btnYes, callBack, true);
        // No gets a null callback, so declining only closes the dialog and the caller never hears
        // about it.
        answer(dialog, R.id.btnNo, null, false);
        return dialog;
    }

    /**
     * amount is an Object, so callers pass an int, a double or a String; a double 250 prints "PHP
     * 250.0", while the String "250" prints "PHP 250".
     */
    private Dialog tranQuestion(int layout, Object id, Object amount, String remarks, TaskCallBack callBack) {
        Dialog dialog = open(layout);
        text(dialog, R.id.tvTranID, "Tran ID: " + id);
        text(dialog, R.id.tvAmount, "PHP " + amount);
        text(dialog, R.id.tvRemarks, remarks);
        answer(dialog, R.id.btnYes, callBack, true);
        answer(dialog, R.id.btnNo, null, false);
        return dialog;
    }
    // endregion

    // region messages
    public void showErrDialog(String message) {
        // Passes no callback, so OK only closes.
        message(R.layout.dialog_error_new, message, null);
    }

    public void showErrDialog(String message, TaskCallBack callBack) {
        message(R.layout.dialog_error_new, message, callBack);
    }

    public void showWarningDialog(String message) {
        message(R.layout.dialog_warning_new, message, null);
    }

    public void showWarningDialogWithTask(String message, TaskCallBack callBack) {
        message(R.layout.dialog_warning_new, message, callBack);
    }

    public void showSuccessDialog(String message, TaskCallBack callBack) {
        message(R.layout.dialog_success_new, message, callBack);
    }

    /** Restarts the app at SplashScreen, on a fresh task, once the error is acknowledged. */
    public void showErrDialogGoBackToSplash(String message) {
        Dialog dialog = open(R.layout.dialog_error_new);
        text(dialog, R.id.tvMessage, message);
        // Wired with click() rather than answer() because there is no callback; close() still runs
        // first, so the dialog is off the list before the restart.
        click(dialog, R.id.btnOK, v -> {
            close(dialog);
            Intent intent = new Intent(context, SplashScreen.class);
            // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK, which only
            // works together with it, empties the old task so Back cannot return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        });
    }

    public void showUnderMaintenance(TaskCallBack callBack) {
        // The layout's own text is shown as it is; only its OK button is wired.
        answer(open(R.layout.dialog_under_maintenance), R.id.btnOK, callBack, true);
    }

    public void showInformDialog(String title, String message, String buttonText, TaskCallBack callBack) {
        // message() wires tvMessage and the OK answer first; then the title is filled and OK is
        // relabelled with buttonText through text().
        Dialog dialog = message(R.layout.dialog_new_feature_info, message, callBack);
        text(dialog, R.id.tvTitle, title);
        text(dialog, R.id.btnOK, buttonText);
    }

    public void showDistributorMessage(String timeStamp, String subject, String message, TaskCallBack callBack) {
        // Same pattern as showInformDialog, with a subject and a timestamp in place of a button
        // label.
        Dialog dialog = message(R.layout.dialog_distributor_message, message, callBack);
        text(dialog, R.id.tvTitle, subject);
        text(dialog, R.id.tvDateTime, timeStamp);
    }

    public void showPCMessage(String timeStamp, String title, String message, TaskCallBack callBack) {
        // Identical wiring to showDistributorMessage, on its own layout.
        Dialog dialog = message(R.layout.dialog_pc_message, message, callBack);
        text(dialog, R.id.tvTitle, title);
        text(dialog, R.id.tvDateTime, timeStamp);
    }

    public void showSuccessChangePin(String newPin, TaskCallBack callBack) {
        Dialog dialog = open(R.layout.dialog_success_change_pin);
        // The new PIN is shown in plain text on the dialog.
        text(dialog, R.id.tvNewPin, newPin);
        answer(dialog, R.id.btnOK, callBack, true);
    }

    public void showSuccessUpdateMerchantFee(Double merchantFee, TaskCallBack callBack) {
        Dialog dialog = open(R.layout.dialog_success_update_merchant_fee);
        // Concatenation prints the Double as it is: 15.0 gives "PHP 15.0" and null gives "PHP
        // null".
        text(dialog, R.id.tvMerchantFee, "PHP " + merchantFee);
        answer(dialog, R.id.btnOK, callBack, true);
    }

    /** The payment receipt shown to the customer; title reads e.g. "Please show to customer:". */
    public void showSuccessDialog(String title, String tranIdText, PaymentRequest request, String tranId) throws JSONException {
        // OK passes a null callback, so it only closes the receipt. The date and time cells are
        // joined with one space.
        Dialog dialog = open(R.layout.dialog_payment_success_new);
        text(dialog, R.id.tvTitle, title);
        text(dialog, R.id.tvTranID, tranIdText);
        text(dialog, R.id.tvAccountName, request.getAcctName());
        text(dialog, R.id.tvReferenceNo, request.getRefNo());
        text(dialog, R.id.tvAmount, "PHP " + request.getAmount());
        text(dialog, R.id.tvTotalAmount, "PHP " + request.getTotalAmount());
        text(dialog, R.id.tvDateTime, request.getTranDate() + " " + request.getTranTime());
        answer(dialog, R.id.btnOK, null, true);
    }

    public void showSuccessBuyBillsCredit(PaymentCenterCreditOrder order, TaskCallBack callBack) {
        Dialog dialog = open(R.layout.dialog_success_bills_credit);
        // Each value goes through string concatenation, so a null getter result shows as "null"
        // after its prefix.
        text(dialog, R.id.tvTranID, "Tran ID: " + order.getId());
        text(dialog, R.id.tvAmount, "PHP " + order.getAmount());
        text(dialog, R.id.tvRemarks, order.getRemarks());
        text(dialog, R.id.tvDateTime, order.getTranDate() + " " + order.getTranTime());
        answer(dialog, R.id.btnOK, callBack, true);
    }

    public void showSuccessAddLoadCredit(CommonResponse<OrderLoad> response) {
        // qty fills the load-amount cell with a "PHP " prefix and purchasePrice fills the purchase
        // cell; OK only closes.
        OrderLoad order = response.getResultInfo();
        Dialog dialog = open(R.layout.dialog_success_load_credit);
        text(dialog, R.id.tvTranID, "Tran ID: " + order.getId());
        text(dialog, R.id.tvLoadAmount, "PHP " + order.getQty());
        text(dialog, R.id.tvPurchaseAmount, "PHP " + order.getPurchasePrice());
        text(dialog, R.id.tvDateTime, order.getTranDate() + " " + order.getTranTime());
        answer(dialog, R.id.btnOK, null, true);
    }

    public void showSuccessfulDITOLoadTransaction(String time, String date, String loadName, Integer qty,
                                                  String subscriberNo, Integer id, TaskCallBack callBack) {
        Dialog dialog = open(R.layout.dialog_success_load_transact);
        text(dialog, R.id.tvTranID, "Tran ID: " + id);
        text(dialog, R.id.tvLoadName, loadName);
        // qty goes in bare, without the "PHP " prefix that the other amounts get.
        text(dialog, R.id.tvQty, qty);
        text(dialog, R.id.tvSubscriberNo, subscriberNo);
        text(dialog, R.id.tvDateTime, date + " " + time);
        answer(dialog, R.id.btnOK, callBack, true);
    }

    public void showSuccessDITOTelDirectRemit(Integer tranId, String amount, String date, String time,
                                              String remarks, TaskCallBack callBack) {
        // amount arrives as text, so it shows exactly as the caller formatted it.
        Dialog dialog = open(R.layout.dialog_success_dito_direct_remit);
        text(dialog, R.id.tvTranID, "Tran ID: " + tranId);
        text(dialog, R.id.tvAmount, "PHP " + amount);
        text(dialog, R.id.tvDateTime, date + " " + time);
        text(dialog, R.id.tvRemarks, remarks);
        answer(dialog, R.id.btnOK, callBack, true);
    }
    // endregion

    // region questions
    public void showConfirmDialog(String message, TaskCallBack callBack) {
        question(R.layout.dialog_warning_confirm_new, message, callBack);
    }

    public void showWarningCTBCDialog(String message, TaskCallBack callBack) {
        question(R.layout.dialog_warning_ctbc, message, callBack);
    }

    public void showExitDialog(String message, TaskCallBack callBack) {
        question(R.layout.dialog_warning_confirm, message, callBack);
    }

    public void showOverdueDialog(String message, TaskCallBack callBack) {
        question(R.layout.dialog_process_duedate, message, callBack);
    }

    public void showBarcodeErrorScan(String message, TaskCallBack callBack) {
        question(R.layout.dialog_error_barcode_scan, message, callBack);
    }

    public void YesNoDialog(String title, String message, TaskCallBack callBack) {
        // question() returns the dialog, so the title can be filled after it is already showing.
        text(question(R.layout.dialog_yes_no, message, callBack), R.id.tvTitle, title);
    }

    /** Answers true on the positive button and false on the negative one. */
    public void showConfirmationDialog(String title, String message, String positiveText, String negativeText,
                                       TaskCallBack callBack) {
        // Both buttons get the callback, so the caller hears false on the negative button, the one
        // exception the class notes. The labels are set before the handlers, which do not change
        // them.
        Dialog dialog = open(R.layout.dialog_confirmation);
        text(dialog, R.id.tvTitle, title);
        text(dialog, R.id.tvMessage, message);
        text(dialog, R.id.btnPositive, positiveText);
        text(dialog, R.id.btnNegative, negativeText);
        answer(dialog, R.id.btnPositive, callBack, true);
        answer(dialog, R.id.btnNegative, callBack, false);
    }

    public void confirmDITOLoadTransaction(String loadName, String cellNo, TaskCallBack callBack) {
        // The message is fixed; the caller supplies only the load name and the number shown under
        // it.
        Dialog dialog = question(R.layout.dialog_confirm_load_transaction, "Proceed with this load?", callBack);
        text(dialog, R.id.tvLoadName, loadName);
        text(dialog, R.id.tvCellNo, cellNo);
    }

    public void showConfirmLoadCreditTran(String remarks, String purchaseAmount, Integer topUp, TaskCallBack callBack) {
        Dialog dialog = question(R.layout.dialog_confirm_load_credit, "Submit this load credit order?", callBack);
        // topUp is an Integer and purchaseAmount is text, so 100 and "97.50" show as "PHP 100" and
        // "PHP 97.50".
        text(dialog, R.id.tvLoadAmount, "PHP " + topUp);
        text(dialog, R.id.tvPurchaseAmount, "PHP " + purchaseAmount);
        text(dialog, R.id.tvRemarks, remarks);
    }

    public void showDeleteWarningDialog(Integer id, String amount, String remarks, TaskCallBack callBack) {
        tranQuestion(R.layout.dialog_warning_cancel_bill_credit_tran, id, amount, remarks, callBack);
    }

    public void showCancelDitoOrderLoadWarningDialog(Integer id, String amount, String remarks, TaskCallBack callBack) {
        tranQuestion(R.layout.dialog_warning_cancel_dito_bill_credit_tran, id, amount, remarks, callBack);
    }

    public void showEditWarningDialog(int tranId, double amount, String remarks, TaskCallBack callBack) {
        // tranId and amount arrive as primitives, so an amount of 250 shows as "PHP 250.0", unlike
        // the String amounts of the other warnings.
        tranQuestion(R.layout.dialog_warning_edit_new, tranId, amount, remarks, callBack);
    }

    public void showEditOrderLoadWarning(Integer id, String amount, String remarks, String purchaseAmount,
                                         TaskCallBack callBack) {
        // Adds the purchase amount to the shared tran layout after tranQuestion has wired Yes and
        // No.
        Dialog dialog = tranQuestion(R.layout.dialog_warning_edit_order_load, id, amount, remarks, callBack);
        text(dialog, R.id.tvPurchaseAmount, "PHP " + purchaseAmount);
    }
    // endregion

    // region bills: lookups and inputs (these stay open when they answer)
    /**
     * Offers "All billers" (id 0), the biller types the server counts, a typed biller code, the QR
     * scan (only on the HOME and PrePaidBHome screens, the only ones that start it) and Cancel.
     * The type answers (id, label); the others answer the code, "QRCODE" or "CANCEL".
     */
    public void showOtherBills(String strFragment, TaskCallBackLong typeListener, TaskCallBackString codeListener) {
        Dialog dialog = open(R.layout.dialog_other_bill);
        ListView lvTypes = dialog.findViewById(R.id.lvBiller);
        // typeIds and the adapter's rows stay aligned by position: index 0 is "All billers" with
        // id 0, and each server type is appended to both in the same order. A tap at position n
        // therefore answers typeIds.get(n) with row n's label.
        List<Long> typeIds = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        typeIds.add(0L);
        adapter.add("All billers");
        lvTypes.setAdapter(adapter);
        lvTypes.setOnItemClickListener((parent, view, position, id) ->
                typeListener.onTaskComplete(typeIds.get(position), adapter.getItem(position)));
        // The counts arrive after the dialog is shown, and ArrayAdapter.add refreshes the list as
        // rows are added. An error is ignored, leaving only the rows already added, which is just
        // "All billers" if none arrived.
        new MyObservables(ServiceGenerator.createService(APIhandler.class)).getBillerByTypeCount()
                .subscribe(types -> {
                    for (BillerType type : types) {
                        typeIds.add(type.getType());
                        // A type with id 3 and count 12 is listed as "Biller type 3 (12)".
                        adapter.add("Biller type " + type.getType() + " (" + type.getCount() + ")");
                    }
                }, error -> { });

        EditText etBillerCode = dialog.findViewById(R.id.etSearch);
        // Continue answers the trimmed code even when it is blank, and neither Continue, Cancel
        // nor a type tap closes the dialog; the caller hides it.
        click(dialog, R.id.btnContinue, v -> codeListener.onTaskComplete(etBillerCode.getText().toString().trim()));
        click(dialog, R.id.btnCancel, v -> codeListener.onTaskComplete("CANCEL"));
        View btnQRCode = dialog.findViewById(R.id.btnQRCode);
        // strFragment.equals needs a non-null screen name.
        btnQRCode.setVisibility(strFragment.equals("HOME") || strFragment.equals("PrePaidBHome") ? View.VISIBLE : View.GONE);
        // The scan leaves this screen and its caller does not hide the chooser for it.
        btnQRCode.setOnClickListener(v -> {
            close(dialog);
            codeListener.onTaskComplete("QRCODE");
        });
    }

    /** The picture comes from the server's hint for this pay interface and biller. */
    public void showGraphicHint(String billerCode, String payInterface, TaskCallBack callBack) {
        Dialog dialog = open(R.layout.dialog_graphic_hint);
        text(dialog, R.id.tvBillerCode, billerCode);
        ImageView hint = dialog.findViewById(R.id.imvBillerHint);
        // The request runs after the dialog is up, so the picture appears late. On error the view
        // stays empty, and data that decodeStream cannot read gives a null bitmap, which also
        // leaves it empty.
        new MyObservables(ServiceGenerator.createService(APIhandler.class)).getHints(payInterface, billerCode)
                .subscribe(body -> hint.setImageBitmap(BitmapFactory.decodeStream(body.byteStream())), error -> { });
        // OK answers true but leaves the dialog for the caller to hide.
        click(dialog, R.id.btnOK, v -> callBack.onTaskComplete(true));
    }

    public void showScanDialog(String billerCode, String payInterface, TaskCallBack callBack) {
        Dialog dialog = open(R.layout.dialog_barcode_scanning);
        text(dialog, R.id.tvBillerCode, billerCode);
        // With payInterface "BARCODE" and billerCode "ABC", this reads "Scan the BARCODE on the
        // ABC bill."
        text(dialog, R.id.tvBarcodeDescription, "Scan the " + payInterface + " on the " + billerCode + " bill.");
        // OK reports true and stays open; Cancel closes without reporting.
        click(dialog, R.id.btnOK, v -> callBack.onTaskComplete(true));
        answer(dialog, R.id.btnCancel, null, false);
    }

    /** The account number goes to edtAcctNo, limited to the biller's reference length. */
    public void showInputAcctNoDlg(String billerCode, Integer length, String label, TaskCallBack callBack) {
        Dialog dialog = open(R.layout.dialog_input_account);
        text(dialog, R.id.tvBillerCode, billerCode);
        text(dialog, R.id.tvReferenceLabel, label);
        EditText field = dialog.findViewById(R.id.edtAcctNo);
        edtAcctNo = field;
        // length is unboxed here, so it must not be null; the filter cuts typed or pasted text to
        // that many characters.
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        click(dialog, R.id.btnContinue, v -> {
            // With label "Account Number", an empty entry shows "Please enter Account Number"; a
            // filled one answers true and leaves the dialog up so the caller can read edtAcctNo.
            if (filled(field, "Please enter " + label)) {
                callBack.onTaskComplete(true);
            }
        });
        answer(dialog, R.id.btnCancel, null, false);
    }

    /** The number is typed twice; the second entry, in edtReAcctNo, must match the first. */
    public void showInputAcctNoDlg2(String isPartialPaymentAllowed, Integer length, String billerCode, String label,
                                    TaskCallBack callBack) {
        Dialog dialog = open(R.layout.dialog_input_account2);
        text(dialog, R.id.tvBillerCode, billerCode);
        text(dialog, R.id.tvReferenceLabel, label);
        EditText edtFirst = dialog.findViewById(R.id.edtAcctNo);
        EditText edtSecond = dialog.findViewById(R.id.edtReEnterAccountNumber);
        edtReAcctNo = edtSecond;
        // One filter array serves both fields, so both accept the same maximum length.
        InputFilter[] limit = {new InputFilter.LengthFilter(length)};
        edtFirst.setFilters(limit);
        edtSecond.setFilters(limit);
        click(dialog, R.id.btnContinue, v -> {
            // The && stops at the first empty field, so only one error shows at a time.
            if (filled(edtFirst, "Please enter " + label) && filled(edtSecond, "Please re-enter " + label)) {
                // The match compares the raw text, while filled() trims, so "123 " and "123" count
                // as different.
                if (!edtFirst.getText().toString().equals(edtSecond.getText().toString())) {
                    edtSecond.setError(label + " does not match");
                } else {
                    callBack.onTaskComplete(true);
                }
            }
        });
        answer(dialog, R.id.btnCancel, null, false);
    }

    /**
     * Asks the account name (etName) of a biller without a reference file. Continue stores today
     * as "billDueDate" (MM/dd/yyyy, a form Date(String) reads) and answers "TRUE"; Cancel answers
     * "FALSE".
     */
    public void showInputInfo(String billerClass, String payInterface, String billerCode, String acctNo,
                              TaskCallBackString callBack) {
        Dialog dialog = open(R.layout.dialog_input_info);
        text(dialog, R.id.tvBillerCode, billerCode);
        text(dialog, R.id.tvAccountNumber, acctNo);
        EditText field = dialog.findViewById(R.id.etName);
        etName = field;
        click(dialog, R.id.btnContinue, v -> {
            if (filled(field, "Account name is required")) {
                // SimpleDateFormat uses the default locale; commit() writes synchronously before
                // the answer, so the caller can read the date at once.
                pref.edit().putString("billDueDate", new SimpleDateFormat("MM/dd/yyyy").format(new Date())).commit();
                callBack.onTaskComplete("TRUE");
            }
        });
        // Cancel only answers "FALSE"; the dialog stays until the caller hides it.
        click(dialog, R.id.btnCancel, v -> callBack.onTaskComplete("FALSE"));
    }

    public void showInputAccountName(TaskCallBackString callBack) {
        Dialog dialog = open(R.layout.dialog_input_accnt_name);
        EditText etAccountName = dialog.findViewById(R.id.etAccountName);
        click(dialog, R.id.btnContinue, v -> {
            if (filled(etAccountName, "Account name is required")) {
                // Answers the untrimmed text although the check trims, so surrounding spaces reach
                // the caller; the dialog stays open.
                callBack.onTaskComplete(etAccountName.getText().toString());
            }
        });
        // Cancel closes without a callback, so the caller gets no answer on cancel.
        answer(dialog, R.id.btnCancel, null, false);
    }

    /**
     * Shows the bill. When partial payment is allowed ("Y") the amount to pay is typed, prefilled
     * with the bill amount, and stored as "partialAmount" before the answer.
     */
    public void showAccountDetails(String isPartialPaymentAllowed, String billerCode, String refNo, Double arrears,
                                   Double reconnectionFee, String billNo, String billMonth, String acctName,
                                   String amount, String surcharge, String dueDate, TaskCallBack callBack) {
        Dialog dialog = open(R.layout.dialog_account_details);
        text(dialog, R.id.tvBillerCode, billerCode);
        text(dialog, R.id.tvReferenceNo, refNo);
        text(dialog, R.id.tvAccountName, acctName);
        text(dialog, R.id.tvBillNo, billNo);
        text(dialog, R.id.tvBillMonth, billMonth);
        text(dialog, R.id.tvDueDate, dueDate);
        text(dialog, R.id.tvAmount, "PHP " + amount);
        // Concatenation prints a Double such as 120.5 as "PHP 120.5" and a null as "PHP null".
        text(dialog, R.id.tvArrears, "PHP " + arrears);
        text(dialog, R.id.tvReconnectionFee, "PHP " + reconnectionFee);
        text(dialog, R.id.tvSurcharge, "PHP " + surcharge);
        boolean partial = "Y".equals(isPartialPaymentAllowed);
        EditText edtAmount = dialog.findViewById(R.id.edtAmount);
        edtAmount.setVisibility(partial ? View.VISIBLE : View.GONE);
        // Prefilled even when hidden, so the typed field always starts at the bill amount.
        edtAmount.setText(amount);
        click(dialog, R.id.btnContinue, v -> {
            // Without partial payment nothing is checked or stored, so an earlier "partialAmount"
            // in the file stays as it was.
            if (partial) {
                if (!filled(edtAmount, "Please enter amount")) {
                    return;
                }
                pref.edit().putString("partialAmount", edtAmount.getText().toString()).commit();
            }
            callBack.onTaskComplete(true);
        });
        answer(dialog, R.id.btnCancel, null, false);
    }

    /** Answers the chosen row's position as a decimal string. */
    public void showMultiRef(List<PaymentReference> references, TaskCallBackString callBack) {
        Dialog dialog = open(R.layout.dialog_multi_ref);
        List<String> rows = new ArrayList<>();
        for (PaymentReference reference : references) {
            // Two spaces separate the reference number, bill month and amount, and null parts
            // print as "null".
            rows.add(reference.getReferenceNo() + "  " + reference.getBillMonth() + "  PHP " + reference.getAmount());
        }
        ListView listView = dialog.findViewById(R.id.listView1);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        // The position matches the index in references, e.g. a tap on the third row answers "2";
        // the dialog stays open.
        listView.setOnItemClickListener((parent, view, position, id) -> callBack.onTaskComplete(String.valueOf(position)));
        answer(dialog, R.id.btnCancel, null, false);
    }

    /**
     * Lets the user pick the reference's amount or its second amount, labelled by the biller's
     * comma-separated amountLabels, and answers the picked amount.
     */
    public void showifAmount2(PaymentReference reference, String amountLabels, TaskCallBackString callBack) {
        Dialog dialog = open(R.layout.dialog_2_amounts);
        // Labels "Amount Due, Minimum Due" give "Amount Due" and "Minimum Due"; a single label
        // leaves the second blank.
        String[] labels = amountLabels.split(",");
        text(dialog, R.id.tvLabel1, labels[0].trim());
        text(dialog, R.id.tvLabel2, labels.length > 1 ? labels[1].trim() : "");
        text(dialog, R.id.tvAmount1, reference.getAmount());
        text(dialog, R.id.tvAmount2, reference.getAmount2());
        // The amount cells themselves act as the buttons; a pick answers the text and leaves the
        // dialog open.
        click(dialog, R.id.tvAmount1, v -> callBack.onTaskComplete(reference.getAmount()));
        click(dialog, R.id.tvAmount2, v -> callBack.onTaskComplete(reference.getAmount2()));
        answer(dialog, R.id.btnCancel, null, false);
    }

    /**
     * Prefilled with the stored contact number. Continue stores the entry as "cellNum" and
     * answers; the callers check the number themselves and flag edtCellNo.
     */
    public void showInputCellNum(String contactNumber, TaskCallBack callBack) {
        Dialog dialog = open(R.layout.dialog_enter_cellnumber);
        EditText field = dialog.findViewById(R.id.edtCellNo);
        edtCellNo = field;
        field.setText(contactNumber);
        click(dialog, R.id.btnContinue, v -> {
            // Nothing is checked here: an empty entry is stored as an empty string and still
            // answers true.
            pref.edit().putString("cellNum", field.getText().toString()).commit();
            callBack.onTaskComplete(true);
        });
        answer(dialog, R.id.btnCancel, null, false);
    }

    /** Writes the chosen amount into the given field; it may not exceed maxAmount. */
    public void showSelectAmount(EditText target, String maxAmount) {
        Dialog dialog = open(R.layout.dialog_select_amount);
        EditText edtAmount = dialog.findViewById(R.id.edtAmount);
        int[] presets = {R.id.btn100, R.id.btn200, R.id.btn500, R.id.btn1000};
        for (int preset : presets) {
            // A preset copies its button's own label into the field, so the labels must read as
            // plain numbers for the parse below.
            click(dialog, preset, v -> edtAmount.setText(((TextView) v).getText()));
        }
        click(dialog, R.id.btnClear, v -> edtAmount.setText(""));
        click(dialog, R.id.btnOk, v -> {
            if (!filled(edtAmount, "Please enter amount")) {
                return;
            }
            String amount = edtAmount.getText().toString();
            double value;
            try {
                value = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                edtAmount.setError("Invalid amount");
                return;
            }
            // maxAmount is parsed on each press, and an amount equal to it passes. With maxAmount
            // "5000", typing 6000 shows "Maximum bill amount is PHP 5000" and the dialog stays
            // open, while 1500 is formatted into target and the dialog closes.
            if (value > Double.parseDouble(maxAmount)) {
                edtAmount.setError("Maximum bill amount is PHP " + maxAmount);
            } else {
                // target receives the text as FormatUtil.currencyFormat returns it, not the raw
                // digits.
                target.setText(new FormatUtil().currencyFormat(amount));
                // Apart from Cancel, this is the only path on which this dialog closes itself.
                close(dialog);
            }
        });
        answer(dialog, R.id.btnCancel, null, false);
    }
    // endregion

    // region DITO load
    /** Answers (1, "REGULAR") or (2, "PROMO"). */
    public void showSelectLoadType(TaskCallBackLong callBack) {
        Dialog dialog = open(R.layout.dialog_select_load_type);
        // Neither choice closes the dialog; the caller hides it after acting on the answer.
        click(dialog, R.id.btnRegular, v -> callBack.onTaskComplete(1, CommonResponseUtil.REGULAR));
        click(dialog, R.id.btnPromo, v -> callBack.onTaskComplete(2, CommonResponseUtil.PROMO));
        answer(dialog, R.id.btnCancel, null, false);
    }

    /** Answers index 0 for another amount, 1 for 50 and 2 for 100, with the load name "REGULAR". */
    public void showSelectRegularLoad(TaskCallBackLong callBack) {
        Dialog dialog = open(R.layout.dialog_regular_load);
        click(dialog, R.id.btnOtherAmount, v -> callBack.onTaskComplete(0, CommonResponseUtil.REGULAR));
        click(dialog, R.id.btnRegular50, v -> callBack.onTaskComplete(1, CommonResponseUtil.REGULAR));
        click(dialog, R.id.btnRegular100, v -> callBack.onTaskComplete(2, CommonResponseUtil.REGULAR));
        answer(dialog, R.id.btnCancel, null, false);
    }

    /** Stores the typed amount as the int "loadAmount" before answering. */
    public void showOtherLoadAmount(TaskCallBack callBack) {
        Dialog dialog = open(R.layout.dialog_enter_other_amount);
        EditText edtAmount = dialog.findViewById(R.id.edtAmount);
        click(dialog, R.id.btnContinue, v -> {
            if (filled(edtAmount, "Please enter amount")) {
                // parseInt reads the raw text, so the entry must be a plain whole number within
                // int range; commit() finishes before the callback reads it.
                pref.edit().putInt("loadAmount", Integer.parseInt(edtAmount.getText().toString())).commit();
                callBack.onTaskComplete(true);
            }
        });
        answer(dialog, R.id.btnCancel, null, false);
    }

    /**
     * Asks the subscriber number, then stores the sale for SellLoad.ConfirmLoadTransaction:
     * "loadType", "loadName", "qty" (int), "cellNo" and "offerID".
     */
    public void showInputDITONumber(String loadType, String detail, String loadName, Integer amount, String offerId,
                                    TaskCallBack callBack) {
        Dialog dialog = open(R.layout.dialog_ditoload_enter_cellnumber);
        text(dialog, R.id.tvLoadName, loadName);
        text(dialog, R.id.tvLoadDescription, detail);
        text(dialog, R.id.tvLoadAmount, "PHP " + amount);
        EditText etCellNum = dialog.findViewById(R.id.etCellNum);
        click(dialog, R.id.btnContinue, v -> {
            if (filled(etCellNum, "Please enter the subscriber number")) {
                // One editor writes all five keys in a single commit, so the reader sees them
                // together.
                pref.edit()
                        .putString("loadType", loadType)
                        .putString("loadName", loadName)
                        // The promo screen may pass its selection before any promo has loaded.
                        .putInt("qty", amount != null ? amount : 0)
                        .putString("cellNo", etCellNum.getText().toString())
                        .putString("offerID", offerId)
                        .commit();
                callBack.onTaskComplete(true);
            }
        });
        answer(dialog, R.id.btnCancel, null, false);
    }

    /**
     * Edits a pending load order. Save stores the edit as "amount" (whole pesos), "remarks" and
     * "purchaseAmount" (the amount less the stored "buyingDiscount" percent), which the caller's
     * confirmation reads back.
     */
    public void showEditOrderLoadTran(String remarks, int id, String amount, double purchaseAmount, double minTopUp,
                                      TaskCallBack callBack) {
        Dialog dialog = open(R.layout.dialog_edit_dito_order_load_tran);
        text(dialog, R.id.tvTranID, "Tran ID: " + id);
        text(dialog, R.id.tvPurchaseAmount, "PHP " + purchaseAmount);
        text(dialog, R.id.tvMinimum, "Minimum top up: PHP " + minTopUp);
        EditText edtAmount = dialog.findViewById(R.id.edtAmount);
        EditText edtRemarks = dialog.findViewById(R.id.edtRemarks);
        edtAmount.setText(amount);
        edtRemarks.setText(remarks);
        click(dialog, R.id.btnSave, v -> {
            if (!filled(edtAmount, "Enter amount first!")) {
                return;
            }
            // parseInt takes the raw text, so the amount must be a whole number.
            int qty = Integer.parseInt(edtAmount.getText().toString());
            // An int is compared with a double minimum: minTopUp 50.0 rejects 30 with "Minimum top
            // up should be PHP 50.0" and accepts 50.
            if (qty < minTopUp) {
                edtAmount.setError("Minimum top up should be PHP " + minTopUp);
                return;
            }
            // buyingDiscount is read as a percent stored as text; a missing key counts as no
            // discount.
            double rate = Double.parseDouble(pref.getString("buyingDiscount", "0.0"));
            String newRemarks = edtRemarks.getText().toString().trim();
            // Locale.US keeps a dot as the decimal mark. With 500 and a 3.5 rate, the purchase is
            // 500 - 500 * 3.5 * 0.01 = 482.5, stored as "482.50"; blank remarks are stored as
            // NO_REMARKS.
            pref.edit()
                    .putString("amount", String.valueOf(qty))
                    .putString("remarks", newRemarks.isEmpty() ? CommonResponseUtil.NO_REMARKS : newRemarks)
                    .putString("purchaseAmount", String.format(Locale.US, "%.02f", qty - qty * rate * 0.01))
                    .commit();
            callBack.onTaskComplete(true);
        });
        answer(dialog, R.id.btnCancel, null, false);
    }
    // endregion

    // region settings
    /** Asks the old PIN (its hash checked against the stored hash) and the new PIN twice; answers the new PIN. */
    public void showUpdatePIN(String currentPin, TaskCallBackString callBack) {
        Dialog dialog = open(R.layout.dialog_change_pin);
        EditText edtOldPin = dialog.findViewById(R.id.edtOldPin);
        EditText edtNewPin = dialog.findViewById(R.id.edtNewPin);
        EditText edtReEnterNewPin = dialog.findViewById(R.id.edtReEnterNewPin);
        click(dialog, R.id.btnOk, v -> {
            // Both PINs are trimmed before every check, and the old one is hashed with
            // FormatUtil.pinHash to compare with currentPin.
            String oldPin = edtOldPin.getText().toString().trim();
            String newPin = edtNewPin.getText().toString().trim();
            // Stops at the first empty field and flags only that one.
            if (!filled(edtOldPin, CommonResponseUtil.INVALid_EMPTY_PIN)
                    || !filled(edtNewPin, CommonResponseUtil.INVALid_EMPTY_PIN)
                    || !filled(edtReEnterNewPin, CommonResponseUtil.INVALid_EMPTY_PIN)) {
                return;
            }
            // The checks run in this order, and only the first failure is shown: old PIN, length
            // of at least 4, re-entry match, differs from the old PIN, not a repeated digit, not
            // PIN_1234.
            if (!FormatUtil.pinHash(oldPin).equals(currentPin)) {
                edtOldPin.setError(CommonResponseUtil.INCORRECT_PIN);
            } else if (newPin.length() < 4) {
                edtNewPin.setError(CommonResponseUtil.INVALID_PIN_LENGTH);
            } else if (!newPin.equals(edtReEnterNewPin.getText().toString().trim())) {
                edtReEnterNewPin.setError(CommonResponseUtil.PIN_MISMATCHED);
            } else if (newPin.equals(oldPin)) {
                edtNewPin.setError(CommonResponseUtil.INVALID_SAME_OLD_PIN);
            } else if (newPin.matches("(\\d)\\1{3}")) {
                edtNewPin.setError(CommonResponseUtil.INVALID_REPEATING_PIN);
            } else if (newPin.equals(CommonResponseUtil.PIN_1234.toString())) {
                edtNewPin.setError(CommonResponseUtil.INVALID_PIN);
            } else {
                // Answers the plain new PIN, not a hash, and leaves the dialog open.
                callBack.onTaskComplete(newPin);
            }
        });
        answer(dialog, R.id.btnCancel, null, false);
    }

    /** Prefilled with the current fee; answers the typed fee as text. */
    public void showUpdateMerchantFee(Double merchantFee, TaskCallBackString callBack) {
        Dialog dialog = open(R.layout.dialog_update_merchant_fee);
        EditText edtMerchantFee = dialog.findViewById(R.id.edtMerchantFee);
        // A fee of 15 is prefilled as "15.0", and a null fee as "null".
        edtMerchantFee.setText(String.valueOf(merchantFee));
        click(dialog, R.id.btnOk, v -> {
            if (filled(edtMerchantFee, "Please enter merchant fee")) {
                // Answers the raw text without a numeric check; the dialog stays open.
                callBack.onTaskComplete(edtMerchantFee.getText().toString());
            }
        });
        answer(dialog, R.id.btnCancel, null, false);
    }
    // endregion
}
