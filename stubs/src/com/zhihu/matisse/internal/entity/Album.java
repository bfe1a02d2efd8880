/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the library's own names. */
package com.zhihu.matisse.internal.entity;

import android.database.Cursor;

/** An album (a media bucket). valueOf(cursor) reads one; addCaptureCount() counts a capture slot in; isAll() says
 * it is the all-media album; isEmpty() says it is empty. */
public class Album {

    public static final String ALBUM_ID_ALL = String.valueOf(-1);

    private final String id;
    private final String displayName;
    private long count;

    public Album(String id, String displayName, long count) {
        this.id = id;
        this.displayName = displayName;
        this.count = count;
    }

    public static Album valueOf(Cursor cursor) {
        return new Album(cursor.getString(cursor.getColumnIndexOrThrow("bucket_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")),
                cursor.getLong(cursor.getColumnIndexOrThrow("count")));
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void addCaptureCount() {
        count++;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    public boolean isEmpty() {
        return count == 0;
    }
}
