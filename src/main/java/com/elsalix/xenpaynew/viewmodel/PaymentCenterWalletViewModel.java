/*
 * Fetches a payment center's wallet entries through a PaymentCenterWalletRepository built from the
 * given Context. It returns the repository's LiveData, whose CommonResponse wraps the list.
 */
package com.elsalix.xenpaynew.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PaymentCenterWallet;
import com.elsalix.xenpaynew.repository.PaymentCenterWalletRepository;

import java.util.List;

public class PaymentCenterWalletViewModel extends ViewModel {

    private PaymentCenterWalletRepository paymentCenterWalletRepository;

    /**
     * Takes a Context, so a custom ViewModel factory is needed to create this view model.
     */
    public PaymentCenterWalletViewModel(Context context) {
        paymentCenterWalletRepository = new PaymentCenterWalletRepository(context);
    }

    /**
     * Passes idPc, wallet and status to the repository exactly as received.
     */
    public LiveData<CommonResponse<List<PaymentCenterWallet>>> getPaymentCenterWalletByIdPc(long idPc, String wallet, int status) {
        return paymentCenterWalletRepository.getPaymentCenterWalletByIdPc(idPc, wallet, status);
    }
}
