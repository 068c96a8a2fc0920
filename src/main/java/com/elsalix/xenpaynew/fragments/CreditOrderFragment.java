/*
 * Collects a wallet top-up amount, optional remarks and a required gallery image, then posts a
 * credit order and uploads the image against it. When the view is created, it fetches the minimum
 * top-up from a property lookup and pre-fills the amount field with it. Continue checks the amount
 * against that minimum and the multiple-of-100 rule, and requires that an image was picked. The
 * picked image is copied to app storage, decoded, shrunk, saved again as JPEG and kept in
 * filePart, which is used only after the order succeeds. Once the success dialog's callback fires,
 * the credit history is queried, its first entry's id is used as the upload target, and the
 * fragment is replaced by HomeFragment after the upload.
 */
package com.elsalix.xenpaynew.fragments;

import android.Manifest;
import android.app.Activity;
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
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
import com.elsalix.xenpaynew.model.PostNotification;
import com.elsalix.xenpaynew.model.ResponseTran;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CreditOrderFragment extends Fragment implements OnBackPressListener {

    private static final String TAG = "HomeFragment";

    /**
     * Name of the SharedPreferences file that supplies idPC, idParent, uuidPC and
     * paymentCenterName, and that receives the last order's id and tranDateTime after a successful
     * post.
     */
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private Button btnAttachImage;
    private Button btnContinue;
    private Button btnCancel;
    private Context mContext;
    private MsgDialog msgDialog;
    private EditText edtAmount;
    private EditText edtRemarks;


    private FragmentManager fm;
    private FragmentTransaction ft;

    private MyObservables observables;
    private MyObservables postNotificationObservables;

    private ProgressDialog progressDialog;
    private FormatUtil formatUtil;
    private TextView tvMinimum;
    /**
     * Minimum accepted top-up in pesos. It stays 0 until the property lookup answers, then holds
     * the server value when that is above CommonResponseUtil.ZERO_RESULT, and 1000 otherwise or on
     * error.
     */
    private double min_cred_amount;

    /**
     * Multipart form part named "file" built from the latest image pick that got through
     * onActivityResult; it is null until then and is replaced by each later pick.
     */
    private MultipartBody.Part filePart ;
    /**
     * Full-size decoded pick; Continue looks only at whether it is non-null to decide that an
     * attachment exists.
     */
    private Bitmap bitmap;
    private Bitmap reducedImage;
    private ImageView imvAttachedImage;
    /**
     * Random request id, generated again for each order that setDataToPassed builds.
     */
    private String uuid;
    /**
     * Binds the layout widgets and creates the dialog and format helpers. It must run before the
     * preferences are opened, because onCreateView reads mContext, which is set here.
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
        edtRemarks = view.findViewById(R.id.edtRemarks);
        mContext = getActivity();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_credit_order, container, false);
        initObjects(view);
        // Opened after initObjects because mContext comes from there; the editor is kept so the
        // order result can be written later.
        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, 0); // 0 - for private mode
        editor = pref.edit();

        // Two service clients: observables handles the minimum lookup, the order post and the
        // history query, while postNotificationObservables is used only by sendPostNotification.
        observables =  new MyObservables(ServiceGenerator.createService(APIhandler.class));
        postNotificationObservables =  new MyObservables(PostNotificationServiceGenerator.createService(APIhandler.class));

        setHasOptionsMenu(true);
        // Starts the lookup asynchronously. Until it answers, min_cred_amount is 0, so the minimum
        // check accepts any amount of 0 or more.
        BRINENO_MINIMUM_TOP_UP();

        final String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        btnAttachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    // Targets the external image collection so the chooser offers gallery apps;
                    // the pick comes back through onActivityResult.
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The request code must match the check in onActivityResult.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), CommonResponseUtil.GALLERY_REQUEST_CODE);

                } catch (Exception e) {
                    // Failures to launch the chooser are only printed and leave the form
                    // unchanged.
                    e.printStackTrace();
                }


            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amount = edtAmount.getText().toString();

                // Rejects empty text and text starting with a space; any other text goes on to the
                // parse below.
                if (amount.isEmpty() || amount.substring(0,1).equals(" ")) {
                    msgDialog.showErrDialog("Enter amount first!");
                    return;
                }

                double b;
                try {
                    b = Double.parseDouble(amount);
                } catch (NumberFormatException e) {
                    msgDialog.showErrDialog("Enter a valid amount!");
                    return;
                }
                // Floating-point remainder modulo 100. For example, 1500 gives 0 and passes, while
                // 1550 gives 50 and 1500.5 gives 0.5, and both are rejected.
                double d = b%100;

                // Checks run in this order, so only the first failing rule is reported. For
                // example, 950 against a minimum of 1000 shows only the minimum message, even
                // though it is also not a multiple of 100.
                if (Double.valueOf(amount) < min_cred_amount )
                {
                    msgDialog.showErrDialog("Minimum top up should be PHP " + formatUtil.currencyFormat(min_cred_amount));
                }

                else  if(d > 0.00){
                    msgDialog.showErrDialog("Top up should be divisible by 100 pesos. Example 1000, 1500, 1600, 2000");
                }
                else if(bitmap == null){
                    msgDialog.showErrDialog("Attachment is required. Please attach an image to continue.");
                }
                else {
                    // Hiding Continue prevents a second submit while the post is in flight; the
                    // button returns only if the post fails.
                    btnContinue.setVisibility(View.GONE);
                    proceedBuyBillsTransact(setDataToPassed());
                }
            }


        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this fragment in the activity's frame with HomeFragment and adds the
                // step to the back stack; the cast requires the host to be MainActivity.
                ft = ((MainActivity) mContext).getFragmentManager().beginTransaction();
                Fragment fragment = new HomeFragment();
                ft.replace(R.id.frame, fragment).addToBackStack(null);
                ft.commit();
            }
        });

        return view;
    }

    /**
     * Fetches the minimum top-up and sets min_cred_amount, the amount field and the minimum label.
     * A message parsed above CommonResponseUtil.ZERO_RESULT is used as is, while a null or empty
     * message, or a value not above it, falls back to 1000.
     */
    public void BRINENO_MINIMUM_TOP_UP(){
        // Looks up the BRINENO_MINIMUM_TOP_UP property; the second argument is sent as the string
        // "1000.0".
        observables.getByPropertyName("BRINENO_MINIMUM_TOP_UP", String.valueOf(1000.00))
                .subscribe(new Observer<ResponseTran>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseTran topup) {
                        if(topup.getMessage() != null && !topup.getMessage().isEmpty()) {
                            if( Double.valueOf(topup.getMessage()) > Double.valueOf(CommonResponseUtil.ZERO_RESULT)){
                                min_cred_amount = Double.valueOf(topup.getMessage());
                                edtAmount.setHint("ex. 1000, 1500, 1600, 2000");
                            }
                            else{
                                min_cred_amount = 1000.00;
                                edtAmount.setHint("ex. 1000, 1500, 1600, 2000");
                            }
                        }
                        else{
                            min_cred_amount = 1000.00;
                            edtAmount.setHint("ex. 1000, 1500, 1600, 2000");
                        }
                        // Commas are stripped from the formatted minimum so the pre-filled text
                        // can still be parsed by Double.parseDouble when Continue is pressed.
                        edtAmount.setText(formatUtil.currencyFormat(min_cred_amount).replace(",", ""));
                        tvMinimum.setText("Minimum of PHP " + formatUtil.currencyFormat(min_cred_amount));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure falls back to the default minimum; only HTTP error bodies
                        // are shown.
                        min_cred_amount = 1000.00;
                        tvMinimum.setText("Minimum of PHP " + formatUtil.currencyFormat(min_cred_amount));
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            Gson gson = new Gson();
                            TypeAdapter<ResponseTran> adapter = gson.getAdapter(ResponseTran.class);
                            try {
                                // The HTTP error body is read as ResponseTran JSON so its message
                                // can be shown in a dialog; a body that cannot be read is only
                                // printed.
                                ResponseTran error = adapter.fromJson(body.string());
                                Log.e("TAG", "Error:" + error.getMessage());
                                msgDialog.showErrDialog(error.getMessage());
                            } catch (IOException ex) {
                                //todo: cant parse json content
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Returns false at the first permission that is not granted. A null context, a null permission
     * list or an empty list all return true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Posts the order with the stored uuidPC, saves the returned id and date-time to preferences,
     * and shows a success dialog; the attachment upload starts only when that dialog's callback
     * fires. On failure Continue is shown again and the error body is only logged, with no message
     * to the user.
     */
    public void proceedBuyBillsTransact(PaymentCenterCreditOrderParam p){
        String uuidPC = pref.getString("uuidPC", "NO VALUE");
        observables.postBuyBillsCredit(p, uuidPC)
                .subscribe(new Observer<CommonResponse<PaymentCenterCreditOrder>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse<PaymentCenterCreditOrder> loginResponse) {

                        editor.putInt("id", loginResponse.getResultInfo().getId());
                        try {
                            // Stores the date plus the first five characters of the time; for
                            // example, a time of 14:35:20 gives "14:35". If building this value
                            // fails, only this key is skipped, and the id is still committed
                            // below.
                            editor.putString("tranDateTime", loginResponse.getResultInfo().getTranDate() + " " + modifyTimeLayout(loginResponse.getResultInfo().getTranTime()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // commit writes synchronously, so the saved values are in place before the
                        // success dialog appears.
                        editor.commit(); // commit changes

                        double amount = loginResponse.getResultInfo().getAmount();

                        String dateNow = loginResponse.getResultInfo().getTranDate();
                        // getting current date and declare it into String variable
                        Date currentTime = new Date();
                        String date = FormatUtil.timeFormat(currentTime);

                        // The upload uses whatever filePart the latest successful pick produced;
                        // the callback's boolean result is not looked at.
                        msgDialog.showSuccessBuyBillsCredit(loginResponse.getResultInfo(), new TaskCallBack() {
                            @Override
                            public void onTaskComplete(boolean result) {
                                msgDialog.hide();
                                uploadAttachment(filePart);
                            }

                        });


                    }

                    // Keeps characters 0 to 4, the hh:mm part of a value such as 09:05:33; a
                    // shorter string throws, and the caller's catch absorbs it.
                    private String modifyTimeLayout(String tranTime) throws ParseException {
                        return tranTime.substring(0, 5);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Restores the button hidden on submit so the user can try again.
                        btnContinue.setVisibility(View.VISIBLE);
                        Log.e(TAG, "Failed to post credit order", e);
                        if (e instanceof HttpException) {
                            ResponseBody body = ((HttpException) e).response().errorBody();
                            Gson gson = new Gson();
                            TypeAdapter<CommonResponse> adapter = gson.getAdapter(CommonResponse.class);
                            try {
                                CommonResponse error = adapter.fromJson(body.string());
                                Log.e(TAG, "Error:" + error.getResultInfo());
                            } catch (IOException ex) {
                                //todo: cant parse json content
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the notification asynchronously through the notification service; a successful
     * response is only logged, and failures are ignored.
     */
    public void sendPostNotification(PostNotification p){
        postNotificationObservables.sendPostNotification(p).enqueue(new Callback<PostNotification>() {
            @Override
            public void onResponse(@NonNull Call<PostNotification> call, @NonNull Response<PostNotification> response) {
                if (response.isSuccessful()) {
                    Log.d("Test Message", "Success");
                }
            }
            @Override
            public void onFailure(@NonNull Call<PostNotification> call, @NonNull Throwable t) {}
        });
    }

    /**
     * Builds a reload notification addressed to the stored idPC, naming the stored payment center,
     * the formatted amount and the given date. idPC must be an integer string, because
     * Integer.valueOf throws on the "NO VALUE" default.
     */
    private PostNotification postNotificationData(double amount, String date){
        PostNotification p = new PostNotification();

        Integer idPC = Integer.valueOf(pref.getString("idPC", "NO VALUE"));


        FormatUtil formatUtil = new FormatUtil();

        p.setTitle("BrineNo Wallet Reload");
        p.setMessage(pref.getString("paymentCenterName", "NO VALUE") + " Requested wallet reload amounting to " + "PHP " + formatUtil.currencyFormat(amount) + " as of " + date + " for approval.");
        p.setMerchantId(idPC);

        return p;
    }
    /**
     * Queries this payment center's credit history to find a transaction id, then uploads the
     * image part to that id through the attachment service. A progress dialog covers the upload;
     * on success the screen switches to HomeFragment, and on failure an error is shown and the
     * screen stays.
     */
    public void uploadAttachment(MultipartBody.Part filePart) {

        MyObservables brinenoDitoAttachmentObservables =  new MyObservables(BrinenoDitoAttachmentAPIGenerator.createService(APIhandler.class));
        // A missing idPC leaves the "NO VALUE" default, which Integer.valueOf rejects with
        // NumberFormatException before any request is made.
        Integer idPC = Integer.valueOf(pref.getString("idPC", "NO VALUE"));
        observables.getPCBillsCreditTranHistory(idPC)
                .subscribe(new Observer<CommonResponse<List<PaymentCenterCreditOrder>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(CommonResponse<List<PaymentCenterCreditOrder>> response) {
                        // The id of the first history entry is taken as the target of the upload.
                        long transactionId = response.getResultInfo().get(0).getId();

                        ProgressDialog pDialog = ProgressDialog.show(mContext, "Processing", "Uploading attachment, Please wait...");
                        brinenoDitoAttachmentObservables.uploadAttachmentImage(filePart, transactionId)
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(String response) {
                                        // Dismissed before navigating, so the dialog does not
                                        // outlive this fragment's view.
                                        pDialog.dismiss();

                                        // The cast requires the host to be MainActivity;
                                        // HomeFragment replaces this fragment and the step is
                                        // added to the back stack.
                                        ft = ((MainActivity) mContext).getFragmentManager().beginTransaction();
                                        Fragment fragment = new HomeFragment();
                                        ft.replace(R.id.frame, fragment).addToBackStack(null);
                                        ft.commit();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        pDialog.dismiss();

                                        msgDialog.showErrDialog("Failed to upload attachment. ");
                                        Log.e("UploadError", "Failed to upload attachment", e);

                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    }

                    // Errors fetching the history skip the upload and are reported to the user.
                    @Override
                    public void onError(Throwable e) {
                        msgDialog.showErrDialog("Failed to upload attachment. ");
                        Log.e("UploadError", "Failed to load credit history", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }




    /**
     * Enables the drawer and sets the action bar title; the host must implement DrawerLocker and
     * be an AppCompatActivity with a support action bar.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DrawerLocker) getActivity()).setDrawerEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Enter Credit Info");
    }

    /**
     * Turns a picked image into the upload part. The content is copied to a new file, decoded,
     * reduced by ImageResizer.reduceBitmapSize, shown in the preview, written to a second JPEG
     * file and wrapped as the "file" form field. Any exception is only printed and leaves bitmap,
     * reducedImage and filePart as far as they had been set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful gallery pick is handled; a cancelled pick keeps the previous
        // image and filePart.
        if (resultCode == Activity.RESULT_OK && requestCode == CommonResponseUtil.GALLERY_REQUEST_CODE) {
            try {


                imvAttachedImage.setVisibility(View.VISIBLE);

                Uri imageuri = data.getData();
                // Decoding reads a file copy made by getRealPathFromURI rather than reading the
                // content URI directly.
                bitmap = BitmapFactory.decodeFile(getRealPathFromURI(getActivity(),imageuri));

                reducedImage = ImageResizer.reduceBitmapSize(bitmap, 240000);


                imvAttachedImage.setImageBitmap(reducedImage);

                // The reduced image, not the full-size bitmap, is what gets written and uploaded.
                File f = savebitmap(mContext,reducedImage);

                // The whole saved file becomes the part body, sent with the multipart/form-data
                // media type.
                RequestBody requestFile =
                        RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                f
                        );

                filePart =
                        MultipartBody.Part.createFormData(
                                "file",
                                f.getName(),
                                requestFile
                        );



            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Writes the bitmap as JPEG at quality 100 to a new timestamped file and returns that file. If
     * the file already exists or writing throws IOException, the returned file does not hold this
     * bitmap.
     */
    private File savebitmap(Context context, Bitmap bmp) {
        File file = new File(getFilename(context));
        try {
            if (file.createNewFile()) {
                OutputStream outStream = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

                outStream.flush();
                outStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Copies the content behind uri into a new timestamped file in app storage and returns its
     * absolute path, so the image can be decoded from a plain path. Returns null if the file
     * already exists or an IOException occurs.
     */
    public String getRealPathFromURI(Context context, Uri uri) {

        File myFile = new File(getFilename(context));

        try {
            if (myFile.createNewFile()) {

                byte[] inputData;
                try (InputStream iStream = (context != null ? context.getContentResolver() : context.getContentResolver()).openInputStream(uri)) {
                    inputData = getBytes(iStream);
                }

                OutputStream out = new FileOutputStream(myFile);
                out.write(inputData);
                out.close();

                return myFile.getAbsolutePath();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Reads the stream to its end in 1024-byte chunks and returns all the bytes; it does not close
     * the stream, which the caller's try-with-resources closes.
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
     * Builds a path in a patient_data folder under the app's external files directory, creating
     * the folder when absent. The name is IMG_ followed by the current time in milliseconds and
     * .jpg, such as IMG_<millis>.jpg.
     */
    private String getFilename(Context context) {
        File file = new File(context.getExternalFilesDir(""), "patient_data");

        if (!file.exists()) {
            file.mkdirs();
        }

        String uriSting = file.getAbsolutePath() + "/" + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        return uriSting;

    }

    /**
     * Empty body, so this listener takes no action when back is pressed.
     */
    @Override
    public void doBack() {



    }



    /**
     * Builds the order request from the amount field, the remarks, a fresh random uuid, idPC as
     * buyer and idParent as seller. It is called only after Continue's checks, so the amount text
     * has already parsed once. Both stored ids must be integer strings, because Integer.valueOf
     * throws on the "NO VALUE" default.
     */
    public PaymentCenterCreditOrderParam setDataToPassed(){

        double amount = Double.valueOf(edtAmount.getText().toString());

        String remarks = edtRemarks.getText().toString();

        PaymentCenterCreditOrderParam cred =  new PaymentCenterCreditOrderParam();
        uuid = UUID.randomUUID().toString();
        cred.setUuid(uuid);
        cred.setAmount(amount);
        cred.setRemarks(remarks);
        cred.setIdBuyer(Integer.valueOf(pref.getString("idPC", "NO VALUE")));
        cred.setIdSeller(Integer.valueOf(pref.getString("idParent", "NO VALUE")));

        return cred;
    }
}
