/* Stand-in for EasyImage (pl.aprilapps.easyphotopicker; no registry this build reaches serves it): the
 * callbacks under the shrunk names the app calls: a(error, ...), a(source, type) on cancel, a(file, ...) on a
 * picked photo. */
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class a_2 extends DefaultCallback {

    public void a(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void a(EasyImage.ImageSource source, int type) {
    }

    public abstract void a(File imageFile, EasyImage.ImageSource source, int type);

    @Override
    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
        a(e, source, type);
    }

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
        a(source, type);
    }

    @Override
    public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
        a(imageFile, source, type);
    }
}
