/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls, under the module's own names. */
package com.yalantis.cameramodule.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yalantis.cameramodule.interfaces.CameraParamsChangedListener;
import com.yalantis.cameramodule.interfaces.KeyEventsListener;
import com.yalantis.cameramodule.interfaces.PhotoSavedListener;
import com.yalantis.cameramodule.interfaces.PhotoTakenCallback;

/** The camera screen. A Robolectric host has no camera, so it shows an empty view and takes no photo;
 * newInstance(layout, callback, args) or newInstance(callback, args) makes one, setParamsChangedListener(listener)
 * sets who hears setting changes. */
public class CameraFragment extends Fragment implements KeyEventsListener, PhotoSavedListener {

    private PhotoTakenCallback photoTakenCallback;
    private CameraParamsChangedListener paramsListener;
    private int layoutId;

    public static CameraFragment newInstance(int layoutId, PhotoTakenCallback callback, Bundle args) {
        CameraFragment fragment = new CameraFragment();
        fragment.layoutId = layoutId;
        fragment.photoTakenCallback = callback;
        fragment.setArguments(args);
        return fragment;
    }

    public static CameraFragment newInstance(PhotoTakenCallback callback, Bundle args) {
        return newInstance(0, callback, args);
    }

    public void setParamsChangedListener(CameraParamsChangedListener listener) {
        paramsListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutId > 0 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
    }

    @Override
    public void zoomIn() {
    }

    @Override
    public void zoomOut() {
    }

    @Override
    public void takePhoto() {
    }

    @Override
    public void photoSaved(String path, String name) {
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
    }
}
