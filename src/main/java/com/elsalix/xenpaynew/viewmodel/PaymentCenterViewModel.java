/*
 * Passes payment-center lookups and the failure flag through to a PaymentCenterRepository built
 * from the given Context. Both methods return the repository's LiveData unchanged.
 */
package com.elsalix.xenpaynew.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elsalix.xenpaynew.model.PaymentCenter;
import com.elsalix.xenpaynew.repository.PaymentCenterRepository;

public class PaymentCenterViewModel extends ViewModel {

    private PaymentCenterRepository paymentCenterRepository;
    private LiveData<PaymentCenter> paymentCenterLiveData;

    /**
     * Takes a Context, so a custom ViewModel factory is needed to create this view model.
     */
    public PaymentCenterViewModel(Context context) {
        paymentCenterRepository = new PaymentCenterRepository(context);
    }

    public LiveData<PaymentCenter> getPaymentCenterById(Long idPc) {
        return paymentCenterRepository.getPaymentCenterById(idPc);
    }

    public LiveData<Boolean> isFailed() {
        return paymentCenterRepository.isFailed();
    }
}
