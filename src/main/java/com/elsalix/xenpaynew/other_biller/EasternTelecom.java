/*
 * Accepts any reference of at most ten characters after hyphens are removed and the string is
 * trimmed; no digit check is done.
 */
package com.elsalix.xenpaynew.other_biller;

public class EasternTelecom {
    public String checkDigitEasternTelecom(String referenceNumber) {

        String output;
        referenceNumber = referenceNumber.replace("-", "");
        if(referenceNumber.trim().length() > 10) {
            output = "Invalid Reference Number";
        } else {
            output = "OK";
        }

        System.out.println(output);
        return output;
    }
}
