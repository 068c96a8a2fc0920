/*
 * Loads the wallets for a payment center and posts the whole response, not just its result info,
 * to a LiveData created for each call. On error the data LiveData gets null. A separate
 * repository-wide LiveData then gets a failure response with the message "Internal Error" and
 * result info true.
 */
package com.elsalix.xenpaynew.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PaymentCenterWallet;
import com.elsalix.xenpaynew.network.BrinenoGetApiGenerator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PaymentCenterWalletRepository {

    private Context context;
    private MyObservables brinenoGetApiGenerator;
    /**
     * Has no value until the first error and is only ever set on failure, so observers see nothing
     * while calls succeed.
     */
    private MutableLiveData<CommonResponse<Boolean>> isFailed = new MutableLiveData<>();

    public PaymentCenterWalletRepository(Context context) { this.context = context; }

    public LiveData<CommonResponse<List<PaymentCenterWallet>> >getPaymentCenterWalletByIdPc(long idPc, String walletType, int userType) {
        MutableLiveData<CommonResponse<List<PaymentCenterWallet>>> listCommonResponseData = new MutableLiveData<>();
        brinenoGetApiGenerator = new MyObservables(BrinenoGetApiGenerator.createService(APIhandler.class));

        brinenoGetApiGenerator.getPaymentCenterWalletByIdPc(idPc, walletType, userType).subscribe(new Observer<CommonResponse<List<PaymentCenterWallet>>>() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(CommonResponse<List<PaymentCenterWallet>> listCommonResponse) {
                // The response is posted whole, so callers read its result info and message
                // themselves.
                listCommonResponseData.setValue(listCommonResponse);
            }

            @Override
            public void onError(Throwable e) {
                // Nulling the data first lets per-call observers stop waiting before the shared
                // failure response is published.
                listCommonResponseData.setValue(null);

                CommonResponse<Boolean> failed = new CommonResponse<>();
                failed.setResultMessage("Internal Error");
                failed.setResultInfo(true);
                isFailed.setValue(failed);
            }

            @Override
            public void onComplete() {

            }
        });

        return listCommonResponseData;
    }

    public LiveData<CommonResponse<Boolean>> isFailed() {
        return isFailed;
    }
}
