/*
 * The host_identity object of a profile: the identity number plus its issue and expiry dates, all
 * kept as the strings the JSON sent.
 */
package com.obnomex.slide.agentapp.model.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostIdentity {
    @Expose
    @SerializedName("number")
    private String number;

    @Expose
    @SerializedName("issue_date")
    private String issueDate;

    @Expose
    @SerializedName("expiry_date")
    private String expiryDate;

    public String getNumber() {
        return number;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
