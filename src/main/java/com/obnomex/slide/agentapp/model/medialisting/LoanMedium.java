/*
 * Describes one media entry: five fields come from JSON through Gson, while the rest are
 * client-side state attached through setters, such as a linked MediaListing, a local URI path, a
 * generic file URL and loading and error flags. None of the setters validate their input.
 */
package com.obnomex.slide.agentapp.model.medialisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanMedium
{

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("reference_id")
    @Expose
    private String referenceId;
    @SerializedName("media_type")
    @Expose
    private String mediaType;
    /**
     * Typed Object, so Gson keeps whatever JSON type arrives, and a null or missing value stays
     * null.
     */
    @SerializedName("media_name")
    @Expose
    private Object mediaName;
    @SerializedName("media_url")
    @Expose
    private MediaUrl mediaUrl;
    private String fileGenericUrl;
    private MediaListing listing;
    /**
     * Both flags start false and change only through setLoading and setError.
     */
    private boolean isLoading = false;
    private boolean isError = false;
    private String uriPath;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getReferenceId()
    {
        return referenceId;
    }

    public void setReferenceId(String referenceId)
    {
        this.referenceId = referenceId;
    }

    public String getMediaType()
    {
        return mediaType;
    }

    public void setMediaType(String mediaType)
    {
        this.mediaType = mediaType;
    }

    public Object getMediaName()
    {
        return mediaName;
    }

    public void setMediaName(Object mediaName)
    {
        this.mediaName = mediaName;
    }

    public MediaUrl getMediaUrl()
    {
        return mediaUrl;
    }

    public void setMediaUrl(MediaUrl mediaUrl)
    {
        this.mediaUrl = mediaUrl;
    }

    public String getFileGenericUrl()
    {
        return fileGenericUrl;
    }

    public void setFileGenericUrl(String fileGenericUrl)
    {
        this.fileGenericUrl = fileGenericUrl;
    }

    public String getUriPath()
    {
        return uriPath;
    }

    public void setUriPath(String uriPath)
    {
        this.uriPath = uriPath;
    }

    public void setError(boolean error)
    {
        isError = error;
    }

    public boolean isLoading()
    {
        return isLoading;
    }

    public boolean isError()
    {
        return isError;
    }

    public void setLoading(boolean loading)
    {
        isLoading = loading;
    }

    public MediaListing getMediaListing()
    {
        return listing;
    }

    public void setMediaListing(MediaListing listing)
    {
        this.listing = listing;
    }

}
