package com.obnomex.slide.agentapp.model.loan.group.detail;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * Each flag is a primitive boolean, so it reads false until set, and an unset section cannot be
 * told apart from one explicitly marked false.
 */
public class SectionFilled {

    @a_2
    @c(a = "personal_information_me")
    private boolean personalInformationMe;
    @a_2
    @c(a = "personal_information_family")
    private boolean personalInformationFamily;
    @a_2
    @c(a = "personal_information_finance")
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
