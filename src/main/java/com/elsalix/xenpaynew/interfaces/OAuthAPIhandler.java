/*
 * Retrofit declarations for the load API: a form-encoded login that returns access tokens, and
 * calls for wallet balance, inserting a load job, viewing a load job, fetching a consumed-load
 * transaction and cancelling an order load. Login is the only call without headers. Every other
 * call sends a UUID header and an Authorization header that the caller supplies. The lookup and
 * cancel calls also put an identifier in the path, separate from the UUID header. Each method
 * returns a Retrofit Call that the caller must execute or enqueue.
 */
package com.elsalix.xenpaynew.interfaces;

import com.elsalix.xenpaynew.model.AccessToken;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.ConsumedLoadRequest;
import com.elsalix.xenpaynew.model.LoadJobQueueDTO;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface OAuthAPIhandler {

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL's path. The
     * other endpoints start with a slash and resolve from the host root.
     */
    @FormUrlEncoded
    @POST("DitoAPI/login")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Call<List<AccessToken<String>>> DITOoAuthLogin(@Field("username") String username,
                                                   @Field("password") String password
    );

    /*
    *  getting ditoBalance
    * */
    @GET("/DitoAPI/oauth/WalletBalance/distributor")
    Call<List<CommonResponse<String>>> getWalletBalance(@Header("UUID")String uuid,
                                              @Header("Authorization")String authToken);
    /*
    * Proceeding to Dito API
    * */

    @POST("/DitoAPI/oauth/LoadJob/insert")
    Call<CommonResponse<LoadJobQueueDTO>> proceedLoadJob(
            @Header("UUID") String uuid,
            @Header("Authorization") String authToken,
            @Body LoadJobQueueDTO loadJobQueueDTO);

    /*
    * Dito loadtransaction
    * */

    @GET("/DitoAPI/oauth/LoadJob/viewTransaction/{uuid}")
    Call<CommonResponse<LoadJobQueueDTO>> getLoadJob(
            @Header("UUID") String uuid,
            @Header("Authorization") String authToken,
            @Path("uuid") String orderNo);

    /**
     * The UUID header and the uuidTran path segment are separate arguments and may differ.
     */
    @GET("/DitoAPI/oauth/ConsumedLoad/getTransaction/{uuidTran}")
    Call<CommonResponse<ConsumedLoadRequest>> getTransaction(
            @Header("UUID") String uuid,
            @Header("Authorization") String authToken,
            @Path("uuidTran") String uuidTran);

    /**
     * Returns the raw ResponseBody, so the caller must read it and close it.
     */
    @DELETE("/DitoAPI/oauth/OrderLoad/{uuid}")
    Call<ResponseBody> cancelOrderLoad(@Header("UUID") String uuid,
                                   @Header("Authorization") String authToken,
                                   @Path("uuid") String orderUuid
    );

}
