/*
 * Root object of this package's personal-information payload: Gson fills it from JSON by the
 * @SerializedName keys, with nested Identity, Address, image holders, an attribute list and
 * SectionFilled flags. The image holders come in two shapes, IdFrontImageUrl with a Url_ and
 * IdBackImageUrl and TaxImageUrl with a Url__, all resolved from this package, not from
 * save_static. Every accessor reads or writes its field directly with no checks or copies, so a
 * nested object or list handed out can be changed in place by whoever holds it.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    /**
     * The key strings decide the mapping, not the Java field names: renaming a field leaves the
     * JSON unchanged, but changing a key string makes Gson ignore any value still sent under the
     * old key.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("reference_id")
    @Expose
    private String referenceId;
    @SerializedName("personal_information_type")
    @Expose
    private String personalInformationType;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * dob and countryCode are typed Object, so with default Gson settings they hold a String, a
     * Double, a map or null depending on the JSON; check the type before casting.
     */
    @SerializedName("dob")
    @Expose
    private Object dob;
    @SerializedName("identity")
    @Expose
    private Identity identity;
    @SerializedName("address")
    @Expose
    private Address address;
    @SerializedName("country_code")
    @Expose
    private Object countryCode;
    @SerializedName("selfie_image_url")
    @Expose
    private SelfieImageUrl selfieImageUrl;
    @SerializedName("id_front_image_url")
    @Expose
    private IdFrontImageUrl idFrontImageUrl;
    @SerializedName("id_back_image_url")
    @Expose
    private IdBackImageUrl idBackImageUrl;
    /**
     * The JSON key is "tax_image", while the field and its accessors say taxImageUrl; Gson matches
     * only the key.
     */
    @SerializedName("tax_image")
    @Expose
    private TaxImageUrl taxImageUrl;
    @SerializedName("tax_no")
    @Expose
    private String taxNo;
    /**
     * This stays null when the key is absent or null in the JSON, so check for null before
     * iterating; the getter returns this same list, not a copy.
     */
    @SerializedName("borrower_personal_information_attributes")
    @Expose
    private List<BorrowerPersonalInformationAttribute> borrowerPersonalInformationAttributes = null;
    /**
     * This is a primitive, so a missing or null "fully_filled" leaves it false; absent and false
     * can't be told apart.
     */
    @SerializedName("fully_filled")
    @Expose
    private boolean fullyFilled;
    /**
     * These are per-section completion flags, kept apart from fullyFilled; nothing in this class
     * derives one from the other.
     */
    @SerializedName("section_filled")
    @Expose
    private SectionFilled sectionFilled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getPersonalInformationType() {
        return personalInformationType;
    }

    public void setPersonalInformationType(String personalInformationType) {
        this.personalInformationType = personalInformationType;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Object getDob() {
        return dob;
    }

    public void setDob(Object dob) {
        this.dob = dob;
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Object getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(Object countryCode) {
        this.countryCode = countryCode;
    }

    public SelfieImageUrl getSelfieImageUrl() {
        return selfieImageUrl;
    }

    public void setSelfieImageUrl(SelfieImageUrl selfieImageUrl) {
        this.selfieImageUrl = selfieImageUrl;
    }

    public IdFrontImageUrl getIdFrontImageUrl() {
        return idFrontImageUrl;
    }

    public void setIdFrontImageUrl(IdFrontImageUrl idFrontImageUrl) {
        this.idFrontImageUrl = idFrontImageUrl;
    }

    public IdBackImageUrl getIdBackImageUrl() {
        return idBackImageUrl;
    }

    public void setIdBackImageUrl(IdBackImageUrl idBackImageUrl) {
        this.idBackImageUrl = idBackImageUrl;
    }

    public List<BorrowerPersonalInformationAttribute> getBorrowerPersonalInformationAttributes() {
        return borrowerPersonalInformationAttributes;
    }

    public void setBorrowerPersonalInformationAttributes(List<BorrowerPersonalInformationAttribute> borrowerPersonalInformationAttributes) {
        this.borrowerPersonalInformationAttributes = borrowerPersonalInformationAttributes;
    }

    public boolean isFullyFilled() {
        return fullyFilled;
    }

    public void setFullyFilled(boolean fullyFilled) {
        this.fullyFilled = fullyFilled;
    }

    public SectionFilled getSectionFilled() {
        return sectionFilled;
    }

    public void setSectionFilled(SectionFilled sectionFilled) {
        this.sectionFilled = sectionFilled;
    }

    public TaxImageUrl getTaxImageUrl() {
        return taxImageUrl;
    }

    public void setTaxImageUrl(TaxImageUrl taxImageUrl) {
        this.taxImageUrl = taxImageUrl;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }
}
