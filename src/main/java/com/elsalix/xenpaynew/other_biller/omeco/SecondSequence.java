/*
 * Derives a due date and two check digits from an eight-digit reference in cdv and the amount
 * paid, all computed once in the constructor. The check methods then validate the digits against
 * the due date with the same weighting schemes as the first sequence. The date methods compare a
 * payment date with the due date and format the due date for display. Every method reads only the
 * fields set during construction.
 */
package com.elsalix.xenpaynew.other_biller.omeco;

import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SecondSequence implements OmecoValidator {
    private final String referenceNumber;
    private double amountPaid;
    private int firstCheckDigit;
    private String dueDate;
    private int secondCheckDigit;

    /**
     * cdv needs at least 20 characters, because the reference is taken from indexes 12 to 19. A
     * failed substring here, or in setDueDateAndCheckDigits, is rethrown as a new exception with
     * no message.
     */
    public SecondSequence(String cdv, double amountPaid) throws StringIndexOutOfBoundsException {
        try {
            this.referenceNumber = cdv.substring(12, 20);
            this.amountPaid = amountPaid;
            setDueDateAndCheckDigits();
        } catch (StringIndexOutOfBoundsException ex) {
            throw new StringIndexOutOfBoundsException();
        }
    }

    // Reference number plus the amount in cents yields the due date (yyMMdd) followed by two check digits.
    private void setDueDateAndCheckDigits() {
        // Converts the amount to cents with two-place rounding; the later int cast drops any
        // remaining fraction. For example, 123.45 becomes 12345.
        double amount = BigDecimal.valueOf(amountPaid)
                .multiply(new BigDecimal(100))
                .setScale(2, RoundingMode.HALF_UP)
                .doubleValue();

        Log.d("SECOND_SEQUENCE", String.valueOf(amount));
        // A non-numeric reference throws NumberFormatException, which is not caught. The sum needs
        // at least eight digits or a substring throws, and any digits past the eighth are ignored.
        // For example, 24061012 + 100 = "24061112" gives due date "240611" with check digits 1 and
        // 2.
        String result = Integer.toString(Integer.parseInt(referenceNumber) + (int) amount);
        this.dueDate = result.substring(0, 6);
        this.firstCheckDigit = Integer.parseInt(result.substring(6, 7));
        this.secondCheckDigit = Integer.parseInt(result.substring(7, 8));
    }

    // Due date digits weighted 7..2 plus the first check digit must sum to a multiple of 10.
    @Override
    public boolean isFirstCheckDigitValid() {
        int length;
        int temp = 0;

        // i runs from 7 down to 2 and reads due date indexes 0 to 5 with weight i; at i == 1 the
        // first check digit is added.
        for (int i = 7; i >= 1; i--) {
            length = 7 - i;
            temp += (i > 1) ? Integer.parseInt(String.valueOf(dueDate.charAt(length))) * i : firstCheckDigit;
        }

        return temp % 10 == 0;
    }

    // Due date digits weighted 3, 4, 9 (repeating) plus the second check digit must sum to a multiple of 10.
    @Override
    public boolean isSecondCheckDigitValid() {
        int[] arrSecond = {3, 4, 9};
        int k = 0;

        int length;
        int temp = 0;
        for (int i = 7; i >= 1; i--) {
            // The six due date digits get weights 3, 4, 9, 3, 4, 9; on the seventh pass the second
            // check digit is added without a weight.
            if (k > 2) k = 0;
            length = 7 - i;
            temp += (i > 1) ? Integer.parseInt(String.valueOf(dueDate.charAt(length))) * arrSecond[k] : secondCheckDigit;
            k++;
        }

        Log.d("SECOND_SEQUENCE  ", String.valueOf(temp % 10 == 0));
        return temp % 10 == 0;
    }

    @Override
    public boolean isDueDateValid(String dateOfPayment) {
        SimpleDateFormat paymentDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formattedDueDate = new SimpleDateFormat("yyMMdd");

        try {
            Date currentDate = formattedDueDate.parse(this.dueDate);
            // The payment date is reformatted to yyMMdd and parsed again, so both dates use the
            // same day precision and two-digit year. A payment on the due date still passes. A
            // parse failure falls through to false.
            Date inputDateFormatted = formattedDueDate.parse(formattedDueDate.format(paymentDateFormat.parse(dateOfPayment)));
            return !inputDateFormatted.after(currentDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public String getDueDate() {
        SimpleDateFormat orig = new SimpleDateFormat("yy-MM-dd");
        String yy = String.valueOf(dueDate).split("")[0];
        String yy1 = String.valueOf(dueDate).split("")[1];
        String mm = String.valueOf(dueDate).split("")[2];
        String mm1 = String.valueOf(dueDate).split("")[3];
        String dd = String.valueOf(dueDate).split("")[4];
        String dd1 = String.valueOf(dueDate).split("")[5];
        // Reorders the stored yyMMdd characters as MM/dd/yy, so "240611" becomes "06/11/24".
        return mm + mm1 + "/" + dd + dd1 + "/" + yy + yy1;
    }
}
