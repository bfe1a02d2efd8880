/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the library's own names. */
package com.zhihu.matisse.internal.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;

/** Shows the first selected image, passed as extra_default_bundle; closing hands the bundle back. */
public class SelectedPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        Bundle bundle = getIntent().getBundleExtra("extra_default_bundle");
        ArrayList<Item> items = bundle == null ? null : bundle.getParcelableArrayList(com.zhihu.matisse.internal.model.SelectedItemCollection.STATE_SELECTION);
        if (items != null && !items.isEmpty()) image.setImageURI(items.get(0).getContentUri());
        setResult(RESULT_OK, getIntent());
    }
}
