/*
 * Read-only sender record: name, account ID, ID type, identity card value and nationality as
 * strings, plus nested HostAddress and MobileNo objects.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sender {
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The nested HostAddress and MobileNo are null when their keys are absent, so chained calls
     * such as getHostAddress().getCountry() need a null check first.
     */
    @Expose
    @SerializedName("host_address")
    private HostAddress hostAddress;

    @Expose
    @SerializedName("mobile_no")
    private MobileNo mobileNo;

    @Expose
    @SerializedName("account_id")
    private String accountID;

    /**
     * The ID type and the identity card value are independent strings; nothing here pairs or
     * validates them.
     */
    @Expose
    @SerializedName("id_type")
    private String idType;

    @Expose
    @SerializedName("host_identity_card")
    private String hostIdentityCard;

    @Expose
    @SerializedName("nationality")
    private String nationality;

    public String getName() {
        return name;
    }

    public HostAddress getHostAddress() {
        return hostAddress;
    }

    public MobileNo getMobileNo() {
        return mobileNo;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getIdType() {
        return idType;
    }

    public String getHostIdentityCard() {
        return hostIdentityCard;
    }

    public String getNationality() {
        return nationality;
    }
}
