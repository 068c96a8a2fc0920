/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, which Retrofit implements at
 * runtime. Each abstract method maps to one request: an annotation gives the verb and path, @Path
 * arguments fill the placeholders, @Query arguments add a query string, and @Body objects are
 * serialized by whatever converter the Retrofit instance is built with. Apart from two constant
 * path prefixes, the interface holds no shared state. Observable and Completable methods send
 * nothing until subscribed, while Call methods send only on execute() or enqueue(). Every path
 * begins with a slash, so it resolves against the host of the base URL and replaces any path the
 * base URL carries.
 */
package com.elsalix.xenpaynew.interfaces;

import com.elsalix.xenpaynew.model.ActivationCode;
import com.elsalix.xenpaynew.model.Biller;
import com.elsalix.xenpaynew.model.BillerJr;
import com.elsalix.xenpaynew.model.BillerType;
import com.elsalix.xenpaynew.model.BohecoIIResponseDTO;
import com.elsalix.xenpaynew.model.Collector;
import com.elsalix.xenpaynew.model.CollectorTranPreProcess;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.ConsumedLoadObjectParam;
import com.elsalix.xenpaynew.model.ConsumedLoadRequest;
import com.elsalix.xenpaynew.model.DateModel;
import com.elsalix.xenpaynew.model.DirectRemit;
import com.elsalix.xenpaynew.model.DirectRemitDTO;
import com.elsalix.xenpaynew.model.DistributorDTO;
import com.elsalix.xenpaynew.model.DistributorMessageDTO;
import com.elsalix.xenpaynew.model.Financier;
import com.elsalix.xenpaynew.model.GraphicHints;
import com.elsalix.xenpaynew.model.LoadJobQueueDTO;
import com.elsalix.xenpaynew.model.MerchantMonthlyDailySales;
import com.elsalix.xenpaynew.model.MerchantTotalDailySales;
import com.elsalix.xenpaynew.model.OrderLoad;
import com.elsalix.xenpaynew.model.Password;
import com.elsalix.xenpaynew.model.PaymentCenter;
import com.elsalix.xenpaynew.model.PaymentCenterBiller;
import com.elsalix.xenpaynew.model.PaymentCenterCreditOrder;
import com.elsalix.xenpaynew.model.PaymentCenterCreditOrderParam;
import com.elsalix.xenpaynew.model.PaymentCenterMessage;
import com.elsalix.xenpaynew.model.PaymentCenterOrderLoadParam;
import com.elsalix.xenpaynew.model.PaymentCenterTopBiller;
import com.elsalix.xenpaynew.model.PaymentCenterWallet;
import com.elsalix.xenpaynew.model.PaymentObjectParam;
import com.elsalix.xenpaynew.model.PaymentReference;
import com.elsalix.xenpaynew.model.PaymentRequest;
import com.elsalix.xenpaynew.model.PaymentTrans;
import com.elsalix.xenpaynew.model.PostNotification;
import com.elsalix.xenpaynew.model.PreCheckBillAmountRequestDto;
import com.elsalix.xenpaynew.model.PromoDTO;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.model.SalesTodayDTO;
import com.elsalix.xenpaynew.model.SpCallResult;
import com.elsalix.xenpaynew.model.dito.ConvertToDitoRequest;
import com.elsalix.xenpaynew.model.dito.Wallet;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Some Java names are overloaded with different parameter lists and map to different paths, so the
 * argument types at the call site pick the request. For example, getBiller(long) requests
 * /BrineNoAPI/Billers/{idBiller}, while getBiller(String) requests
 * /BrineNoAPI/Billers/billers/{activationCode}. Likewise, the three-argument updateMerchantFee is
 * a GET, while the Double-and-String one is a PUT.
 */
public interface APIhandler {
    /**
     * Interface fields are implicitly static final compile-time constants, which is what lets
     * annotations concatenate them. For example, BRINENO_GET_API + "/current-date" becomes
     * "/api/brineno-get/current-date".
     */
    String BRINENO_GET_API = "/api/brineno-get";
    /**
     * Prefix used by exactly two endpoints, the multipart uploads uploadDitoAttachementImage and
     * uploadAttachmentImage, so changing it moves both.
     */
    String BRINENO_DITO_ATTACHMENT_API = "/api/brineno-dito-attachment";

    /**
     * Unlike most /BrineNoAPI methods, which return a bare model or ResponseTran, this one returns
     * the DateModel inside a CommonResponse envelope.
     */
    @GET(BRINENO_GET_API + "/current-date")
    Observable<CommonResponse<DateModel>> getCurrentDate();

    /**
     * The long id is written as its decimal text, so id 42 gives /BrineNoAPI/Collectors/42. The
     * uid lookup below differs only by its extra uid segment.
     */
    @GET("/BrineNoAPI/Collectors/{id}")
    Observable<Collector> getCollector(@Path("id") long id);

    @GET("/BrineNoAPI/Collectors/uid/{uid}")
    Observable<Collector> getCollectorByUid(@Path("uid") String uid);

    /**
     * Keyed by the same uuidQR string as checkIfCancelled and getCollectorConfirmation, so a value
     * held for one of these calls can be passed to the others.
     */
    @GET("/BrineNoAPI/Collectors/cancelCollection/{uuidQR}")
    Observable<ResponseTran> cancelCollection(@Path("uuidQR") String uuidQR);

    /**
     * This path sits under /Collections, while its neighbours use /Collectors. The versionCode
     * string is sent as the last path segment.
     */
    @GET("/BrineNoAPI/Collections/checkIfCanRemit/{versionCode}")
    Observable<ResponseTran> checkIfCanRemit(@Path("versionCode") String versionCode);

    @GET("/BrineNoAPI/Collectors/findIfCancelled/{uuidQR}")
    Observable<ResponseTran> checkIfCancelled(@Path("uuidQR") String uuidQR);

    @GET("/BrineNoAPI/DirectRemit/checkIfPending/{idPaymentCenter}")
    Observable<ResponseTran> checkIfPending(@Path("idPaymentCenter") long idPaymentCenter);

    @POST("/BrineNoAPI/checkSystemUpNew/{id}")
    Observable<ResponseTran> checkSystemUp(@Path("id") long id);

    /**
     * Returns CommonResponse<String> from the /DitoAPI/Property group, whereas checkSystemUp above
     * returns ResponseTran, so the system checks yield different response types.
     */
    @GET("/DitoAPI/Property/checkIsSystemUp")
    Observable<CommonResponse<String>> checkIsSystemUp();

    @GET("/DitoAPI/Property/checkIsLoadingUp")
    Observable<CommonResponse<String>> checkIsLoadingUp();

    /**
     * Like checkSystemUp, this POST has no parameters at all and sends an empty body.
     */
    @POST("/BrineNoAPI/checkDatabaseUp")
    Observable<ResponseTran> checkIfDatabaseUp();

    /**
     * Both values go into the path: idPaymentCenter 7 and page 2 give
     * /BrineNoAPI/DirectRemit/findByIdPaymentCenter/7/2.
     */
    @GET("/BrineNoAPI/DirectRemit/findByIdPaymentCenter/{idPaymentCenter}/{page}")
    Observable<List<DirectRemit>> findByIdPaymentCenter(@Path("idPaymentCenter") long idPaymentCenter, @Path("page") int page);

    /**
     * A Retrofit Call runs once, through execute() or enqueue(), and must be cloned to send again.
     * The path is the API root with its trailing slash.
     */
    @GET("/BrineNoAPI/")
    Call<ResponseTran> checkServerConnection();

    /**
     * Same one-shot Call form as checkServerConnection; transactionId fills a single segment under
     * /Payments.
     */
    @GET("/BrineNoAPI/Payments/{transactionId}")
    Call<ResponseTran> checkStatus(@Path("transactionId") String transactionId);

    /**
     * The double fee is written through its boxed toString form. For example, idBiller 10,
     * idPaymentCenter 3 and fee 2.5 give .../updateMerchantFee/10/3/2.5, and a fee of 5 is sent as
     * 5.0 because Double.toString keeps the decimal point.
     */
    @GET("/BrineNoAPI/Billers/updateMerchantFee/{idBiller}/{idPaymentCenter}/{merchantFee}")
    Observable<ResponseTran> updateMerchantFee(@Path("idBiller") long idBiller, @Path("idPaymentCenter") long idPaymentCenter, @Path("merchantFee") double merchantFee);

    /**
     * Uses the same fee text form as above but takes no biller id. For example, id 3 and fee 1
     * give .../updateMerchantFeeAll/3/1.0.
     */
    @GET("/BrineNoAPI/Billers/updateMerchantFeeAll/{idPaymentCenter}/{merchantFee}")
    Observable<ResponseTran> updateMerchantFeeAll(@Path("idPaymentCenter") long idPaymentCenter, @Path("merchantFee") double merchantFee);

    @GET("/BrineNoAPI/PaymentCenters/pcDetails/{activationCode}")
    Observable<PaymentCenter> pcDetails(@Path("activationCode") String activationCode);

    /**
     * idBiller is a String here, although other biller calls take a long id. The three values fill
     * consecutive segments in the order versionCode, idBiller, acctNo.
     */
    @GET("/BrineNoAPI/Payments/getContactNumber/{versionCode}/{idBiller}/{acctNo}")
    Observable<ResponseTran> getContactNumber(@Path("versionCode") String versionCode, @Path("idBiller") String idBiller, @Path("acctNo") String acctNo);

    @GET("/BrineNoAPI/Collectors/getCollectorConfirmation/{uuidQR}")
    Observable<CollectorTranPreProcess> getCollectorConfirmation(@Path("uuidQR") String uuidQR);

    @GET("/BrineNoAPI/Payments/getTransaction/{uuid}")
    Observable<PaymentRequest> getBillsPayTran(@Path("uuid") String uuid);

    @GET("/BrineNoAPI/Payments/checkPaymentCenter/{activationCode}")
    Observable<ResponseTran> checkPaymentCenter(@Path("activationCode") String activationCode);

    @GET("/BrineNoAPI/Billers/getBillerByTypeCount")
    Observable<List<BillerType>> getBillerByTypeCount();

    /**
     * Returns only a list of strings, while getBillerByType, with the same type-and-activationCode
     * path shape, returns BillerJr records.
     */
    @GET("/BrineNoAPI/Billers/billersByType/{type}/{activationCode}")
    Observable<List<String>> getBillerCodeByType(@Path("type") long type, @Path("activationCode") String activationCode);

    @GET("/BrineNoAPI/Billers/getBillerByType/{type}/{activationCode}")
    Observable<List<BillerJr>> getBillerByType(@Path("type") long type, @Path("activationCode") String activationCode);

    @GET("/BrineNoAPI/Billers/billers/{activationCode}")
    Observable<List<String>> getBiller(@Path("activationCode") String activationCode);

    @GET("/BrineNoAPI/Billers/billerJr/{activationCode}")
    Observable<List<BillerJr>> getBillerList(@Path("activationCode") String activationCode);

    /**
     * POST that carries its search inputs in the path and sends an empty body. Retrofit
     * percent-encodes spaces in the value, so "ab c" is sent as ab%20c.
     */
    @POST("/BrineNoAPI/Billers/getBillerByName/{type}/{value}")
    Observable<List<BillerJr>> getBillerByName(@Path("type") long type, @Path("value") String value);

    @GET("/BrineNoAPI/Billers/billersByTypeAndName/{type}/{name}")
    Observable<List<String>> getBillerByTypeAndName(@Path("type") long type, @Path("name") String name);

    @GET("/BrineNoAPI/Billers/{idBiller}")
    Observable<BillerJr> getBiller(@Path("idBiller") long idBiller);

    /**
     * Written as a literal rather than BRINENO_GET_API plus a suffix. It resolves to the same
     * prefix, but changing that constant does not move this path.
     */
    @GET("/api/brineno-get/v1/biller/{billerCode}")
    Observable<CommonResponse<Biller>> getBillerByBillerCode(@Path("billerCode") String billerCode);

    @GET("/BrineNoAPI/Billers/getPayInterface/{billerCode}")
    Observable<ResponseTran> getPayInterface(@Path("billerCode") String billerCode);

    /**
     * The path takes activationCode first and billerCode second, the reverse of the biller-first
     * order in the payment reference calls further down.
     */
    @GET("/BrineNoAPI/Billers/getFees/{activationCode}/{billerCode}")
    Observable<BillerJr> getBillerFees(@Path("activationCode") String activationCode, @Path("billerCode") String billerCode);

    @GET("/BrineNoAPI/Billers/getAllBillers/{activationCode}")
    Observable<List<BillerJr>> getAllBillers(@Path("activationCode") String activationCode);

    @GET("/DitoAPI/ConsumedLoad/getTransaction/{uuidTran}")
    Observable<CommonResponse<ConsumedLoadRequest>> getTransaction(@Path("uuidTran") String uuidTran);

    @GET("/DitoAPI/Distributor/getByUuidStore/{uuidStore}")
    Observable<CommonResponse<List<DistributorDTO>>> getDistributorDetails (@Path("uuidStore") String uuidStore);

    /**
     * isRead is a query parameter: idDistributor 5 and isRead "1" give
     * /DitoAPI/DistributorMessage/5/read?isRead=1. A null isRead drops the query string, but a
     * null idDistributor makes Retrofit throw IllegalArgumentException, because path values must
     * not be null.
     */
    @GET("/DitoAPI/DistributorMessage/{idDistributor}/read")
    Observable<CommonResponse<List<DistributorMessageDTO>>> getDistributorMessage(@Path("idDistributor") Integer idDistributor, @Query("isRead") String isRead);

    @DELETE("/BrineNoAPI/Billers/pcBiller/{idBiller}/{idPaymentCenter}")
    Observable<ResponseTran> deletePaymentCenterBille(@Path("idBiller") Integer idBiller, @Path("idPaymentCenter") Integer idPaymentCenter);

    @GET("/DitoAPI/ConsumedLoad/loadTransaction/{uuid}")
    Observable<CommonResponse<String>> ditoAckLoadTran(@Path("uuid") String uuid);

    @GET("/DitoAPI/DirectRemit/verifyTransaction/{uuid}")
    Observable<CommonResponse<String>> verifyDitoTelRemit (@Path("uuid") String uuid);

    @GET("/DitoAPI/Promo")
    Observable<CommonResponse<List<PromoDTO>>> getDITOPromo();

    @GET("/DitoAPI/Wallet/getByOwnerUUID/{ownerUUID}/{limit}")
    Observable<CommonResponse<List<Wallet>>> getDitoWalletList(@Path("ownerUUID") String ownerUuid, @Path("limit") int limit);

    /**
     * Sends the same GET as getDitoTelDirectRemitHistory below, so both return identical data for
     * a given idChild; only the Java name differs.
     */
    @GET("/DitoAPI/DirectRemit/getHistory/{idChild}")
    Observable<CommonResponse<List<DirectRemitDTO>>> validateDirectRemitDITOTel(@Path("idChild") Integer idChild);

    @GET("/DitoAPI/ConsumedLoad/getHistory/{uuidStore}")
    Observable<CommonResponse<List<ConsumedLoadRequest>>> getLoadTranHistory(@Path("uuidStore") String uuidStore);

    /**
     * Paged form of getLoadTranHistory: the store id stays in the path and paging moves to the
     * query. For example, store S1, pageSize 20 and page 2 give
     * .../getHistory/S1/page?pageSize=20&page=2. A null for either paging value omits that
     * parameter.
     */
    @GET("/DitoAPI/ConsumedLoad/getHistory/{uuidStore}/page")
    Observable<CommonResponse<List<ConsumedLoadRequest>>> getLoadTranHistoryNew(@Path("uuidStore") String uuidStore, @Query("pageSize") Integer pageSize, @Query("page") Integer page);

    @GET("/DitoAPI/LoadJob/viewTransaction/{uuid}")
    Observable<CommonResponse<LoadJobQueueDTO>> getLoadJob(@Path("uuid") String uuid);

    @GET("/DitoAPI/OrderLoad/getHistoryByBuyer/{uuidBuyer}")
    Observable<CommonResponse<List<OrderLoad>>> getLoadOrderHistory(@Path("uuidBuyer") String uuidBuyer);

    /**
     * Same request as getLoadOrderHistory above, to the same path with the same argument.
     */
    @GET("/DitoAPI/OrderLoad/getHistoryByBuyer/{uuidBuyer}")
    Observable<CommonResponse<List<OrderLoad>>> validateOrderLoadPending(@Path("uuidBuyer") String uuidBuyer);

    /**
     * The param object becomes the POST body through the configured converter, and the created
     * record comes back inside CommonResponse.
     */
    @POST("/DitoAPI/ConsumedLoad/insert")
    Observable<CommonResponse<ConsumedLoadRequest>> postLoadRequest(@Body ConsumedLoadObjectParam consumedLoadObjectParam);

    @POST("/DitoAPI/ConsumedLoad/remitTransaction/{uuid}")
    Observable<CommonResponse<String>> remitTransaction(@Path("uuid") String uuid);

    @GET("/DitoAPI/DirectRemit/getHistory/{idChild}")
    Observable<CommonResponse<List<DirectRemitDTO>>> getDitoTelDirectRemitHistory(@Path("idChild") Integer idChild);

    @POST("/DitoAPI/DirectRemit/insert")
    Observable<CommonResponse<DirectRemitDTO>> insertDTOTelRemit(@Body DirectRemitDTO directRemitDTO);

    @POST("/DitoAPI/LoadJob/insert")
    Observable<CommonResponse<LoadJobQueueDTO>> proceedLoadJob(@Body LoadJobQueueDTO loadJobQueueDTO);

    /**
     * PUT with no body: the two ids alone pick the message, and the reply is a message list rather
     * than a single message.
     */
    @PUT("/DitoAPI/DistributorMessage/{idDistributor}/{idMessage}")
    Observable<CommonResponse<List<DistributorMessageDTO>>> updateDistributorMessage (@Path("idDistributor") Integer idDistributor, @Path("idMessage") Integer idMessage);

    @GET("/DitoAPI/ConsumedLoad/salesToday/{uuidStore}")
    Observable<CommonResponse<SalesTodayDTO>> getDITOTelSales(@Path("uuidStore") String uuidStore);

    /**
     * Uses a literal /api/brineno-insert prefix that is separate from BRINENO_GET_API, so that
     * constant does not affect it.
     */
    @POST("/api/brineno-insert/v1/payment_reference")
    Observable<CommonResponse<PaymentReference>> createPaymentReference(@Body PaymentReference paymentReference);

    @POST(BRINENO_DITO_ATTACHMENT_API + "/order-load/{id}")
    @Multipart
    Call<ResponseBody> uploadDitoAttachementImage(@Part MultipartBody.Part image, @Path("id") Integer id);

    @POST("/DitoAPI/OrderLoad/insert")
    Observable<CommonResponse<OrderLoad>> proceedOrderLoadTran(@Body PaymentCenterOrderLoadParam orderLoadTran);

    @POST("/DitoAPI/OrderLoad/updateTransaction")
    Observable<CommonResponse<OrderLoad>> editOrderLoad(@Body PaymentCenterOrderLoadParam orderLoadTran);

    @GET("/BrineNoAPI/pcCreditOrder/getCreditOrderByBuyer/{idBuyer}")
    Observable<CommonResponse<List<PaymentCenterCreditOrder>>> getPCBillsCreditTranHistory(@Path("idBuyer") Integer idBuyer);

    /**
     * The insert takes pcUuid from the path and the order details from the body. The update and
     * delete calls below follow the same pcUuid-plus-body pattern.
     */
    @POST("/BrineNoAPI/pcCreditOrder/insert/{pcUuid}")
    Observable<CommonResponse<PaymentCenterCreditOrder>> postBuyBillsCreditRequest(@Path("pcUuid") String pcUuid, @Body PaymentCenterCreditOrderParam paymentCenterCreditOrder);

    /**
     * Same request as getPCBillsCreditTranHistory for a given idBuyer.
     */
    @GET("/BrineNoAPI/pcCreditOrder/getCreditOrderByBuyer/{idBuyer}")
    Observable<CommonResponse<List<PaymentCenterCreditOrder>>> validateCreditOrder(@Path("idBuyer") Integer idBuyer);

    @POST("/BrineNoAPI/pcCreditOrder/updateAmountAndRemarks/{pcUuid}")
    Observable<CommonResponse<PaymentCenterCreditOrder>> editBillsCreditTransaction(@Path("pcUuid") String pcUuid, @Body PaymentCenterCreditOrderParam paymentCenterCreditOrder);

    /**
     * POST to a delete path that needs both the order uuid and the pcUuid, in that order, and
     * still sends the param object as its body.
     */
    @POST("/BrineNoAPI/pcCreditOrder/delete/{uuid}/{pcUuid}")
    Observable<CommonResponse<PaymentCenterCreditOrder>> cancelBillsCreditTransaction(@Path("uuid") String uuid, @Path("pcUuid") String pcUuid, @Body PaymentCenterCreditOrderParam paymentCenterCreditOrder);

    /**
     * Follows the same multipart rules as uploadDitoAttachementImage but returns
     * Observable<String>. Its id is a primitive long, so unlike that method's Integer it can never
     * be null.
     */
    @POST(BRINENO_DITO_ATTACHMENT_API + "/buy-credit/{id}")
    @Multipart
    Observable<String> uploadAttachmentImage (@Part MultipartBody.Part image, @Path("id") long id);

    /**
     * Both values go into the path, pin first and then pcuuid, and the POST has no body.
     */
    @POST("/BrineNoAPI/PaymentCenters/setPCPin/{pin}/{pcuuid}")
    Observable<ResponseTran> changePin(@Path("pin") String pin, @Path("pcuuid") String pcuuid);

    /**
     * The two placeholders share one segment, joined by a literal plus. For example, appVersion 3
     * and activationCode AB give .../checkValidation/3+AB.
     */
    @GET("/BrineNoAPI/Payments/checkValidation/{appVersion}+{activationCode}")
    Observable<ResponseTran> checkPrerequisite(@Path("appVersion") String appVersion, @Path("activationCode") String activationCode);

    @GET("/BrineNoAPI/MerchantSales/getMerchantMonthlyEarned/{activationCode}")
    Observable<List<MerchantMonthlyDailySales>> getMerchantMonthlyEarned(@Path("activationCode") String activationCode);

    @GET("/BrineNoAPI/MerchantSales/getMonthlyProfit/{activationCode}")
    Observable<List<MerchantMonthlyDailySales>> getMerchantMonthlyProfit(@Path("activationCode") String activationCode);

    /**
     * Takes no arguments; the path ends in a trailing slash.
     */
    @GET("/BrineNoAPI/Payments/checkPaymentRequest/")
    Observable<ResponseTran> checkPaymentRequestStatus();

    @GET("/BrineNoAPI/MerchantSales/getDailyTransaction/{activationCode}")
    Observable<List<MerchantTotalDailySales>> getDailyTransaction(@Path("activationCode") String activationCode);

    /**
     * propertyName and defValue fill two consecutive segments in that order.
     */
    @GET("/BrineNoAPI/Property/getByPropertyName/{propertyName}/{defValue}")
    Observable<ResponseTran> getByPropertyName(@Path("propertyName") String propertyName, @Path("defValue") String defValue);

    /**
     * Uses the same plus-joined layout with three values: billerCode B, accountNo 123 and uuid U
     * end the path with B+123+U. It returns a Call, unlike createPaymentRefNew below, which takes
     * the same three arguments.
     */
    @GET("/BrineNoAPI/PaymentReference/nuvelcoReference/{billerCode}+{accountNo}+{uuid}")
    Call<CommonResponse<String>> createNUVELCOPaymentRefNew(@Path("billerCode")String billerCode, @Path("accountNo") String accountNo, @Path("uuid") String uuid);

    @GET("/BrineNoAPI/PaymentReference/createReference/{billerCode}+{accountNo}+{uuid}")
    Observable<ResponseTran> createPaymentRefNew(@Path("billerCode")String billerCode, @Path("accountNo") String accountNo, @Path("uuid") String uuid);

    /**
     * Same argument order as createPaymentRefNew, but the reply is a list of PaymentReference
     * records.
     */
    @GET("/BrineNoAPI/PaymentReference/getReference/{billerCode}+{accountNo}+{uuid}")
    Observable<List<PaymentReference>> getPaymentRefWithAccountNo(@Path("billerCode")String billerCode, @Path("accountNo") String accountNo, @Path("uuid") String uuid);

    /**
     * Four plus-joined values in the order billerCode, accountNo, versionCode, uuid. All are
     * Strings, so swapping arguments at a call site changes the URL without any compile error.
     */
    @GET("/BrineNoAPI/PaymentReference/getReference285/{billerCode}+{accountNo}+{versionCode}+{uuid}")
    Observable<List<PaymentReference>> getPaymentRefNew(@Path("billerCode")String billerCode, @Path("accountNo") String accountNo, @Path("versionCode") String versionCode, @Path("uuid") String uuid);

    /**
     * The order is reversed against the methods above: uuid comes first, then billerCode. It
     * shares the getReference path root with getPaymentRefWithAccountNo, which joins three values
     * instead of two.
     */
    @GET("/BrineNoAPI/PaymentReference/getReference/{uuid}+{billerCode}")
    Observable<List<PaymentReference>> getPaymentRef(@Path("uuid")String uuid, @Path("billerCode") String billerCode);

    @GET("/BrineNoAPI/PaymentCenters/collection/{activationCode}")
    Observable<PaymentCenter> getCollection(@Path("activationCode") String activationCode);

    /**
     * Resolves under /XenMerchApi, another API root on the same host as the base URL, and returns
     * a plain list in a Call.
     */
    @GET("/XenMerchApi/Billers/get-biller-class-by-biller-code/{billerCode}")
    Call<List<Biller>> getBillerClassByBillerCode(@Path("billerCode") String billerCode);

    /**
     * POST with no body, keyed by pcUuid and accountNumber in that order.
     */
    @POST("/BrineNoAPI/BohecoII/getDetails/{pcUuid}/{accountNumber}")
    Observable<CommonResponse<BohecoIIResponseDTO>> bohecoIIBillDetails(@Path("pcUuid") String pcUuid, @Path("accountNumber") String accountNumber);

    /**
     * With the RxJava adapter, a Completable discards the response body: it completes on a 2xx
     * status and otherwise signals an error, so the caller learns only success or failure.
     */
    @POST("/BrineNoAPI/PaymentCenters/password")
    Completable addPass(@Body Password password);

    @POST("/BrineNoAPI//Billers/pcBiller")
    Observable<ResponseTran> addPaymentCenterBiller(@Body PaymentCenterBiller paymentCenterBiller);

    @GET("/BrineNoAPI/MerchantSales/getMerchantTod/{activationCode}")
    Observable<ResponseTran> getMerchantTotalSalesDaily(@Path("activationCode") String activationCode);

    @GET("/BrineNoAPI/MerchantSales/getMerchantMod/{activationCode}")
    Observable<ResponseTran> getMerchantTotalSalesMonthly(@Path("activationCode") String activationCode);

    @GET("/BrineNoAPI/PaymentCenters/activationCode/{activationCode}")
    Observable<ResponseTran> getUsers(@Path("activationCode") String activationCode);

    @GET("/BrineNoAPI/PaymentCenters/getisWithUpdateConfig/{id}")
    Observable<ResponseTran> getisWithUpdateConfig(@Path("id") long id);

    @GET("/BrineNoAPI/PaymentCenters/getTopBiller/{activationCode}")
    Observable<List<PaymentCenterTopBiller>> getTopBiller(@Path("activationCode") String activationCode);

    @POST("/BrineNoAPI/getMerchantVersion/{versionCode}")
    Observable<ResponseTran> getMerchantVersion(@Path("versionCode") String versionCode);

    @GET("/BrineNoAPI/PaymentCenters/updateConfig/{id}")
    Observable<ResponseTran> updateConfig(@Path("id") long id);

    @GET("/BrineNoAPI/Billers/preCheckBiller/{billerCode}")
    Observable<ResponseTran> preCheckBiller(@Path("billerCode") String billerCode);

    @GET("/BrineNoAPI/PaymentCenters/preCheck/{activationCode}")
    Observable<ResponseTran> preCheck(@Path("activationCode") String activationCode);

    // GRAPHIC HINTS
    @GET("/BrineNoAPI/Download/updateHints")
    Observable<GraphicHints> updateHints();

    /**
     * Builds an image path from the two arguments: type T and billerCode B give
     * /BrineNoAPI/images/T/B.png. The raw ResponseBody holds the fetched bytes and must be closed
     * by whoever reads it.
     */
    @GET("/BrineNoAPI/images/{PayType}/{billerCode}.png")
    Observable<ResponseBody> getHints(@Path("PayType") String type, @Path("billerCode") String billerCode);

    /**
     * Same Completable behaviour as addPass, with a PaymentTrans body.
     */
    @POST("/BrineNoAPI/PaymentCenters/pin")
    Completable addPin(@Body PaymentTrans paymentCenter);

    /**
     * The first two PIN checks post a PaymentTrans body to different paths. validatePINCode below
     * puts the pin and activationCode in the path instead.
     */
    @POST("/BrineNoAPI/PaymentCenters/validatePinPC")
    Observable<ResponseTran> validatePIN(@Body PaymentTrans paymentCenter);

    @POST("/BrineNoAPI/PaymentCenters/validatePinPCNew")
    Observable<ResponseTran> validatePINPC(@Body PaymentTrans paymentCenter);

    @POST("/BrineNoAPI/PaymentCenters/validatePin/{pin}/{activationCode}")
    Observable<ResponseTran> validatePINCode(@Path("pin") String pin, @Path("activationCode") String activationCode);

    //Bills Payment
    @POST("/BrineNoAPI/Payments/payment")
    Observable<ResponseTran> paymentTransactionNew(@Body PaymentTrans paymentCenter);

    //Create Bills Payment Ref
    @GET("/BrineNoAPI/PaymentReference/createPelcoReference/{billerCode}+{accountNo}+{uuid}")
    Call<CommonResponse<String>> createPelco3PaymentRefNew(@Path("billerCode")String billerCode, @Path("accountNo") String accountNo, @Path("uuid") String uuid);

    //Bills Payment
    @POST("/BrineNoAPI/Payments/")
    Observable<ResponseTran> paymentTransaction(@Body PaymentTrans paymentCenter);

    //Collection
    @POST("/BrineNoAPI/Collections/collectionDetails")
    Observable<ResponseTran> collectionDetails(@Body PaymentTrans paymentCenter);

    /**
     * Trailing-slash POST to the /Collections root; collectionDetails above posts the same
     * PaymentTrans type to its own path.
     */
    @POST("/BrineNoAPI/Collections/")
    Observable<ResponseTran> collectionTransaction(@Body PaymentTrans paymentCenter);

    @GET("/BrineNoAPI/PaymentReference/{accountNo}")
    Observable<PaymentReference> getAccountRecord(@Path("accountNo") String accountNo);

    /**
     * Returns a list of PaymentCenter records for one activation code, rather than a single
     * record.
     */
    @GET("/BrineNoAPI/PaymentCenters/parent/{activationCode}")
    Observable<List<PaymentCenter>> getMerchantParent(@Path("activationCode") String activationCode);

    //add Merchant Fee
    @PUT("/BrineNoAPI/PaymentCenters/merchantFee/{merchantFee}/{activationCode}")
    Observable<ResponseTran> updateMerchantFee(@Path("merchantFee") Double merchantFee, @Path("activationCode") String activationCode);

    //Direct Remit
    @POST("/BrineNoAPI/DirectRemit/insertRemit")
    Observable<ResponseTran> insertRemit(@Body DirectRemit directRemit);

    @GET("/BrineNoAPI/DirectRemit/getAvailableAmountToRemit/{idPaymentCenter}")
    Observable<ResponseTran> getAvailableAmountToRemit(@Path("idPaymentCenter") long idPaymentCenter);

    @GET("/BrineNoAPI/DirectRemit/getTransaction/{uuid}")
    Observable<ResponseTran> getDirectRemitTran(@Path("uuid") String uuid);

    @GET("/BrineNoAPI/MerchantSales/getTranHistory/{idPaymentCenter}")
    Observable<List<PaymentRequest>> getTranHistory(@Path("idPaymentCenter") long idPaymentCenter);

    /**
     * Returns a one-shot Call for a single record: id 55 and idPaymentCenter 7 give .../55/7.
     */
    @GET("/BrineNoAPI/MerchantSales/getTranHistoryByTranIDAndIdPaymentCenter/{id}/{idPaymentCenter}")
    Call<PaymentRequest> getTranHistoryByIDAndIdPaymentCenter(@Path("id") long id, @Path("idPaymentCenter") long idPaymentCenter);

    /**
     * Joins id and page with a plus, so 7 and 2 give .../getTranHistoryByPage/7+2.
     * findByIdPaymentCenter, by contrast, puts the page in its own segment.
     */
    @GET("/BrineNoAPI/MerchantSales/getTranHistoryByPage/{idPaymentCenter}+{page}")
    Observable<List<PaymentRequest>> getTranHistoryByPage(@Path("idPaymentCenter") long idPaymentCenter, @Path("page") int page);

    /**
     * This and the next two limits come back as a bare String rather than a number, so any numeric
     * use needs parsing. The boxed idPC must be non-null.
     */
    @GET("/BrineNoAPI/PaymentCenters/max-bill-amount/{idPC}")
    Observable<String> getPCMaxBillAmount(@Path("idPC") Integer idPC);

    @GET("/BrineNoAPI/PaymentCenters/daily-max-transaction-total-amount/{idPC}")
    Observable<String> getPCMaxTranAmountDaily(@Path("idPC") Integer idPC);

    @GET("/BrineNoAPI/PaymentCenters/daily-max-transaction-count/{idPC}")
    Observable<String> getPCMaxTranCount(@Path("idPC") Integer idPC);

    /**
     * POST under a literal prefix equal to BRINENO_GET_API; the body is the conversion request
     * object.
     */
    @POST("/api/brineno-get/v1/procedure/convert-brineno-to-dito-load")
    Observable<CommonResponse<SpCallResult>> convertToDitoLoad(@Body ConvertToDitoRequest ditoRequestForm);

    /**
     * sortBy and limit are path segments, not query parameters: idPc 9, sortBy x and limit 10 give
     * .../payment-center-wallet/9/x/10. The variant below inserts one extra segment before the
     * same three values.
     */
    @GET("/api/brineno-get/v1/payment-center-wallet/{idPc}/{sortBy}/{limit}")
    Observable<CommonResponse<List<PaymentCenterWallet>>> getPaymentCenterWalletByIdPc(@Path("idPc") Long idPc, @Path("sortBy") String sortBy, @Path("limit") int limit);

    @GET("/api/brineno-get/v1/payment-center-wallet/dito-conversion-transactions/{idPc}/{sortBy}/{limit}")
    Observable<CommonResponse<List<PaymentCenterWallet>>> getDitoConverstionTransactions(@Path("idPc") Long idPc, @Path("sortBy") String sortBy, @Path("limit") int limit);

    @GET("/api/brineno-get/v1/payment-center/{id}")
    Observable<CommonResponse<PaymentCenter>> getPaymentCenterById(@Path("id") Long id);

    @POST("/BrineNoAPI/Collectors/collectorPreProcess")
    Observable<ResponseTran> insertCollectorTranPreProcess(@Body CollectorTranPreProcess collectorTranPreProcess);

    @POST("/BrineNoAPI/Collectors/updateQRScanStatus")
    Observable<ResponseTran> updateQRScanStatus(@Body CollectorTranPreProcess collectorTranPreProcess);

    /**
     * Combines a version path segment with a body, unlike the two collector calls above, which
     * carry only the body.
     */
    @POST("/BrineNoAPI/Collectors/createCollectorTranPreProcess/{version}")
    Observable<ResponseTran> createCollectorTranPreProcess(@Path("version") String version, @Body CollectorTranPreProcess collectorTranPreProcess);

    @POST("/BrineNoAPI/Payments/preCheckBillAmount")
    Observable<ResponseTran> preCheckBillAmount(@Body PreCheckBillAmountRequestDto preCheckBillAmountRequestDto);

    /**
     * Shares the /v1/biller prefix with getBillerByBillerCode but has two segments after it. The
     * reply is a bare Integer converted from the whole body, with no CommonResponse envelope.
     */
    @GET("/api/brineno-get/v1/biller/{idBiller}/{acctNo}")
    Observable<Integer> preCheckAcctNo(@Path("idBiller") Long idBiller, @Path("acctNo") String acctNo);

    @GET("/BrineNoAPI/PaymentCenters/activation-code/{pcUuid}")
    Observable<ActivationCode> getActivationCode(@Path("pcUuid") String pcUuid);

    /**
     * Uses a v2 path under the same prefix as the v1 calls, and returns the Financier inside
     * CommonResponse.
     */
    @GET("/api/brineno-get/v2/financier/{id}")
    Observable<CommonResponse<Financier>> getFinancierById(@Path("id") long id);

    /**
     * Resolves under /XenPayAPI, another API root on the same host, with a PaymentObjectParam
     * body.
     */
    @POST("/XenPayAPI/Payments/createPaymentTransactionV283")
    Observable<ResponseTran> processPayment(@Body PaymentObjectParam paymentObjectParam);

    @GET("/BrineNoAPI/Payments/isAcknowledge/{tranID}")
    Observable<ResponseTran> isAcknowledge(@Path("tranID") String tranID);

    /**
     * Call form under /api/brineno-dealer; the same PostNotification type is both sent and
     * returned.
     */
    @POST("/api/brineno-dealer/notification")
    Call<PostNotification> sendPostNotification(@Body PostNotification postNotification);

    /**
     * The read and unread message lists are each fetched by a bodyless POST keyed only by pcUuid.
     */
    @POST("/BrineNoAPI/PaymentCenterMessage/getReadMessages/{pcUuid}")
    Observable<CommonResponse<List<PaymentCenterMessage>>> getPaymentCenterReadMessage(@Path("pcUuid") String pcUuid);

    @POST("/BrineNoAPI/PaymentCenterMessage/getUnreadMessages/{pcUuid}")
    Observable<CommonResponse<List<PaymentCenterMessage>>> getPaymentCenterUnreadMessage(@Path("pcUuid") String pcUuid);

    /**
     * Takes pcUuid and idMessage in the path and, like the two queries above, returns a message
     * list in CommonResponse.
     */
    @POST("/BrineNoAPI/PaymentCenterMessage/updateReadMessage/{pcUuid}/{idMessage}")
    Observable<CommonResponse<List<PaymentCenterMessage>>> updatePaymentCenterMessage(@Path("pcUuid") String pcUuid, @Path("idMessage") Integer idMessage);

    /**
     * Bodyless POST in one-shot Call form, keyed only by uuid.
     */
    @POST("/BrineNoAPI/PaymentReference/bill-valid-until/{uuid}")
    Call<CommonResponse<String>> checkReferenceBillValidUntil(@Path("uuid") String uuid);
}
