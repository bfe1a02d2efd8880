/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the shrunk names it calls them by. */
package com.zhihu.matisse.internal.a;

import android.database.Cursor;

/** An album (a media bucket). a(cursor) reads one; d() counts a capture slot in; e() says it is the
 * all-media album; f() says it is empty. */
public class a_2 {

    public static final String ALBUM_ID_ALL = String.valueOf(-1);

    private final String id;
    private final String displayName;
    private long count;

    public a_2(String id, String displayName, long count) {
        this.id = id;
        this.displayName = displayName;
        this.count = count;
    }

    public static a_2 a(Cursor cursor) {
        return new a_2(cursor.getString(cursor.getColumnIndexOrThrow("bucket_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")),
                cursor.getLong(cursor.getColumnIndexOrThrow("count")));
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void d() {
        count++;
    }

    public boolean e() {
        return ALBUM_ID_ALL.equals(id);
    }

    public boolean f() {
        return count == 0;
    }
}
