/*
 * Contract for a sequence that validates its two check digits; unless overridden, a due date is
 * reported as invalid and absent.
 */
package com.elsalix.xenpaynew.other_biller.omeco;

public interface OmecoValidator {
    boolean isFirstCheckDigitValid();

    boolean isSecondCheckDigitValid();

    default boolean isDueDateValid(String dateOfPayment) {
        return false;
    }

    default String getDueDate() {
        return null;
    }
}
