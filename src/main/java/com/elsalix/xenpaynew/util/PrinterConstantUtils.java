/*
 * Fixed label strings for a printed receipt: a spaced-out header, field labels for the transaction
 * and its payment, and closing lines.
 */
package com.elsalix.xenpaynew.util;

public class PrinterConstantUtils {

    public static final String BRINENO_HEADER = "X E N P A Y";

    /**
     * Ends with a space so the id can be appended directly, unlike the colon-terminated labels
     * below.
     */
    public static final String TRAN_ID_PRINT = "TRAN ID: ";
    public static final String DATE_PAID_PRINT = "Date Paid:";
    public static final String TRANSACTION_TIME_PRINT = "Transaction Time:";
    public static final String BILLER_NAME_PRINT = "Biller:";
    public static final String ACCOUNT_NUMBER_PRINT = "Acct#:";
    public static final String ACCOUNT_NAME_PRINT = "Name:";
    public static final String AMOUNT_PRINT = "Amount:";

    public static final String THANK_YOU_PRINT = "THANK YOU!";
    public static final String CONFIRMATION_MESSAGE_SENT_TO = "Confirmation message was sent to";
}
