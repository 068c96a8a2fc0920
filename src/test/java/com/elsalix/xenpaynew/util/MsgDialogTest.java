/*
 * Runs MsgDialog's dialogs in a Robolectric activity, presses their buttons on whichever dialog
 * was shown last, and checks three results each time: the answers the callback received, the
 * values written to the FirstFiveRecords preferences, and whether the dialog is still showing. The
 * cases cover empty-field errors, the sale values kept by the load dialogs, a partial amount kept
 * only when partial payment is "Y", and what the confirmation and yes/no buttons answer.
 */
package com.elsalix.xenpaynew.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.elsalix.brineno.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsgDialogTest {

    private MsgDialog msgDialog;
    /**
     * Read by the assertions to see what MsgDialog stored; they only pass if MsgDialog writes to
     * this same preferences file.
     */
    private SharedPreferences pref;
    /** Every answer a callback received, in order. */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it is ready to show
        // dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        msgDialog = new MsgDialog(activity);
        // The assertFalse/assertNull checks rely on Robolectric giving each test a fresh
        // application, so this file starts empty.
        pref = activity.getSharedPreferences("FirstFiveRecords", Context.MODE_PRIVATE);
    }

    private Dialog latest() {
        // Gives the dialog shown most recently, so every call must come right after the show call
        // it belongs to.
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        // If the id is not in the dialog's layout, findViewById gives null and the click fails the
        // test with a NullPointerException.
        dialog.findViewById(id).performClick();
    }

    @Test
    public void requiredFieldLeftEmptyShowsItsErrorAndKeepsTheDialogOpen() {
        msgDialog.showInputDITONumber("PROMO", "1 GB", "Promo 99", 99, "OFFER-9", answers::add);
        Dialog dialog = latest();
        EditText cellNum = dialog.findViewById(R.id.etCellNum);

        click(dialog, R.id.btnContinue);

        assertNotNull(cellNum.getError());
        assertTrue(dialog.isShowing());
        assertTrue(answers.isEmpty());
        // The empty-field check must run before any preference is written.
        assertFalse(pref.contains("cellNo"));

        // Opened while the number dialog is still showing; from here latest() returns this new
        // dialog.
        msgDialog.showOtherLoadAmount(answers::add);
        Dialog amountDialog = latest();
        click(amountDialog, R.id.btnContinue);

        assertNotNull(((EditText) amountDialog.findViewById(R.id.edtAmount)).getError());
        assertTrue(amountDialog.isShowing());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void loadDialogsStoreTheSaleForTheConfirmationAndStayOpenUntilHidden() {
        msgDialog.showOtherLoadAmount(answers::add);
        Dialog amountDialog = latest();
        ((EditText) amountDialog.findViewById(R.id.edtAmount)).setText("75");
        click(amountDialog, R.id.btnContinue);

        // The text "75" is stored as the int 75.
        assertEquals(75, pref.getInt("loadAmount", 0));

        msgDialog.showInputDITONumber("REGULAR", "", "REGULAR", 75, "", answers::add);
        Dialog numberDialog = latest();
        ((EditText) numberDialog.findViewById(R.id.etCellNum)).setText("09171234567");
        click(numberDialog, R.id.btnContinue);

        // One true per dialog: the amount dialog's, then the number dialog's.
        assertEquals(List.of(true, true), answers);
        assertEquals("REGULAR", pref.getString("loadType", null));
        assertEquals("REGULAR", pref.getString("loadName", null));
        assertEquals(75, pref.getInt("qty", 0));
        assertEquals("09171234567", pref.getString("cellNo", null));
        // The empty offer id is stored as "" rather than left out.
        assertEquals("", pref.getString("offerID", null));
        // The callers close these dialogs themselves once they have read the answer.
        assertTrue(amountDialog.isShowing() && numberDialog.isShowing());
        // A single hide() is expected to close both open dialogs.
        msgDialog.hide();
        assertFalse(amountDialog.isShowing() || numberDialog.isShowing());
    }

    @Test
    public void partialAmountIsStoredOnlyWhenPartialPaymentIsAllowed() {
        msgDialog.showAccountDetails("Y", "VECO", "123", 0.0, 0.0, "B1", "202401", "JUAN", "1500", "0", "2024-02-01", answers::add);
        Dialog dialog = latest();
        EditText amount = dialog.findViewById(R.id.edtAmount);
        // With partial payment "Y", the amount field starts with the bill amount passed in
        // ("1500").
        assertEquals("1500", amount.getText().toString());
        amount.setText("");
        click(dialog, R.id.btnContinue);
        assertNotNull(amount.getError());
        assertTrue(answers.isEmpty());

        amount.setText("700");
        click(dialog, R.id.btnContinue);
        assertEquals(List.of(true), answers);
        // The partial amount is stored as text, not as a number.
        assertEquals("700", pref.getString("partialAmount", null));

        // commit() writes at once, so the assertNull below sees only what the "N" call stores.
        pref.edit().clear().commit();
        msgDialog.showAccountDetails("N", "VECO", "123", 0.0, 0.0, "B1", "202401", "JUAN", "1500", "0", "2024-02-01", answers::add);
        // With "N", Continue accepts the prefilled amount and answers true, but stores no partial
        // amount.
        click(latest(), R.id.btnContinue);
        assertEquals(List.of(true, true), answers);
        assertNull(pref.getString("partialAmount", null));
    }

    @Test
    public void confirmationAnswersEachButtonWhileOtherQuestionsAnswerOnlyYes() {
        msgDialog.showConfirmationDialog("Confirm Conversion", "Convert?", "Convert", "Cancel", answers::add);
        Dialog first = latest();
        click(first, R.id.btnPositive);
        msgDialog.showConfirmationDialog("Confirm Conversion", "Convert?", "Convert", "Cancel", answers::add);
        Dialog second = latest();
        click(second, R.id.btnNegative);

        // Positive answers true and negative answers false, and both buttons close their dialog.
        assertEquals(List.of(true, false), answers);
        assertFalse(first.isShowing() || second.isShowing());

        // Callers of the other yes/no dialogs act on any answer, so No only closes the dialog.
        msgDialog.YesNoDialog("Cancel Transaction", "Are you sure?", answers::add);
        Dialog yesNo = latest();
        click(yesNo, R.id.btnNo);
        // No only closes the dialog without calling back, so answers stays at [true, false] until
        // Yes adds true.
        assertFalse(yesNo.isShowing());
        msgDialog.YesNoDialog("Cancel Transaction", "Are you sure?", answers::add);
        click(latest(), R.id.btnYes);
        assertEquals(List.of(true, false, true), answers);
    }
}
