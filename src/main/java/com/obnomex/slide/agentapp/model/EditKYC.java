/*
 * Carries an identity-record edit as public string fields bound to snake_case JSON keys, with no
 * methods, so callers read and write the fields directly. Each of the three photos has both an
 * upload string field and a file field, and each of the four dates has a second field under a key
 * ending in x; nothing here keeps such pairs in step.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditKYC {
    @Expose
    @SerializedName("upload_user_photo_string")
    public String upload_user_photo_string;

    @Expose
    @SerializedName("upload_idfrontphoto_string")
    public String upload_idfrontphoto_string;

    @Expose
    @SerializedName("upload_idbackphoto_string")
    public String upload_idbackphoto_string;

    @Expose
    @SerializedName("fullname")
    public String fullname;

    @Expose
    @SerializedName("nationality")
    public String nationality;

    /**
     * date_dob and date_dobx are separate keys; setting one field leaves the other as it was, so
     * both need filling before the object is sent.
     */
    @Expose
    @SerializedName("date_dob")
    public String dateDOB;

    @Expose
    @SerializedName("date_dobx")
    public String dateDOBX;

    @Expose
    @SerializedName("gender")
    public String gender;

    @Expose
    @SerializedName("id_number")
    public String idNumber;

    @Expose
    @SerializedName("id_type")
    public String idType;

    @Expose
    @SerializedName("date_issue")
    public String dateIssue;

    @Expose
    @SerializedName("date_issue_x")
    public String dateIssueX;

    @Expose
    @SerializedName("date_valid_until_work_or_passport")
    public String dateValidUntilWorkOrPassport;

    @Expose
    @SerializedName("date_valid_until_work_or_passport_x")
    public String dateValidUntilWorkOrPassportX;

    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("sourceofincome")
    public String sourceofincome;

    @Expose
    @SerializedName("natureofbusiness")
    public String natureofbusiness;

    @Expose
    @SerializedName("occupation")
    public String occupation;

    @Expose
    @SerializedName("company")
    public String company;

    /**
     * currencySymbol and salary are independent strings; the amount is not parsed or joined to the
     * symbol here.
     */
    @Expose
    @SerializedName("currency_symbol")
    public String currencySymbol;

    @Expose
    @SerializedName("salary")
    public String salary;

    @Expose
    @SerializedName("id_front_file")
    public String idFrontFile;

    @Expose
    @SerializedName("id_back_file")
    public String idBackFile;

    @Expose
    @SerializedName("face_file")
    public String faceFile;

    @Expose
    @SerializedName("date_valid_until")
    public String dateValidUntil;

    @Expose
    @SerializedName("date_valid_until_x")
    public String dateValidUntilX;
}
