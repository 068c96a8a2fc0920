/*
 * Checks the local rules a bill payment rests on, without the backend. OtherBillerCheckDigit is
 * given a good and a bad number for each biller, plus edge cases. OrmecoReference and the OMECO
 * FirstSequence and SecondSequence are checked for check digits, amount and due date.
 * EncodePINFragment's private payment signature is reached by reflection on a fragment that is
 * never attached. The fragment's fields are filled with the set() helper first.
 */
package com.elsalix.xenpaynew.other_biller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elsalix.xenpaynew.fragments.EncodePINFragment;
import com.elsalix.xenpaynew.model.PaymentRequest;
import com.elsalix.xenpaynew.other_biller.omeco.FirstSequence;
import com.elsalix.xenpaynew.other_biller.omeco.SecondSequence;
import com.elsalix.xenpaynew.util.FormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The local rules a bill payment rests on: check digits, OMECO sequences and the payment signature. */
@RunWith(RobolectricTestRunner.class)
public class BillerRulesTest {

    /**
     * The two answers checkDigit gives for most billers; MERALCO and unknown billers answer
     * differently below.
     */
    private static final String OK = "OK", BAD = "Invalid Reference Number";

    @Test
    public void checkDigitsAcceptAGoodNumberAndRejectABadOne() throws Exception {
        // PRIMEWATER numbers end with today's month and day, so the cases are built from the
        // current date.
        String today = new SimpleDateFormat("MMdd").format(new Date());
        // biller code, good number, bad number
        String[][] cases = {
                {"CABLELINK", "1234567896", "1234567897"},
                {"ICC", "123456785", "123456784"},
                {"EASTERNTELECOM", "12345", "12345678901"},
                {"MANILAWATER", "12345679", "12345678"},
                {"MAYNILAD", "62345674", "62345675"},
                {"PRIMEWATER", "0012345679" + today, "0012345678" + today},
                {"SKYCABLE", "123456785", "123456784"},
                {"SUBICWATER", "1234567", "1234568"},
                {"VECO", "12345678903", "12345678901"},
                {"PLANETCABLE", "0710000003", "0710000004"},
                {"GLOBE", "10000005", "10000004"},
                {"GLOBE", "1234567806", "1234567805"},
                {"SMART", "1234566", "1234567"},
                {"PLDT", "1000-000-007", "1000000006"},
                {"EASYTRIP", "1234567890123453", "1234567890123454"},
        };
        // One validator instance serves every case, which is why each good number is checked again
        // after its bad one.
        OtherBillerCheckDigit check = new OtherBillerCheckDigit();
        for (String[] c : cases) {
            assertEquals(c[0] + " " + c[1], OK, check.checkDigit(c[1], c[0]));
            assertEquals(c[0] + " " + c[2], BAD, check.checkDigit(c[2], c[0]));
            // one validator serves every check: a rejected number leaves nothing behind
            assertEquals(c[0] + " " + c[1] + " again", OK, check.checkDigit(c[1], c[0]));
        }
        // check digits that come out as 0, a remainder of 11, a wrong last digit and a 10-digit
        // SMART number past the int range
        assertEquals(OK, check.checkDigit("90100000000", "VECO"));
        assertEquals(OK, check.checkDigit("0000000000" + today, "PRIMEWATER"));
        assertEquals(BAD, check.checkDigit("0000000005", "CABLELINK"));
        assertEquals(BAD, check.checkDigit("3000000000", "SMART"));
        // MERALCO reports a failure as "Invalid Account Number" instead of the usual reference
        // message.
        assertEquals(OK, check.checkDigit("1000000001", "MERALCO"));
        assertEquals("Invalid Account Number", check.checkDigit("1000000002", "MERALCO"));
        // A biller code with no rule gives "OTHER_BILLER" rather than OK or a failure.
        assertEquals("OTHER_BILLER", check.checkDigit("123", "NOSUCHBILLER"));
        assertEquals(OK, check.checkAmount("123", "VECO", "0"));

        // ORMECO: 23 digits, account check digits 8 and 6; then due date 45-12-31 + amount in centavos
        String ormeco = "0000000000186" + "4512333200";
        // Changing the first account check digit from 8 to 7 fails, and a 13-digit string with no
        // second part fails.
        assertTrue(OrmecoReference.isFirstSequenceValid(ormeco));
        assertFalse(OrmecoReference.isFirstSequenceValid("0000000000176" + "4512333200"));
        assertFalse(OrmecoReference.isFirstSequenceValid("0000000000186"));
        assertEquals(OrmecoReference.VALID_SECOND_SEQUENCE, OrmecoReference.validateSecondSequence(ormeco, "150.00"));
        // getDueDate is static and reports the date taken from the last validated reference, so it
        // must be read straight after a successful validation.
        assertEquals("12/31/45", OrmecoReference.getDueDate());
        // An amount one centavo off the encoded amount makes the second sequence invalid.
        assertEquals(OrmecoReference.INVALID_SECOND_SEQUENCE, OrmecoReference.validateSecondSequence(ormeco, "150.01"));
        // The same account with a due date already past gives PAST_DUE_DATE rather than an invalid
        // result.
        assertEquals(OrmecoReference.PAST_DUE_DATE,
                OrmecoReference.validateSecondSequence("0000000000186" + "2001025000", "150.00"));
    }

    @Test
    public void omecoSequencesAndDueDate() {
        // account 0000000001 with check digits 8 and 7; reference 24062098 + 1000 centavos = 240630 9 8
        String code = "000000000187" + "24062098";
        FirstSequence first = new FirstSequence(code);
        assertTrue(first.isFirstCheckDigitValid());
        assertTrue(first.isSecondCheckDigitValid());
        // A wrong account check digit fails only the first check; changing the second digit from 7
        // to 6 fails only the second.
        FirstSequence wrongAccount = new FirstSequence("000000000177" + "24062098");
        assertFalse(wrongAccount.isFirstCheckDigitValid());
        assertTrue(wrongAccount.isSecondCheckDigitValid());
        assertFalse(new FirstSequence("000000000186" + "24062098").isSecondCheckDigitValid());

        // The amount 10.00 is 1000 centavos, which the second sequence adds to the reference part.
        SecondSequence second = new SecondSequence(code, 10.00);
        assertTrue(second.isFirstCheckDigitValid());
        assertTrue(second.isSecondCheckDigitValid());
        assertEquals("06/30/24", second.getDueDate());
        // The due date itself is still valid; the next day is not.
        assertTrue(second.isDueDateValid("2024-06-30"));
        assertFalse(second.isDueDateValid("2024-07-01"));

        SecondSequence wrongAmount = new SecondSequence(code, 10.01);
        // One centavo more breaks at least one of the two check digits.
        assertFalse(wrongAmount.isFirstCheckDigitValid() && wrongAmount.isSecondCheckDigitValid());

        // A 16-character code has no reference part, and construction throws rather than returning
        // a sequence that fails.
        try {
            new SecondSequence("0000000001871234", 10.00);
            throw new AssertionError("a short code has no reference part");
        } catch (StringIndexOutOfBoundsException expected) {
            // a code shorter than 20 characters is rejected
        }
    }

    @Test
    public void paymentSignatureIsTheMd5OfTheAmountsInCentavos() throws Exception {
        PaymentRequest request = new PaymentRequest();
        // The account number has surrounding spaces; the signature uses it trimmed, as
        // "1234567890" in the comment below shows.
        request.setAcctNo(" 1234567890 ");
        request.setIdPaymentCenter(7);
        request.setIdFinancier(3);
        request.setIdBiller(12);
        request.setServiceFee(5.0);
        request.setFinancierFee(3.0);
        request.setMerchantFee(2.0);
        request.setAmount(1250.0);
        request.setTotalAmount(1260.0);

        // The fragment is never attached; its two fields are filled by reflection so the private
        // method can run on its own.
        EncodePINFragment fragment = new EncodePINFragment();
        set(fragment, "paymentRequest", request);
        set(fragment, "formatUtil", new FormatUtil());
        Method signature = EncodePINFragment.class.getDeclaredMethod("paymentSignature");
        signature.setAccessible(true);

        // md5 of acctNo, idBank 0, idPaymentCenter, idFinancier, idBiller, then service, financier
        // and merchant fees, amount, total and amount + service fee, each x100 with grouping
        // commas: "1234567890" "0" "7" "3" "12" "500" "300" "200" "125,000" "126,000" "125,500"
        assertEquals("202588805c27994809adcfc2dc74205d", signature.invoke(fragment));
        // Raising the amount by 0.5 changes the centavo figures and so the hash.
        request.setAmount(1250.5);
        assertFalse("202588805c27994809adcfc2dc74205d".equals(signature.invoke(fragment)));
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField searches only the runtime class itself, so the field must be declared
        // there and not inherited.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
