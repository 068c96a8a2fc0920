/*
 * Keeps one shared instance through getInstance, but the preferences handle and context are static
 * fields that any call to the public constructor overwrites. Setters write through an editor with
 * apply, which updates the in-memory values at once and saves to disk in the background. Getters
 * fall back to false, null or -1 when a key is absent, and clear removes every key in the file,
 * the PIN hash included.
 */
package com.elsalix.xenpaynew.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elsalix.xenpaynew.model.PaymentCenter;

/**
 * Merchant PIN (as its hash), biometric flags and logged-in user details in the "XenMerchant" preferences file.
 */
public class SharedPref {
    private static final String SHARED_PREF_NAME = "XenMerchant";
    private static final String PIN = "pin";
    private static final String IS_BIOMETRICS_SUGGESTED = "isBiometricsSuggested";
    private static final String IS_BIOMETRICS_ENABLED = "isBiometricsEnabled";
    private static final String IS_BIOMETRICS_DEACTIVATED = "isBiometricsDeactivated";

    private static final String IS_PREPAID = "isPrepaid";
    private static final String ID = "id";

    private static SharedPreferences sharedPreferences;
    private static SharedPref instance;

    private static Context context;

    /**
     * Public, so code can construct it without getInstance; each construction replaces the static
     * context and preferences that every instance reads.
     */
    public SharedPref(Context mContext) {
        context = mContext;
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads cannot both create the first instance; later calls ignore their
     * context argument.
     */
    public static synchronized SharedPref getInstance(Context mContext) {
        if (instance == null) {
            instance = new SharedPref(mContext);
        }
        return instance;
    }

    /**
     * Stores only the SHA-256 hex of the PIN; a null PIN stores null, which SharedPreferences
     * treats as removing the key.
     */
    public void setPin(String pin) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PIN, FormatUtil.pinHash(pin));
        editor.apply();
    }

    /**
     * Hashes the attempt the same way and compares the text; with no stored PIN it returns false
     * for every input, null included.
     */
    public boolean isPinValid(String pin) {
        String pinFromDb = sharedPreferences.getString(PIN, null);
        return pinFromDb != null && pinFromDb.equals(FormatUtil.pinHash(pin));
    }

    public void setIsBiometricsDeactivated(boolean isBiometricsDeactivated) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_BIOMETRICS_DEACTIVATED, isBiometricsDeactivated);
        editor.apply();
    }

    public boolean isBiometricsDeactivated() {
        return sharedPreferences.getBoolean(IS_BIOMETRICS_DEACTIVATED, false);
    }

    public void setIsBiometricsEnabled(boolean isBiometricsEnabled) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_BIOMETRICS_ENABLED, isBiometricsEnabled);
        editor.apply();
    }

    public boolean isBiometricsEnabled() {
        return sharedPreferences.getBoolean(IS_BIOMETRICS_ENABLED, false);
    }

    public void setIsBiometricsSuggested(boolean isBiometricsSuggested) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_BIOMETRICS_SUGGESTED, isBiometricsSuggested);
        editor.apply();
    }

    public boolean isBiometricsSuggested() {
        return sharedPreferences.getBoolean(IS_BIOMETRICS_SUGGESTED, false);
    }

    public void clear() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }


    /**
     * paymentCenter and its id must be non-null, because both are dereferenced before anything is
     * written.
     */
    public void saveLoggedInUserInfo(PaymentCenter paymentCenter){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(ID, paymentCenter.getId().intValue());
        editor.putString(IS_PREPAID, paymentCenter.getIsPrepaid());
        editor.apply();
    }

    /**
     * Returns the text stored by saveLoggedInUserInfo unchanged, or null before any save or after
     * clear.
     */
    public String getIsPrepaid(){
        return sharedPreferences.getString(IS_PREPAID, null);
    }

    /**
     * -1 means no user info has been saved, or that clear has removed it.
     */
    public Long getId(){
        return sharedPreferences.getLong(ID, -1L);
    }

}
