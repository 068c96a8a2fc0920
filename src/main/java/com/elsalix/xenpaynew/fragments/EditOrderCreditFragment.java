/*
 * Lets the user edit an existing credit order, identified by the transaction id and uuid passed in
 * the fragment's arguments, and replace the image attached to it. onCreateView reads the
 * arguments, asks the server for the minimum top-up, and loads the current attachment by a URL
 * built from tranID. A gallery pick is copied into the app's external files folder, resized, saved
 * again as a JPEG and uploaded as a multipart part tagged with tranID. Continue validates the
 * amount, shows a confirmation dialog, then sends the amount, remarks and uuid with the
 * payment-center uuid from shared preferences, and returns to HomeFragment once a response
 * arrives.
 */
package com.elsalix.xenpaynew.fragments;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.squareup.picasso.Picasso;
import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.MainActivity;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.interfaces.DrawerLocker;
import com.elsalix.xenpaynew.interfaces.OnBackPressListener;
import com.elsalix.xenpaynew.interfaces.TaskCallBack;
import com.elsalix.xenpaynew.model.CommonResponse;
import com.elsalix.xenpaynew.model.PaymentCenterCreditOrder;
import com.elsalix.xenpaynew.model.PaymentCenterCreditOrderParam;
import com.elsalix.xenpaynew.model.ResponseTran;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class EditOrderCreditFragment extends Fragment implements OnBackPressListener {

    private static final String TAG = HomeFragment.class.getSimpleName();
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";

    private FragmentTransaction ft;
    private FragmentManager fm;

    private ImageView imvAttachedImage;
    private Button btnUpdateImage,btnReloadImage, btnContinue, btnCancel;
    private Context mContext;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private MyObservables observables;
    private FormatUtil formatUtil;
    private ProgressDialog progressDialog;
    private EditText edtAmount, edtRemarks;
    private TextView tvMinimum;
    private String creditRemarks, uuid;
    double creditAmount;
    /**
     * Assigned only in BRINENO_MINIMUM_TOP_UP's onNext, so it holds Java's default 0.0 until that
     * response arrives and the Continue check compares against that until then.
     */
    private double min_cred_amount;
    private MsgDialog msgDialog;

    /**
     * Taken from the arguments; it names the attachment file on the server and tags each upload,
     * while the edit request itself carries uuid instead.
     */
    int tranID;
    Bitmap bitmap;
    MultipartBody.Part filePart;

    /**
     * Must run before anything that uses mContext, msgDialog or the views, because all of them are
     * first assigned here.
     */
    private void initObjects(View view) {
        mContext = getActivity();
        msgDialog = new MsgDialog(mContext);
        formatUtil = new FormatUtil();
        imvAttachedImage = view.findViewById(R.id.imvAttachedImage);
        btnUpdateImage = view.findViewById(R.id.btnUpdateImage);
        btnReloadImage = view.findViewById(R.id.btnReloadImage);
        btnContinue = view.findViewById(R.id.btnContinue);
        btnCancel = view.findViewById(R.id.btnCancel);
        edtAmount = view.findViewById(R.id.edtAmount);
        edtRemarks = view.findViewById(R.id.edtRemarks);
        tvMinimum = view.findViewById(R.id.tvMinimum);
        mContext = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_order_credit, container, false);
        initObjects(view);
        // observables has to be created before BRINENO_MINIMUM_TOP_UP on the next lines, which
        // subscribes through it straight away.
        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, 0);
        editor = pref.edit();
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        BRINENO_MINIMUM_TOP_UP();
        // Bundle getters give 0, 0.0 or null for a missing key, so an absent "tranID" loads and
        // uploads against id 0. getArguments itself must not be null.
        tranID = getArguments().getInt("tranID");
        creditAmount = getArguments().getDouble("creditAmount");
        creditRemarks = getArguments().getString("creditRemarks");
        uuid = getArguments().getString("uuid");
        final String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // When permissions are requested, the current image is not loaded here; the user then has
        // to press Reload.
        if (!hasPermissions(mContext, PERMISSIONS)) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
        } else {
            refreshImage();
        }

        btnUpdateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!hasPermissions(mContext, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        // ACTION_PICK on the external images collection returns a content Uri,
                        // which onActivityResult copies into a real file before decoding it.
                        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The request code must match the check in onActivityResult.
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), CommonResponseUtil.GALLERY_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnReloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final ProgressDialog progressDialog = ProgressDialog.show(EditOrderCreditFragment.this.mContext, "",
                        "Reloading Image, Please Wait...");

                // The progress dialog stays up for a fixed 3000 ms before the image is fetched
                // again.
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        if (!hasPermissions(mContext, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
                        } else {
                            refreshImage();
                        }
                    }
                }, 3000);

            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: blank or leading space, then a parse error, then the
                // minimum, then divisibility by 100. Each failure shows its own dialog and
                // returns. With a minimum of 1000, "1550" passes the minimum but 1550 % 100 = 50,
                // so it is rejected. "1500" leaves 0 and goes on to the confirmation.
                final String amount = edtAmount.getText().toString();

                if (amount.isEmpty() || amount.substring(0,1).equals(" ")) {
                    msgDialog.showErrDialog("Enter amount first!");
                    return;
                }

                final double num;
                try {
                    num = Double.parseDouble(amount);
                } catch (NumberFormatException e) {
                    msgDialog.showErrDialog("Enter a valid amount!");
                    return;
                }
                final double remainder = num % 100;

                if (Double.valueOf(amount) < min_cred_amount)  {
                    msgDialog.showErrDialog("Minimum top up should be PHP " + formatUtil.currencyFormat(min_cred_amount));
                    return;
                }

                if (remainder > 0) {
                    msgDialog.showErrDialog("Top up should be divisible by 100 pesos. Example 1000, 1500, 1600, 2000");
                    return;
                }

                creditAmount = Double.valueOf((edtAmount.getText().toString()));

                // Blank remarks, or remarks starting with a space, are sent as the literal "NO
                // REMARKS".
                if (edtRemarks.getText().toString().isEmpty() || edtRemarks.getText().toString().substring(0,1).equals(" ")) {
                    creditRemarks = "NO REMARKS";
                } else {
                    creditRemarks = edtRemarks.getText().toString();
                }
                showWarningSave(tranID, creditAmount, creditRemarks);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Casting mContext to MainActivity means this fragment has to be hosted by
                // MainActivity. The transaction is added to the back stack, so Back returns here.
                ft = ((MainActivity) mContext).getFragmentManager().beginTransaction();
                HomeFragment homeFragment = new HomeFragment();
                ft.replace(R.id.frame, homeFragment).addToBackStack(null);
                ft.commit();
            }
        });

        // Commas are removed from the formatted amount so that the prefilled text can be read back
        // by Double.parseDouble in the Continue handler.
        edtAmount.setText(String.valueOf(formatUtil.currencyFormat(creditAmount)).replace(",", ""));
        edtRemarks.setText(creditRemarks);

        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, 0);
        editor = pref.edit();
        observables = new MyObservables(ServiceGenerator.createService(APIhandler.class));
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Asks the server for the "BRINENO_MINIMUM_TOP_UP" property with "1000.0" as its fallback. It
     * sets min_cred_amount, the amount hint and the tvMinimum label. Only an HttpException is
     * shown to the user, by parsing its error body as a ResponseTran; other errors leave the
     * minimum unchanged.
     */
    public void BRINENO_MINIMUM_TOP_UP() {
        observables.getByPropertyName("BRINENO_MINIMUM_TOP_UP", String.valueOf(1000.0)).subscribe(new Observer<ResponseTran>() {
            @Override public void onSubscribe(Disposable d) { } @Override public void onError(Throwable e) {

                if (e instanceof HttpException) {
                    ResponseBody errorBody = ((HttpException) e).response().errorBody();
                    TypeAdapter<ResponseTran> responseTranTypeAdapter = new Gson().getAdapter(ResponseTran.class);
                    try {
                        ResponseTran err = responseTranTypeAdapter.fromJson(errorBody.string());
                        Log.e("TAG", "Error:" +err.getMessage());
                        msgDialog.showErrDialog(err.getMessage());
                    } catch (IOException ee) {
                        ee.printStackTrace();
                    }
                }

            } @Override public void onComplete() { } @Override public void
            onNext(ResponseTran value) {

                // A null, empty or not-positive message falls back to 1000. For example, a message
                // of "1500" sets the minimum to 1500.0 and the hint to the formatted 1500, while a
                // value not above ZERO_RESULT uses 1000 instead.
                if (value == null || value.getMessage() == null || value.getMessage().isEmpty()) {
                    min_cred_amount = 1000.0;
                    edtAmount.setHint("ex. " + formatUtil.currencyFormat(1000.0));
                } else {
                    if (Double.valueOf(value.getMessage()) > Double.valueOf(CommonResponseUtil.ZERO_RESULT.intValue())) {
                        min_cred_amount = Double.valueOf(value.getMessage());
                        edtAmount.setHint("ex. " + formatUtil.currencyFormat(Double.valueOf(value.getMessage())));
                    } else {
                        min_cred_amount = 1000.0;
                        edtAmount.setHint("ex. " + formatUtil.currencyFormat(1000.0));
                    }
                }
                tvMinimum.setText("Minimum of PHP " + formatUtil.currencyFormat(min_cred_amount));

            }
        });
    }

    /**
     * The URL is the same for every upload on this order, so Picasso's cache entry is dropped
     * first. Without that, a newly uploaded image would still show the cached old one.
     */
    public void refreshImage() {
        imvAttachedImage.setVisibility(View.VISIBLE);
        // For example, tranID 42 gives apiBaseUrl + "/BrineNoAPI/images/buy-credit/42.jpg".
        String uploadedFileUrl = ServiceGenerator.apiBaseUrl + "/BrineNoAPI/images/buy-credit/" + tranID + ".jpg";
        Log.d("IMAGE URL", uploadedFileUrl);
        Picasso.get().invalidate(uploadedFileUrl);
        Picasso.get().load(uploadedFileUrl).error(R.drawable.ic_image).placeholder(R.drawable.ic_image).into(imvAttachedImage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not inspected. A cancelled pick, for example, leaves data null, and the
        // failure is caught below, so nothing is shown or uploaded.
        if ( requestCode == CommonResponseUtil.GALLERY_REQUEST_CODE ) {
            try {
                imvAttachedImage.setVisibility(View.VISIBLE);
                Uri selectedImageUri = data.getData();
                // The picked image is first copied into its own file so that
                // BitmapFactory.decodeFile can read it from a plain path.
                String filePath = getRealPathFromURI(getActivity(), selectedImageUri);
                bitmap = (BitmapFactory.decodeFile(filePath));
                Bitmap compressedBitmap = ImageResizer.reduceBitmapSize(bitmap, 240000);
                imvAttachedImage.setImageBitmap(compressedBitmap);
                // The reduced bitmap is written to a second new file, and that file becomes the
                // multipart part named "file".
                File file        = savebitmap(mContext, compressedBitmap);
                RequestBody fbody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                filePart     = MultipartBody.Part.createFormData("file", file.getName(), fbody);
                uploadImage(filePart);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The callback ignores its flag, so whenever the dialog calls onTaskComplete, the edit is
     * built and sent.
     */
    public void showWarningSave(int tranId, final double amount, final String remarks) {

        msgDialog.showEditWarningDialog(tranId, amount, remarks, new TaskCallBack() {
            @Override
            public void onTaskComplete(boolean flag) 
            {
                PaymentCenterCreditOrderParam editCreditParams = setDataToPassed(amount, remarks);
                proceedBuyBillsTransact(editCreditParams);
            }
        });

    }

    /**
     * The payment-center uuid comes from the "uuidPC" preference and is "NO VALUE" when that key
     * was never stored. Any emitted response counts as success; its content is not examined. Any
     * error shows one generic failure message.
     */
    public void proceedBuyBillsTransact(PaymentCenterCreditOrderParam creditParams) {
        final String paymentCenterUUID = pref.getString("uuidPC","NO VALUE");
        observables.editBuyBillsCreditTransaction(creditParams, paymentCenterUUID).subscribe(new Observer<CommonResponse<PaymentCenterCreditOrder>>() {

            @Override public void onSubscribe(Disposable d) {

            }

            @Override public void onError(Throwable e) {
                msgDialog.showErrDialog("Failed to save your changes.");
            }

            @Override public void onComplete() {
            }

            @Override public void onNext(CommonResponse<PaymentCenterCreditOrder> value) {

                // The progress dialog is shown only after the response arrives and closes after
                // 1000 ms. Then the success dialog appears, and confirming it replaces the frame
                // with HomeFragment.
                final ProgressDialog pDialog = ProgressDialog.show(EditOrderCreditFragment.this.mContext, "Updating Data", "Please Wait...");

                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        pDialog.dismiss();
                        msgDialog.showSuccessDialog("Your changes is successfully saved!", new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean flag) {
                                msgDialog.hide();
                                ft = ((MainActivity) mContext).getFragmentManager().beginTransaction();
                                HomeFragment homeFragment = new HomeFragment();
                                ft.replace(R.id.frame, homeFragment).addToBackStack(null);
                                ft.commit();
                            }
                        });
                    }
                }, 1000);

            }
        });

    }

    /**
     * Uses its own MyObservables, built on the attachment service generator, which shadows the
     * field built on ServiceGenerator. The progress dialog closes on either onComplete or onError,
     * and the returned string is not used.
     */
    public void uploadImage(MultipartBody.Part filePart) {

        MyObservables observables = new MyObservables(BrinenoDitoAttachmentAPIGenerator.createService(APIhandler.class));
        final ProgressDialog pDialog = ProgressDialog.show(mContext, "Processing", "Uploading attachment, Please wait...");
        observables.uploadAttachmentImage(filePart, tranID).subscribe(new Observer<String>() {
            @Override public void onSubscribe(Disposable d) { } @Override public void onError(Throwable e) {
                pDialog.dismiss();
                msgDialog.showErrDialog("Failed to upload attachment.");
            }
            @Override public void onComplete() {
                pDialog.dismiss();
            }
            @Override public void onNext(String response) { }
        });

    }

    /**
     * Only uuid, amount and remarks are set; tranID is not part of the edit request.
     */
    public PaymentCenterCreditOrderParam setDataToPassed(double amount, String remarks) {

        PaymentCenterCreditOrderParam editCredits = new PaymentCenterCreditOrderParam();
        editCredits.setUuid(uuid);
        editCredits.setAmount(amount);
        editCredits.setRemarks(remarks);
        return editCredits;
    }

    /**
     * The host activity must implement DrawerLocker and be an AppCompatActivity with a support
     * action bar, or these casts and calls fail.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Edit Credit Info");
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
     * Writes bmp as a JPEG at quality 100 into a new file named by getFilename. If createNewFile
     * returns false, nothing is written, but the File is still returned. The finally block closes
     * the stream again if an exception came before the close in the try.
     */
    private File savebitmap(Context context, Bitmap bmp) {
        OutputStream outStream = null;
        String file_path = getFilename(context);
        File file = new File(file_path);
        try {
            if (file.createNewFile()) {
                outStream = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }
    /**
     * Copies the content behind contentUri into a newly created file and returns that file's
     * absolute path. It returns null if the file already exists or an IOException occurs.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        String file_path = getFilename(context);
        File file = new File(file_path);
        try {
            if (file.createNewFile()) {
                InputStream inputStream = (context != null ? context.getContentResolver() :  context.getContentResolver()).openInputStream(contentUri);
                try {
                    byte[] bytes = getBytes(inputStream);
                    OutputStream outStream = new FileOutputStream(file);
                    try {
                        outStream.write(bytes);
                    } finally {
                        outStream.close();
                    }
                } finally {
                    inputStream.close();
                }
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads the whole stream into memory in 1024-byte chunks. A 2500-byte stream is read as 1024,
     * 1024 and 452 bytes before read returns -1.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Creates the "patient_data" folder under the app's external files directory if needed. It
     * names the file "IMG_" plus the current epoch milliseconds, so two calls in the same
     * millisecond get the same path.
     */
    private String getFilename(Context context) {
        File file = new File(context.getExternalFilesDir(""), "patient_data");
        if (!file.exists()) {
            file.mkdirs();
        }
        String uriSting = "IMG_" + System.currentTimeMillis() + ".jpg";
        return file.getAbsolutePath() + "/" + uriSting;
    }

    /**
     * The OnBackPressListener callback has an empty body, so it takes no action.
     */
    @Override public void doBack() {

    }


}
