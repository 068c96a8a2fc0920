/*
 * A bottom-sheet PIN pad collects four digits in four boxes, sends the joined PIN with a stored
 * activation code to a validation call, and reports the result through a listener. onCreateView
 * runs init to look up widgets and build the service wrapper, then wires the click handlers and
 * sets the instruction text. Each digit press fills the next empty box, and the fourth digit
 * starts validation. Success dismisses the sheet and reports a correct PIN; a rejected PIN or an
 * error clears the boxes and shows a status line. The listener is called without a null check, so
 * it must be set before the user can cancel or finish.
 */
package com.elsalix.xenpaynew.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.ServiceGenerator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class EnterPinBottomSheet extends BottomSheetDialogFragment {

    /**
     * Passed in by the constructor and read only by setTvInstruction.
     */
    private boolean isVisible;
    /**
     * Written to the debug log under the PINCOUNT tag before each validation.
     */
    private int ctr = 0;

    public EnterPinBottomSheet(boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Name of the private SharedPreferences file that holds the activation code sent with each
     * PIN.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    /**
     * Label of the most recently pressed digit button, written into the next empty box.
     */
    private String inputNum;
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0;
    private ImageView ivBackSpace, ivCancel;
    private EditText etPin1, etPin2, etPin3, etPin4;
    private SharedPreferences.Editor editor;
    private SharedPreferences pref;
    private TextView tvLoginStatus, tvInstruction;
    private MyObservables observables;
    /**
     * Handle of the latest validation subscription, kept so onDestroyView can dispose it.
     */
    private Disposable pinDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the custom bottom sheet
        // theme to apply.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialog);
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops a late response from calling onNext or onError against views that
        // are already gone.
        if (pinDisposable != null) {
            pinDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is wrapped in a full-size vertical LinearLayout and is added only
        // after its widgets are set up.
        LinearLayout linearLayout = new LinearLayout(requireContext());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View view = inflater.inflate(R.layout.dialog_enter_pin, linearLayout, false);

        // init must run first because setClickListeners and setTvInstruction use the fields it
        // assigns.
        init(view);
        setClickListeners();
        setTvInstruction();

        linearLayout.addView(view);
        return linearLayout;
    }

    private void setTvInstruction() {
        if(isVisible)
            tvInstruction.setText("Enter your PIN");
        else
            tvInstruction.setText("Enter your PIN");
    }

    private void init(View view) {
        // getActivity is used directly, so this assumes the fragment is attached when the view is
        // created.
        pref = getActivity().getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        ivBackSpace = view.findViewById(R.id.ivBackSpace);
        etPin1 = view.findViewById(R.id.et_pin1);
        etPin2 = view.findViewById(R.id.et_pin2);
        etPin3 = view.findViewById(R.id.et_pin3);
        etPin4 = view.findViewById(R.id.et_pin4);
        etPin1 = view.findViewById(R.id.et_pin1);
        etPin2 = view.findViewById(R.id.et_pin2);
        etPin3 = view.findViewById(R.id.et_pin3);
        etPin4 = view.findViewById(R.id.et_pin4);
        btn1 = view.findViewById(R.id.btn1);
        btn2 = view.findViewById(R.id.btn2);
        btn3 = view.findViewById(R.id.btn3);
        btn4 = view.findViewById(R.id.btn4);
        btn5 = view.findViewById(R.id.btn5);
        btn6 = view.findViewById(R.id.btn6);
        btn7 = view.findViewById(R.id.btn7);
        btn8 = view.findViewById(R.id.btn8);
        btn9 = view.findViewById(R.id.btn9);
        btn0 = view.findViewById(R.id.btn0);
        tvLoginStatus = view.findViewById(R.id.tvLoginStatus);
        tvInstruction = view.findViewById(R.id.tvInstruction);
        ivCancel = view.findViewById(R.id.ivCancel);
    }

    private void setClickListeners() {
        btn1.setOnClickListener(this::buttonClick);
        btn2.setOnClickListener(this::buttonClick);
        btn3.setOnClickListener(this::buttonClick);
        btn4.setOnClickListener(this::buttonClick);
        btn5.setOnClickListener(this::buttonClick);
        btn6.setOnClickListener(this::buttonClick);
        btn7.setOnClickListener(this::buttonClick);
        btn8.setOnClickListener(this::buttonClick);
        btn9.setOnClickListener(this::buttonClick);
        btn0.setOnClickListener(this::buttonClick);
        ivBackSpace.setOnClickListener(view -> backSpace());
        ivCancel.setOnClickListener(view -> {
            dismiss();
            // Cancelling dismisses first and then reports (false, true): not correct, cancelled.
            pinEnteredListener.onFinished(false, true);
        });
    }

    /**
     * Empties and restyles every box and hides backspace, since nothing is left to delete.
     */
    private void clear() {
        EditText[] boxes = {etPin1, etPin2, etPin3, etPin4};

        for (EditText box : boxes) {
            box.setText("");
            box.setBackgroundResource(R.drawable.bg_circle);
        }

        ivBackSpace.setVisibility(View.INVISIBLE);
    }

    private void backSpace() {
        EditText[] boxes = {etPin1, etPin2, etPin3, etPin4};

        // Scans from the last box back to the first and clears only the rightmost filled box. For
        // example, with three boxes filled, i = 3 clears box 3 and backspace stays visible; when i
        // = 1 the only digit is removed, so backspace is hidden.
        for (int i = boxes.length; i > 0; i--) {
            if (boxes[i - 1].length() == 1) {
                boxes[i - 1].setText("");
                boxes[i - 1].setBackgroundResource(R.drawable.bg_circle);
                hideBackSpace(i == 1);
                break;
            }
        }
    }

    private void hideBackSpace(boolean check) {
        if (check)
            ivBackSpace.setVisibility(View.INVISIBLE); //nothing else to delete
        else
            ivBackSpace.setVisibility(View.VISIBLE);
    }

    private void buttonClick(View view) {
        inputNum = ((Button) view).getText().toString();

        // Backspace is shown before the full-boxes check, so it stays visible even when a press is
        // ignored.
        ivBackSpace.setVisibility(View.VISIBLE);
        // Once the third box is filled, the digit goes into the fourth and the PIN is submitted.
        // Presses while all four are full are ignored until the boxes are cleared.
        if (etPin4.length() == 1) {
            return;
        }
        // The checks run from the last box to the first, so the digit lands just after the
        // rightmost filled box. With boxes 1 and 2 filled, etPin3 receives it.
        if (etPin3.length() == 1) {
            etPin4.setText(inputNum);
            etPin4.setBackgroundResource(R.drawable.bg_circle_blue);
            // The box is checked for a digit before the PIN is submitted.
            if (etPin4.length() == 1) {
                etPin4.clearFocus();
                Log.d("PINCOUNT", String.valueOf(ctr));
                // Digits 1, 2, 3 and 4 in the boxes are submitted as "1234".
                validatePin(concatPinVal(etPin1, etPin2, etPin3, etPin4));
            } else {
                Toast.makeText(getActivity(), "No Value", Toast.LENGTH_LONG).show();
            }
        } else if (etPin2.length() == 1) {

            // Focus moves to the box after the one being filled.
            etPin4.requestFocus();
            etPin3.setText(inputNum);
            etPin3.setBackgroundResource(R.drawable.bg_circle_blue);
        } else if (etPin1.length() == 1) {
            etPin3.requestFocus();
            etPin2.setText(inputNum);
            etPin2.setBackgroundResource(R.drawable.bg_circle_blue);
        } else {
            etPin1.setText(inputNum);
            etPin1.setBackgroundResource(R.drawable.bg_circle_blue);
            etPin2.requestFocus();
        }


    }

    public void validatePin(String pin) {
        // Hides any earlier status message before the new request starts.
        tvLoginStatus.setVisibility(View.GONE);
        // The activation code is null if it was never stored under "activationCode".
        observables.validatePINCode(pin, pref.getString("activationCode", null)).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {
                pinDisposable = d;
            }

            @Override
            public void onNext(ResponseTran responseTran) {
                // "0" means the PIN was accepted
                if (responseTran.getMessage().equals("0")) {
                    // The sheet is dismissed before the listener hears of success.
                    dismiss();
                    pinEnteredListener.onFinished(true, false);
                } else {
                    // Incorrect PIN
                    clear();
                    // A wrong PIN does not call the listener; the boxes are cleared so the user
                    // can try again.
                    tvLoginStatus.setVisibility(View.VISIBLE);
                    tvLoginStatus.setText("Invalid PIN");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network or parsing failures are handled like a wrong PIN: the boxes are cleared
                // and a generic message is shown.
                clear();
                tvLoginStatus.setVisibility(View.VISIBLE);
                tvLoginStatus.setText("Something went wrong.");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Joins the digits of the four PIN boxes into one string.
     */
    private String concatPinVal(EditText pin1, EditText pin2, EditText pin3, EditText pin4) {
        // Digits are joined in box order, first to fourth.
        String val = pin1.getText().toString()
                + pin2.getText().toString()
                + pin3.getText().toString()
                + pin4.getText().toString();
        return val;
    }

    /**
     * The callback is made with (true, false) after a correct PIN and (false, true) after
     * cancelling.
     */
    public interface PinEnteredListener {
        void onFinished(boolean isPinCorrect, boolean isCancelled);
    }

    /**
     * Assigned only through setPinEnteredListener.
     */
    private PinEnteredListener pinEnteredListener;
    public void setPinEnteredListener(PinEnteredListener pinEnteredListener) {
        this.pinEnteredListener = pinEnteredListener;
    }
}
