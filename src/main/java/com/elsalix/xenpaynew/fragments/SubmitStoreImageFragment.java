/*
 * Lets the user photograph the store with the camera app and stores the photo as a JPEG named
 * after the payment center. When the view is created, it asks the activity for the storage and
 * camera permissions if any of them is missing. The capture button hides the submit button and
 * launches the camera. When a photo comes back, it is shown, saved to the public Pictures
 * directory and wrapped as a multipart "file" part, and only then is the submit button shown
 * again.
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.elsalix.brineno.R;
import com.elsalix.xenpaynew.adapter.MyObservables;
import com.elsalix.xenpaynew.interfaces.APIhandler;
import com.elsalix.xenpaynew.network.ServiceGenerator;
import com.elsalix.xenpaynew.util.MsgDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SubmitStoreImageFragment extends Fragment {

    private ImageView imvSelfie;
    private Button btnCaptureSelfie, btnSubmit;
    private SharedPreferences pref;
    private static final String FIRSTFIVERECORDS = "FirstFiveRecords";
    private SharedPreferences.Editor editor;
    private static final String TAG = "HomeFragment";
    private MsgDialog msgDialog;
    private Context mContext;

    private MyObservables observables;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private ProgressDialog progressDialog;

    public SubmitStoreImageFragment() {
        // Required empty public constructor
    }

    /**
     * Sets mContext from the hosting activity, which onCreateView needs right afterwards to open
     * shared prefs.
     */
    private void initObjects(View view) {

        mContext = getActivity();

        msgDialog = new MsgDialog(mContext);

        imvSelfie = view.findViewById(R.id.imvSelfie);
        btnCaptureSelfie = view.findViewById(R.id.btnCaptureSelfie);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_submit_store_image, container, false);

        initObjects(view);

        pref = mContext.getSharedPreferences(FIRSTFIVERECORDS, Context.MODE_PRIVATE);
        editor = pref.edit();

        observables = new MyObservables(ServiceGenerator
                .createService(APIhandler.class));

        // The permissions are requested through the activity with request code 1, so the grant
        // result goes to the activity, not to this fragment.
        final String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};

        if (!hasPermissions(mContext, permissions)) {
            ActivityCompat.requestPermissions(getActivity(), permissions, 1);
        }

        btnCaptureSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding submit first means it comes back only after a new photo has been saved.
                btnSubmit.setVisibility(View.GONE);

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 1);

            }
        });

        return view;
    }

    /**
     * Returns false at the first permission not granted; with a null context or a null array there
     * is nothing to check, so it returns true.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // Request code 1 is the camera launch. Because the intent sets no output file, the
            // photo arrives as a small bitmap in the "data" extra.
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            try {
                // A cancelled capture returns above and the submit button stays hidden.
                Bitmap pic = (Bitmap) (data.getExtras().get("data"));
                imvSelfie.setImageBitmap(pic);
                imvSelfie.setVisibility(View.VISIBLE);

                // savebitmap returns null if writing fails. The next line then throws on
                // file.getName(), the catch shows the toast, and submit stays hidden.
                File file = savebitmap(pic);

                MultipartBody.Part fileToSubmit = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));

                btnSubmit.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Could not save the photo", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private File savebitmap(Bitmap bmp) {/** Creates a Compressed JPEG Image from the given Bitmap */

        // The file name is the stored payment center id, so id 42 gives "42.jpg", and "0.jpg" is
        // used when no id is stored. An existing file is deleted first, so each capture replaces
        // the previous one.
        String idPaymentCenter = String.valueOf(pref.getLong("idPaymentCenterId", 0l));

        File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // If the directory is missing and cannot be created, opening the stream below throws and
        // the method returns null.
        storage.mkdir();


        File f = new File(storage, "/" + idPaymentCenter + ".jpg");

        if (f.exists()) {
            f.delete();
            f = new File(storage, "/" + idPaymentCenter + ".jpg");
        }

        try {
            OutputStream outputStream;

            outputStream = new FileOutputStream(f);

            // Quality 100 is the highest JPEG setting, giving the least compression loss.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            outputStream.flush();

            outputStream.close();

            return f;

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;

    }

}
