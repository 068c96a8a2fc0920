/*
 * Reads and writes the local SQLite data kept through DBHelper: payment records in one table and
 * per-biller counters in another. Each method opens a database handle from the shared helper,
 * builds ContentValues or a query from DBHelper's column constants, and turns cursor rows back
 * into PaymentRecord or BillerFrequency objects. Values are stored as text and parsed back into
 * numbers on reading, so the row readers depend on the column order set in DBHelper.onCreate.
 */
package com.elsalix.xenpaynew.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elsalix.xenpaynew.model.BillerFrequency;
import com.elsalix.xenpaynew.model.PaymentRecord;

import java.util.ArrayList;
import java.util.List;

public class DBAccess {
    private final String TAG = "DBAccess";
    /**
     * One helper per instance; every method asks it for a database rather than holding one open.
     */
    DBHelper dbHelper;

    public DBAccess(Context context) {
        dbHelper = new DBHelper(context);
    }

    public long savePayment(PaymentRecord aPaymentRecord) {
        System.out.println("save payment to db");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBHelper.tranDate, aPaymentRecord.getTranDate());
        values.put(DBHelper.tranTime, aPaymentRecord.getTranTime());
        values.put(DBHelper.uuidRequest, aPaymentRecord.getUuidRequest());
        values.put(DBHelper.uuidResponse, aPaymentRecord.getUuidResponse());
        values.put(DBHelper.idPaymentCenter, aPaymentRecord.getIdPaymentCenter());
        values.put(DBHelper.walletType, aPaymentRecord.getWalletType());
        values.put(DBHelper.pcWalletNo, aPaymentRecord.getPcWalletNo());
        values.put(DBHelper.idBiller, aPaymentRecord.getIdBiller());
        values.put(DBHelper.billerWalletNo, aPaymentRecord.getBillerWalletNo());
        values.put(DBHelper.refNo, aPaymentRecord.getRefNo());
        values.put(DBHelper.amount, aPaymentRecord.getAmount());
        // A new payment always starts as not collected and queued for processing; updatePaymentRec
        // later flips only the collected flag.
        values.put(DBHelper.isCollected, "N");
        values.put(DBHelper.isForProcessing, "Y");

        // Insert the row. This function returns the record ID.
        long id = db.insert(DBHelper.TABLE_NAME, null, values);
        // db.insert returns the new row id, or -1 if the insert fails, and that value is returned
        // unchanged.
        db.close(); // Closing database connection
        return id;
    }

    /**
     * Adds a new biller row without looking for an existing one with the same code, so calling it
     * twice for one code leaves two rows, and getBillerByBillerCode then reads only the first.
     */
    public long saveBillerFrequency(BillerFrequency aBillerFrequency) {
        Log.d(TAG, "add biller frequency");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBHelper.billerCode, aBillerFrequency.getBillerCodePC());
        values.put(DBHelper.billerCount, aBillerFrequency.getBillerCount());
        long id = db.insert(DBHelper.TABLE_BILLER, null, values);
        db.close(); // Closing database connection
        return id;
    }

    /**
     * Returns null when no row has this request id; with several matching rows only the first is
     * read.
     */
    public PaymentRecord getPaymentByTranId(String uuidRequest) {
        PaymentRecord paymentRecord = null;
        Log.d(TAG, "getPaymentByTranId:" + uuidRequest);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(DBHelper.TABLE_NAME, new String[]{DBHelper.id,
                        DBHelper.tranDate, DBHelper.tranTime,
                        DBHelper.uuidRequest, DBHelper.uuidResponse,
                        DBHelper.idPaymentCenter, DBHelper.walletType,
                        DBHelper.pcWalletNo, DBHelper.idBiller,
                        DBHelper.billerWalletNo,
                        DBHelper.refNo, DBHelper.amount, DBHelper.isCollected,
                        DBHelper.isForProcessing},
                DBHelper.uuidRequest + "=?",
                new String[]{uuidRequest}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
            // Indices follow the projection array above: 5 is idPaymentCenter, 8 is idBiller, 11
            // is amount. These must hold numeric text, or Long.valueOf and Double.parseDouble
            // throw NumberFormatException; an amount saved as 150.5 comes back as 150.5.
            paymentRecord = new PaymentRecord(Long.valueOf(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), Long.valueOf(cursor.getString(5)),
                    cursor.getString(6), cursor.getString(7),
                    Long.valueOf(cursor.getString(8)), cursor.getString(9),
                    cursor.getString(10), Double.parseDouble(cursor.getString(11)), cursor.getString(12), cursor.getString(13));
            }
            cursor.close();
        }
        // return payment record
        return paymentRecord;
    }

    /**
     * Returns null when no row matches, and with several rows for one code only the first is read.
     * The count column is TEXT, so Integer.valueOf parses it back into a number.
     */
    public BillerFrequency getBillerByBillerCode(String aBillerCode) {
        BillerFrequency billerFrequency = null;
        Log.d(TAG, "getBillerByBillerCode: " + aBillerCode);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(DBHelper.TABLE_BILLER, new String[]{DBHelper.idBillerCode, DBHelper.billerCode, DBHelper.billerCount}, DBHelper.billerCode + "=?",
                new String[]{aBillerCode}, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
            billerFrequency = new BillerFrequency(Integer.valueOf(cursor.getString(0)), cursor.getString(1),
                    Integer.valueOf(cursor.getString(2)));
            }
            cursor.close();
        }
        // return biller frequency
        return billerFrequency;
    }

    /**
     * Marks the row with this record's id as collected and returns how many rows changed, 0 if no
     * row has that id; the other columns, including isForProcessing, keep their values.
     */
    public int updatePaymentRec(PaymentRecord aPaymentRecord) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBHelper.isCollected, "Y");
        // It's a good practice to use parameter ?, instead of concatenate string
        return db.update(DBHelper.TABLE_NAME, values, DBHelper.id + " = ?", new String[]{String.valueOf(
                aPaymentRecord.getId())});
    }

    /**
     * Writes the new count to every row with the given biller code, matched by code rather than by
     * row id, and returns how many rows changed; 0 means no row exists for that code, and nothing
     * is inserted.
     */
    public int updateBillerRecord(BillerFrequency aBillerFrequency) {
        Log.d(TAG, "update biller record");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBHelper.billerCount, aBillerFrequency.getBillerCount());
        // It's a good practice to use parameter ?, instead of concatenate string
        return db.update(DBHelper.TABLE_BILLER, values, DBHelper.billerCode + " = ?", new String[]{String.valueOf
                (aBillerFrequency.getBillerCodePC())});
    }

    // Getting all payment records
    public List<PaymentRecord> getAll() {
        Log.d(TAG, "getAll Payment Record: ");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SELECT * returns the columns in the order of the CREATE TABLE statement, which matches
        // the indices read below; changing the table's column order changes what each index means.
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBHelper.TABLE_NAME, null);
        cursor.moveToFirst();
        List<PaymentRecord> billings = new ArrayList<>();
        // On an empty table moveToFirst leaves the cursor past the end, so the loop is skipped and
        // an empty list is returned.
        while (!cursor.isAfterLast()) {

            PaymentRecord paymentRecord = new PaymentRecord(Long.valueOf(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), Long.valueOf(cursor.getString(5)),
                    cursor.getString(6), cursor.getString(7),
                    Long.valueOf(cursor.getString(8)), cursor.getString(9),
                    cursor.getString(10), Double.parseDouble(cursor.getString(11)), cursor.getString(12), cursor.getString(13));
            // Adding payment record to list
            billings.add(paymentRecord);

            cursor.moveToNext();
        }
        cursor.close();
        return billings;
    }

    // Getting all biller frequencies
    public List<BillerFrequency> getAllBillerFrequency() {
        Log.d(TAG, "getAll Biller: ");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBHelper.TABLE_BILLER, null);
        cursor.moveToFirst();
        List<BillerFrequency> billerFrequencyList = new ArrayList<>();
        while (!cursor.isAfterLast()) {

            // Column 0 is idBillerCode, 1 is billerCode and 2 is billerCount, following the
            // table's creation order.
            BillerFrequency billerFrequency = new BillerFrequency(Integer.valueOf(cursor.getString(0)),
                    cursor.getString(1),
                    Integer.valueOf(cursor.getString(2)));
            // Adding biller frequency to list
            billerFrequencyList.add(billerFrequency);

            cursor.moveToNext();
        }
        cursor.close();
        return billerFrequencyList;
    }

    /**
     * Removes every payment row with this request id and returns the number removed, 0 when none
     * match.
     */
    public int deleteRecord(String uuidRequest) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = db.delete(DBHelper.TABLE_NAME, DBHelper.uuidRequest + "=?",
                new String[]{uuidRequest});
        return result;
    }

    /**
     * Removes every biller row with this code, so duplicates left by saveBillerFrequency go
     * together, and returns the number removed.
     */
    public int deleteBillerFrequencyRecord(String billerCode) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = db.delete(DBHelper.TABLE_BILLER, DBHelper.billerCode + "=?",
                new String[]{billerCode});
        return result;
    }

    public void deleteAllBillerFrequency() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause deletes every row of the biller table; the payment table is
        // untouched.
        db.delete(DBHelper.TABLE_BILLER, null, null);
        db.close();
    }
}
