/*
 * Wraps the biller validation API call so the request runs on RxJava's io scheduler and its result
 * or error is delivered on the Android main thread; the class keeps the API handed to its
 * constructor and adds only this threading.
 */
package com.elsalix.xenpaynew.adapter;

import com.elsalix.xenpaynew.biller_validation.ormeco.OrmecoValidationRequest;
import com.elsalix.xenpaynew.biller_validation.ormeco.OrmecoValidationResponse;
import com.elsalix.xenpaynew.interfaces.apis.BrinenoBillerValidationApi;
import com.elsalix.xenpaynew.model.CommonResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BrinenoBillerValidationObservable {
    private BrinenoBillerValidationApi brinenoBillerValidationApi;

    public BrinenoBillerValidationObservable(BrinenoBillerValidationApi brinenoBillerValidationApi) {
        this.brinenoBillerValidationApi = brinenoBillerValidationApi;
    }

    /**
     * subscribeOn moves the subscription, and with it the network call, off the caller's thread;
     * observeOn hands onNext and onError to the main thread so subscribers can update views
     * directly.
     */
    public Observable<CommonResponse<OrmecoValidationResponse>> validateOrmecoBill(OrmecoValidationRequest request) {
        return brinenoBillerValidationApi.validateOrmecoBill(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
