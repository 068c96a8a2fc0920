/*
 * Validates electricity billing numbers with weighted digit sums: a 10-digit account number is
 * checked mod 9, and a 16-digit reference number must hold a real bill month and day no more than
 * 13 days before today plus a mod 9 check digit. checkMeralcoAmount adds a mod 11 check of the
 * last reference digit against the reference, the bill date and the amount in cents. Intermediate
 * values are kept in instance fields, so checkMeralcoAmount relies on the YYVAL, MM and DD left by
 * an earlier checkDigitMERALCO1 call on the same instance, and overlapping calls share them.
 */
package com.elsalix.xenpaynew.other_biller;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;

public class Meralco {

	/**
	 * Weighted digit terms reused by all three checks; each call overwrites them.
	 */
	private Integer D1, D2, D3, D4, D5, D6, D7, D8, D9, D10, D11;
	private Integer TOTAL;
	private Integer CHECKDIGIT1, CHECKDIGIT2;
	private Integer REMAINDER;
	private String TOTALSTR;

	/**
	 * Bill month and day as two-character strings and the year chosen for them; checkDigitMERALCO1
	 * sets them, and checkMeralcoAmount and checkValidDate read them later.
	 */
	private String MM, DD;
	private Integer MMVAL, DDVAL, YYVAL;

	public Meralco() {
	}

	public String checkDigitMERALCO(String accountNo) throws ParseException {
		String msg = "Invalid Account Number";
		// Dashes and outer spaces are dropped first, so grouped input such as 123-456-7894 is
		// accepted; any other non-digit makes parseInt throw NumberFormatException.
		accountNo = accountNo.replace("-", "").trim();
		if (accountNo.trim().length() == 10) {
			D1 = (Integer.parseInt(accountNo.substring(0, 1))) * 10;
			D2 = (Integer.parseInt(accountNo.substring(1, 2))) * 8;
			D3 = (Integer.parseInt(accountNo.substring(2, 3))) * 7;
			D4 = (Integer.parseInt(accountNo.substring(3, 4))) * 6;
			D5 = (Integer.parseInt(accountNo.substring(4, 5))) * 5;
			D6 = (Integer.parseInt(accountNo.substring(5, 6))) * 4;
			D7 = (Integer.parseInt(accountNo.substring(6, 7))) * 3;
			D8 = (Integer.parseInt(accountNo.substring(7, 8))) * 2;
			D9 = (Integer.parseInt(accountNo.substring(8, 9)));
			// Digits are weighted 10,8,7,6,5,4,3,2,1; for 1234567894 the sum is
			// 10+16+21+24+25+24+21+16+9 = 166, and 166 % 9 = 4 matches the last digit.
			TOTAL = (D1 + D2 + D3 + D4 + D5 + D6 + D7 + D8 + D9);
			CHECKDIGIT1 = (Integer.parseInt(accountNo.substring(9, 10)));
			REMAINDER = (TOTAL % 9);
			// A remainder of 0 is read as 9, so a check digit of 0 never passes.
			if (REMAINDER == 0) {
				REMAINDER = 9;
			}
			if (REMAINDER == CHECKDIGIT1) {
				msg = "OK";
			}
		}
		return msg;
	}

	public String checkDigitMERALCO1(String refNo) throws ParseException {
		String msg = "Invalid Reference Number";
		refNo = refNo.replace("-", "").trim();
		if (refNo.trim().length() == 16) {
			D1 = (Integer.parseInt(refNo.substring(0, 1)));
			// Only references whose first digit is 0 to 8 go on to the date and digit checks; the
			// rest stay invalid.
			if (D1 <= 8) {
				MM = refNo.substring(11, 13);
				DD = refNo.substring(13, 15);
				MMVAL = Integer.parseInt(MM);
				final Calendar cal = Calendar.getInstance();
				YYVAL = cal.get(Calendar.YEAR);

				// The bill year is taken as the current year, except that a January bill seen in
				// December belongs to next year and a December bill seen in January to last year.
				if (MM.equals("01") && Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER) {
					YYVAL = YYVAL + 1;
				} else if (MM.equals("12") && Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY) {
					YYVAL = YYVAL - 1;
				}

				// checkValidDate returns 0 only when the day fits the month, so a day such as 31
				// in a 30-day month is rejected here before the plain 1 to 31 range test below.
				if ((MMVAL >= 1) && (MMVAL <= 12) && (checkValidDate(MM + DD + YYVAL) == 0)) {
					DD = refNo.substring(13, 15);
					DDVAL = Integer.parseInt(DD);
					if (DDVAL >= 1 && DDVAL <= 31) {

						SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");

						Date date1 = formatter.parse(YYVAL.toString() + "-" + MM.toString() + "-" + DD.toString());
						Calendar c = Calendar.getInstance();

						date1 = addDays(date1, 13);
						// Round-tripping today through the formatter strips the time of day, so
						// both sides compare at midnight.
						Date date2 = formatter.parse(formatter.format(Calendar.getInstance().getTime()));

						System.out.println("date1:" + date1);
						System.out.println("date2:" + date2);

						// bill date plus 13 days must not be before today
						if (0 <= date1.compareTo(date2)) {

							// Digits 2 to 10 are weighted 10 down to 1 against the check digit at
							// position 11; unlike the account check, a remainder of 0 needs a
							// check digit of 0. Position 16 is left for checkMeralcoAmount.
							D2 = (Integer.parseInt(refNo.substring(1, 2)) * 10);
							D3 = (Integer.parseInt(refNo.substring(2, 3)) * 8);
							D4 = (Integer.parseInt(refNo.substring(3, 4)) * 7);
							D5 = (Integer.parseInt(refNo.substring(4, 5)) * 6);
							D6 = (Integer.parseInt(refNo.substring(5, 6)) * 5);
							D7 = (Integer.parseInt(refNo.substring(6, 7)) * 4);
							D8 = (Integer.parseInt(refNo.substring(7, 8)) * 3);
							D9 = (Integer.parseInt(refNo.substring(8, 9)) * 2);
							D10 = (Integer.parseInt(refNo.substring(9, 10)));

							TOTAL = (D2 + D3 + D4 + D5 + D6 + D7 + D8 + D9 + D10);

							CHECKDIGIT1 = (Integer.parseInt(refNo.substring(10, 11)));

							REMAINDER = (TOTAL % 9);

							if (REMAINDER == CHECKDIGIT1) {
								msg = "OK";
							}
						} // end of 1st seq

					}

				} // end of checkValidDate

			}
		}

		System.out.println(msg);
		return msg;
	}

	/**
	 * Calendar addition rolls over month and year ends, so the 25th of a 30-day month plus 13 days
	 * lands on the 8th of the next month.
	 */
	public static Date addDays(Date date, int days) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.DATE, days);

		return cal.getTime();
	}

	public String checkMeralcoAmount(String refNo, String amount) {

		refNo = refNo.replace("-", "");

		// Commas are removed and the amount becomes whole cents, e.g. "1,234.50" gives 123450;
		// rounding absorbs binary fraction error.
		double amt = Double.parseDouble(amount.replace(",", ""));

		String amtVal = String.valueOf(Math.round(amt * 100));

		CHECKDIGIT2 = (Integer.parseInt(refNo.substring(15, 16)));

		// Throws when YYVAL was never set.
		long total = Long.parseLong(refNo.substring(0, 11)) + Integer.parseInt(YYVAL.toString().substring(2, 4) + MM + DD)
				+ (Integer.parseInt(amtVal.replace(".", "")));

		// The sum of the first 11 reference digits, the bill date as yyMMdd and the cents is
		// padded to 11 digits; leftPad never truncates, so a longer total is read from its first
		// 11 characters.
		TOTALSTR = StringUtils.leftPad(String.valueOf(total), 11, "0");

		System.out.println("BILLDate:" + (YYVAL.toString().substring(2, 4) + MM + DD));
		System.out.println("total:" + total);
		System.out.println("totalstr:" + TOTALSTR);

		// Digits are weighted from the right 2,3,4,5,6,7,8,9 and then 2,3,4; the sum mod 11 must
		// equal the 16th reference digit, with 10 read as 0.
		D1 = (Integer.parseInt(TOTALSTR.substring(10, 11)) * 2);
		D2 = (Integer.parseInt(TOTALSTR.substring(9, 10)) * 3);
		D3 = (Integer.parseInt(TOTALSTR.substring(8, 9)) * 4);
		D4 = (Integer.parseInt(TOTALSTR.substring(7, 8)) * 5);
		D5 = (Integer.parseInt(TOTALSTR.substring(6, 7)) * 6);
		D6 = (Integer.parseInt(TOTALSTR.substring(5, 6)) * 7);
		D7 = (Integer.parseInt(TOTALSTR.substring(4, 5)) * 8);
		D8 = (Integer.parseInt(TOTALSTR.substring(3, 4)) * 9);
		D9 = (Integer.parseInt(TOTALSTR.substring(2, 3)) * 2);
		D10 = (Integer.parseInt(TOTALSTR.substring(1, 2)) * 3);
		D11 = (Integer.parseInt(TOTALSTR.substring(0, 1)) * 4);

		TOTAL = (D1 + D2 + D3 + D4 + D5 + D6 + D7 + D8 + D9 + D10 + D11);

		TOTAL = (TOTAL % 11);

		Log.d("Chekdigit2:", String.valueOf(TOTAL));

		if (TOTAL == 10) {
			TOTAL = 0;
		}

		String msg = "Invalid Reference Number";
		if (TOTAL != CHECKDIGIT2) {
			msg = "Invalid Reference Number";
		} else {
			msg = "OK";
		}

		System.out.println(msg);
		return msg;
	}

	/**
	 * Returns 0 when the day in an MMDD+year string fits the month and 1 otherwise; February's
	 * limit comes from the YYVAL field, 29 when it is divisible by 4. The text needs a four-digit
	 * year at positions 5 to 8 or parseInt throws.
	 */
	private Integer checkValidDate(String val) {

		System.out.println("date:" + val);
		Integer ret = 0;
		Integer dayVal = 0;

		String monthVal = val.substring(0, 2);
		String dateVal = val.substring(2, 4);
		Integer maxDate = 31;

		if (monthVal.equals("02")) {

			Integer yearVal = Integer.parseInt(val.substring(4, 8));
			if ((YYVAL % 4) == 0) {
				maxDate = 29;
			} else {
				maxDate = 28;
			}
		} else if (monthVal.equals("01") || monthVal.equals("03") || monthVal.equals("05") || monthVal.equals("07")
				|| monthVal.equals("08") || monthVal.equals("10") || monthVal.equals("12")) {
			maxDate = 31;
		} else {
			maxDate = 30;
		}

		dayVal = Integer.parseInt(dateVal);
		if ((dayVal < 1) || (dayVal > maxDate)) {
			ret = 1;
		} else {
			ret = 0;
		}

		return ret;
	}

}
