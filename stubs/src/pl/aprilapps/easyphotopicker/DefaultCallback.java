/* Stand-in for EasyImage (pl.aprilapps.easyphotopicker; no registry this build reaches serves it): the
 * callbacks with empty error and cancel handlers. */
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback implements EasyImage.Callbacks {

    @Override
    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }

    @Override
    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);
}
