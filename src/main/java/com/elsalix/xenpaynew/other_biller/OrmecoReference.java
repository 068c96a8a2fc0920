/*
 * Validates a 23-digit ORMECO payment reference in two stages and wraps it into a
 * PaymentReference. isFirstSequenceValid checks the first 13 digits, an 11-digit account plus two
 * check digits, with two weighted sums that must each end in 0. validateSecondSequence subtracts
 * the amount in cents from the digits after position 13, reads a yyMMdd due date from the result
 * and runs a similar pair of sums, returning one of the status constants. The due date it finds
 * sits in a static field shared by every caller, so getDueDate and getDueDateMmmm reflect only the
 * most recent validation.
 */
package com.elsalix.xenpaynew.other_biller;

import android.util.Log;

import com.elsalix.xenpaynew.model.PaymentReference;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class  OrmecoReference  {

  /**
   * Status codes returned by validateSecondSequence; only VALID_SECOND_SEQUENCE means the
   * reference and amount matched.
   */
  public static final int VALID_SECOND_SEQUENCE = 0;
  public static final int INVALID_SECOND_SEQUENCE = -2;
  public static final int PAST_DUE_DATE = -1;
  public static final int INVALID_AMOUNT = 1;
  public static final int INTERNAL_ERROR = 4;

  /**
   * Due date as MM/dd/yy, written by validateSecondSequence both on success and when the date is
   * past; null until then.
   */
  private static String DUE_DATE;

  private OrmecoReference() {}

  public static boolean isFirstSequenceValid(String refNo) {

    // The length and digit checks come first so the array helpers below can read positions 0 to 12
    // without going out of range.
    if (refNo.length() != 23) {
      Log.d("FIRST_SEQUENCE", String.valueOf(false));
      return false;
    } else if (!areAllNumbers(refNo)) {
      Log.d("FIRST_SEQUENCE", String.valueOf(false));
      return false;
    } else {
      int[] refNoArray = setFirstSequence(refNo);
      int[] accountNumberArray = setAccountNumber(refNoArray);
      int[] cdvFirstSequence = setCdv(refNoArray);
      int[] multipleByITenArray = new int[12];
      int[] multipleByIFourArray = new int[12];
      int accountNumberLength = 11;
      int multiplyRank = 12;
      int sumOfAllItems = 0;
      int arrayIndex = 0;

      int[] ranges = {3, 4, 9};

      int cdvItem = 2;

      boolean isValid = false;
      // Pass one weights the account digits 12 down to 2 and adds the first check digit unweighted
      // on the last turn, and the total must end in 0. For account 00000000001 the sum is 2, so
      // the first check digit must be 8.
      for (int i = multiplyRank; i > 0; i--) {

        if (arrayIndex < accountNumberLength) {
          multipleByITenArray[arrayIndex] = accountNumberArray[arrayIndex] * i;
        } else {
          multipleByITenArray[arrayIndex] = cdvFirstSequence[0];
        }

        sumOfAllItems += multipleByITenArray[arrayIndex];
        arrayIndex += 1;
      }
      if (sumOfAllItems % 10 == 0) {
        isValid = true;
        Log.d("FIRST_MATRIX", "VALID");
        arrayIndex = 0;
        int multiplierArrayIndex = 0;
        int sumOfSecondMultiplyRank = 0;

        // Pass two cycles the weights 3, 4, 9 over the account digits and adds the second check
        // digit unweighted. Continuing the example, the 11th account digit gets weight 4, so the
        // second check digit must be 6 to reach 10.
        for (int i = 0; i < multiplyRank; i++) {

          if (i < accountNumberLength) {

            // Wraps back to weight 3 after weight 9.
            if (multiplierArrayIndex > ranges.length-1) {
              multiplierArrayIndex = 0;
            }
            multipleByIFourArray[i] = accountNumberArray[i] * ranges[multiplierArrayIndex];

          } else {
            multipleByIFourArray[i] = cdvFirstSequence[cdvItem - 1];
          }
          sumOfSecondMultiplyRank += multipleByIFourArray[i];
          multiplierArrayIndex += 1;
        }

        if (sumOfSecondMultiplyRank % 10 == 0) {
          isValid = true;
        } else {
          isValid = false;
        }
        Log.d("SECOND_MATRIX", String.valueOf(sumOfSecondMultiplyRank));

      }
      Log.d("FIRST_SEQUENCE", String.valueOf(isValid));
      return isValid;

    }
  }

  public static PaymentReference setPaymentReference(String refNo, String subId, String dueDate, String amount) {
    // Each call gets a new random UUID; the subscriber id is stored as the account name and no
    // field is validated here.
    String uuid = UUID.randomUUID().toString();
    PaymentReference paymentReference = new PaymentReference();
    paymentReference.setUuid(uuid);
    paymentReference.setBillerCode("ORMECO");
    paymentReference.setReferenceNo(refNo);
    paymentReference.setAccountName(subId);
    paymentReference.setAmount(amount);
    paymentReference.setDueDate(dueDate);

    return paymentReference;
  }

  public static int validateSecondSequence(String refNo, String amount) {

    try {

      // Everything after the first 13 characters, which is 10 digits for a 23-digit reference.
      String second = refNo.substring(13);

      Long secondSequence = Long.parseLong(second);
      // The amount in cents is subtracted, e.g. 150.25 gives 15025. The %.0f format rounds away
      // floating error before the result is reparsed as a long, which also drops leading zeros.
      BigDecimal amt = BigDecimal.valueOf(Double.parseDouble(amount)*100);
      Double secondComputeVal = Long.valueOf(secondSequence).doubleValue() - amt.doubleValue();
      String secondComputeValStr = String.format("%.0f", secondComputeVal);
      String dofStr = String.valueOf(Long.parseLong(secondComputeValStr));

      // The first six digits of the difference are the due date; a difference shorter than six
      // digits throws IndexOutOfBoundsException, which becomes INTERNAL_ERROR.
      String dueDate = (dofStr.substring(0, 6));
      Long dueDateLong = Long.parseLong(dueDate);

      // This parse is lenient by default, so an out-of-range month or day rolls over instead of
      // failing; the strict MM/dd/yy parse further down rejects those on the path that is not past
      // due.
      Date dueDateVal = new SimpleDateFormat("yyMMdd").parse(String.valueOf(dueDateLong));
      Date currDate = new SimpleDateFormat("yyMMdd").parse(new SimpleDateFormat("yyMMdd").format(new Date()));

      SimpleDateFormat parseDBFormat = new SimpleDateFormat("yy-MM-dd");

      // Both dates are compared at midnight, so only a due date before today returns
      // PAST_DUE_DATE.
      if(dueDateVal.before(currDate)) {
        // The yyMMdd digits are regrouped into MM/dd/yy for display.
        String[] rightValue = String.valueOf(dueDateLong).split("");
        DUE_DATE = rightValue[2] + rightValue[3] + "/" + rightValue[4] + rightValue[5] + "/" + rightValue[0] + rightValue[1];
        Log.d("DUE_DATE", String.valueOf(dueDateLong));
        return PAST_DUE_DATE;
      } else {

        // set up computations
        int [] dofArray = setArrayDOF(dofStr);
        int dofArrayLength = 7;
        int arrayIndex = 0;
        int sumOfFirstRank = 0;
        int [] ranges = {3,4,9};

        // The first rank weights the first seven difference digits 7 down to 1 and needs a sum
        // ending in 0.
        for (int i = dofArrayLength; i > 0; i--) {
          sumOfFirstRank += dofArray[arrayIndex] * i;
          arrayIndex += 1;
        }

        boolean isValid = false;

        if (sumOfFirstRank % 10 == 0) {
          int sumOfSecondRank = 0;
          // arrayIndex is still 7 from the first loop, so it wraps to 0 at once. Weights 3, 4, 9
          // cycle over the first six digits, then the eighth digit is added unweighted in place of
          // the seventh, so the difference needs at least eight digits or INTERNAL_ERROR follows.
          for (int i = 0; i < dofArrayLength; i++) {
            if (arrayIndex > ranges.length - 1) {
              arrayIndex = 0;
            }

            if (i < dofArrayLength - 1) {
              sumOfSecondRank += dofArray[i] * ranges[arrayIndex];
            } else {
              sumOfSecondRank += dofArray[i + 1];
            }
            arrayIndex += 1;
          }

          if (sumOfSecondRank % 10 == 0) {
            isValid = true;
          } else {
            return INVALID_SECOND_SEQUENCE;
          }
        } else {
          Log.d("SECOND_RESULT", "Invalid second sequence");
          return INVALID_SECOND_SEQUENCE;
        }

        if (isValid) {

          try {
            // Strict parsing rejects dates such as month 13 that the lenient parse accepted, and
            // that case is reported as INVALID_AMOUNT.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
            sdf.setLenient(false);

            String[] rightValue = String.valueOf(dueDateLong).split("");
            String formattedDueDate = rightValue[2] + rightValue[3] + "/" + rightValue[4] + rightValue[5] + "/" + rightValue[0] + rightValue[1];

            sdf.parse(formattedDueDate);
            DUE_DATE = formattedDueDate;
            Log.d("PARSE_EXCEPTION", formattedDueDate);
            return VALID_SECOND_SEQUENCE;

          } catch (ParseException e) {
            Log.d("PARSE_EXCEPTION 159", e.getMessage());
            return INVALID_AMOUNT;
          }
        }
      }
    } catch (NumberFormatException nfe) {
      Log.d("NUMBER_FORMAT_EXCEPTION", nfe.getMessage());
      return INTERNAL_ERROR;
    } catch (IndexOutOfBoundsException ioobe) {
      return INTERNAL_ERROR;
    } catch (ParseException pe) {
      Log.d("PARSE", pe.getMessage());
      return INTERNAL_ERROR;
    }

    return INTERNAL_ERROR;
  }

  /**
   * Reformats the stored due date as full month name, day and four-digit year. With no stored date
   * the text "null" fails to parse, and the exception message is returned in place of a date.
   */
  public static String getDueDateMmmm() {
    try {
      Date dueDate = new Date();

      SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yy");

      SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM dd, yyyy");
      String dueDateStr = outputFormat.format(inputFormat.parse(String.valueOf(getDueDate())));

      return dueDateStr;
    } catch (ParseException pe) {
      return pe.getMessage();
    }


  }

  public static String getDueDate() {
    return DUE_DATE;
  }

  /**
   * getNumericValue maps each of the first 13 digit characters to 0 to 9.
   */
  private static int [] setFirstSequence(String refNo) {
    int refNoArrayLength = 13;
    int [] refNoArray = new int [refNoArrayLength];
    for (int i = 0; i < refNoArrayLength; i++) {
      refNoArray[i] = Character.getNumericValue(refNo.charAt(i));
    }
    return refNoArray;
  }

  /**
   * The account is the first 11 digits of the first sequence.
   */
  private static int [] setAccountNumber(int [] refNoArray) {
    int accountNumberArrayLength = 11;
    int [] accountNumberArray = new int [accountNumberArrayLength];

    for (int i = 0; i < accountNumberArrayLength; i++) {
      accountNumberArray[i] = refNoArray[i];
    }
    return accountNumberArray;
  }

  /**
   * The two check digits sit at positions 12 and 13.
   */
  private static int [] setCdv(int [] refNoArray) {
    int cdvFirstSequenceLength = 2;
    int [] cdvFirstSequenceArray = new int [cdvFirstSequenceLength];
    cdvFirstSequenceArray[0] = refNoArray[11];
    cdvFirstSequenceArray[1] = refNoArray[12];

    return cdvFirstSequenceArray;
  }

  /**
   * One int per character of the difference string.
   */
  private static int [] setArrayDOF(String second) {

    int secondLength = second.length();
    int [] array = new int [secondLength];
    for (int i = 0; i < second.length(); i++) {
      array[i] = Character.getNumericValue(second.charAt(i));
    }

    return array;
  }

  /**
   * True only when every character parses as a single digit; an empty string also returns true.
   */
  private static boolean areAllNumbers(String refNo) {
    try {
      for (int i = 0; i < refNo.length(); i++) {
        Integer.parseInt(String.valueOf(refNo.charAt(i)));
      }
      return true;
    } catch (NumberFormatException nfe) {
      return false;
    }
  }

}
