/*
 * Full recipient record parsed from one element of RemcoRecipientList's result array. It reuses
 * Attribute and PhotoImageUrl from the recipientdetails package and nests a RemcoRecipient status
 * holder. All other identity, contact and status values are kept as raw strings. Every field is
 * read-only once Gson has filled it.
 */
package com.obnomex.slide.agentapp.model.remco_recipient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.recipientdetails.Attribute;
import com.obnomex.slide.agentapp.model.recipientdetails.PhotoImageUrl;
import java.util.ArrayList;

public class Result {
    @Expose
    @SerializedName("recipient_alias")
    private String recipientAlias;

    @Expose
    @SerializedName("recipient_residential_country")
    private String recipientResidentialCountry;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("recipient_type")
    private String recipientType;

    @Expose
    @SerializedName("user_profile_id")
    private String userProfileId;

    /**
     * The dialing code and the mobile number arrive as separate strings, so a caller that needs a
     * full number must join them itself.
     */
    @Expose
    @SerializedName("recipient_dialing_code")
    private String recipientDialingCode;

    @Expose
    @SerializedName("recipient_mobile_number")
    private String recipientMobileNumber;

    @Expose
    @SerializedName("photo_image_url")
    private PhotoImageUrl photoImageUrl;

    /**
     * A boxed Boolean, so a missing or null "is_active" stays null. Unboxing it in a condition
     * such as if (getIsActive()) then throws NullPointerException, so check for null first; the
     * same holds for isInternational.
     */
    @Expose
    @SerializedName("is_active")
    private Boolean isActive;

    @Expose
    @SerializedName("is_international")
    private Boolean isInternational;

    /**
     * An ArrayList of recipientdetails Attribute entries, each a code with its value and value ID;
     * it is null when the key is absent.
     */
    @Expose
    @SerializedName("attributes")
    private ArrayList<Attribute> attributes;

    /**
     * The acuity and watchlist statuses are plain strings, and nothing here limits them to a fixed
     * set of values.
     */
    @Expose
    @SerializedName("acuity_status")
    private String acuityStatus;

    @Expose
    @SerializedName("watchlist_status")
    private String watchlistStatus;

    @Expose
    @SerializedName("remco_recipient")
    private RemcoRecipient remcoRecipient;

    public String getRecipientAlias() {
        return recipientAlias;
    }

    public String getRecipientResidentialCountry() {
        return recipientResidentialCountry;
    }

    public String getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getRecipientType() {
        return recipientType;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public String getRecipientDialingCode() {
        return recipientDialingCode;
    }

    public String getRecipientMobileNumber() {
        return recipientMobileNumber;
    }

    public PhotoImageUrl getPhotoImageUrl() {
        return photoImageUrl;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public Boolean getIsInternational() {
        return isInternational;
    }

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public String getAcuityStatus() {
        return acuityStatus;
    }

    public String getWatchlistStatus() {
        return watchlistStatus;
    }

    public RemcoRecipient getRemcoRecipient() {
        return remcoRecipient;
    }
}
