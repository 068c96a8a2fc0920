/*
 * Stores a single string, the current date, in a private preferences file through one instance
 * that lasts for the whole process.
 */
package com.elsalix.xenpaynew.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class DateSharedPref {
    private static DateSharedPref instance;
    private static final String SHARED_PREF_NAME = "dateSharedPref";
    private static final String CURRENT_DATE = "currentDate";
    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private DateSharedPref(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    /**
     * Synchronized so only one instance is created. The first caller's Context is kept, and
     * contexts passed later are ignored.
     */
    public static synchronized DateSharedPref getInstance(Context context){
        if (instance == null)
            instance = new DateSharedPref(context);

        return instance;
    }

    public void setCurrentDate(String date){
        editor.putString(CURRENT_DATE, date);
        // apply writes to disk asynchronously, but the in-memory value can be read back at once;
        // the same editor is reused on every call.
        editor.apply();
    }

    public String getCurrentDate(){
        // Returns null until setCurrentDate has been called.
        return sharedPreferences.getString(CURRENT_DATE, null);
    }
}
