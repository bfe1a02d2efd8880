/*
 * Describes one file entry. It holds a name, image and preview URLs, a local preview path, a type
 * string, a download id and the LoanMedium it wraps. It also has seven boolean flags for default
 * image, deletable, add button, dummy item, error, loading and download display. Accessors store
 * and return values as given, so the flags do not constrain each other; for example, isLoading and
 * isError can both be true. String constants name the file types and a default value.
 */
package com.obnomex.slide.agentapp.model;

import com.obnomex.slide.agentapp.model.medialisting.LoanMedium;

public class SupportFiles {
    public static final String OBJ_NAME = "SupportFiles";
    /**
     * typeFile is an unchecked String, so it may hold values other than these constants, and
     * matching it against them needs equals rather than ==.
     */
    public static final  String PDF = "pdf";
    public static final   String IMAGE = "image";
    public static final  String VIDEO = "video";

    private String fileName;
    private String imageUrl;
    private String previewUrl;
    private String previewFilePath;
    private boolean showDefaultImageFile=false;
    /**
     * isDeletable is the only flag that starts true; a new entry counts as deletable until
     * setDeletable(false) is called.
     */
    private boolean isDeletable=true;
    private boolean isAddBtn=false;
    private boolean isDummyItem=false;
    private boolean isError=false;
    private boolean isLoading=false;
    private boolean showDowload=false;
    private String typeFile;
    /**
     * downloadID defaults to 0, which is indistinguishable from an id explicitly set to 0.
     */
    private int downloadID;
    private LoanMedium mediaObject;

    /**
     * The getters keep the field names isAddBtn, isDeletable and so on, while the setters drop the
     * is prefix, for example setAddBtn and setDeletable.
     */
    public boolean isAddBtn() {
        return isAddBtn;
    }

    public void setAddBtn(boolean addBtn) {
        isAddBtn = addBtn;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isShowDefaultImageFile() {
        return showDefaultImageFile;
    }

    public void setShowDefaultImageFile(boolean showDefaultImageFile) {
        this.showDefaultImageFile = showDefaultImageFile;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getPreviewFilePath() {
        return previewFilePath;
    }

    public void setPreviewFilePath(String previewFilePath) {
        this.previewFilePath = previewFilePath;
    }

    public boolean isDeletable() {
        return isDeletable;
    }

    public void setDeletable(boolean deletable) {
        isDeletable = deletable;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public String getTypeFile() {
        return typeFile;
    }

    public void setTypeFile(String typeFile) {
        this.typeFile = typeFile;
    }

    public int getDownloadID() {
        return downloadID;
    }

    public void setDownloadID(int downloadID) {
        this.downloadID = downloadID;
    }

    public boolean isShowDowload() {
        return showDowload;
    }

    public void setShowDowload(boolean showDowload) {
        this.showDowload = showDowload;
    }

    /**
     * A further fixed string declared among the accessors; like the type constants, it is not
     * referenced inside this class.
     */
    public static final String DEFAULT = "default";

    /**
     * Returns the stored LoanMedium reference, which is null until setMediaObject is called.
     */
    public LoanMedium getMediaObject() {
        return mediaObject;
    }

    public void setMediaObject(LoanMedium mediaObject) {
        this.mediaObject = mediaObject;
    }

    public boolean isDummyItem() {
        return isDummyItem;
    }

    public void setDummyItem(boolean dummyItem) {
        isDummyItem = dummyItem;
    }
}
