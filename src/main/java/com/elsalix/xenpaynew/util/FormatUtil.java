/*
 * Turns amounts, dates and times into display strings, and text into hex digests. Amounts go
 * through a grouped two-decimal pattern and dates through fixed SimpleDateFormat patterns kept in
 * instance fields. Digests use MessageDigest for MD5 and okio's ByteString for the SHA-256 form of
 * a PIN. timeFormat, modifyTimeLayout and pinHash are static, and the static time formatter is
 * shared by every caller.
 */
package com.elsalix.xenpaynew.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.text.WordUtils;

import okio.ByteString;

/**
 * Formatting helpers for amounts, dates, times, MD5 hex digests and the stored form of a PIN.
 */
public class FormatUtil {
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
	public DateFormat billM = new SimpleDateFormat("MM yyyy");
	private SimpleDateFormat sdfNew = new SimpleDateFormat("MM-dd-yyyy HH:mm"); 
	/**
	 * Groups thousands and always shows two decimals and at least one integer digit, so 1234.5
	 * becomes 1,234.50 and 0.5 becomes 0.50, using the default locale's symbols.
	 */
	private DecimalFormat formatter = new DecimalFormat ("###,###,##0.00");
	/**
	 * Has no required integer digit, so 0.5 formats as .50 while 12.5 formats as 12.50.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#.00");
	
	/**
	 * Parses the text as a double first, so a non-numeric amount throws NumberFormatException;
	 * "1500" gives 1,500.00.
	 */
	public String currencyFormat(String amount){
		return formatter.format(Double.parseDouble(amount));
	}

	public String currencyFormat(double amount){
		return formatter.format(amount);
	}
	
	public String capitalizeFully(String name) {
		name = WordUtils.capitalizeFully(name);
		return name;
	}
	
	/**
	 * Reads a yyyy-MM-dd string and returns month and year run together as MMyyyy, dropping the
	 * day; text that does not parse throws ParseException.
	 */
	public String billMonthFormat(String name) throws ParseException {
		DateFormat orderMonth = new SimpleDateFormat("yyyy-MM-dd"); 
		Date d = orderMonth.parse(name);
		SimpleDateFormat ft = new SimpleDateFormat ("MMyyyy");
		String newDate = ft.format(d);   
		return newDate;
	}
 
	public String dateFormat(Date date) {
		return sdf.format(date);
	}
	
	public String dateFormatNew(Date date) {
		return sdfNew.format(date);
	}
	
	public static String timeFormat(Date date) {
		return timeFormat.format(date);
	}

	/**
	 * Keeps the first five characters, turning HH:mm:ss into HH:mm; input shorter than five
	 * characters throws StringIndexOutOfBoundsException.
	 */
	public static String modifyTimeLayout(String time) throws ParseException {
		time = time.substring(0, 5);
		return time;
	}
	
	/** The PIN as kept on the device: its SHA-256 digest in hex, never the PIN itself. Null stays null. */
	public static String pinHash(String pin) {
		return pin == null ? null : ByteString.encodeUtf8(pin).sha256().hex();
	}

	public String md5(String plainText) {

		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			// getBytes() uses the platform default charset, so non-ASCII text is hashed in that
			// encoding.
			byte[] array = messageDigest.digest(plainText.getBytes());

			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < array.length; ++i) {
				// OR-ing with 0x100 forces a three-digit hex string, and dropping its leading 1
				// leaves a zero-padded pair: 0x0A becomes 10a, then 0a.
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100)
						.substring(1, 3));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Callers get null instead of an exception when the MD5 algorithm is unavailable.
			return null;
		}
	}

	
}
