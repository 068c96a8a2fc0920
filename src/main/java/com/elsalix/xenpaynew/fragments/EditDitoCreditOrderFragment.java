/*
 * Shows a dialog for editing an existing DITO top-up order identified by the tranID, creditAmount,
 * creditRemarks and uuid fragment arguments. On creation it fetches the minimum top-up property.
 * The success handler then pre-fills the amount and computes the discounted purchase price from
 * the "buyingDiscount" preference, and a text watcher repeats that calculation on every edit. Save
 * checks the amount, asks for confirmation through MsgDialog, and sends the amount, price and
 * remarks that the listeners stored in fields. The attached image is loaded with Picasso from a
 * URL built from tranID, and a gallery pick copies, resizes and uploads a replacement.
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
import android.os.Handler;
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
import com.squareup.picasso.Picasso;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.OrderLoad;
import com.elsalix.xenpaynew.model.PaymentCenterOrderLoadParam;
import com.elsalix.xenpaynew.model.ResponseTran;
import com.elsalix.xenpaynew.network.DITOServiceGenerator;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class EditDitoCreditOrderFragment extends DialogFragment {

    /**
     * Client on the main ServiceGenerator service; used only for the minimum top-up property
     * lookup.
     */
    private MyObservables observables;
    /**
     * Client on the DITO service; used only to send the edited order.
     */
    private MyObservables DITOobservables;
    private Context mContext;


    private EditText edtAmount;
    private TextView tvMinimum;
    private TextView tvPCAmount;
    private Button btnSave;
    private Button btnCancel;
    double creditAmount;
    private SharedPreferences pref;
    /**
     * Order id from the arguments; it is shown, names the attachment URL and is sent with uploads.
     */
    int tranID;
    private ProgressDialog progressDialog;

    /**
     * Amount after the buying discount, recomputed whenever the amount text changes or the minimum
     * is loaded.
     */
    private double discountedAmount;
    /**
     * Discount percentage read from preferences in DITO_MINIMUM_TOP_UP; it stays 0 until that
     * request succeeds.
     */
    private double buyingRate;

    private MultipartBody.Part filePart;
    /**
     * Two-decimal Locale.US string of discountedAmount, parsed again by setDataToPassed as the
     * purchase price.
     */
    private String dAmount;
    private FormatUtil formatUtil;
    private Button btnUpdateImage;
    private Button btnReloadImage;
    private SharedPreferences.Editor editor;
    private ImageView imvAttachedImage;
    private MsgDialog msgDialog;
    private Bitmap bitmap;
    private String remarks;
    /**
     * Whole-peso amount captured on Save and sent as the order quantity.
     */
    private Integer topUpAmount;
    private String uuid;
    private OrderLoad orderLoad;
    private EditText edtRemarks;


    /**Declared Here to Save Items to SharedPreferences*/
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private TextView tvTranID;
    /**
     * Minimum accepted amount; 0 until the property request returns, then 500 or the server value.
     */
    private double min_cred_amount;
    private FragmentTransaction ft;

    /**
     * Binds the layout views and creates the helpers; it must run before anything touches the
     * views, mContext or msgDialog.
     */
    private void initObjects(View view) {
        mContext = getActivity();
        msgDialog = new MsgDialog(mContext);

        formatUtil = new FormatUtil();
        imvAttachedImage = (ImageView) view.findViewById(R.id.imvAttachedImage);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnReloadImage = (Button) view.findViewById(R.id.btnReloadImage);
        btnUpdateImage = (Button) view.findViewById(R.id.btnUpdateImage);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        edtAmount = (EditText) view.findViewById(R.id.edtAmount);
        tvMinimum = (TextView) view.findViewById(R.id.tvMinimum);
        tvPCAmount = (TextView) view.findViewById(R.id.tvPCAmount);
        tvTranID = (TextView) view.findViewById(R.id.tvTranID);
        edtRemarks= (EditText) view.findViewById(R.id.edtRemarks);

        mContext = getActivity();
        orderLoad = new OrderLoad();

    }

@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_edit_dito_credit_order, container, false);

        initObjects(view);
    /**Create SharedPreferences*/
    pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
    editor = pref.edit();
    observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
    DITOobservables = new MyObservables(DITOServiceGenerator.createDITOService(APIhandler.class));

    /**Fetch the minimum DITO top up amount*/
    DITO_MINIMUM_TOP_UP();

    /**Get data from the fragment arguments*/
    tranID = getArguments().getInt("tranID");
    creditAmount = getArguments().getDouble("creditAmount");
    remarks = getArguments().getString("creditRemarks");
    uuid = getArguments().getString("uuid");
    edtRemarks.setText(remarks);

    tvTranID.setText(String.valueOf(tranID));

    /**Check  Permissions*/
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
   /**Show Load Attachment if have permmissions*/
    if (!hasPermissions(mContext, PERMISSIONS)) {
        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);

    } else {
        refreshImage();
    }


    /**Reload Image*/
    btnReloadImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            /**Check  Permissions*/
            if (!hasPermissions(mContext, PERMISSIONS)) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
            } else {

                // Shows a progress dialog for 3000 ms before reloading, so the server has time to
                // serve a just-uploaded image.
                final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "Reloading Image, Please Wait...");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        progressDialog.dismiss();
                        refreshImage();

                    }
                }, 3000);
            }
        }
    });

    /**Update Image*/
    btnUpdateImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            /**Check  Permissions*/
            if (!hasPermissions(mContext, PERMISSIONS)) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The request code is matched in onActivityResult to handle the picked image.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), CommonResponseUtil.GALLERY_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    });


    edtAmount.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field shows zero, and text that is not a number also falls back to "P 0.00"
            // through the catch below.
            if (edtAmount.getText().toString().equals("")) {
                tvPCAmount.setText("P 0.00");
            } else {
                try {
                    // Subtracts buyingRate percent from the amount, e.g. 1000 at rate 5 gives 1000
                    // - (1000*5)*0.01 = 950, shown as "P " plus the formatted "950.00".
                    discountedAmount = Double.valueOf(edtAmount.getText().toString()) - ((Double.valueOf(edtAmount.getText().toString())*buyingRate)*0.01);
                } catch (NumberFormatException e) {
                    tvPCAmount.setText("P 0.00");
                    return;
                }
                dAmount = String.format(Locale.US, "%.02f", discountedAmount);
                tvPCAmount.setText("P "+formatUtil.currencyFormat(dAmount));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    });

    btnSave.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String amount = edtAmount.getText().toString();

            double divide = 0;
            try{
                // Parsing first rejects non-numeric text, including the empty string, which
                // parseDouble cannot read; the remainder by 100 is reused by the divisibility
                // check, e.g. 850 gives 50 and is refused, while 800 gives 0.
                divide = Double.parseDouble(amount)%100;
            }catch (Exception e){
                /**If non numeric input*/
                msgDialog.showErrDialog("Invalid amount");
                return;
            }


            // Since parseDouble accepts surrounding spaces, this else branch is reached by input
            // such as " 500" with a leading space.
            if(!amount.isEmpty() && !amount.substring(0,1).equals(" ")) {
                // min_cred_amount is 0 if the property request has not yet succeeded, so this
                // check only bites after DITO_MINIMUM_TOP_UP has set it.
                if (Double.valueOf(amount) < min_cred_amount) {
                    edtAmount.setError("Minimum top up should be PHP "+formatUtil.currencyFormat(min_cred_amount));

                } else if(divide>0){
                    edtAmount.setError("Top up should be divisible by 100 pesos.\nExample 500, 800, 1000, 1500");
                } else {

                    // Blank remarks or remarks starting with a space are replaced by "NO REMARKS".
                    if(edtRemarks.getText().toString().equals("") || edtRemarks.getText().toString().substring(0, 1).equals(" ")){
                        remarks ="NO REMARKS";

                    }else{
                        remarks = edtRemarks.getText().toString();
                    }
                    // Safe to truncate, since the checks above allow only multiples of 100 such as
                    // 800.0.
                    topUpAmount = (int) Double.parseDouble(amount);
                    showWarningSave();

                }
            }else{
                edtAmount.setError("Enter amount first!");
            }
        }

    });

    btnCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    });


    return view;
}



    /**
     * Shows the order id, amount, remarks and discounted price for confirmation; on confirmation
     * this dialog closes and the edit is sent, using the fields set by the Save handler.
     */
    public void showWarningSave(){
        msgDialog.showEditOrderLoadWarning(tranID, String.valueOf(topUpAmount), remarks, dAmount,new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean success) {

                dismiss();
                proceedOrderLoad(setDataToPassed());

            }
        });
    }

    /**
     * Builds the edit request from uuid, topUpAmount, dAmount and remarks; dAmount must hold a
     * numeric string, which the text watcher or DITO_MINIMUM_TOP_UP supplies.
     */
    public PaymentCenterOrderLoadParam setDataToPassed(){
        PaymentCenterOrderLoadParam param = new PaymentCenterOrderLoadParam();
        param.setUuid(uuid);
        param.setQty(topUpAmount);
        param.setPurchasePrice(Double.parseDouble(dAmount));
        param.setRemarks(remarks);

        return param;
    }

    /**
     * Sends the edit; a response shows a 1000 ms progress dialog and then a success message, and
     * an error shows its message. Dialogs use mContext, the activity captured in initObjects,
     * because this fragment is already dismissed.
     */
    public void proceedOrderLoad(PaymentCenterOrderLoadParam param){
        DITOobservables.editOrderLoad(param).subscribe(new io.reactivex.Observer<CommonResponse<OrderLoad>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(final CommonResponse<OrderLoad> orderLoadCommonResponse) {
                final ProgressDialog pDialog = ProgressDialog.show(mContext, "Configuring Data","Loading...");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                        msgDialog.showSuccessDialog("Your changes is successfully saved!", new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean success) {
                                msgDialog.hide();
                            }
                        });


                    }
                }, 1000);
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
     * Points at the server image named after tranID; the cache entry is invalidated first so
     * Picasso fetches the image again instead of returning a stale copy after an upload.
     */
    public void refreshImage(){
        imvAttachedImage.setVisibility(View.VISIBLE);
        String imgUri =  DITOServiceGenerator.DITOapiBaseUrl+"/DitoAPI/images/order-load/"+tranID+".jpg";
        Log.d("HereAsdf", imgUri);

        Log.d("Image", imgUri);

        Picasso.get().invalidate(imgUri);
        Picasso.get()
                .load(imgUri)
                .noFade()
                .error(R.drawable.default_image)
                .placeholder(R.drawable.default_image)
                .into(imvAttachedImage);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the gallery request code is handled, and resultCode is not checked. Any exception
        // while reading, resizing, saving or building the upload is caught and printed, which
        // leaves filePart unchanged and skips the upload.
        if(requestCode == CommonResponseUtil.GALLERY_REQUEST_CODE){
            try {
                imvAttachedImage.setVisibility(View.VISIBLE);
                Uri uri = data.getData();

                // The picked content is first copied into a local file, because
                // BitmapFactory.decodeFile needs a path rather than a content Uri.
                bitmap = BitmapFactory.decodeFile(getRealPathFromURI(getActivity(), uri));
                Bitmap resizedBitmap = ImageResizer.reduceBitmapSize(bitmap,240000);
                imvAttachedImage.setImageBitmap(resizedBitmap);

                // The resized bitmap is written to another new JPEG file, which becomes the "file"
                // part of the multipart upload.
                File image = savebitmap(mContext, resizedBitmap);
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), image);
                filePart = MultipartBody.Part.createFormData("file", image.getName(), requestFile);
                uploadImage(filePart);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the minimum top-up amount and then initialises the amount field and discounted price,
     * so the derived fields depend on this response.
     */
    public void DITO_MINIMUM_TOP_UP() {
        String propertyName = "DITO_MINIMUM_TOP_UP";
        String defaultValue = "N";
        observables.getByPropertyName(propertyName, defaultValue).subscribe(new Observer<ResponseTran>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseTran ditoCreditAmount) {
                // A missing or empty message, or a value not above CommonResponseUtil.ZERO_RESULT,
                // falls back to a 500 minimum; a larger numeric message becomes the minimum.
                if (ditoCreditAmount.getMessage() == null || ditoCreditAmount.getMessage().isEmpty()) {
                    min_cred_amount = 500;
                    edtAmount.setHint("ex. 500, 800, 1000, 1500");

                } else {
                    if(Double.valueOf(ditoCreditAmount.getMessage())>Double.valueOf(CommonResponseUtil.ZERO_RESULT.intValue())){

                        min_cred_amount = Double.valueOf(ditoCreditAmount.getMessage());
                        edtAmount.setHint("ex. 500, 800, 1000, 1500");

                    }else {
                        min_cred_amount = 500;
                        edtAmount.setHint("ex. 500, 800, 1000, 1500");
                    }

                }
                // Commas are stripped from the formatted amount so that the parse below and the
                // text watcher can read the text as a number.
                edtAmount.setText(formatUtil.currencyFormat(creditAmount).replace(",",""));
                tvMinimum.setText("Minimum of PHP "+formatUtil.currencyFormat(min_cred_amount));

                // The preference is stored as a string, so the default is the string form of
                // ZERO_RESULT as a double.
                buyingRate = Double.parseDouble(pref.getString("buyingDiscount",  Double.valueOf(CommonResponseUtil.ZERO_RESULT.intValue()).toString()));
                /**Compute the discounted price of the initial top up amount*/
                discountedAmount = Double.valueOf(edtAmount.getText().toString()) - ((Double.valueOf(edtAmount.getText().toString())*buyingRate)*0.01);
                dAmount = String.format(Locale.US, "%.02f", discountedAmount);
                tvPCAmount.setText("P "+formatUtil.currencyFormat(dAmount));



            }

            @Override
            public void onError(Throwable e) {
                // Only HTTP errors are reported, by parsing the error body as a ResponseTran JSON
                // and showing its message; other errors are ignored, and the minimum and discount
                // rate stay 0.
                if (e instanceof HttpException) {
                    ResponseBody responseBody = ((HttpException)e).response().errorBody();
                    Gson gsn = new Gson();
                    TypeAdapter<ResponseTran> adapter =gsn.getAdapter(ResponseTran.class);

                    try {
                        ResponseTran error = adapter.fromJson(responseBody.string());
                        Log.e("TAG", "Error:"+error.getMessage());
                        msgDialog.showErrDialog(error.getMessage());
                    } catch (IOException a) {
                        a.printStackTrace();
                    }

                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a new uniquely named file and returns its path.
     * If a file of that name already exists, createNewFile returns false and nothing is written,
     * but the path is still returned.
     */
    private File savebitmap(Context c, Bitmap bmp) {

        File imagePath = new File(getFilename(c));
        FileOutputStream fos;
        try {
            if (imagePath.createNewFile()) {
                fos = new FileOutputStream(imagePath);
                bmp.compress(Bitmap.CompressFormat.JPEG,100,fos);
                fos.flush();
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imagePath;

    }

    /**
     * Copies the content behind the Uri into a new app file and returns that file's path, or null
     * if the file already exists or an IOException occurs.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {

        File file = new File(getFilename(context));
        try {
            if (file.createNewFile()) {
                try (InputStream inputStream = context != null ? context
                        .getContentResolver().openInputStream(
                                contentUri) : context
                        .getContentResolver().openInputStream(contentUri)) {
                    byte[] buffer = getBytes(inputStream);
                    try (OutputStream outStream = new FileOutputStream(file)) {
                        outStream.write(buffer);
                    }
                }
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1 and collects every chunk in
     * memory.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;

        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);

        }
        byte[] bytes = byteBuffer.toByteArray();
        return bytes;
    }
    /**
     * Creates the "patient_data" folder under the app's external files directory if needed and
     * names the file IMG_ plus the current milliseconds, so two calls in the same millisecond give
     * the same name.
     */
    private String getFilename(Context c) {

        File mediaStorageDir = new File(c.getExternalFilesDir(""), "patient_data");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        String mImageName = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

        return mediaStorageDir.getAbsolutePath() + "/" + mImageName;

    }

    /**
     * Uploads the image part for tranID through a client built on the attachment service; the
     * progress dialog closes on any HTTP response, and only a transport failure shows an error
     * message.
     */
    public void uploadImage(MultipartBody.Part filePart){
        MyObservables observables = new MyObservables(BrinenoDitoAttachmentAPIGenerator.createService(APIhandler.class));
        final ProgressDialog pDialog = ProgressDialog.show(mContext, "Processing","Uploading attachment, Please wait...");
        observables.uploadDitoAttachementImage(filePart, tranID).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    pDialog.dismiss();
                }else{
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

}
