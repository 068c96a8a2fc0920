/*
 * Runs a dialog in which a distributor orders DITO wallet credit, discounted by a rate kept in
 * shared preferences. On opening it fetches the minimum top-up, pre-fills the amount and shows the
 * discounted purchase price, which is recomputed as the user types. A picked gallery image is
 * copied to app storage, resized and held as a multipart part. Continue checks the amount, remarks
 * and attachment, asks for confirmation and then posts the order; on success it stores the
 * returned id and time, uploads the image and closes. Fields set by earlier steps (buyingRate,
 * dAmount, topUpAmount, remarks, bitmap, filePart) are read by later ones, so that order of steps
 * matters.
 */
package com.elsalix.xenpaynew.fragments;

import android.Manifest;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.OrderLoad;
import com.elsalix.xenpaynew.model.PaymentCenterOrderLoadParam;
import com.elsalix.xenpaynew.model.PostNotification;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;
import com.elsalix.xenpaynew.network.PostNotificationServiceGenerator;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.network.BrinenoDitoAttachmentAPIGenerator;
import com.elsalix.xenpaynew.util.CommonResponseUtil;
import com.elsalix.xenpaynew.util.FormatUtil;
import com.elsalix.xenpaynew.util.ImageResizer;
import com.elsalix.xenpaynew.util.MsgDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Description: This class is for DITO Order Load.
 * features:
 * -showing minimum top up amount
 * -calculation of amount based on the discount rate
 * -allow user to select image from storage
 */
public class DitoCreditOrderFragment extends DialogFragment {
    private Context mContext;
    /**
     * Discount percentage read from the "buyingDiscount" preference once the minimum top-up
     * arrives; it stays 0.0 until then, so any earlier typing shows the undiscounted price.
     */
    private double buyingRate = 0.0;
    /**
     * Discounted price formatted with two decimals in Locale.US. It is shown in the confirmation
     * dialog and parsed back as the purchase price, so it must always hold the latest computed
     * value.
     */
    private String dAmount;
    private String remarks;
    private double discountedAmount=0;
    /**
     * Whole-peso amount taken from the validated input; it is sent as the order quantity.
     */
    private Integer topUpAmount;
    /**
     * Lowest allowed top-up, from the server property or 500 when that value is missing or not
     * positive.
     */
    private double min_cred_amount;
    /**
     * Name of the private preferences file that holds the distributor ids, uuid, discount and last
     * order details.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    /**
     * Order body filled after confirmation and nested inside the request parameter built by
     * setDataToPassed.
     */
    private OrderLoad orderLoad;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private MyObservables observables;
    private MyObservables DITOobservables;
    private MyObservables postNotificationObservables;

    /**
     * Multipart part holding the resized JPEG, set in onActivityResult and sent by
     * uploadAttachment after the order succeeds.
     */
    private MultipartBody.Part filePart;

    private FormatUtil formatUtil;
    private MsgDialog msgDialog;
    private ProgressDialog progressDialog;

    private Button btnCancel;
    private Button btnContinue;
    private Button btnAttachImage;

    private EditText edtAmount;
    private EditText edtRemarks;

    private TextView tvMinimum;
    private TextView tvPurchaseAmount;

    private ImageView imvAttachedImage;

    /**
     * Full-size decoded image. Continue only checks that it is non-null; the upload itself uses
     * filePart.
     */
    private Bitmap bitmap;
    private FragmentTransaction ft;
    private String uuid;

    /**
     * Must run before any other setup, since the listeners, the preferences lookup and the network
     * callbacks all use these views and mContext.
     */
    private void initObjects(View view) {
        mContext = getActivity();
        msgDialog = new MsgDialog(mContext);
        formatUtil = new FormatUtil();

        imvAttachedImage = view.findViewById(R.id.imvAttachedImage);
        btnAttachImage = view.findViewById(R.id.btnAttachImage);
        btnContinue = view.findViewById(R.id.btnContinue);
        btnCancel = view.findViewById(R.id.btnCancel);

        edtAmount = view.findViewById(R.id.edtAmount);
        tvMinimum = view.findViewById(R.id.tvMinimum);
        tvPurchaseAmount = view.findViewById(R.id.tvPurchaseAmount);
        edtRemarks = view.findViewById(R.id.edtRemarks);

        mContext = getActivity();
        orderLoad = new OrderLoad();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dito_credit_order, container, false);

        initObjects(view);

        // Preferences are opened before any request starts, because the minimum-top-up callback
        // reads "buyingDiscount" from them.
        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        editor = pref.edit();

        // Three clients are built from separate generators: the first serves property lookups, the
        // DITO one orders and order lists, and the last notifications.
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        DITOobservables = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));
        postNotificationObservables = new MyObservables(PostNotificationServiceGenerator.createService(APIhandler.class));

        // Starts the minimum-top-up request; its response pre-fills the amount, sets buyingRate
        // and computes the first purchase price.
        DITO_MINIMUM_TOP_UP();

        final String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (!hasPermissions(mContext, PERMISSIONS)) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
        }

        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(edtAmount.getText().toString().equals("")){
                    tvPurchaseAmount.setText("P " + "0.00");
                }else{
                    // buyingRate is a percentage. For example, an amount of 1000 at a rate of 5
                    // gives 1000 - 1000*5*0.01 = 950.00. An empty field or a lone "." shows 0.00 instead.
                    try {
                        discountedAmount = Double.valueOf(edtAmount.getText().toString())-((Double.valueOf(edtAmount.getText().toString()))*buyingRate*0.01);
                    } catch (NumberFormatException e) {
                        tvPurchaseAmount.setText("P " + "0.00");
                        return;
                    }
                    // Locale.US keeps "." as the decimal separator, so the Double.parseDouble
                    // calls on dAmount during confirmation accept the string.
                    dAmount = String.format(Locale.US, "%.02f", discountedAmount);
                    tvPurchaseAmount.setText("P " + formatUtil.currencyFormat(dAmount));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnAttachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasPermissions(mContext, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
                } else {
                    try {
                        // Opens the gallery through a chooser; the chosen image comes back in
                        // onActivityResult under GALLERY_REQUEST_CODE.
                        Intent pickPhoto = new Intent();
                        pickPhoto.setAction(Intent.ACTION_PICK);
                        pickPhoto.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(Intent.createChooser(pickPhoto, "Select Image"), CommonResponseUtil.GALLERY_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: parseable number, no leading space, at least the
                // minimum, multiple of 100, and finally an attached image.
                String stringAmount = edtAmount.getText().toString();
                // rem holds the remainder modulo 100. 850 gives 50 and is rejected below; 800
                // gives 0 and passes. If parsing fails, the error dialog is shown and the checks
                // below are skipped.
                double rem = 0;
                try {
                    rem = Double.parseDouble(stringAmount);
                    rem = rem % 100;
                } catch (Exception e) {
                    msgDialog.showErrDialog("Invalid amount");
                    return;
                }

                // Double.parseDouble ignores leading whitespace, so " 800" gets through the parse
                // above; this check rejects it.
                if (stringAmount.isEmpty() || stringAmount.substring(0,1).equals(" ")) {
                    edtAmount.setError("Enter amount first!");
                }else{
                    // With the default minimum of 500, "300" is rejected here even though 300 %
                    // 100 is 0.
                    if (Double.valueOf(stringAmount) < min_cred_amount) {
                        edtAmount.setError("Minimum top up should be PHP " + formatUtil.currencyFormat(min_cred_amount));
                    }else if(rem > 0){
                        edtAmount.setError("Top up should be divisible by 100 pesos.\n" +
                                "Example 500, 800, 1000, 1500");
                    }else{

                        // An empty or space-led remark is replaced by "NO REMARKS", which is what
                        // the confirmation dialog and the order then carry.
                        if(edtRemarks.getText().toString().equals("") || edtRemarks.getText().toString().substring(0,1).equals(" ")) {
                            remarks = "NO REMARKS";
                        } else {
                            remarks = edtRemarks.getText().toString();
                        }

                        // Amounts that pass the checks are whole multiples of 100, so this cast
                        // drops nothing; "1500" becomes 1500.
                        topUpAmount = (int)Double.parseDouble(stringAmount);

                        if (bitmap == null) {
                            msgDialog.showErrDialog("Attachment is empty, Please attach image first.");
                        } else {
                            // The button is hidden before the confirmation dialog so that a second
                            // tap cannot start another order. It is made visible again if the
                            // order request fails.
                            btnContinue.setVisibility(View.GONE);
                            confirmAddLoadCredit();
                        }
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Reads the buyer and seller ids, then waits for the confirmation dialog; the order is built
     * and posted only inside its callback.
     */
    public void confirmAddLoadCredit(){
        final Integer idDistributor = pref.getInt("idDistributor", CommonResponseUtil.ZERO_RESULT);
        final Integer idDisParent = pref.getInt("idDisParent", CommonResponseUtil.ZERO_RESULT);

        msgDialog.showConfirmLoadCreditTran(remarks, dAmount, topUpAmount, new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean bol) {
                msgDialog.hide();

                // Copies the validated screen values into orderLoad: quantity, discount rate,
                // purchase price parsed from dAmount, remarks and the two ids read above.
                orderLoad.setQty(topUpAmount);
                orderLoad.setDiscountRate(buyingRate);
                orderLoad.setPurchasePrice(Double.parseDouble(dAmount));
                orderLoad.setRemarks(remarks);
                orderLoad.setIdBuyer(idDistributor);
                orderLoad.setIdSeller(idDisParent);

                // Serialises orderLoad to JSON and reads it back, so the field now holds a new
                // OrderLoad instance with the same values.
                Gson gson = new Gson();
                String json = gson.toJson(orderLoad);
                orderLoad = new Gson().fromJson(json, OrderLoad.class);
                // setDataToPassed wraps this orderLoad together with a fresh uuid and the buyer's
                // ids and uuid.
                proceedOrderLoadTransact(setDataToPassed());
            }
        });
    }

    /**
     * Posts the order through the DITO service. Success stores the result, starts the image upload
     * and closes the dialog; failure shows the error and brings back the Continue button.
     */
    public void proceedOrderLoadTransact(PaymentCenterOrderLoadParam param){
        DITOobservables.postOrderLoad(param)
                .subscribe(new Observer<CommonResponse<OrderLoad>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse<OrderLoad> orderLoadCommonResponseUtil) {
                        // Keeps the new order id and its date and time in the shared preferences
                        // file.
                        editor.putInt("id", orderLoadCommonResponseUtil.getResultInfo().getId());
                        try {
                            // The time is cut to its first five characters; if the returned time
                            // is too short, the exception is caught and tranDateTime is not
                            // written, but the id still is.
                            editor.putString("tranDateTime", orderLoadCommonResponseUtil.getResultInfo().getTranDate()+" "+modifyTimeLayout(orderLoadCommonResponseUtil.getResultInfo().getTranTime()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // commit writes synchronously, so the stored values are in place before
                        // the upload and the success dialog start.
                        editor.commit();

                        orderLoadCommonResponseUtil.getResultInfo().getQty().intValue();
                        orderLoadCommonResponseUtil.getResultInfo().getTranDate();
                        FormatUtil.timeFormat(new Date());
                        orderLoadCommonResponseUtil.getResultInfo();
                        // upload the attached image for this order
                        uploadAttachment(filePart);

                        msgDialog.showSuccessAddLoadCredit(orderLoadCommonResponseUtil);
                        // The dialog closes right away; the upload callbacks run later and use
                        // mContext and msgDialog, which stay referenced by this instance.
                        dismiss();
                    }

                    // Keeps the hour and minutes only: "14:30:25" becomes "14:30".
                    private String modifyTimeLayout(String time) throws ParseException {
                        String outputResult = time.substring(0, 5);
                        return outputResult;
                    }

                    @Override
                    public void onError(Throwable e) {
                        btnContinue.setVisibility(View.VISIBLE);
                        msgDialog.showErrDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a notification asynchronously; only a successful response is logged, and failures are
     * ignored.
     */
    public void sendPostNotification(PostNotification postNotification){
        postNotificationObservables.sendPostNotification(postNotification).enqueue(new Callback<PostNotification>() {
            @Override
            public void onResponse(Call<PostNotification> call, Response<PostNotification> response) {
                if(response.isSuccessful()){
                    Log.d("Test Message","Success");
                }
            }

            @Override
            public void onFailure(Call<PostNotification> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a reload notice whose merchant id comes from the "idPC" preference string and whose
     * message names the payment centre, amount and transaction date.
     */
    private PostNotification postNotificationData(double nAmount, String dTran){
        PostNotification postNotification = new PostNotification();
        Integer idPaymentCenter = Integer.valueOf(pref.getString("idPC","NO VALUE"));

        postNotification.setTitle("DITO Wallet Reload");
        postNotification.setMessage(pref.getString("paymentCenterName","NO VALUE")
                +" Requested wallet reload amounting to PHP "+ new FormatUtil().currencyFormat(nAmount)+" as of "+dTran+" for approval.");

        postNotification.setMerchantId(idPaymentCenter);

        return postNotification;
    }

    /**
     * Builds the request sent by proceedOrderLoadTransact. Each call makes a new random uuid, so a
     * repeated call gives a new uuid.
     */
    public PaymentCenterOrderLoadParam setDataToPassed() {
        PaymentCenterOrderLoadParam paymentOrderLoad = new PaymentCenterOrderLoadParam();
        paymentOrderLoad.setUuid(UUID.randomUUID().toString());
        paymentOrderLoad.setQty(topUpAmount);
        paymentOrderLoad.setDiscountRate(buyingRate);
        paymentOrderLoad.setPurchasePrice(Double.parseDouble(dAmount));
        paymentOrderLoad.setRemarks(remarks);
        // Ids are read again here with 0 as the default, separately from the values captured in
        // confirmAddLoadCredit.
        paymentOrderLoad.setIdBuyer(pref.getInt("idDistributor", 0));
        paymentOrderLoad.setIdSeller(pref.getInt("idDisParent", 0));
        paymentOrderLoad.setUuidBuyer(pref.getString("uuidDistributor","NO VALUE"));
        paymentOrderLoad.setUuidSeller("NO VALUE");
        paymentOrderLoad.setOrderLoad(orderLoad);

        return paymentOrderLoad;
    }

    /**
     * Two steps: it first lists the distributor's order loads to get an order id, then uploads the
     * multipart image under that id through the attachment service.
     */
    public void uploadAttachment(MultipartBody.Part filePart) {
        final MyObservables brinenoDitoAttachmentObservables = new MyObservables(BrinenoDitoAttachmentAPIGenerator.createService(APIhandler.class));
        final String uuidDistributor = pref.getString("uuidDistributor","NO VALUE");

        DITOobservables.getOrderLoad(uuidDistributor)
                .subscribe(new Observer<CommonResponse<List<OrderLoad>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse<List<OrderLoad>> listCommonResponseUtil) {
                        // Uses the id of the first order in the returned list, which this code
                        // expects to be the order just posted.
                        Integer idDitoOrderLoad = listCommonResponseUtil.getResultInfo().get(0).getId();
                        // A progress dialog stays up while the upload runs and is dismissed by
                        // every upload callback.
                        final ProgressDialog pDialog = ProgressDialog.show(mContext, "Processing",
                                "Uploading attachment, Please wait...");
                        brinenoDitoAttachmentObservables.uploadDitoAttachementImage(filePart,idDitoOrderLoad)
                                .enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // Success and an HTTP error response both just close the
                                        // progress dialog; only a network failure shows an error
                                        // message.
                                        if (response.isSuccessful()) {
                                            pDialog.dismiss();
                                        } else {
                                            pDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        pDialog.dismiss();
                                        msgDialog.showErrDialog(t.getMessage());
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        msgDialog.showErrDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests the "DITO_MINIMUM_TOP_UP" property with flag "N" and uses its message text as the
     * minimum amount.
     */
    public void DITO_MINIMUM_TOP_UP() {
        observables.getByPropertyName("DITO_MINIMUM_TOP_UP", "N")
                .subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseTran responseTran) {
                        // A null or empty message falls back to 500; a number not above
                        // ZERO_RESULT falls back to 500 as well. A non-numeric message throws
                        // inside this callback.
                        if(responseTran.getMessage() == null || responseTran.getMessage().isEmpty()){
                            min_cred_amount = 500;
                            edtAmount.setHint("ex. 500, 800, 1000, 1500");
                        }else{
                            if(Double.valueOf(responseTran.getMessage()) > Double.valueOf(CommonResponseUtil.ZERO_RESULT)){
                                min_cred_amount = Double.valueOf(responseTran.getMessage());
                                edtAmount.setHint("ex. 500, 800, 1000, 1500");
                            }else{
                                min_cred_amount = 500;
                                edtAmount.setHint("ex. 500, 800, 1000, 1500");
                            }
                        }
                        // Removes any commas from the formatted minimum so the text can be parsed
                        // as a number a few lines below. Setting this text also fires the
                        // TextWatcher.
                        edtAmount.setText(formatUtil.currencyFormat(min_cred_amount).replace(",", ""));
                        tvMinimum.setText("Minimum of PHP "+formatUtil.currencyFormat(min_cred_amount));

                        // The discount is stored as a string; when it is missing, the default is
                        // ZERO_RESULT turned into a double string.
                        buyingRate = Double.parseDouble(pref.getString("buyingDiscount", String.valueOf(Double.valueOf(CommonResponseUtil.ZERO_RESULT)).toString()));

                        // The price is computed again here because buyingRate has just changed.
                        // For example, 500 at a rate of 2 gives 500 - 10 = 490.00.
                        discountedAmount = Double.valueOf(edtAmount.getText().toString())-((Double.valueOf(edtAmount.getText().toString()))*buyingRate*0.01);
                        dAmount = String.format(Locale.US, "%.02f", discountedAmount);
                        tvPurchaseAmount.setText("P " + formatUtil.currencyFormat(dAmount));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only HTTP errors are shown: their error body is read as a ResponseTran
                        // and its message is displayed. Other failures are not reported.
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            TypeAdapter<ResponseTran> adapter = new Gson().getAdapter(ResponseTran.class);
                            try {
                                ResponseTran error = adapter.fromJson(body.string());

                                Log.e("TAG", "Error:" + error.getMessage());
                                msgDialog.showErrDialog(error.getMessage());
                            } catch (IOException err) {
                                err.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == CommonResponseUtil.RESULT_OK) {
            if (requestCode == CommonResponseUtil.GALLERY_REQUEST_CODE) {
                try {
                    imvAttachedImage.setVisibility(View.VISIBLE);
                    Uri selectedImage = data.getData();

                    String realPath = getRealPathFromURI(getActivity(), selectedImage);
                    // Decodes the private copy made by getRealPathFromURI rather than the content
                    // URI itself.
                    bitmap = BitmapFactory.decodeFile(realPath);
                    // Only the resized image is shown and uploaded; the full-size bitmap stays in
                    // the field.
                    Bitmap resizedBitmap = ImageResizer.reduceBitmapSize(bitmap, 240000);
                    imvAttachedImage.setImageBitmap(resizedBitmap);

                    File myFile = savebitmap(mContext, resizedBitmap);

                    RequestBody fileReqBody = RequestBody.create(MediaType.parse("multipart/form-data"), myFile);
                    // The part name "file" and the generated file name are what the attachment
                    // service receives.
                    filePart = MultipartBody.Part.createFormData("file", myFile.getName(), fileReqBody);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }else{
            // A cancelled pick hides the preview, but any earlier bitmap and filePart are kept, so
            // Continue can still send the previous image.
            imvAttachedImage.setVisibility(View.GONE);
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into a new file under the app's external files
     * folder. The File is returned even when nothing was written.
     */
    private File savebitmap(Context context, Bitmap bitmap) {
        File imagefile = new File(getFilename(context));
        OutputStream fos;

        try {
            // Data is written only when createNewFile made a new file; if the name already exists,
            // the stream is never opened.
            if (imagefile.createNewFile()) {
                fos = new FileOutputStream(imagefile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imagefile;
    }

    /**
     * Copies the content behind the URI into a new app file and returns that file's absolute path.
     * It returns null when the file already exists or an I/O error occurs.
     */
    public String getRealPathFromURI(final Context context, final Uri uri) {
        OutputStream output;
        File imagefile = new File(getFilename(context));
        InputStream iStream;
        byte[] inputData;
        try {
            if (imagefile.createNewFile()) {
                iStream = (context != null ? context.getContentResolver() : context.getContentResolver()).openInputStream(uri);
                try {
                    // The whole stream is read into memory before the file is written; the input
                    // stream is closed even if the read fails.
                    inputData = getBytes(iStream);
                } finally {
                    iStream.close();
                }
                output = new FileOutputStream(imagefile);
                try {
                    output.write(inputData);
                } finally {
                    output.close();
                }

                return imagefile.getAbsolutePath();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1 and returns every byte in order.
     * An empty stream gives an empty array.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int buffSize = 1024;
        byte[] buff = new byte[buffSize];

        int len;
        while ((len = inputStream.read(buff)) != -1) {
            byteBuffer.write(buff, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Makes sure the "patient_data" folder exists under the app's external files directory and
     * returns a new path in it.
     */
    private String getFilename(Context context) {
        File file = new File(context.getExternalFilesDir(""), "patient_data");

        if (!file.exists())
            file.mkdirs();

        // The name comes from the current time in milliseconds, for example IMG_1700000000000.jpg.
        String uriSting = "IMG_" + System.currentTimeMillis() + ".jpg";

        return (file.getAbsolutePath() + "/" + uriSting);
    }

}
