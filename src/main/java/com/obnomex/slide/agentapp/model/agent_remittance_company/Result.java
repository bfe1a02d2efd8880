/*
 * Holds two requirement settings read from required_face_to_face_recipient and
 * required_acuity_check as strings rather than booleans, so any true/false test on them must
 * compare text.
 */
package com.obnomex.slide.agentapp.model.agent_remittance_company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("required_face_to_face_recipient")
    private String requiredFaceToFaceRecipient;

    @Expose
    @SerializedName("required_acuity_check")
    private String requiredAcuityCheck;

    public String getRequiredFaceToFaceRecipient() {
        return requiredFaceToFaceRecipient;
    }

    public String getRequiredAcuityCheck() {
        return requiredAcuityCheck;
    }
}
