/*
 * Fetches a biller by its code and hands the caller a LiveData right away; the value arrives when
 * the observable emits. On success it holds the response's result info, and on error it holds
 * null.
 */
package com.elsalix.xenpaynew.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.Biller;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.network.BrinenoGetApiGenerator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BillerRepository {
    private Context mContext;
    MyObservables brinenoGetApiGenerator;

    public BillerRepository(Context context) { mContext = context; }

    public LiveData<Biller> getBillerByBillerCode(String billerCode) {
        MutableLiveData<Biller> billerData = new MutableLiveData<>();
        // A new service and wrapper are built and stored in the field on every call.
        brinenoGetApiGenerator = new MyObservables(BrinenoGetApiGenerator.createService(APIhandler.class));

        brinenoGetApiGenerator.getBillerByBillerCode(billerCode).subscribe(new Observer<CommonResponse<Biller>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CommonResponse<Biller> listCommonResponse) {
                Biller biller = listCommonResponse.getResultInfo();
                // LiveData.setValue must run on the main thread, so this depends on the observable
                // emitting there.
                billerData.setValue(biller);
            }

            @Override
            public void onError(Throwable e) {
                // Observers get null on failure and must null-check before using the biller.
                billerData.setValue(null);
            }

            @Override
            public void onComplete() {

            }
        });
        return billerData;
    }
}
