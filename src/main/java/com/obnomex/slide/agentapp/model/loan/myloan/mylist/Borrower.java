/*
 * Holds one borrower record read from JSON by Gson, with each field bound to a snake_case key
 * through @SerializedName and marked with @Expose so a Gson instance that requires @Expose still
 * reads and writes it. The class has no logic of its own: the getters return the stored values and
 * the setters assign them without checks. A key missing from the JSON leaves the reference fields
 * null and the boolean false.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.myloan.list.ProfileImageUrl;

public class Borrower {

    @Expose
    @SerializedName("borrower_user_profile_id")
    private String borrowerUserProfileId;
    /**
     * Typed as Object, so Gson keeps whatever JSON type arrives: a number becomes a Double, a
     * string a String, an object a map, and JSON null stays null; callers must check the runtime
     * type before use.
     */
    @Expose
    @SerializedName("rating")
    private Object rating;
    /**
     * This ProfileImageUrl comes from model.myloan.list, not model.profile, so it is a different
     * type from the one LoanBorrower2 holds and the two values cannot be assigned to each other.
     */
    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl profileImageUrl;

    @Expose
    @SerializedName("country_code")
    private String countryCode;
    @Expose
    @SerializedName("currency_code")
    private String currencyCode;
    @Expose
    @SerializedName("flag_image_url")
    private String flagImageUrl;
    /**
     * Primitive boolean, so an absent or null "fully_filled" key reads as false rather than null,
     * and the two cases cannot be told apart.
     */
    @Expose
    @SerializedName("fully_filled")
    private boolean fullyFilled;
    @Expose
    @SerializedName("id")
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
