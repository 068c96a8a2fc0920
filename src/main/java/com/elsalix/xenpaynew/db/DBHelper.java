/*
 * Creates and versions the local SQLite database file that DBAccess works on, with a payment table
 * and a biller table whose column names are the public constants here. Android calls onCreate when
 * the file does not exist yet and onUpgrade when the stored version is lower than
 * DATABASE_VERSION.
 */
package com.elsalix.xenpaynew.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    static final String TABLE_NAME = "payment";
    static final String TABLE_BILLER = "biller";
    /**
     * These strings are the actual SQL column names and also the keys DBAccess uses in
     * ContentValues and queries, so renaming one changes the schema.
     */
    public static final String id = "id";
    public static final String tranDate = "tranDate";
    public static final String tranTime = "tranTime";
    public static final String uuidRequest = "uuIdRequest";
    public static final String uuidResponse = "uuidResponse";
    public static final String idPaymentCenter = "idPaymentCenter";
    public static final String walletType = "walletType";
    public static final String pcWalletNo = "pcWalletNo";
    public static final String idBiller = "idBiller";
    public static final String billerWalletNo = "billerWalletNo";
    public static final String refNo = "refNo";
    public static final String amount = "amount";
    public static final String isCollected = "isCollected";
    public static final String isForProcessing = "isForProcessing";
    public static final String idBillerCode = "idBillerCode";
    public static final String billerCode = "billerCode";
    public static final String billerCount = "billerCount";
    private final String TAG = "DBHelper";
    private static final String DATABASE_NAME = "brineno.db";
    /**
     * Raising this number makes Android call onUpgrade the next time an existing database is
     * opened.
     */
    private static final int DATABASE_VERSION = 7;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d(TAG, "Create DB");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate: create table payment");

        // Every column except the id is TEXT, so numbers such as amount and idBiller are stored as
        // text and parsed back by DBAccess; the column order here is the order SELECT * returns.
        String CREATE_TABLE  = "CREATE TABLE " + TABLE_NAME + "(" + id +
                " INTEGER PRIMARY KEY AUTOINCREMENT ," + tranDate +
                " TEXT," + tranTime +
                " TEXT," + uuidRequest +
                " TEXT," + uuidResponse +
                " TEXT," + idPaymentCenter +
                " TEXT," + walletType +
                " TEXT," + pcWalletNo +
                " TEXT," + idBiller +
                " TEXT," + billerWalletNo +
                " TEXT," + refNo +
                " TEXT," + amount +
                " TEXT," + isCollected +
                " TEXT," + isForProcessing +
                " TEXT)";

        Log.d(TAG, "onCreate: create table biller");

        String CREATE_BILLER  = "CREATE TABLE " + TABLE_BILLER + "(" + idBillerCode +
                " INTEGER PRIMARY KEY AUTOINCREMENT ," + billerCode +
                " TEXT," + billerCount +
                " TEXT)";

        // create payment table
        db.execSQL(CREATE_TABLE);

        // create biller table
        db.execSQL(CREATE_BILLER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d(TAG, "onUpgrade: ");
        // Drop older tables if exist
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BILLER);

        // Create tables again
        onCreate(db);
    }
}
