package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.a.a_2;
import com.google.gson.a.c;
import com.obnomex.slide.agentapp.model.myloan.list.ProfileImageUrl;

/**
 * Plain holder for one borrower entry. Its ProfileImageUrl comes from the model.myloan.list
 * package, not the model.profile one that LoanBorrower2 uses, so the two image objects are not
 * interchangeable.
 */
public class Borrower {

    @a_2
    @c(a = "borrower_user_profile_id")
    private String borrowerUserProfileId;
    /**
     * Typed as Object, so callers must check the runtime type before reading it as a number or
     * text.
     */
    @a_2
    @c(a = "rating")
    private Object rating;
    @a_2
    @c(a = "profile_image_url")
    private ProfileImageUrl profileImageUrl;

    @a_2
    @c(a = "country_code")
    private String countryCode;
    @a_2
    @c(a = "currency_code")
    private String currencyCode;
    @a_2
    @c(a = "flag_image_url")
    private String flagImageUrl;
    /**
     * Primitive boolean: it reads false when never set, so "not filled" and "absent" look the
     * same.
     */
    @a_2
    @c(a = "fully_filled")
    private boolean fullyFilled;
    @a_2
    @c(a = "id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBorrowerUserProfileId() {
        return borrowerUserProfileId;
    }

    public void setBorrowerUserProfileId(String borrowerUserProfileId) {
        this.borrowerUserProfileId = borrowerUserProfileId;
    }

    public Object getRating() {
        return rating;
    }

    public void setRating(Object rating) {
        this.rating = rating;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getFlagImageUrl() {
        return flagImageUrl;
    }

    public void setFlagImageUrl(String flagImageUrl) {
        this.flagImageUrl = flagImageUrl;
    }

    public boolean isFullyFilled() {
        return fullyFilled;
    }

    public void setFullyFilled(boolean fullyFilled) {
        this.fullyFilled = fullyFilled;
    }
}
