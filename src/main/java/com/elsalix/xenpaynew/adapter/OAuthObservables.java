/*
 * Wraps an OAuth API handler and forwards each call unchanged to the handler method of the same
 * name. Each method returns the Retrofit Call without executing it, so callers choose execute or
 * enqueue, and each Call can run only once. Login and wallet balance take two strings. The load
 * job and transaction calls take three arguments, and proceedLoadJob sends a load job object as
 * its third.
 */
package com.elsalix.xenpaynew.adapter;

import com.elsalix.xenpaynew.interfaces.OAuthAPIhandler;
import com.elsalix.xenpaynew.model.AccessToken;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.ConsumedLoadRequest;
import com.elsalix.xenpaynew.model.LoadJobQueueDTO;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OAuthObservables {
    /**
     * Supplied by the caller; every method delegates to it, so it must be non-null before any
     * call.
     */
    private OAuthAPIhandler  oAuthAPIhandler;
    public OAuthObservables(OAuthAPIhandler oAuthAPIhandler) {
        this.oAuthAPIhandler = oAuthAPIhandler;
    }

    public Call<List<AccessToken<String>>> DITOoAuthLogin(String u, String p){
        return oAuthAPIhandler.DITOoAuthLogin(u, p);
    }
    public Call<List<CommonResponse<String>>> getWalletBalance(String a, String b){
        return oAuthAPIhandler.getWalletBalance(a,b);
    }

    public Call<ResponseBody> cancelOrderLoad(String a, String b, String c){
        return oAuthAPIhandler.cancelOrderLoad(a,b,c);
    }
    public Call<CommonResponse<LoadJobQueueDTO>> proceedLoadJob(String a, String b, LoadJobQueueDTO c){
        return oAuthAPIhandler.proceedLoadJob(a,b,c);
    }
    public Call<CommonResponse<LoadJobQueueDTO>> getLoadJob(String a, String b, String c){
        return oAuthAPIhandler.getLoadJob(a,b,c);
    }
    public Call<CommonResponse<ConsumedLoadRequest>> getTransaction(String a, String b, String c){
        return oAuthAPIhandler.getTransaction(a,b,c);
    }
}
