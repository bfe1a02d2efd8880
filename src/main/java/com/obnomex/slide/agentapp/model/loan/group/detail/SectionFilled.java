/*
 * Three flags that Gson reads from the JSON keys with the personal_information_ prefix, each
 * saying whether the me, family or finance part is filled.
 */
package com.obnomex.slide.agentapp.model.loan.group.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionFilled {

    /**
     * A primitive boolean defaults to false, and Gson skips a JSON null for primitives, so a
     * missing or null key reads as false, never null.
     */
    @Expose
    @SerializedName("personal_information_me")
    private boolean personalInformationMe;
    @Expose
    @SerializedName("personal_information_family")
    private boolean personalInformationFamily;
    /**
     * A JSON string here goes through Boolean.parseBoolean, so any text other than "true" becomes
     * false, while a number makes parsing fail.
     */
    @Expose
    @SerializedName("personal_information_finance")
    private boolean personalInformationFinance;

    /**
     * The accessors use the is prefix because the fields are primitive booleans.
     */
    public boolean isPersonalInformationMe() {
        return personalInformationMe;
    }

    public void setPersonalInformationMe(boolean personalInformationMe) {
        this.personalInformationMe = personalInformationMe;
    }

    public boolean isPersonalInformationFamily() {
        return personalInformationFamily;
    }

    public void setPersonalInformationFamily(boolean personalInformationFamily) {
        this.personalInformationFamily = personalInformationFamily;
    }

    public boolean isPersonalInformationFinance() {
        return personalInformationFinance;
    }

    public void setPersonalInformationFinance(boolean personalInformationFinance) {
        this.personalInformationFinance = personalInformationFinance;
    }

}
