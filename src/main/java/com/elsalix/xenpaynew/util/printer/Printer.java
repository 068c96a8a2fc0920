/*
 * Prints a bill receipt, either as raw bytes on a Bluetooth socket's output stream or, when that
 * stream fails, through a WoosimPrnMng built by printerFactory. printBill picks the path and calls
 * printReceipt, which lays out 32-column rows through printNewLine, printText and printCustom.
 * Each helper sends to mPrnMng when printerOption is 2 and to the stream otherwise. The stream,
 * the manager and the Context are static, so all Printer instances share them. With no socket,
 * nothing prints and the DeviceList screen opens.
 */
package com.elsalix.xenpaynew.util.printer;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elsalix.xenpaynew.lib.WoosimPrnMng;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;

public class Printer {
    /**
     * Set in printBill and read by the helpers on the stream path. It is closed after a successful
     * print and fetched again on the next call.
     */
    private static OutputStream outputStream;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Replaced on each printBill that has a socket; if creation throws, the previous value, or
     * null, stays.
     */
    private static WoosimPrnMng mPrnMng;
    /**
     * Static, yet assigned by the constructor, so each new Printer replaces the Context used by
     * every instance.
     */
    static Context context;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";


    public Printer(Context context) {
        this.context = context;
    }

    public void printBill(String id, String name, String acct, String
            biller, String amount, String date, String receipt, String message, String confirmationNumber) {
        pref = context.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        Integer printerOption;




        BluetoothSocket socket = DeviceList.getSocket();
        printerOption = 1; //default android printer

        if (socket != null) {

            // bluethooth printing
            try {
                TestPrinter testPrinter = new TestPrinter(context);
                // A failure here is only logged, so a later fallback to option 2 uses whatever
                // manager is left in mPrnMng.
                mPrnMng = printerFactory.createPrnMng(context, pref.getString("bluetoothDevice", DeviceList.getUuid()), testPrinter);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Android printing
            try {
                // If the stream can't be obtained, the whole receipt goes to mPrnMng and printBill
                // returns.
                outputStream = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                outputStream = null;
                printerOption = 2; // Bluethooth Printer
                printReceipt(id, name, acct, biller, amount, date, receipt, message, confirmationNumber, printerOption);
                return;
            }
            try {
                printReceipt(id, name, acct, biller, amount, date, receipt, message, confirmationNumber, printerOption);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                outputStream = socket.getOutputStream();
                outputStream.write(new byte[]{});
                outputStream.flush();
                outputStream.close();

            } catch (IOException e) {
                // An IOException from any write, flush or close sends the entire receipt again
                // through mPrnMng, including lines already written to the stream.
                printerOption = 2; // Bluethooth Printer
                printReceipt(id, name, acct, biller, amount, date, receipt, message, confirmationNumber, printerOption);

                e.printStackTrace();
            }

        } else { // go to choose printer
            // Nothing is printed here; printBill has to be called again after a device is chosen.
            Intent intent = new Intent();
            intent.setClass(context, DeviceList.class);
            context.startActivity(intent);
        }


    }

    private void printReceipt(String id, String name, String acct, String biller, String amount, String date, String receipt, String message, String confirmationNumber, Integer printerOption) {

        //truncate name to 27 characters
        if(name.length() > 27){
            name = name.substring(0,  27);
        }

        printNewLine(printerOption);
        String printSpace = "";
        printCustom(printSpace, 2, 1,printerOption);
        printCustom(printSpace, 0, 1,printerOption);

        printCustom("TRAN ID: " + id, 2, 1,printerOption);
        printNewLine(printerOption);
        // Each row pads the label to its own length and the value to the rest, totalling 32
        // columns: 5 + 27 here, 17 + 15 for Transaction Time. Longer values are not cut.
        printText(padRight("Name:", 5) + padLeft(name, 27),printerOption);
        printNewLine(printerOption);
        printText(padRight("Acct#:", 6) + padLeft(acct, 26),printerOption);
        printNewLine(printerOption);
        printText(padRight("Biller:", 7) + padLeft(biller, 25),printerOption);
        printNewLine(printerOption);
        printText(padRight("Amount:", 7) + padLeft(amount, 25),printerOption);
        printNewLine(printerOption);
        printText(padRight("Date Paid:", 10) + padLeft(date, 22),printerOption);
        printNewLine(printerOption);
        printText(padRight("Transaction Time:", 17) + padLeft(receipt, 15),printerOption);
        printNewLine(printerOption);

        printNewLine(printerOption);

        if(StringUtils.isNotEmpty(confirmationNumber)){
            printCustom("Confirmation message was sent to", 0, 1,printerOption);
            // Only exactly 12 digits are grouped 2-3-3-4, so "639171234567" becomes
            // "63-917-123-4567"; anything else prints unchanged. The receipt parameter is reused
            // after its last use.
            receipt = confirmationNumber.replaceFirst("^(\\d{2})(\\d{3})(\\d{3})(\\d{4})$", "$1-$2-$3-$4");
            printCustom(receipt, 1, 1,printerOption);
            printNewLine(printerOption);
        }

        printCustom(message, 1, 1,printerOption);		//Text mode custom text print method
        printNewLine(printerOption);

        printCustom("THANK YOU!", 2, 1,printerOption);
        printNewLine(printerOption);
        printNewLine(printerOption);
    }

    /**
     * IOExceptions are logged and the rest of the receipt is still attempted.
     */
    private void printNewLine(Integer printerOption) {

        if (printerOption == 2 ) {
            mPrnMng.printNewLine();
        } else {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        }
    }

    //pad with spaces to length n
    public static String padLeft(String s, int n) {
        // Prepends n minus the length in spaces, one per loop pass until x reaches n.
        // padLeft("ab", 5) runs three passes and returns "   ab". A string of length n or more
        // comes back unchanged; null throws.
        int x = s.length();
        if (s.length() < n) {
            for (String result = "";; result += " ") {

                if (x == n) {
                    s = result + s;
                    break;
                }
                x++;
            }
        }
        return s;
    }

    public static String padRight(String s, int n) {
        // Same counting as padLeft but appends: padRight("ab", 4) returns "ab  ", and
        // padRight("Name:", 5) adds nothing.
        int x = s.length();
        if (s.length() < n) {
            for (String result = "";; result += " ") {

                if (x == n) {
                    s = s + result;
                    break;
                }
                x++;
            }
        }
        return s;
    }


    //print text
    private void printText(final String msg, Integer printerOption) {
        // The stream path writes no line break, so printReceipt follows each printText with
        // printNewLine.
        if (printerOption == 2 ) { // bluethoot printer
            mPrnMng.printCustom(msg);
        } else {
        // Print normal text
        try {
            outputStream.write(new byte[]{});
            outputStream.write(msg.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        }
    }
    //custom texts
    private void printCustom(final String msg, int size, int align, int printerOption) {
        // Unlike printText, this path ends the text itself with a '\n' byte.
        if(printerOption == 2) {
            mPrnMng.printCustom(msg, size, align);
        } else {
        // Print config "mode"
        byte[] cc = new byte[]{};
        byte[] bb = new byte[]{};
        byte[] bb2 = new byte[]{};
        byte[] bb3 = new byte[]{};
        try {
            // A size of 0 to 3 picks the mode bytes written first; other values write none.
            switch (size) {
                case 0:
                    outputStream.write(cc);
                    break;
                case 1:
                    outputStream.write(bb);
                    break;
                case 2:
                    outputStream.write(bb2);
                    break;
                case 3:
                    outputStream.write(bb3);
                    break;
            }

            // Values outside 0 to 2 send no alignment command.
            switch (align) {
                case 0:
                    //left align
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    //center align
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    //right align
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
            }
            outputStream.write(msg.getBytes());
            outputStream.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
        }
    }

}
