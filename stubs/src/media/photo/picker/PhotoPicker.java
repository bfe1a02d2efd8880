/* Stand-in for a photo picker helper (media.photo.picker; no registry serves it): the members the app calls.
 * attach(view) remembers the view a pick was started from. */
package media.photo.picker;

import android.content.Context;
import android.view.View;

public class PhotoPicker {

    private final Context context;
    private View anchor;

    private PhotoPicker(Context context) {
        this.context = context;
    }

    public static PhotoPicker newInstance(Context context) {
        return new PhotoPicker(context);
    }

    public void attach(View view) {
        anchor = view;
    }
}
