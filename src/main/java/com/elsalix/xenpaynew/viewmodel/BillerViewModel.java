/*
 * Hands biller lookups to a BillerRepository built from the given Context and returns its LiveData
 * unchanged.
 */
package com.elsalix.xenpaynew.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elsalix.xenpaynew.model.Biller;
import com.elsalix.xenpaynew.repository.BillerRepository;

public class BillerViewModel extends ViewModel {

    private BillerRepository billerRepository;

    /**
     * Needs a Context, so the default no-argument ViewModel factory can't create it; a custom
     * factory must.
     */
    public BillerViewModel(Context context) {
        billerRepository = new BillerRepository(context);
    }

    public LiveData<Biller> getBillerByBillerCode(String billerCode) {
        return billerRepository.getBillerByBillerCode(billerCode);
    }
}
