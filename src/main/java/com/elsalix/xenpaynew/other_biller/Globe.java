/*
 * Removes hyphens, then sends a reference to one of two check-digit schemes by its length (eight
 * or ten digits) and returns "OK" or "Invalid Reference Number". Any other length is rejected
 * directly. Both helpers keep their working values in locals, so calls share no state.
 */
package com.elsalix.xenpaynew.other_biller;

public class Globe {

    private String checkDigitGlobe8(String referenceNumber) {

        String output = "Invalid Reference Number";
        int sumServiceRef = 0;

        // Eight-digit numbers below 10000000, which are those starting with 0, are rejected.
        if(referenceNumber.trim().length() == 8 && Integer.parseInt(referenceNumber) >= 10000000) {
            int checkDigit = Integer.parseInt(referenceNumber.substring(7,8));
            referenceNumber = referenceNumber.substring(0,7);
            // Putting a 1 in front of the first seven digits gives the loop a fixed eight digits;
            // e.g. 1234567 becomes 11234567.
            int serviceRef = 10000000 + Integer.parseInt(referenceNumber);

            int delta = 2;
            int divide = serviceRef;

            // Weights 2..9 over the eight digits of serviceRef, least significant first
            for (int i = 1; i <= 8; i++) {
                sumServiceRef += (divide % 10) * delta;
                divide = divide / 10;

                if(i != 8)
                    delta++;
            }

            // Remainders 0 and 1 give a difference of 11 or 10, which no single digit can equal,
            // so such references fail.
            int remainder = sumServiceRef % 11;

            int difference = 11 - remainder;

            if(difference == checkDigit)
                output = "OK";
        }
        return output;
    }

    private String checkDigitGLOBE10(String referenceNumber) {

        String output = "Invalid Reference Number";
        int sumServiceRef = 0;

        if(referenceNumber.trim().length() == 10) {
            // The first nine digits take weights 1 to 9, and the check digit must equal the sum
            // mod 11 directly, so a remainder of 10 never matches.
            int delta = 1;
            int stringIndex;
            int checkDigit = Integer.parseInt(referenceNumber.substring(9,10));

            for (int index = 0; index <= 8 ; index++) {
                stringIndex = index + 1;
                sumServiceRef += Integer.parseInt(referenceNumber.substring(index, stringIndex)) * delta;
                delta++;
            }

            int remainder = sumServiceRef % 11;

            if(remainder == checkDigit)
                output = "OK";
        }
        return output;
    }

    public String checkDigitGlobe(String referenceNumber) {
        referenceNumber = referenceNumber.replace("-", "");

        if(referenceNumber.trim().length() == 8) {

            return checkDigitGlobe8(referenceNumber);

        } else if(referenceNumber.trim().length() == 10) {

            return checkDigitGLOBE10(referenceNumber);

        }
        return "Invalid Reference Number";
    }
}
