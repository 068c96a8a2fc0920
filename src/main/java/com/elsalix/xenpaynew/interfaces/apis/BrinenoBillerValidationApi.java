/*
 * Retrofit declaration of the biller-validation API. It posts an ORMECO validation request as the
 * request body and emits the wrapped response through an RxJava Observable.
 */
package com.elsalix.xenpaynew.interfaces.apis;

import com.elsalix.xenpaynew.biller_validation.ormeco.OrmecoValidationRequest;
import com.elsalix.xenpaynew.biller_validation.ormeco.OrmecoValidationResponse;
import com.elsalix.xenpaynew.model.CommonResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BrinenoBillerValidationApi {

    /**
     * Shared base path; the ORMECO endpoint appends /ormeco to it.
     */
    String BRINENO_BILLER_VALIDATION_API ="/api/brineno-biller-validation";

    @POST(BRINENO_BILLER_VALIDATION_API + "/ormeco")
    Observable<CommonResponse<OrmecoValidationResponse>> validateOrmecoBill(@Body OrmecoValidationRequest ormecoValidationRequest);


}
