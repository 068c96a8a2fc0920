/*
 * Gives the app's screens one place to reach the remote API: every method forwards its arguments
 * to the single APIhandler given at construction and returns that handler's result. Methods
 * returning Observable or Completable add subscribeOn(io()), so the request work starts on
 * RxJava's I/O thread pool. They also add observeOn(mainThread()), so items, errors and completion
 * reach the subscriber on the Android main thread, where views may be touched. Methods returning a
 * retrofit2 Call add no scheduling, which leaves the caller to choose between a blocking execute()
 * and an asynchronous enqueue(). The handler reference is the only state kept, so no call order is
 * imposed here, and any order between steps of a flow is left to the callers.
 */
package com.elsalix.xenpaynew.adapter;

import com.elsalix.xenpaynew.interfaces.APIhandler;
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

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;
import static io.reactivex.schedulers.Schedulers.io;

/**
 * Holds no caches, subscriptions or Disposables: each call builds a new operator chain on top of
 * the handler's stream. Disposing that chain, for example when a screen goes away, is the
 * subscriber's job.
 */
public class MyObservables {

    /**
     * The only state. It is assigned once in the constructor and never reassigned in this class,
     * so all methods of one instance go through the same handler even though the field is not
     * final.
     */
    private APIhandler apiHandler;

    /**
     * The handler is stored without a null check, so passing null here only shows up later as a
     * NullPointerException on the first method call.
     */
    public MyObservables(APIhandler apiHandler) {
        this.apiHandler = apiHandler;
    }

    /**
     * Every Rx method below follows this shape. subscribeOn decides where subscription and
     * upstream work run, wherever it sits in the chain, while observeOn moves only the downstream
     * signals. Removing observeOn would deliver results on an I/O thread, where touching Android
     * views throws.
     */
    public Observable<ActivationCode> getActivationCode(String deviceNo) {
        return apiHandler.getActivationCode(deviceNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    /**
     * Forwards to the handler's getUsers, with the device number passed unchanged; the result is
     * typed as ResponseTran for the subscriber to inspect.
     */
    public Observable<ResponseTran> getUser(String deviceNo) {
        return apiHandler.getUsers(deviceNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    /**
     * A Completable, so subscribers get only onComplete or onError and no response body; both
     * signals arrive on the main thread.
     */
    public Completable addPass(Password password){
        return apiHandler.addPass(password)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    /**
     * Like addPass, success is known only by the absence of an error, since a Completable carries
     * no value.
     */
    public Completable addPIN(PaymentTrans paymentTrans){
        return apiHandler.addPin(paymentTrans)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    /**
     * Takes the same PaymentTrans type as validatePIN below and differs only in which handler
     * method it reaches, so picking the wrong one goes unnoticed by the compiler.
     */
    public Observable<ResponseTran> validatePINPC(PaymentTrans paymentTrans){
        return apiHandler.validatePINPC(paymentTrans)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> validatePIN(PaymentTrans paymentTrans){
        return apiHandler.validatePIN(paymentTrans)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    /**
     * Unlike the two PaymentTrans validators, this takes the PIN and the device number as separate
     * Strings. They are forwarded in that order, so a swapped call still compiles.
     */
    public Observable<ResponseTran> validatePINCode(String pinCode,String deviceNo){
        return apiHandler.validatePINCode(pinCode, deviceNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    /**
     * paymentTransaction and paymentTransactionNew have identical signatures, so the handler path
     * is chosen only by the method name the caller uses.
     */
    public Observable<ResponseTran> paymentTransaction(PaymentTrans paymentTrans) {
        return apiHandler.paymentTransaction(paymentTrans)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> paymentTransactionNew(PaymentTrans paymentTrans) {
        return apiHandler.paymentTransactionNew(paymentTrans)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    /**
     * Takes a PaymentObjectParam rather than the PaymentTrans used by the other payment calls, and
     * forwards it as is.
     */
    public Observable<ResponseTran> processPayment(PaymentObjectParam object) {
        return apiHandler.processPayment(object)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    /**
     * One of two updateMerchantFee overloads; the other takes (long, long, double). A call such as
     * updateMerchantFee(5.0, "123") resolves here because only this overload accepts a String. A
     * null amount is not unboxed in this class but passed on as a null Double.
     */
    public Observable<ResponseTran> updateMerchantFee(Double amount, String accountNo) {
        return apiHandler.updateMerchantFee(amount,accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    /**
     * The new PIN and the payment center UUID are both Strings and are forwarded in the declared
     * order, so a swapped call compiles without warning.
     */
    public Observable<ResponseTran> changePin(String newPin, String pcUuid) {
        return apiHandler.changePin(newPin, pcUuid)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    //region Bills Pay

    public Observable<List<BillerJr>> getBillerJr(String accountNo) {
        // Forwards to the handler's getBillerList. Each emission is a whole List of BillerJr
        // rather than one item per biller.
        return apiHandler.getBillerList(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<BillerJr> getBillerFees(String accountNo, String confirmationCode) {
        // The account number goes first and the confirmation code second. Both are Strings, so the
        // compiler does not check their order.
        return apiHandler.getBillerFees(accountNo,confirmationCode)
                .subscribeOn(io())
                .observeOn(mainThread());
    }
    //endregion

    //region Collection

    public Observable<List<PaymentCenter>> getParent(String accountNo) {
        // Forwards to the handler's getMerchantParent and yields a list of PaymentCenter, whereas
        // getCollection below yields a single one.
        return apiHandler.getMerchantParent(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public  Observable<Collector> getCollector(long id) {
        // The id is a primitive long, so a caller holding a null Long fails with a
        // NullPointerException while unboxing at the call site, before the handler is reached.
        return apiHandler.getCollector(id)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public  Observable<Collector> getCollectorByUid(String uid) {
        // Gives the same Collector type as getCollector, looked up by a String uid instead of the
        // numeric id.
        return apiHandler.getCollectorByUid(uid)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> collectionTransaction(PaymentTrans paymentTrans) {
        // collectionTransaction and collectionDetails both take a PaymentTrans and return
        // ResponseTran; only the handler method differs.
        return apiHandler.collectionTransaction(paymentTrans)
                .subscribeOn(io())
                .observeOn(mainThread());
    }


    public Observable<ResponseTran> collectionDetails(PaymentTrans paymentTrans) {
        return apiHandler.collectionDetails(paymentTrans)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<PaymentCenter> getCollection(String accountNo) {
        // Returns a single PaymentCenter for the account number, unlike getParent's list.
        return apiHandler.getCollection(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> getMerchantTod(String accountNo) {
        // The method and handler names differ: this reaches getMerchantTotalSalesDaily, while
        // getMerchantMod below reaches getMerchantTotalSalesMonthly.
        return apiHandler.getMerchantTotalSalesDaily(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> getMerchantMod(String accountNo) {
        return apiHandler.getMerchantTotalSalesMonthly(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    //endregion

    public Observable<List<MerchantMonthlyDailySales>> getMerchantMonthlyEarned(String accountNo) {
        // Both this method and getMonthlyEarning yield lists of MerchantMonthlyDailySales. This
        // one reaches the handler's getMerchantMonthlyEarned, the other getMerchantMonthlyProfit.
        return apiHandler.getMerchantMonthlyEarned(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<MerchantMonthlyDailySales>> getMonthlyEarning(String accountNo) {
        return apiHandler.getMerchantMonthlyProfit(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public  Observable<List<MerchantTotalDailySales>> getTransactionDaily(String accountNo) {
        // Forwards to the handler's getDailyTransaction and yields MerchantTotalDailySales, a
        // different element type from the monthly calls above.
        return apiHandler.getDailyTransaction(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<PaymentRequest>> getTranHistory(long paymentCenterID) {
        // Unpaged history for one payment center; getTranHistoryByPage further down takes a page
        // number as well.
        return apiHandler.getTranHistory(paymentCenterID)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<BillerJr> getBiller(long id) {
        // Overloaded with getBiller(String), which returns a different type. getBiller(5) widens
        // the int to long and lands here, yielding a BillerJr, while getBiller("x") yields a list
        // of Strings.
        return apiHandler.getBiller(id)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<PaymentReference>> getPaymentRef(String merchantType,
                                                            String accountNumber,
                                                            String referenceNumber,
                                                            String currentDate) {
        // This four-argument getPaymentRef reaches the handler's getPaymentRefNew, while the
        // two-argument overload below reaches getPaymentRef, so the argument count picks the
        // endpoint. currentDate is forwarded as a String with no formatting, so its format is
        // whatever the caller supplies.
        return apiHandler.getPaymentRefNew(merchantType,accountNumber,referenceNumber,currentDate)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Call<CommonResponse<String>> createPelco3PaymentRefNew(String merchantType,
                                                                  String accountNumber,
                                                                  String referenceNumber){
        // Returns the raw Call with no scheduling. execute() blocks the calling thread, and
        // Android refuses network work on the main thread, so callers should enqueue() or execute
        // from a background thread. A Retrofit Call runs only once; clone() is needed to retry.
        return apiHandler.createPelco3PaymentRefNew(merchantType,accountNumber,referenceNumber);
    }

    public Call<CommonResponse<String>> createNUVELCOPaymentRefNew(String merchantType,
                                                                  String accountNumber,
                                                                  String oarkey){
        // Same raw-Call shape and threading rules as createPelco3PaymentRefNew, but the third
        // argument is oarkey rather than a reference number.
        return apiHandler.createNUVELCOPaymentRefNew(merchantType,accountNumber,oarkey);
    }

    public Observable<ResponseTran> createPaymentRefNew(String merchantType,
                                                               String accountNumber,
                                                               String amount){
        // The amount travels as a String and is neither parsed nor checked here. Unlike the two
        // Call variants above, this one is scheduled onto io and delivered on the main thread.
        return apiHandler.createPaymentRefNew(merchantType,accountNumber,amount)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<PaymentReference>> getPaymentRef(String merchantType,
                                                            String accountNumber) {
        // The two-argument overload, which reaches the handler's getPaymentRef directly.
        return apiHandler.getPaymentRef(merchantType,accountNumber)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<PaymentReference>> getPaymentRefWithAccountNo(
            String merchantType,
            String accountNumber,
            String billCode) {
        // Adds a bill code as the third String. All three arguments share a type, so their order
        // is not checked by the compiler.
        return apiHandler.getPaymentRefWithAccountNo(merchantType,accountNumber,billCode)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<String> uploadAttachmentImage(
            MultipartBody.Part fileToUpload,
            long id) {
        // The multipart part is built by the caller. This method only pairs it with the id and
        // keeps the upload off the main thread.
        return apiHandler.uploadAttachmentImage(fileToUpload,id)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<PaymentReference> getAccountRecord(String confirmationCode) {
        // Looks up one PaymentReference by confirmation code, unlike the list-returning
        // getPaymentRef calls.
        return apiHandler.getAccountRecord(confirmationCode)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CollectorTranPreProcess> getCollectorConfirmation(String referenceNo) {
        // Its CollectorTranPreProcess result has the same type that updateQRScanStatus and
        // insertCollectorTranPreProcess accept.
        return apiHandler.getCollectorConfirmation(referenceNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> updateQRScanStatus(CollectorTranPreProcess obj) {
        return apiHandler.updateQRScanStatus(obj)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> insertCollectorTranPreProcess(CollectorTranPreProcess body) {
        return apiHandler.insertCollectorTranPreProcess(body)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> createCollectorTranPreProcess(String referenceNo,CollectorTranPreProcess body) {
        // The reference number is passed separately from the body, and this method does not check
        // that the two agree.
        return apiHandler.createCollectorTranPreProcess(referenceNo,body)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> getPaymentRequestStatus() {
        // Takes no arguments and forwards to the handler's checkPaymentRequestStatus.
        return apiHandler.checkPaymentRequestStatus()
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> checkPaymentCenter(String accountNo) {
        // checkPaymentCenter, preCheck and preCheckBiller all map one account-number String to a
        // ResponseTran. Only the handler method they call differs.
        return apiHandler.checkPaymentCenter(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> preCheck(String accountNo) {
        return apiHandler.preCheck(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> preCheckBiller(String accountNo) {
        return apiHandler.preCheckBiller(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> preCheckBillAmount(PreCheckBillAmountRequestDto data) {
        // The one precheck that takes a request DTO instead of an account number.
        return apiHandler.preCheckBillAmount(data)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> checkPrerequisite(String accountNo,String confirmationCode) {
        // The account number comes first and the confirmation code second. Both are Strings, so a
        // swapped call compiles.
        return apiHandler.checkPrerequisite(accountNo, confirmationCode)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> cancelCollection(String accountNo) {
        // cancelCollection and checkIfCancelled take the same account number and return
        // ResponseTran; nothing here orders or links the two calls.
        return apiHandler.cancelCollection(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> checkIfCancelled(String accountNo) {
        return apiHandler.checkIfCancelled(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> getContactNumber(String accountNo,String confirmationCode,String referenceNo) {
        // Three Strings forwarded in order: account number, confirmation code, reference number.
        // The compiler cannot catch a reordering.
        return apiHandler.getContactNumber(accountNo, confirmationCode, referenceNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> checkIfCanRemit(String accountNo) {
        return apiHandler.checkIfCanRemit(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> checkSystemUp(long paymentCenterId) {
        // Keyed by a primitive long payment center id. The no-argument checkIsSystemUp further
        // down returns a CommonResponse<String> instead.
        return apiHandler.checkSystemUp(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<PaymentRequest>> getTranHistoryByPage(long paymentCenterID, int pageNo) {
        // pageNo is forwarded without bounds checking, so whether pages start at zero or one is up
        // to the handler.
        return apiHandler.getTranHistoryByPage(paymentCenterID,pageNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> getMerchantVersion(String merchantCode) {
        return apiHandler.getMerchantVersion(merchantCode)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Call<ResponseTran> checkServerConnection() {
        // A raw Call used to probe the server; the threading and single-use rules noted at
        // createPelco3PaymentRefNew apply.
        return apiHandler.checkServerConnection();
    }

    public Call<PaymentRequest> getTranHistoryByIDAndIdPaymentCenter(
            long tranID, long paymentCenterID) {
        // The transaction id comes before the payment center id. Both are long, so swapped
        // arguments compile and reach the handler reversed.
        return apiHandler.getTranHistoryByIDAndIdPaymentCenter(tranID,paymentCenterID);
    }

    public Observable<ResponseTran> insertRemit(DirectRemit directRemit) {
        // Sends a DirectRemit and returns a ResponseTran; getDirectRemitTran and isAcknowledge
        // below look records up by reference number.
        return apiHandler.insertRemit(directRemit)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> getDirectRemitTran(String referenceNo) {
        return apiHandler.getDirectRemitTran(referenceNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> isAcknowledge(String referenceNo) {
        return apiHandler.isAcknowledge(referenceNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<PaymentCenter> pcDetails(String referenceNo) {
        // Resolves a PaymentCenter from a reference number rather than from an account number or
        // id.
        return apiHandler.pcDetails(referenceNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> checkIfPending(long paymentCenterId) {
        return apiHandler.checkIfPending(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<DirectRemit>> findByIdPaymentCenter(
            long paymentCenterId,
            int pageNo) {
        // Paged list of DirectRemit for one payment center; the page number is forwarded
        // unchecked.
        return apiHandler.findByIdPaymentCenter(paymentCenterId,pageNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> updateMerchantFee(long id,long paymentCenterID,double fee) {
        // The second updateMerchantFee overload. updateMerchantFee(1L, 2L, 10.0) resolves here,
        // with the record id first, the payment center id second and the fee third; the two longs
        // can be swapped without a compile error.
        return apiHandler.updateMerchantFee(id,paymentCenterID,fee)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> updateMerchantFeeAll(long id,double fee) {
        // Takes only an id and a fee, with no payment center id.
        return apiHandler.updateMerchantFeeAll(id,fee)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> getAvailableAmountToRemit(long paymentCenterId) {
        return apiHandler.getAvailableAmountToRemit(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> getByPropertyName(String propertyName, String defValue) {
        // The default value is forwarded to the handler as is; this class applies no fallback of
        // its own.
        return apiHandler.getByPropertyName(propertyName,defValue)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<BillerJr>> getBillerByType(long billerId, String billerType) {
        // getBillerByType yields BillerJr objects, while getBillerCodeByType below takes the same
        // arguments and yields Strings.
        return apiHandler.getBillerByType(billerId,billerType)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<String>> getBiller(String billerType) {
        return apiHandler.getBiller(billerType)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<String>> getBillerCodeByType(long billerId, String billerType) {
        return apiHandler.getBillerCodeByType(billerId,billerType)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<BillerJr>> getBillerByName(long fees, String billerType) {
        // The first parameter is a long named fees and is forwarded unchanged;
        // getBillerByTypeAndName takes the same pair but yields Strings.
        return apiHandler.getBillerByName(fees,billerType)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<String>> getBillerByTypeAndName(long fees, String billerType) {
        return apiHandler.getBillerByTypeAndName(fees,billerType)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<BillerType>> getBillerByTypeCount() {
        // Takes no arguments and yields BillerType entries.
        return apiHandler.getBillerByTypeCount()
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<BillerJr>> getAllBillers(String billerName) {
        return apiHandler.getAllBillers(billerName)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> getPayInterface(String paymentCenterId) {
        // The payment center id is a String here, while calls such as checkIfPending take a long;
        // callers convert it as needed.
        return apiHandler.getPayInterface(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<PaymentRequest> getBillsPayTran(String paymentCenterId) {
        return apiHandler.getBillsPayTran(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<List<PaymentCenterTopBiller>> getTopBiller(String paymentCenterId) {
        // Yields PaymentCenterTopBiller entries for the String payment center id.
        return apiHandler.getTopBiller(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> getisWithUpdateConfig(long paymentCenterId) {
        // Paired with updateConfig below, which takes the same long id; neither method calls the
        // other.
        return apiHandler.getisWithUpdateConfig(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran> updateConfig(long paymentCenterId) {
        return apiHandler.updateConfig(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseBody> getHints(String index, String param) {
        // Yields a raw OkHttp ResponseBody, which the subscriber must read and close; reading it
        // fully with string() closes it.
        return apiHandler.getHints(index,param)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<PaymentCenterCreditOrder>> postBuyBillsCredit(
            PaymentCenterCreditOrderParam param,
            String paymentCenterId
            ){
        // Declared as (param, paymentCenterId) but forwarded as (paymentCenterId, param). The
        // types differ, so the compiler checks this reordering.
        return apiHandler.postBuyBillsCreditRequest(paymentCenterId,param)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<PaymentReference>> createPaymentReference(PaymentReference param){
        // Sends a PaymentReference and yields one wrapped in CommonResponse.
        return apiHandler.createPaymentReference(param)
                .subscribeOn(io())
                .observeOn(mainThread());
    }


    /**
     * billerId is a boxed Long, forwarded as given, including null.
     */
    public Observable<Integer> preCheckAcctNo(Long billerId, String accountNo){
        return apiHandler.preCheckAcctNo(billerId, accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<SpCallResult>> convertToDitoLoad(ConvertToDitoRequest param){
        // Sends a ConvertToDitoRequest and yields the SpCallResult wrapped in CommonResponse.
        return apiHandler.convertToDitoLoad(param)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<DateModel>> getCurrentDate(
            ){
        // Takes no arguments and yields a DateModel wrapped in CommonResponse.
        return apiHandler.getCurrentDate()
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<PaymentCenterCreditOrder>>> getPCBillsCreditTranHistory(
            Integer paymentCenterId
    ){
        // The boxed Integer id is forwarded without unboxing, so a null reaches the handler as is.
        return apiHandler.getPCBillsCreditTranHistory(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<PaymentCenterCreditOrder>>> validateCreditOrder(
            Integer paymentCenterId
    ){
        // Same signature and result type as getPCBillsCreditTranHistory; only the handler method
        // differs.
        return apiHandler.validateCreditOrder(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<PaymentCenterCreditOrder>> editBuyBillsCreditTransaction(
            PaymentCenterCreditOrderParam param,
            String paymentCenterId
    ){
        // Reorders its arguments the same way as postBuyBillsCredit: param last when calling the
        // handler.
        return apiHandler.editBillsCreditTransaction(paymentCenterId,param)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    /**
     * The handler receives (orderUuid, pcUuid, param), while this method declares (param,
     * orderUuid, pcUuid). Both String ids sit next to each other, so swapping them would still
     * compile.
     */
    public Observable<CommonResponse<PaymentCenterCreditOrder>> cancelBuyBillsCreditTransaction(
            PaymentCenterCreditOrderParam param,
            String orderUuid,
            String pcUuid
    ){
        return apiHandler.cancelBillsCreditTransaction(orderUuid,pcUuid,param)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<PaymentCenterMessage>>> getPaymentCenterReadMessage(
            String paymentCenterId
    ) {
        // getPaymentCenterReadMessage and getPaymentCenterUnreadMessage share a signature and
        // differ only in the handler method they reach.
        return apiHandler.getPaymentCenterReadMessage(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<PaymentCenterMessage>>> getPaymentCenterUnreadMessage(
            String paymentCenterId
    ) {
        return apiHandler.getPaymentCenterUnreadMessage(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    /**
     * The handler takes the payment center's UUID first and the message id second, the reverse of
     * this method's parameter order. Because the types differ (String vs Integer), a swap here
     * would not compile unless the types change.
     */
    public Observable<CommonResponse<List<PaymentCenterMessage>>> updatePaymentCenterMessage(
            Integer messageId,
            String pcUuid
    ) {
        return apiHandler.updatePaymentCenterMessage(pcUuid,messageId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<BohecoIIResponseDTO>>bohecoIIBillDetails(
            String accountNo,
            String accountType
    ){
        // Account number first, account type second. Both are Strings, so a swapped call compiles.
        return apiHandler.bohecoIIBillDetails(accountNo,accountType)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    //region PC BILLS MANAGING
    public Observable<ResponseTran>deletePaymentCenterBiller(Integer paymentCenterId, Integer billId){
        // Forwards to the handler's deletePaymentCenterBille. The two Integer ids keep their
        // order, and swapping them would compile.
        return apiHandler.deletePaymentCenterBille(paymentCenterId,billId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran>addPaymentCenterBiller(PaymentCenterBiller param){
        // Sends a PaymentCenterBiller and returns a ResponseTran.
        return apiHandler.addPaymentCenterBiller(param)
                .subscribeOn(io())
                .observeOn(mainThread());
    }
    //endregion

    public Observable<String> getPCMaxBillAmount(Integer paymentCenterId){
        // The limit arrives as a String, so callers must parse it. For example, Double.parseDouble
        // on a non-numeric value throws NumberFormatException.
        return apiHandler.getPCMaxBillAmount(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<String> getPCMaxTranCount(Integer paymentCenterId){
        // Also a String result, parsed by the caller like getPCMaxBillAmount.
        return apiHandler.getPCMaxTranCount(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<String> getPCMaxTranAmountDaily(Integer paymentCenterId){
        // Same String result and parsing rule as the other getPCMax calls.
        return apiHandler.getPCMaxTranAmountDaily(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<ResponseTran>  checkIfDatabaseUp() {
        // Takes no arguments and returns a ResponseTran.
        return apiHandler.checkIfDatabaseUp()
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    //region DITO LOAD
    public Observable<CommonResponse<List<PromoDTO>>>getDITOPromo(){
        // Takes no arguments and yields a list of PromoDTO wrapped in CommonResponse.
        return apiHandler.getDITOPromo()
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<ConsumedLoadRequest>> postLoadRequest(
            ConsumedLoadObjectParam param){
        // Sends the load request; getTransaction, ditoAckLoadTran and remitTransaction below each
        // take a reference number, and nothing here enforces an order among them.
        return apiHandler.postLoadRequest(param)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<ConsumedLoadRequest>>getTransaction(String referenceNumber){
        return apiHandler.getTransaction(referenceNumber)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<String>> ditoAckLoadTran(String referenceNumber){
        return apiHandler.ditoAckLoadTran(referenceNumber)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<String>> remitTransaction(String referenceNumber){
        return apiHandler.remitTransaction(referenceNumber)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<ConsumedLoadRequest>>>getLoadTranHistoryNew(
            String paymentCenterId,
            Integer page,
            Integer size
    ){
        // page and size are boxed Integers forwarded as given, so null reaches the handler. The
        // unpaged getLoadTranHistory below takes only the id.
        return apiHandler.getLoadTranHistoryNew(paymentCenterId,page,size)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<ConsumedLoadRequest>>>getLoadTranHistory(
            String paymentCenterId
    ){
        return apiHandler.getLoadTranHistory(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<OrderLoad>> postOrderLoad(PaymentCenterOrderLoadParam param){
        // Forwards to the handler's proceedOrderLoadTran; editOrderLoad further down takes the
        // same PaymentCenterOrderLoadParam.
        return apiHandler.proceedOrderLoadTran(param)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<Financier>> getFinancierById(long id){
        return apiHandler.getFinancierById(id)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<Biller>> getBillerByBillerCode(String billerCode){
        return apiHandler.getBillerByBillerCode(billerCode)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<PaymentCenter>> getPaymentCenterById(Long id){
        // The boxed Long id is forwarded as is, including null, unlike getFinancierById, whose
        // primitive long cannot be null.
        return apiHandler.getPaymentCenterById(id)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<PaymentCenterWallet>>> getPaymentCenterWalletByIdPc(
            Long paymentCenterId,
            String requestType,
            int page
    ){
        // page is a primitive int while paymentCenterId is a boxed Long, so only the id can be
        // null.
        return apiHandler.getPaymentCenterWalletByIdPc(paymentCenterId,requestType,page)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<PaymentCenterWallet>>> getDitoConversionTransactions(
            Long paymentCenterId,
            String requestType,
            int page
    ){
        // Same signature as getPaymentCenterWalletByIdPc. It forwards to the handler's
        // getDitoConverstionTransactions.
        return apiHandler.getDitoConverstionTransactions(paymentCenterId,requestType,page)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    //endregion

    //region DITO ORDER LOAD

    public Observable<CommonResponse<List<OrderLoad>>>getOrderLoad( String accountNo){
        // Forwards to the handler's getLoadOrderHistory, keyed by account number.
        return apiHandler.getLoadOrderHistory(accountNo)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<OrderLoad>>>validateOrderLoadPending(String paymentCenterId){
        // Keyed by a String payment center id and yields OrderLoad entries.
        return apiHandler.validateOrderLoadPending(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }
    //endregion

    //region DISTRIBUTOR
    public Observable<CommonResponse<List<DistributorDTO>>>getDistributorDetails(
            String distributorCode
    ){
        // Yields DistributorDTO entries for the distributor code.
        return apiHandler.getDistributorDetails(distributorCode)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<String>>checkIsSystemUp(   )
    {
        // checkIsSystemUp and checkIsLoadingUp take no arguments and yield CommonResponse<String>.
        return apiHandler.checkIsSystemUp()
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<String>>checkIsLoadingUp(   )
    {
        return apiHandler.checkIsLoadingUp()
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<DirectRemitDTO>>insertDTOTelRemit(DirectRemitDTO param){
        // Sends a DirectRemitDTO; verifyDitoTelRemit below takes a reference number, and no order
        // between them is enforced here.
        return apiHandler.insertDTOTelRemit(param)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<String>>verifyDitoTelRemit(String referenceNumber){
        return apiHandler.verifyDitoTelRemit(referenceNumber)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<DirectRemitDTO>>>getDitoTelDirectRemitHistory(Integer id){
        // The boxed Integer id is forwarded as is; validateDirectRemitDITOTel below shares this
        // signature.
        return apiHandler.getDitoTelDirectRemitHistory(id)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<DirectRemitDTO>>>validateDirectRemitDITOTel(Integer id){
        return apiHandler.validateDirectRemitDITOTel(id)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<SalesTodayDTO>>getDITOTelSales(String paymentCenterId){
        return apiHandler.getDITOTelSales(paymentCenterId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<LoadJobQueueDTO>>proceedLoadJob(LoadJobQueueDTO param){
        // Sends a LoadJobQueueDTO and yields one back; getLoadJob below fetches one by a String
        // id.
        return apiHandler.proceedLoadJob(param)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<LoadJobQueueDTO>>getLoadJob(String id){
        return apiHandler.getLoadJob(id)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<OrderLoad>>editOrderLoad(PaymentCenterOrderLoadParam param){
        return apiHandler.editOrderLoad(param)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<DistributorMessageDTO>>>getDistributorMessage(
            Integer distributorId,
            String startDate
    ){
        // startDate is a String forwarded without formatting, so its format is set by the caller.
        return apiHandler.getDistributorMessage(distributorId,startDate)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<DistributorMessageDTO>>>updateDistributorMessage(
            Integer distributorId,
            Integer messageId
    ){
        // Two Integer ids forwarded in declared order; swapping them compiles.
        return apiHandler.updateDistributorMessage(distributorId,messageId)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Observable<CommonResponse<List<Wallet>>> getDitoWalletList(
            String currentC,
            int page){
        // currentC is forwarded as is alongside the primitive page number.
        return apiHandler.getDitoWalletList(currentC,page)
                .subscribeOn(io())
                .observeOn(mainThread());
    }

    public Call<ResponseBody> uploadDitoAttachementImage(
            MultipartBody.Part fileToUpload,
            Integer id) {
        // A raw Call like the other upload path's counterpart, so the caller chooses execute() off
        // the main thread or enqueue(), and it runs only once.
        return apiHandler.uploadDitoAttachementImage(fileToUpload,id);
    }

    public Call<List<Biller>> getBillerClassByBillerCode(
            String accountNo){
        // A raw Call yielding a list of Biller, with the same threading and single-use rules as
        // the other Call methods.
        return apiHandler.getBillerClassByBillerCode(accountNo);
    }

    public Call<CommonResponse<String>>checkReferenceBillValidUntil(String referenceNo)
    {
        // A raw Call keyed by reference number, with the same threading and single-use rules.
        return apiHandler.checkReferenceBillValidUntil(referenceNo);
    }

    public Call<PostNotification>sendPostNotification(PostNotification Postnotif){
        // Forwards the PostNotification unchanged and returns the raw Call without scheduling.
        return apiHandler.sendPostNotification(Postnotif);
    }
}
