/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the shrunk names it calls them by. */
package com.zhihu.matisse.internal.c;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.internal.a.d;
import com.zhihu.matisse.internal.a.e;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The selected images: a(item) adds, b(item) removes, c(item) says whether selected, e() how many, b() as a
 * list, c() as uris, a(items, type) replaces all; a(saved, spec)/a(out) keep them across recreation and a()
 * is them as a bundle ("state_selection", "state_collection_type"). */
public class c {

    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";

    private final Context context;
    private Set<d> items = new LinkedHashSet<>();
    private int collectionType;

    public c(Context context) {
        this.context = context;
    }

    public void a(Bundle bundle, e spec) {
        if (bundle != null) {
            ArrayList<d> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            if (saved != null) items = new LinkedHashSet<>(saved);
            collectionType = bundle.getInt(STATE_COLLECTION_TYPE, 0);
        }
    }

    public void a(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        outState.putInt(STATE_COLLECTION_TYPE, collectionType);
    }

    public Bundle a() {
        Bundle bundle = new Bundle();
        a(bundle);
        return bundle;
    }

    public void a(ArrayList<d> newItems, int collectionType) {
        this.collectionType = collectionType;
        items = new LinkedHashSet<>(newItems == null ? new ArrayList<d>() : newItems);
    }

    public boolean a(d item) {
        return items.add(item);
    }

    public boolean b(d item) {
        return items.remove(item);
    }

    public boolean c(d item) {
        return items.contains(item);
    }

    public List<d> b() {
        return new ArrayList<>(items);
    }

    public List<Uri> c() {
        List<Uri> uris = new ArrayList<>();
        for (d item : items) uris.add(item.a());
        return uris;
    }

    public int e() {
        return items.size();
    }
}
