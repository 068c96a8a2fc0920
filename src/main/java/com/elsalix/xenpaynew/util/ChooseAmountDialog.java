/*
 * Shows modal dialogs for entering a bill amount and hands the accepted text to a
 * TaskCallBackString listener. showInputAmount asks for the amount twice, masks the first field
 * with '*' when it loses focus, and compares the re-entry against the value captured at that
 * moment. showReInputAmount checks a re-typed amount against a saved one and a 25000 ceiling. Both
 * keep their Dialog in a shared field that dismiss() closes, and neither closes it on success.
 */
package com.elsalix.xenpaynew.util;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.interfaces.TaskCallBackString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChooseAmountDialog {
    public TextView tvBillerCode;
    private Button currentBtn;

    private Dialog dialog;

    private Context context;

    public EditText etName;

    public TextView tvAmount;

    String selectedAmount="0";

    MsgDialog msgDialog;

    String maxAmount="25000";

    String amount;

    public ChooseAmountDialog(Context context, MsgDialog msgDialog) {
        this.context = context;
        this.msgDialog = msgDialog;
    }



    public void showInputAmount(String billerCode, TaskCallBackString listener) {
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_input_amount_new);
        // Back presses and outside taps don't close it; only Cancel or dismiss() do.
        dialog.setCancelable(false);
        Button btnOk = (Button) dialog.findViewById(R.id.btnContinue);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        final EditText edtAmount = (EditText) dialog.findViewById(R.id.edtAmount);
        final EditText edtReAmount = (EditText) dialog.findViewById(R.id.edtReEnterAmount);
        edtAmount.setFilters(new InputFilter[]{
                new ChooseAmountDialog.DecimalDigitsInputFilter(8, 2)
        });
        edtReAmount.setFilters(new InputFilter[]{
                new ChooseAmountDialog.DecimalDigitsInputFilter(8, 2)
        });


        tvBillerCode = (TextView) dialog.findViewById(R.id.tvBillerCode);
        tvBillerCode.setText(billerCode);

        // keep the typed amount and mask it with '*' once the field loses focus
        edtAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The real text is saved in amount before masking. The filters are cleared around
                // setText because setText also passes through them, and the '*' mask would fail
                // the decimal pattern and be replaced with an empty string.
                if (!b) {
                    amount = edtAmount.getText().toString();
                    InputFilter[] filters = edtAmount.getFilters();
                    edtAmount.setFilters(new InputFilter[0]);
                    edtAmount.setText(stringTextWatcher(amount));
                    edtAmount.setFilters(filters);
                } else {
                    // The raw value comes back only if the field still shows exactly its mask.
                    // amount is then cleared, so the OK check cannot match until the field loses
                    // focus again.
                    if (amount != null && edtAmount.getText().toString().equals(stringTextWatcher(amount))) {
                        edtAmount.setText(amount);
                    }
                    amount = null;
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edtAmount.getText().toString().equals("")) {
                    edtAmount.setError("Please enter amount");
                }else if(edtReAmount.getText().toString().equals("")) {
                    edtReAmount.setError("Please enter amount");
                }else if(!edtReAmount.getText().toString().equals(amount)){
                    edtReAmount.setError("Entered amount does not match, Please try again!");
                    edtAmount.setError("Entered amount does not match, Please try again!");
                    edtAmount.setText("");
                    edtReAmount.setText("");
                } else {
                    // The dialog stays open here; the caller closes it with dismiss().
                    listener.onTaskComplete(edtReAmount.getText().toString());
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * A string with no whitespace becomes one '*' per character, so "150.75" gives "******". With
     * whitespace, no part equals the whole input, so the parts are joined with the whitespace
     * removed: "1 5" gives "15".
     */
    public String stringTextWatcher(String input) {
        String[] parts = input.split("\\s+");
        String words = "";
        for (int i = 0; i < input.length(); i++) {
            words+="*";
        }
        int index=0;
        for (String edit: parts) {
            if(edit.compareTo(input) == 0) {
                parts[index] = words;
            }
            index++;
        }

        String output = "";
        for (String part: parts) {
            output += part;
        }

        return output;
    }

    public void showReInputAmount(String savedAmount, String billerCode, TaskCallBackString listener) {
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_reedit_amount);
        dialog.setCancelable(false);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        final EditText edtAmount = (EditText) dialog.findViewById(R.id.edtAmount);

        tvBillerCode = (TextView) dialog.findViewById(R.id.tvBillerCode);
        tvBillerCode.setText(billerCode);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is an exact string comparison, so "100" and "100.00" differ. Because it
                // runs first, the empty-text branch below is reached only when savedAmount is
                // itself empty.
                if(!savedAmount.equals(edtAmount.getText().toString())){
                    edtAmount.setError("Amount did not match");
                } else {
                    if(!edtAmount.getText().toString().equals("")){
                        double enteredAmount;
                        try {
                            enteredAmount = Double.parseDouble(edtAmount.getText().toString());
                        } catch (NumberFormatException e) {
                            edtAmount.setError("Please enter a valid amount");
                            return;
                        }
                        // Amounts above 25000 are rejected, and 25000 itself passes.
                        if(enteredAmount>Double.parseDouble(maxAmount)){
                            edtAmount.setError("Maximum bill amount is PHP "+maxAmount);
                        }else{
                            listener.onTaskComplete(edtAmount.getText().toString());
                        }
                    }else{
                        edtAmount.setError("Please enter amount");
                    }

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * An inner class, so each instance is tied to a ChooseAmountDialog; each amount field gets its
     * own instance.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        private Pattern mPattern;

        DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With (8, 2) the pattern allows up to 8 digits, optionally followed by '.' and at
            // most 2 digits. The empty alternative lets an empty field match.
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The check runs on the text the edit would produce. Returning "" drops the
            // insertion, and null keeps it as typed.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            // With "1234" in the field, typing "5" gives "12345", which passes. Nine digits or
            // "1.234" fail, so that keystroke is dropped. A lone "." passes through the last
            // alternative.
            Matcher matcher = mPattern.matcher(result);
            if (!matcher.matches())
                return "";


            return null;
        }

    }

    /**
     * dialog is assigned only by the show methods, so one of them must have run first.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
