package com.elsalix.xenpaynew.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    /**
     * Parses with inputPattern and re-formats with outputPattern, using the default locale and
     * time zone. Throws if the input does not match inputPattern.
     */
    public static String formatDate(String inputDateTime, String inputPattern, String outputPattern) throws Exception {

        SimpleDateFormat inputFormatter = new SimpleDateFormat(inputPattern);
        // Parse the input date String to a Date object
        Date rawDate = inputFormatter.parse(inputDateTime);

        // Specify the desired format pattern for the output
        SimpleDateFormat outputFormatter = new SimpleDateFormat(outputPattern);

        // Use the formatter to format the rawDate
        String formattedDate = outputFormatter.format(rawDate);

        System.out.println("Formatted Date: " + formattedDate);

        return formattedDate;

    }

    /**
     * Returns null when the input does not match yyyy-MM-dd, so callers must check before use. The
     * month name follows the default locale.
     */
    public static String formatDateToLongForm(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd"); // Adjust the format based on your input date string
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM d, yyyy");

        try {
            Date inputDate = inputFormat.parse(date);
            return outputFormat.format(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null; // Handle parsing error if necessary
        }
    }

    /**
     * The input must include seconds: "14:05:00" gives "2:05 PM", while "14:05" fails to parse and
     * returns null. The AM/PM marker follows the default locale.
     */
    public static String formatTimeTo12Hour(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss"); // Adjust the format based on your input time string
        SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm a");

        try {
            Date inputTime = inputFormat.parse(time);
            return outputFormat.format(inputTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null; // Handle parsing error if necessary
        }
    }

}
