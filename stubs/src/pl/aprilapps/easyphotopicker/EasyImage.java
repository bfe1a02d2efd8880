/* Stand-in for EasyImage (pl.aprilapps.easyphotopicker; no registry this build reaches serves it): picks a
 * photo from the camera or the gallery and hands the file back, with the members the app calls. openCamera takes
 * a camera picture, openGallery and openDocuments pick from the gallery, openChooserWithGallery opens a
 * chooser. */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    public enum ImageSource { GALLERY, DOCUMENTS, CAMERA }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    private static final int REQ_CAMERA = 0x3471;
    private static final int REQ_GALLERY = 0x3472;
    /**
     * The camera file and type live only in static fields, so they are lost if the process dies
     * while the camera runs; EasyImage keeps them in shared preferences.
     */
    private static File lastCameraFile;
    private static int lastType;

    private static Intent cameraIntent(Context context, int type) {
        lastType = type;
        lastCameraFile = new File(EasyImageFiles.tempImageDirectory(context), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(lastCameraFile));
        return intent;
    }

    private static Intent galleryIntent(int type) {
        lastType = type;
        return new Intent(Intent.ACTION_PICK).setType("image/*");
    }

    public static void openCamera(Fragment fragment, int type) {
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), type), REQ_CAMERA);
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        Intent chooser = Intent.createChooser(galleryIntent(type), chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent(fragment.requireContext(), type)});
        fragment.startActivityForResult(chooser, REQ_GALLERY);
    }

    public static void openGallery(Activity activity, int type) {
        activity.startActivityForResult(galleryIntent(type), REQ_GALLERY);
    }

    /**
     * This opens the same ACTION_PICK gallery as openGallery and reports the source as GALLERY,
     * whereas EasyImage opens a document picker and reports DOCUMENTS.
     */
    public static void openDocuments(Activity activity, int type) {
        openGallery(activity, type);
    }

    public static void openCamera(Activity activity, int type) {
        activity.startActivityForResult(cameraIntent(activity, type), REQ_CAMERA);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQ_CAMERA && requestCode != REQ_GALLERY) return;
        boolean fromGallery = requestCode == REQ_GALLERY && data != null && data.getData() != null;
        ImageSource source = fromGallery ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, lastType);
            return;
        }
        try {
            if (fromGallery) {
                File out = new File(EasyImageFiles.tempImageDirectory(activity), "picked_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                }
                callbacks.onImagePicked(out, source, lastType);
            } else {
                callbacks.onImagePicked(lastCameraFile, source, lastType);
            }
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, lastType);
        }
    }
}
