/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the shrunk names it calls them by. */
package com.zhihu.matisse.internal.a;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/** A picked image. a(cursor) reads one; a() is its content uri. */
public class d implements Parcelable {

    public final long id;
    public final String mimeType;
    public final long size;
    private final Uri uri;

    public d(long id, String mimeType, long size) {
        this.id = id;
        this.mimeType = mimeType;
        this.size = size;
        this.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    public static d a(Cursor cursor) {
        return new d(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
    }

    public Uri a() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof d && ((d) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeLong(size);
    }

    public static final Creator<d> CREATOR = new Creator<d>() {
        @Override
        public d createFromParcel(Parcel source) {
            return new d(source.readLong(), source.readString(), source.readLong());
        }

        @Override
        public d[] newArray(int size) {
            return new d[size];
        }
    };
}
