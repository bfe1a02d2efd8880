/*
 * Gson holder for the "section_filled" object of a header Result, with one boolean per section
 * under the keys shown; the flags are independent, and nothing here combines them.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionFilled {
    /**
     * These are primitive booleans: a key missing from the JSON, or sent as null, leaves its flag
     * false, so a partial response reads as unfilled sections.
     */
    @SerializedName("personal_information_me")
    @Expose
    private boolean personalInformationMe;
    @SerializedName("personal_information_family")
    @Expose
    private boolean personalInformationFamily;

    @SerializedName("personal_information_finance")
    @Expose
    private boolean personalInformationFinance;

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
