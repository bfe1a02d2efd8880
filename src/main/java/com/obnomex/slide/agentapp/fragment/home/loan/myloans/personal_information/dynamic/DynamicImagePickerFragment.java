/*
 * Lets a form field capture one photo, shrink it, upload it as a multipart POST and show the
 * result, with the integer type choosing the layout, the picker, the upload endpoint and the error
 * text. Callers set type, label, required, readOnly and any earlier UploadedImage before the view
 * is created, since onCreateView and initViews read them only once. A tap on the photo area
 * registers a picker callback on the loan activity and opens the camera or a chooser. A picked
 * file path then goes through startUpload, which compresses it on a background thread and then
 * runs UploadTask. UploadTask's reply replaces uploadedImage, updates the views and notifies the
 * ImageUploadListener, while validate checks uploadedImage's name when the field is required.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.ForceUpdateListener;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.agentapp.model.uploadnew.UploadNew;

import java.io.File;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.AutoResizeTextView;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

public class DynamicImagePickerFragment extends SuperRootFragment {

    private View rootView;
    private LinearLayout photoLayout;
    private ImageView photoView, cameraIcon, selfieView, fullPhotoView;
    private String fieldLabel;
    private TextView selfieText;
    /**
     * Selects the behaviour of every step: 2, 3, 4 and 6 use the standard photo views, 5 the
     * business profile views and 1 the selfie views. It is read from onCreateView onward, so set
     * it before the fragment is added.
     */
    public int type = 2;
    /**
     * Null until a caller sets an image or an upload succeeds. A failed upload puts it back to
     * null, which makes validate fail for a required field.
     */
    private UploadedImage uploadedImage;
    /**
     * Absolute path of the last picked file. Both picker callbacks write it, and compressPhoto and
     * the upload read it.
     */
    public String imagePath;
    /**
     * startUpload runs only when given this value. Both picker callbacks pass it.
     */
    public final int requestCode = 101;
    private ImageUploadListener uploadListener;
    private boolean required = false;
    private boolean readOnly = false;
    private String title;
    private StringResultListener formData;

    public void setFormData(StringResultListener formData) {
        this.formData = formData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UploadedImage getUploadedImage() {
        return uploadedImage;
    }

    public void setUploadedImage(UploadedImage uploadedImage) {
        this.uploadedImage = uploadedImage;
    }

    public void setUploadListener(ImageUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    private final int defaultLayoutId = R.layout.dynamicimagepickerfragment_layout;
    private final int selfieLayoutId = R.layout.dynamicimagepickerselfiefragment_layout;
    private final int businessLayoutId = R.layout.dynamicimagepickerbusinessprofilefragment_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // types 2, 3, 4 and 6 use the standard photo layout, 5 the business profile layout, the rest the selfie layout
        if (type == 2 || type == 4 || type == 3 || type == 6) {
            rootView = inflater.inflate(defaultLayoutId, container, false);
        } else if (type == 5) {
            rootView = inflater.inflate(businessLayoutId, container, false);
        } else {
            rootView = inflater.inflate(selfieLayoutId, container, false);
        }
        return rootView;
    }

    /**
     * Binds only the views of the current type's layout, so the fields for other types stay null.
     * A required label gets a trailing asterisk: for example, label "id card" becomes
     * formatLabel("id card") + "*" as the hint.
     */
    public void initViews() {
        LoadingCompound loadingCompound = (LoadingCompound) rootView.findViewById(R.id.ldRoot);
        photoLayout = (LinearLayout) rootView.findViewById(R.id.LLPhoto);

        try {
            if (type == 2 || type == 4 || type == 3 || type == 6) {
                photoView = (ImageView) rootView.findViewById(R.id.ivPhoto);
                cameraIcon = (ImageView) rootView.findViewById(R.id.ivCamera);
                AutoResizeTextView tv = (AutoResizeTextView) rootView.findViewById(R.id.atv);
                if (!AppUtils.isEmpty(fieldLabel)) {
                    if (required) {
                        tv.setHint(AppUtils.formatLabel(fieldLabel) + "*");
                    } else {
                        tv.setHint(AppUtils.formatLabel(fieldLabel));
                    }
                }
            }
            // Types 5 and 1 take no label here. The asterisk is appended to the selfie text that
            // the layout already holds.
            if (type == 5) {
                fullPhotoView = (ImageView) rootView.findViewById(R.id.ivFull);
                selfieView = (ImageView) rootView.findViewById(R.id.ivSelfie);
                selfieText = (TextView) rootView.findViewById(R.id.tvSelfie);
                if (required) {
                    selfieText.setText(AppUtils.formatLabel(selfieText.getText().toString()) + "*");
                }
            } else if (type == 1) {
                selfieView = (ImageView) rootView.findViewById(R.id.ivSelfie);
                selfieText = (TextView) rootView.findViewById(R.id.tvSelfie);
                if (required) {
                    selfieText.setText(AppUtils.formatLabel(selfieText.getText().toString()) + "*");
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because every branch below uses the views it binds.
        initViews();
        // A preset UploadedImage is loaded from its URL into the same view a fresh upload would
        // use. The selfie branch also hides the selfie prompt text.
        if (uploadedImage != null) {
            if (type == 2 || type == 4 || type == 3 || type == 6) {
                cameraIcon.setImageDrawable(AppUtils.getPlaceholderDrawable(getActivity()));
                if (readOnly) {
                    cameraIcon.setVisibility(View.GONE);
                }
                photoView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getActivity(), uploadedImage.getUrl(), photoView);
            } else if (type == 5) {
                photoLayout.setVisibility(View.GONE);
                fullPhotoView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(getActivity(), uploadedImage.getUrl(), fullPhotoView);
            } else {
                selfieText.setVisibility(View.GONE);
                ImageLoader.loadImage(getActivity(), uploadedImage.getUrl(), selfieView);
            }
        } else if (type == 1) {
            selfieText.setVisibility(View.VISIBLE);
        }

        // Type 5 also makes the full photo tappable, because photoLayout is hidden once an image
        // is shown there.
        if (type == 5) {
            fullPhotoView.setOnClickListener(clickListener);
        }

        photoLayout.setOnClickListener(clickListener);
    }

    /**
     * Ignores taps when readOnly. Otherwise it registers the callback on the loan activity before
     * launching the picker. Types 1, 2, 3, 4 and 6 go straight to the camera. Any other type gets
     * a gallery-or-camera chooser, titled by fieldLabel or by a default string when the label is
     * empty.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (readOnly) {
                return;
            }

            getLoanActivity().setImagePickerCallback(new DefaultCallback() {
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource imageSource, int type) {
                    super.onImagePickerError(e, imageSource, type);
                }

                @Override
                public void onCanceled(EasyImage.ImageSource imageSource, int type) {
                    super.onCanceled(imageSource, type);
                }

                // Stores the path and starts the compress-then-upload sequence. Any exception here
                // is dropped, so no upload starts.
                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    try {
                        imagePath = imageFile.getAbsolutePath();
                        startUpload(requestCode);
                    } catch (Exception e) {

                    }
                }
            });

            if (type == 2 || type == 1 || type == 3 || type == 4 || type == 6) {
                EasyImage.openCamera(DynamicImagePickerFragment.this, 0);
            } else {
                if (!AppUtils.isEmpty(fieldLabel)) {
                    EasyImage.openChooserWithGallery(DynamicImagePickerFragment.this, fieldLabel, 0);
                } else {
                    EasyImage.openChooserWithGallery(DynamicImagePickerFragment.this,
                            getString(R.string.browse_gallery_or_take_picture), 0);
                }
            }

        }
    };

    /**
     * Also hands the activity result to EasyImage here, with a callback that, like the one in
     * clickListener, stores the path and starts the upload. Picker errors are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, getLoanActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource imageSource, int type) {

            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                try {
                    imagePath = imageFile.getAbsolutePath();
                    // The outer field is named on purpose, because the method's own requestCode
                    // parameter hides it. startUpload only proceeds when it receives 101.
                    startUpload(DynamicImagePickerFragment.this.requestCode);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Does nothing unless requestCode is 101. Compression runs off the main thread, and
     * onPostExecute then builds UploadTask on the main thread. The endpoint depends on type: 2
     * photo, 1 selfie, 5 the alternate selfie call, 3 ID front, 6 tax and 4 business.
     */
    private void startUpload(int requestCode) {
        if (requestCode == this.requestCode) {
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (uploadListener != null) {
                        // The listener sees onUploadStart and onUploadEnd around compression here,
                        // and again around the request in UploadTask.
                        uploadListener.onUploadStart();
                    }
                }

                @Override
                protected Void doInBackground(Void... params) {
                    compressPhoto();
                    return null;
                }

                @Override
                protected void onPostExecute(Void r) {
                    super.onPostExecute(r);
                    if (uploadListener != null) {
                        uploadListener.onUploadEnd();
                    }

                    // A type outside 1 to 6 matches no branch, so no URL is set.
                    UploadTask uploader = new UploadTask();
                    if (type == 2) {
                        uploader.setUrl(getApiManager().getPhotoUploadCall(), getLoanActivity());
                    } else if (type == 1) {
                        uploader.setUrl(getApiManager().getSelfieUploadCall(), getLoanActivity());
                    } else if (type == 5) {
                        uploader.setUrl(getApiManager().getSelfieUploadCallAlt(), getLoanActivity());
                    } else if (type == 3) {
                        uploader.setUrl(getApiManager().getIdFrontUploadCall(), getLoanActivity());
                    } else if (type == 6) {
                        uploader.setUrl(getApiManager().getTaxUploadCall(), getLoanActivity());
                    } else if (type == 4) {
                        uploader.setUrl(getApiManager().getBusinessUploadCall(), getLoanActivity());
                    }

                    uploader.setContext(getActivity());
                    uploader.setMethod("post");
                    // The type is copied so the reply handler fills the same views the request was
                    // made for.
                    uploader.setPhotoType(type);

                    // The headers carry the current session's access token.
                    uploader.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
                    uploader.setMultipart(true);
                    uploader.setFile(new TypedFile("multipart/form-data", new File(imagePath)));
                    uploader.execute();
                }
            });
        }
    }

    /**
     * Handles the upload reply. It checks the response, parses it as UploadNew, shows the image
     * and records it. On any failure it clears uploadedImage and shows an error dialog instead.
     */
    private class UploadTask extends AsyncRequestTask {

        private boolean enabled = true;
        /**
         * Overwritten by setPhotoType before execute.
         */
        private int photoType = 2;

        public void setPhotoType(int photoType) {
            this.photoType = photoType;
        }

        @Override
        protected void onRequestStart() {
            if (uploadListener != null) {
                uploadListener.onUploadStart();
            }
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (uploadListener != null) {
                uploadListener.onUploadEnd();
            }

            String errorMessage = "";
            try {
                // The error text is read before the checks, so the dialog has a message even when
                // isValidResponse fails.
                errorMessage = AppUtils.getErrorMessage(getActivity(), response);

                // The force-update callbacks are empty, so only the boolean result affects this
                // path.
                if (!AppUtils.isValidResponse(response, getActivity(), new ForceUpdateListener() {
                    @Override
                    public void onUpdateInfo(ForceUpdate forceUpdate) {

                    }

                    @Override
                    public void onRetry() {

                    }

                    @Override
                    public void onUpdateCheck() {

                    }
                })) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();

                UploadNew uploadNew = gson.fromJson(response.body, UploadNew.class);

                // Only this status code counts as success. Any other code takes the server's
                // message as errorMessage and falls into the catch.
                if (uploadNew.getStatusCode() == 16798) {
                    // An empty O URL leaves the views, uploadedImage and the listener unchanged
                    // and shows no dialog. The view loads the S URL, while the stored
                    // UploadedImage keeps the O URL together with the result's name.
                    if (!AppHelper.isEmpty(uploadNew.getResult().getUrl().getO())) {
                        if (photoType == 2 || photoType == 4 || photoType == 3 || photoType == 6) {
                            cameraIcon.setImageDrawable(AppUtils.getPlaceholderDrawable(getActivity()));
                            if (readOnly) {
                                cameraIcon.setVisibility(View.GONE);
                            }
                            photoView.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(getActivity(), uploadNew.getResult().getUrl().getS(), photoView);
                        } else if (photoType == 5) {
                            photoLayout.setVisibility(View.GONE);
                            fullPhotoView.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(getActivity(), uploadNew.getResult().getUrl().getS(), fullPhotoView);
                        } else {
                            ImageLoader.loadImage(getActivity(), uploadNew.getResult().getUrl().getS(), selfieView);
                        }

                        uploadedImage = new UploadedImage();
                        uploadedImage.setName(uploadNew.getResult().getName());
                        uploadedImage.setUrl(uploadNew.getResult().getUrl().getO());

                        // The listener receives the new UploadedImage typed as Object.
                        if (uploadListener != null) {
                            uploadListener.onUploaded(uploadedImage);
                        }
                    }
                } else {
                    errorMessage = uploadNew.getMessage();
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception ex) {
                // Any failure lands here, including a null part of the parsed reply. The earlier
                // image is cleared, so a required field now fails validate, and the dialog shows
                // errorMessage, which may still be empty.
                uploadedImage = null;
                try {
                    AppHelper.showMessageDialog(getActivity(), errorMessage);
                } catch (Exception ee) {

                }
            }
        }
    }

    /**
     * Name and URL of an uploaded image. validate treats a non-empty name as the sign that an
     * upload is done.
     */
    public static class UploadedImage {
        private String url, name;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * onUploadStart and onUploadEnd come from startUpload around compression and again from
     * UploadTask's onRequestStart and onResponse. onUploaded follows only a successful reply.
     */
    public interface ImageUploadListener {
        void onUploadStart();

        void onUploadEnd();

        void onUploaded(Object result);
    }

    /**
     * Runs on a background thread from startUpload. Paths that contain neither ".jpg" nor ".jpeg"
     * anywhere, in any case, are re-encoded as PNG.
     * Failures are only logged, and the upload still sends imagePath.
     */
    public void compressPhoto() {
        try {
            // Case is ignored in the check: "IMG_1.JPG" lowercases to contain ".jpg" and stays
            // JPEG, while "shot.png" goes to the PNG branch.
            if (!imagePath.toLowerCase().contains(".jpg") && !imagePath.toLowerCase().contains(".jpeg")) {
                ImageLoader.compressImage(imagePath, 720, 720
                        , 1000000, 100, Bitmap.CompressFormat.PNG);
            } else {
                ImageLoader.compressImage(imagePath, 720, 720
                        , 1000000, 100, Bitmap.CompressFormat.JPEG);
            }
        } catch (Exception e) {
            AppUtils.logException(getActivity(), "DynamicImagePickerFragment.checkUploadPhoto", e);
        }
    }

    /**
     * Only a required field can fail. It passes when uploadedImage exists with a non-empty name;
     * otherwise it shows the type's message and returns false.
     */
    public boolean validate() {
        if (required) {
            if (uploadedImage != null) {
                if (!AppUtils.isEmpty(uploadedImage.getName())) {
                    return true;
                } else {
                    showRequiredError();
                    return false;
                }
            } else {
                showRequiredError();
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Type 2 names the field when it has a label, so label "house" shows photo_of + " house " +
     * is_required. Types 4 and 5 show the generic text, and any other type shows nothing.
     */
    public void showRequiredError() {
        if (type == 2) {
            if (!AppUtils.isEmpty(fieldLabel)) {
                AppUtils.showMessage(getActivity(), getString(R.string.photo_of) + " "
                        + fieldLabel + " " + getString(R.string.is_required));
            } else {
                AppUtils.showMessage(getActivity(), getString(R.string.photo_is_required));
            }
        } else if (type == 1) {
            AppUtils.showMessage(getActivity(), getString(R.string.photo_of_selfie_is_required));
        } else if (type == 4) {
            AppUtils.showMessage(getActivity(), getString(R.string.photo_is_required));
        } else if (type == 3) {
            AppUtils.showMessage(getActivity(), getString(R.string.photo_of_id_front_is_required));
        } else if (type == 6) {
            AppUtils.showMessage(getActivity(), getString(R.string.photo_of_tax_is_required));
        } else if (type == 5) {
            AppUtils.showMessage(getActivity(), getString(R.string.photo_is_required));
        }
    }

    /**
     * photoLayout is bound in initViews, so this needs the view to have been created.
     */
    public void focusView() {
        photoLayout.requestFocus();
    }
}
