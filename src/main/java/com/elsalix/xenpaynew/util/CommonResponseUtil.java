/*
 * Holds shared constants used across the app: preference keys, status strings, single-letter
 * flags, paging defaults, amount thresholds and user-facing messages. Values are compared as plain
 * strings or numbers, so each spelling and case matters exactly as written.
 */
package com.elsalix.xenpaynew.util;

public class CommonResponseUtil {

    /**
     * A private constructor means no instances can be made; callers use only the static fields.
     */
    private CommonResponseUtil(){

    }

    public static final String ERROR_TAG = "Error:";
    /**
     * This is the string "-1", not an int, so it can only be compared with strings.
     */
    public static final String NEGATIVE_RESULT = String.valueOf(-1);
    public static final String EMPTY = "";
    public static final String NO_MESSAGE = "NO MESSAGE";
    /**
     * NULL is "Null" and _NULL is "null". equals is case-sensitive, so each matches only its own
     * spelling.
     */
    public static final String NULL = "Null";
    public static final String INVALID_PIN_LENGTH = "PIN must be 4 digits";
    public static final String INVALid_EMPTY_PIN = "PIN must not be empty!";
    public static final String PIN_MISMATCHED = "PIN does not match!";
    public static final String DITO_TRAN_PAGE = "ditoTranPage";
    public static final String DITO_TRAN_PAGE_SIZE = "ditoTranPageSize";
    public static final String FALSE = "false";
    public static final String PREPAIDHOME = "PrePaidBHome";
    public static final String IS_TRANSACTION_SUSPENDED = "isTransactionSuspended";
    public static final String IS_BLOCKED = "isBlocked";
    public static final String MERCHANT_IS_BLOCKED = "Merchant is blocked";
    public static final String DISTRIBUTOR_IS_BLOCKED = "Distributor is blocked";
    public static final String MERCHANT_IS_TRANSACTION_SUSPENDED = "Merchant is transaction suspended";
    public static final String ACTIVE = "ACTIVE";
    public static final String NOT_ACTIVE = "NOT_ACTIVE";
    public static final String EXIST = "EXIST";
    public static final String OK = "OK";
    public static final String FAIL = "FAIL";
    public static final String ACTIVATION_CODE = "activationCode";
    public static final String ACCESS_TOKEN = "accessToken";
    /**
     * -1 is the value Android uses for Activity.RESULT_OK.
     */
    public static final int RESULT_OK = -1;
    public static final Integer PAGE = 1;
    public static final Integer PAGE_SIZE = 10;
    public static final int GALLERY_REQUEST_CODE = 103;
    /**
     * ZERO_VALUE uses the prefix "P " while PH_CURRENCY is "PHP ", so text built from the two
     * never has the same prefix.
     */
    public static final String ZERO_VALUE = "P 0.00";
    public static final String PH_CURRENCY = "PHP ";
    public static final String NO_VALUE = "NO VALUE";
    /**
     * A boxed Integer. ChooseDitoTelRemitDialog passes it to getInt, which unboxes it to 0 as the
     * default for missing ids.
     */
    public static final Integer ZERO_RESULT = 0;

    /**
     * These are boxed Integers above 127, outside the Integer cache of -128 to 127. They need
     * equals, since == on two separately boxed 1234 values can be false. The repeated-digit values
     * match the examples in INVALID_REPEATING_PIN.
     */
    public static final Integer PIN_1234 = 1234;
    public static final Integer PIN_1111 = 1111, PIN_2222 = 2222, PIN_3333 = 3333, PIN_4444 = 4444, PIN_5555 = 5555, PIN_6666 = 6666, PIN_7777 = 7777, PIN_8888 = 8888, PIN_9999 = 9999;

    public static final String INVALID_SAME_OLD_PIN = "New PIN and Old PIN should not be the same!";
    public static final String INCORRECT_PIN = "Incorrect old PIN!";
    public static final String INVALID_REPEATING_PIN = "Repeating PIN e.g 1111,2222 is invalid!";
    public static final String INVALID_PIN = "Entered PIN is not valid!";
    public static final String N_A = "N/A";
    public static final String PIN_EXPIRED = "Your PIN is expired, Please update your PIN";
    /**
     * N_REMARKS and NO_REMARKS hold identical text, so either compares equal to the other.
     */
    public static final String N_REMARKS = "NO REMARKS";
    public static final String NO_TRANSACTION = "NO_TRANSACTION";
    public static final String MANUAL = "MANUAL";
    /**
     * Single-letter flags. ChooseRemitDialog passes the literal "N" rather than _FALSE, though the
     * text is the same.
     */
    public static final String _SUCCESS = "S";
    public static final String _FAIL = "F";
    public static final String _TRUE = "Y";
    public static final String _FALSE = "N";
    public static final String _BLOCKED = "BLOCKED";
    public static final String PAYBILLS = "PAY BILLS";
    public static final String SELLLOAD = "SELL LOAD";
    /**
     * These key strings differ from the constant names; DITOLOADING, for example, holds
     * "isSellLoad".
     */
    public static final String BILLSPAYMENT = "isBillsPayment";
    public static final String DITOLOADING = "isSellLoad";
    /**
     * The thresholds are doubles. BILLS_PAYMENT_MIN_CRED and MINIMUM_READY_CREDIT_BALANCE are both
     * 1000, and DITO_MIN_CRED is 500.
     */
    public static final double BILLS_PAYMENT_MIN_CRED = 1000;
    /**
     * Unlike the other PIN values, this is a String. As an int, "0000" would become 0 and keep one
     * digit instead of four.
     */
    public static final String PIN_0000 = "0000";
    public static final String BOHECO_2 = "BOHECO2";
    /**
     * These keys hold their own names as values, so the constant name and the stored key are the
     * same text.
     */
    public static final String DITO_MINIMUM_TOP_UP = "DITO_MINIMUM_TOP_UP";
    public static final String MAX_BILL_AMOUNT = "maxBillAmount";
    public static final String BRINENO_MINIMUM_TOP_UP = "BRINENO_MINIMUM_TOP_UP";
    public static final String MAX_TRAN_COUNT_DAILY = "maxTranCount";
    public static final String MAX_TRAN_AMOUNT = "maxTranAmount";
    public static final String QRCODE = "QRCODE";
    public static final double MINIMUM_READY_CREDIT_BALANCE = 1000;
    public static final String QR_LOG = "QR_DATA";
    public static final String REF_LOG = "REFERENCE";
    public static final String VALID = "VALID";
    public static final String _NULL = "null";
    public static final String PROCESSING = "Processing";
    public static final String APPROVED = "APPROVED";
    public static final String PENDING = "PENDING";
    public static final double DITO_MIN_CRED = 500;
    public static final String _NUVELCO = "NUVELCO";
    public static final String _PELCO3 = "PELCO3";
    public static final String _HOMECREDIT = "HOMECREDIT";
    public static final String IS_MERCHANT_APP_FORCED_UPDATE = "IS_MERCHANT_APP_FORCED_UPDATE";
    public static final String DORMANT = "DORMANT";
    public static final String NO_INTERNET_CONNECTION = "No internet connection";
    public static final String NO_REMARKS = "NO REMARKS";
    public static final String SUSPENDED = "SUSPENDED";
    public static final String TRASHED = "TRASHED";
    public static final String CBTC = "CBTC";
    public static final String REGULAR = "REGULAR";
    public static final String PROMO = "PROMO";
    public static final String SYSTEM_DOWN = "System is unavailable this time";
    public static final String BRINENO = "BRINENO";
    public static final String MENU = "MENU";
    public static final String HOME = "HOME";
}
