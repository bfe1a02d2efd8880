/*
 * Serializable Gson model of a recipient's remittance profile holding three strings: its id, a
 * remittance company id and a recipient status. Each is bound to a snake_case key and marked
 * @Expose.
 */
package com.obnomex.slide.agentapp.model.recipientlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemittanceProfile implements Serializable {

    /**
     * A fixed version id keeps serialized Recipient objects that carry this profile readable after
     * recompiling.
     */
    private static final long serialVersionUID = -323202747031737477L;

    @Expose
    @SerializedName(value = "id")
    private String id;

    @Expose
    @SerializedName(value = "remittance_company_id")
    private String remittanceCompanyId;

    /**
     * recipientStatus is kept as the raw string: no set of allowed values is checked here, and a
     * missing key leaves null.
     */
    @Expose
    @SerializedName(value = "recipient_status")
    private String recipientStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemittanceCompanyId() {
        return remittanceCompanyId;
    }

    public void setRemittanceCompanyId(String remittanceCompanyId) {
        this.remittanceCompanyId = remittanceCompanyId;
    }

    public String getRecipientStatus() {
        return recipientStatus;
    }

    public void setRecipientStatus(String recipientStatus) {
        this.recipientStatus = recipientStatus;
    }
}
