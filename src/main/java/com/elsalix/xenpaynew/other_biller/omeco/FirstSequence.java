/*
 * Checks the first ten characters of a cdv string against the two check digits that follow them,
 * at indexes 10 and 11. Each check builds a weighted sum of the ten digits, adds the user's check
 * digit, and passes only when the total is a multiple of 10. A non-digit or a string that is too
 * short makes a check return false instead of throwing.
 */
package com.elsalix.xenpaynew.other_biller.omeco;

import android.util.Log;

public class FirstSequence implements OmecoValidator {
    private final String accountNumber;
    private final String cdv;

    public FirstSequence(String cdv) {
        this.cdv = cdv;
        // cdv must have at least 10 characters or this throws; both checks also read indexes 10
        // and 11.
        this.accountNumber = cdv.substring(0, 10);
    }

    // Account digits weighted 11..2 plus the first check digit must sum to a multiple of 10.
    @Override
    public boolean isFirstCheckDigitValid() {
        int userFirstCheckDigit, multiple;
        int temp = 0;
        try {
            for (int i = 11; i > 0; i--) {
                // i runs from 11 down to 2 and reads account indexes 0 to 9 with weight i; at i ==
                // 1 only the check digit is added. For example, account "0000000001" sums to 1*2 =
                // 2, so check digit 8 gives 10 and passes.
                int digit = i > 1 ? Integer.parseInt(String.valueOf(accountNumber.charAt(11 - i))) : -1;
                userFirstCheckDigit = Integer.parseInt(String.valueOf(cdv.charAt(10)));
                multiple = i > 1 ? digit * i : userFirstCheckDigit;
                temp += multiple;
            }
            return temp % 10 == 0;
        } catch (Exception ex) {
            Log.d("CATCH:", ex.getMessage());
            return false;
        }
    }

    // Account digits weighted 3, 4, 9 (repeating) plus the second check digit must sum to a multiple of 10.
    @Override
    public boolean isSecondCheckDigitValid() {
        int userSecondCheckDigit;
        int[] arrSecond = {3, 4, 9};
        int k = 0;
        int temp = 0;
        int multiple;

        try {
            for (int j = 0; j < 11; j++) {
                // Resetting k after 2 cycles the weights 3, 4, 9 across the ten digits, so index 9
                // gets weight 3. With account "0000000001" that gives 3, and check digit 7 makes
                // 10.
                if (k > 2) {
                    k = 0;
                }
                int digit = (j < 10) ? Integer.parseInt(String.valueOf(accountNumber.charAt(j))) : -1;
                userSecondCheckDigit = Integer.parseInt(String.valueOf(cdv.charAt(11)));
                multiple = j < 10 ? digit * arrSecond[k] : userSecondCheckDigit;
                temp += multiple;
                k++;
            }
            Log.d("FIRST_SEQUENCE", String.valueOf(temp % 10 == 0));
            return temp % 10 == 0;
        } catch (Exception ex) {
            Log.d("CATCH:", ex.getMessage());
            return false;
        }
    }
}
