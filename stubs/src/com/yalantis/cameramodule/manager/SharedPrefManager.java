/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): its settings
 * store, with the members the app calls, kept in SharedPreferences. */
package com.yalantis.cameramodule.manager;

import android.content.Context;
import android.content.SharedPreferences;

public enum SharedPrefManager {
    i;

    private SharedPreferences prefs;

    public void init(Context context) {
        prefs = context.getSharedPreferences("camera_module", Context.MODE_PRIVATE);
    }

    private int getInt(String key, int def) {
        return prefs == null ? def : prefs.getInt(key, def);
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    private void put(String key, int value) {
        if (prefs != null) prefs.edit().putInt(key, value).apply();
    }

    private void put(String key, boolean value) {
        if (prefs != null) prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isOpenPhotoPreview() { return getBoolean("open_photo_preview", true); }
    public void setOpenPhotoPreview(boolean value) { put("open_photo_preview", value); }
    public boolean useFrontCamera() { return getBoolean("front_camera", false); }
    public void setUseFrontCamera(boolean value) { put("front_camera", value); }
    public int getCameraRatio() { return getInt("ratio", 0); }
    public void setCameraRatio(int value) { put("ratio", value); }
    public int getCameraQuality() { return getInt("quality", 0); }
    public void setCameraQuality(int value) { put("quality", value); }
    public int isHDR() { return getInt("hdr_mode", 0); }
    public void setHDRMode(int value) { put("hdr_mode", value); }
    public int getCameraFlashMode() { return getInt("flash_mode", 0); }
    public void setCameraFlashMode(int value) { put("flash_mode", value); }
    public int getCameraFocusMode() { return getInt("focus_mode", 0); }
    public void setCameraFocusMode(int value) { put("focus_mode", value); }
}
