/*
 * Loads a payment center by id into a LiveData that is created fresh for each call. Failures also
 * flip an isFailed flag that lives for the whole repository and is shared across calls.
 */
package com.elsalix.xenpaynew.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PaymentCenter;
import com.elsalix.xenpaynew.network.BrinenoGetApiGenerator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PaymentCenterRepository {

    private Context context;
    MyObservables brinenoGetApiGenerator;
    /**
     * Starts false in the constructor and is set only to true on error; no shown code resets it. A
     * later successful call still leaves it true.
     */
    private MutableLiveData<Boolean> isFailed = new MutableLiveData<>();

    public PaymentCenterRepository(Context context) {
        isFailed.setValue(false);
        this.context = context;
    }

    public LiveData<PaymentCenter> getPaymentCenterById(Long id) {
        brinenoGetApiGenerator = new MyObservables(BrinenoGetApiGenerator.createService(APIhandler.class));

        MutableLiveData<PaymentCenter> paymentCenterData = new MutableLiveData<>();

        brinenoGetApiGenerator.getPaymentCenterById(id).subscribe(new Observer<CommonResponse<PaymentCenter>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommonResponse<PaymentCenter> paymentCenter) {
                PaymentCenter data = paymentCenter.getResultInfo();
                paymentCenterData.setValue(data);
            }

            @Override
            public void onError(Throwable e) {
                // The flag is set before the data is nulled, so its observers are notified before
                // data observers see null.
                isFailed.setValue(true);
                paymentCenterData.setValue(null);
            }

            @Override
            public void onComplete() {

            }
        });
        return paymentCenterData;
    }

    /**
     * The mutable instance is returned, so callers can also write the flag.
     */
    public MutableLiveData<Boolean> isFailed() {
        return isFailed;
    }


}
