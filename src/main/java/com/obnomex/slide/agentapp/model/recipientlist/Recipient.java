/*
 * Serializable recipient record that mixes two kinds of fields. Some are annotated with @Expose
 * and @SerializedName and bound to snake_case keys of a service response: identity, mobile number
 * and dialing code, personal and address details, ids for lookup values, bank and remittance
 * profile objects, collection info and timestamps. Others are unannotated and kept alongside, such
 * as the selection, section, sort letters, removable and showInactive flags, typeUser, photoUri,
 * avatar and userid. Accessors read and write fields directly with no validation or derived
 * values. Java serialization writes the whole object graph, so each non-null nested object must
 * itself be Serializable.
 */
package com.obnomex.slide.agentapp.model.recipientlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.profile.ProfileImageUrl;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * usage: the entity to info get from service
 */
@SuppressWarnings({"unused", "incomplete-switch"})
public class Recipient implements Serializable {

    // OBJ_NAME is a fixed name string for this type; nothing inside this class reads it.
    public static final String OBJ_NAME = "Recipient";
    // TYPE_NEW_RECIPIENT, TYPE_SLIDEFRIEND_KYC and TYPE_SLIDEFRIEND_NON_KYC are lowercase codes,
    // while TYPE_CONTACT and TYPE_FRIEND are spaced words. Inside the class only TYPE_FRIEND is
    // used, as the starting value of typeUser.
    public static final String TYPE_NEW_RECIPIENT = "non_member";
    public static final String TYPE_CONTACT = "Phone Contact";
    public static final String TYPE_SLIDEFRIEND_KYC = "kyc";
    public static final String TYPE_SLIDEFRIEND_NON_KYC = "non_kyc";
    public static final String TYPE_FRIEND = "SLIDE Friend";
    // A fixed serialVersionUID keeps previously serialized instances readable after recompiling.
    // Changing it makes reading them fail with InvalidClassException, while adding fields with it
    // unchanged is tolerated, and the new fields take their default values.
    private static final long serialVersionUID = -5176838676121193657L;
    @Expose
    @SerializedName(value = "recipient_alias")
    private String alias;
    // avatar has no annotations, so under a Gson that requires @Expose it is skipped in both
    // directions and only setAvatar fills it.
    private String avatar;
    @Expose
    @SerializedName(value = "id")
    private String id;
    @Expose
    @SerializedName(value = "recipient_type")
    private String type;
    // mobile_number and dialing_code arrive as separate keys and are never joined here;
    // iAlreadyHavePlusInFrontMobileNo is a separate flag that nothing in this class sets from
    // them.
    @Expose
    @SerializedName(value = "recipient_mobile_number")
    private String mobile_number;
    @Expose
    @SerializedName(value = "nationality")
    private String nationality;
    @Expose
    @SerializedName(value = "income_source")
    private String income_source;
    // These are two independent image fields: profileImageUrl comes from photo_image_url and uses
    // the profile package's ProfileImageUrl, and recipientProfileImageUrl comes from
    // recipient_profile_image_url. Filling one does not touch the other.
    @Expose
    @SerializedName(value = "photo_image_url")
    private ProfileImageUrl profileImageUrl;
    @Expose
    @SerializedName(value = "recipient_profile_image_url")
    private RecipientProfileImageUrl recipientProfileImageUrl;
    @Expose
    @SerializedName(value = "recipient_dialing_code")
    private String dialing_code;
    @Expose
    @SerializedName(value = "payment_code")
    private String payment_code;
    @Expose
    @SerializedName(value = "remittance_purpose")
    private String remittance_purpose;
    @Expose
    @SerializedName(value = "full_name")
    private String full_name;
    // The JSON key is whatever the annotation names, so id_number lands in identification_no and
    // id_type in identification_type. Renaming the Java field leaves the mapping intact, while
    // editing the annotation value changes which key is read.
    @Expose
    @SerializedName(value = "id_number")
    private String identification_no;
    @Expose
    @SerializedName(value = "id_type")
    private String identification_type;
    @Expose
    @SerializedName(value = "relationship_to_sender")
    private String relationship_tosender;
    @Expose
    @SerializedName(value = "residing_address")
    private String residing_address;
    @Expose
    @SerializedName(value = "residing_country_code")
    private String residing_country_code;
    @Expose
    @SerializedName(value = "residing_province_code")
    private String residing_province_code;
    @Expose
    @SerializedName(value = "residing_city_code")
    private String residing_city_code;
    @Expose
    @SerializedName(value = "residing_postal_code")
    private String residing_postal_code;
    // Each *_id field sits beside a text field of similar name; both are stored as received, and
    // nothing here checks that they match.
    @Expose
    @SerializedName(value = "nationality_id")
    private String nationality_id;
    @Expose
    @SerializedName(value = "income_source_id")
    private String income_source_id;
    @Expose
    @SerializedName(value = "remittance_purpose_id")
    private String remittance_purpose_id;
    @Expose
    @SerializedName(value = "flag_image_url")
    private String flag_image_url;
    // status_code is a primitive int, so a response without status_code leaves 0.
    @Expose
    @SerializedName(value = "status_code")
    private int status_code;
    @Expose
    @SerializedName(value = "transaction_id")
    private String transaction_id;
    @Expose
    @SerializedName(value = "relationship_to_sender_id")
    private String relationship_tosender_id;
    @Expose
    @SerializedName(value = "id_type_id")
    private String identification_type_id;
    @Expose
    @SerializedName(value = "bank_info")
    private BankInfo bankInfo;
    // This primitive flag starts false, and Gson leaves it false when new_recipient is absent;
    // isNewRecipient and setNewRecipient are its accessors.
    @Expose
    @SerializedName(value = "new_recipient")
    private boolean isNewRecipient = false;

    @Expose
    @SerializedName(value = "recipient_user_profile_id")
    private String recipient_user_profile_id;

    @Expose
    @SerializedName(value = "last_sent_at")
    private String lastSentAt;

    // collectionInfo starts as an empty list and a missing key keeps it, but an explicit JSON null
    // sets it to null, so callers cannot count on a non-null list after deserialization.
    @Expose
    @SerializedName(value = "collection_info")
    private ArrayList<CollectionInfo> collectionInfo = new ArrayList<>();

    public boolean isShowInactive() {
        return showInactive;
    }

    public void setShowInactive(boolean showInactive) {
        this.showInactive = showInactive;
    }

    // showInactive, removable, sortLetters, isSelected, photoUri and isSection carry no @Expose
    // and start as false or null. Under a Gson that requires @Expose they are never read from or
    // written to JSON and change only through their setters.
    private boolean showInactive = false;

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    private boolean removable = false;
    private String sortLetters;

    private boolean isSelected = false;
    // typeUser starts as TYPE_FRIEND and is distinct from type, which holds the response's
    // recipient_type; setting one leaves the other unchanged.
    private String typeUser = TYPE_FRIEND;

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    private String photoUri;

    // userid is reached through two accessor pairs, getUserID/setUserID and getUserid/setUserid,
    // and both read and write this same field.
    private String userid;

    @Expose
    @SerializedName(value = "created_at")
    private String createdAt;

    // These are primitive booleans, unlike the Boolean wrappers in the recipient details Result,
    // so a missing is_active or is_international reads as false and cannot be told apart from an
    // explicit false.
    @Expose
    @SerializedName(value = "is_active")
    private boolean isActive;

    @Expose
    @SerializedName(value = "is_international")
    private boolean isInternational;

    @Expose
    @SerializedName(value = "last_edited_at")
    private String lastEditedAt;

    // RemittanceProfile is Serializable, so a non-null value is written along with this object
    // when it is serialized.
    @Expose
    @SerializedName(value = "remittance_profile")
    private RemittanceProfile remittanceProfile;

    public String getTypeUser() {
        return typeUser;
    }

    public void setTypeUser(String typeUser) {
        this.typeUser = typeUser;
    }

    // This flag is public and unannotated, so it can be changed either directly or through the
    // accessors below; it starts false.
    public boolean iAlreadyHavePlusInFrontMobileNo = false;

    public boolean isiAlreadyHavePlusInFrontMobileNo() {
        return iAlreadyHavePlusInFrontMobileNo;
    }

    public void setiAlreadyHavePlusInFrontMobileNo(boolean iAlreadyHavePlusInFrontMobileNo) {
        this.iAlreadyHavePlusInFrontMobileNo = iAlreadyHavePlusInFrontMobileNo;
    }

    public void setRecipientProfileImageUrl(RecipientProfileImageUrl recipientProfileImageUrl) {
        this.recipientProfileImageUrl = recipientProfileImageUrl;
    }

    public RecipientProfileImageUrl getRecipientProfileImageUrl() {
        return recipientProfileImageUrl;
    }

    private boolean isSection = false;

    public boolean isSection() {
        return isSection;
    }

    public void setSection(boolean isSection) {
        this.isSection = isSection;
    }

    // Gson reads and writes the fields themselves, so accessor names such as getDialing_code or
    // isActive have no effect on which JSON keys are used.
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDialing_code() {
        return dialing_code;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDialing_code(String dialing_code) {
        this.dialing_code = dialing_code;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getUserID() {
        return userid;
    }

    public void setUserID(String userid) {
        this.userid = userid;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getResiding_address() {
        return residing_address;
    }

    public void setResiding_address(String residing_address) {
        this.residing_address = residing_address;
    }

    public String getResiding_country_code() {
        return residing_country_code;
    }

    public void setResiding_country_code(String residing_country_code) {
        this.residing_country_code = residing_country_code;
    }

    public String getResiding_province_code() {
        return residing_province_code;
    }

    public void setResiding_province_code(String residing_province_code) {
        this.residing_province_code = residing_province_code;
    }

    public String getResiding_city_code() {
        return residing_city_code;
    }

    public void setResiding_city_code(String residing_city_code) {
        this.residing_city_code = residing_city_code;
    }

    public String getResiding_postal_code() {
        return residing_postal_code;
    }

    public void setResiding_postal_code(String residing_postal_code) {
        this.residing_postal_code = residing_postal_code;
    }

    public String getRelationship_tosender() {
        return relationship_tosender;
    }

    public void setRelationship_tosender(String relationship_tosender) {
        this.relationship_tosender = relationship_tosender;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getIdentification_type() {
        return identification_type;
    }

    public void setIdentification_type(String identification_type) {
        this.identification_type = identification_type;
    }

    public String getIdentification_no() {
        return identification_no;
    }

    public void setIdentification_no(String identification_no) {
        this.identification_no = identification_no;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRelationship_tosender_id() {
        return relationship_tosender_id;
    }

    public void setRelationship_tosender_id(String relationship_tosender_id) {
        this.relationship_tosender_id = relationship_tosender_id;
    }

    public String getNationality_id() {
        return nationality_id;
    }

    public void setNationality_id(String nationality_id) {
        this.nationality_id = nationality_id;
    }

    public String getIdentification_type_id() {
        return identification_type_id;
    }

    public void setIdentification_type_id(String identification_type_id) {
        this.identification_type_id = identification_type_id;
    }

    public BankInfo getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(BankInfo bankInfo) {
        this.bankInfo = bankInfo;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public void setPayment_code(String payment_code) {
        this.payment_code = payment_code;
    }


    public String getRemittance_purpose() {
        return remittance_purpose;
    }

    public void setRemittance_purpose(String remittance_purpose) {
        this.remittance_purpose = remittance_purpose;
    }

    public String getRemittance_purpose_id() {
        return remittance_purpose_id;
    }

    public void setRemittance_purpose_id(String remittance_purpose_id) {
        this.remittance_purpose_id = remittance_purpose_id;
    }

    public String getIncome_source() {
        return income_source;
    }

    public void setIncome_source(String income_source) {
        this.income_source = income_source;
    }

    public String getIncome_source_id() {
        return income_source_id;
    }

    public void setIncome_source_id(String income_source_id) {
        this.income_source_id = income_source_id;
    }

    public boolean isNewRecipient() {
        return isNewRecipient;
    }

    public void setNewRecipient(boolean isNewRecipient) {
        this.isNewRecipient = isNewRecipient;
    }

    public String getFlag_image_url() {
        return flag_image_url;
    }

    public void setFlag_image_url(String flag_image_url) {
        this.flag_image_url = flag_image_url;
    }


    // sortLetters is stored exactly as given; nothing here computes it from alias or full_name.
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getRecipient_user_profile_id() {
        return recipient_user_profile_id;
    }

    public void setRecipient_user_profile_id(String recipient_user_profile_id) {
        this.recipient_user_profile_id = recipient_user_profile_id;
    }

    public String getLastSentAt() {
        return lastSentAt;
    }

    public void setLastSentAt(String lastSentAt) {
        this.lastSentAt = lastSentAt;
    }

    // The getter returns the stored list itself, so callers who add or remove entries change this
    // recipient; the setter keeps whatever reference it is given.
    public ArrayList<CollectionInfo> getCollectionInfo() {
        return collectionInfo;
    }

    public void setCollectionInfo(ArrayList<CollectionInfo> collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isInternational() {
        return isInternational;
    }

    public void setInternational(boolean isInternational) {
        this.isInternational = isInternational;
    }

    public String getLastEditedAt() {
        return lastEditedAt;
    }

    public void setLastEditedAt(String lastEditedAt) {
        this.lastEditedAt = lastEditedAt;
    }

    public RemittanceProfile getRemittanceProfile() {
        return remittanceProfile;
    }

    public void setRemittanceProfile(RemittanceProfile remittanceProfile) {
        this.remittanceProfile = remittanceProfile;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
