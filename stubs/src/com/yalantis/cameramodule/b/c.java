/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the shrunk names it calls them by. */
package com.yalantis.cameramodule.b;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yalantis.cameramodule.c.a_2;
import com.yalantis.cameramodule.c.e;
import com.yalantis.cameramodule.c.f;

/** The camera screen. A Robolectric host has no camera, so it shows an empty view and takes no photo;
 * a(layout, callback, args) or a(callback, args) makes one, a(listener) sets who hears setting changes. */
public class c extends Fragment implements com.yalantis.cameramodule.c.c, e {

    private a_2 photoTakenCallback;
    private f paramsListener;
    private int layoutId;

    public static c a(int layoutId, a_2 callback, Bundle args) {
        c fragment = new c();
        fragment.layoutId = layoutId;
        fragment.photoTakenCallback = callback;
        fragment.setArguments(args);
        return fragment;
    }

    public static c a(a_2 callback, Bundle args) {
        return a(0, callback, args);
    }

    public void a(f listener) {
        paramsListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutId > 0 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void e() {
    }

    @Override
    public void a(String path, String name) {
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
    }
}
