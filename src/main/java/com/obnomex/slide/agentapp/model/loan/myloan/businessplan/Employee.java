/*
 * Mirrors one employee record as Gson maps it from JSON: identity and contact strings, many
 * loosely typed employment fields, a nested UserProfile, a profile image, and three boolean flags.
 * Most employment fields are declared as Object, so their runtime type depends on what the server
 * sends. Every field is annotated with @Expose, so a Gson instance that excludes unannotated
 * fields still maps all of them. The class only stores and returns values through getter and
 * setter pairs, with no validation.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Employee {

    /**
     * The id keys are Strings, so a numeric id in the JSON arrives as its text, for example 42
     * becomes "42".
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("company_id")
    private String companyId;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("employee_user_profile_id")
    private String employeeUserProfileId;

    @Expose
    @SerializedName("employee_alias")
    private String employeeAlias;

    /**
     * The dialing code and mobile number are flat Strings here, not a nested MobileNo object as in
     * other models.
     */
    @Expose
    @SerializedName("employee_dialing_code")
    private String employeeDialingCode;

    @Expose
    @SerializedName("employee_mobile_number")
    private String employeeMobileNumber;

    /**
     * An Object field: Gson stores a JSON string as String, a number as Double, an object as a map
     * and an array as a list, so callers must test the type.
     */
    @Expose
    @SerializedName("job_type")
    private Object jobType;

    @Expose
    @SerializedName("citizenship")
    private Object citizenship;

    /**
     * An Object rather than a date type, so no date parsing happens here; the value stays in
     * whatever form the JSON gives.
     */
    @Expose
    @SerializedName("start_date")
    private Object startDate;

    @Expose
    @SerializedName("end_date")
    private Object endDate;

    /**
     * A primitive boolean, so the JSON must send true or false; a string goes through
     * Boolean.parseBoolean, and a number makes parsing fail.
     */
    @Expose
    @SerializedName("frequency_of_payout")
    private boolean frequencyOfPayout;

    /**
     * A JSON number lands as a Double, so 2500 becomes 2500.0, and printing the raw value shows
     * the decimal.
     */
    @Expose
    @SerializedName("basic_pay")
    private Object basicPay;

    @Expose
    @SerializedName("country_currency_code")
    private Object countryCurrencyCode;

    @Expose
    @SerializedName("salary_due")
    private Object salaryDue;

    /**
     * A String, not a boolean, so a JSON true reads as the text "true".
     */
    @Expose
    @SerializedName("read")
    private String read;

    @Expose
    @SerializedName("occupation")
    private Object occupation;

    @Expose
    @SerializedName("job_position")
    private Object jobPosition;

    @Expose
    @SerializedName("place_of_work")
    private Object placeOfWork;

    @Expose
    @SerializedName("working_hours_info")
    private Object workingHoursInfo;

    /**
     * A nested JSON object here becomes a map of keys to values, not a typed object.
     */
    @Expose
    @SerializedName("bank_info")
    private Object bankInfo;

    /**
     * Like the other two required fields below, it is untyped, so a JSON boolean arrives as a
     * Boolean that must be cast before use.
     */
    @Expose
    @SerializedName("cpf_required")
    private Object cpfRequired;

    @Expose
    @SerializedName("shg_required")
    private Object shgRequired;

    @Expose
    @SerializedName("sdl_required")
    private Object sdlRequired;

    @Expose
    @SerializedName("basic_pay_period")
    private Object basicPayPeriod;

    @Expose
    @SerializedName("paid_leave")
    private Object paidLeave;

    @Expose
    @SerializedName("paid_sick_leave")
    private Object paidSickLeave;

    @Expose
    @SerializedName("paid_hospitalization_leave")
    private Object paidHospitalizationLeave;

    @Expose
    @SerializedName("probation_length")
    private Object probationLength;

    /**
     * The probation dates and lengths are all Object, so durations that come as numbers are
     * Doubles and dates stay as strings.
     */
    @Expose
    @SerializedName("probation_start_date")
    private Object probationStartDate;
    @Expose
    @SerializedName("probation_end_date")
    private Object probationEndDate;
    @Expose
    @SerializedName("probation_notice_period")
    private Object probationNoticePeriod;
    @Expose
    @SerializedName("leave_period")
    private Object leavePeriod;
    /**
     * A nested object that Gson builds when the key is present; it stays null when the key is
     * missing or sent as null.
     */
    @Expose
    @SerializedName("user_profile")
    private UserProfile userProfile;
    /**
     * Uses ProfileImageUrl_ from this package, which holds a name and a Url_ object.
     */
    @Expose
    @SerializedName("profile_image_url")
    private ProfileImageUrl_ profileImageUrl;

    /**
     * A primitive boolean, so a missing key reads as false rather than null.
     */
    @Expose
    @SerializedName("payslip")
    private boolean  payslip;
    @Expose
    @SerializedName("pay_component")
    private boolean  payComponent;
    /**
     * The accessors return the stored references exactly, with no defaults or conversion.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEmployeeUserProfileId() {
        return employeeUserProfileId;
    }

    public void setEmployeeUserProfileId(String employeeUserProfileId) {
        this.employeeUserProfileId = employeeUserProfileId;
    }

    public String getEmployeeAlias() {
        return employeeAlias;
    }

    public void setEmployeeAlias(String employeeAlias) {
        this.employeeAlias = employeeAlias;
    }

    public String getEmployeeDialingCode() {
        return employeeDialingCode;
    }

    public void setEmployeeDialingCode(String employeeDialingCode) {
        this.employeeDialingCode = employeeDialingCode;
    }

    public String getEmployeeMobileNumber() {
        return employeeMobileNumber;
    }

    public void setEmployeeMobileNumber(String employeeMobileNumber) {
        this.employeeMobileNumber = employeeMobileNumber;
    }

    /**
     * Returns whatever runtime type Gson chose, so cast only after an instanceof check.
     */
    public Object getJobType() {
        return jobType;
    }

    public void setJobType(Object jobType) {
        this.jobType = jobType;
    }

    public Object getCitizenship() {
        return citizenship;
    }

    public void setCitizenship(Object citizenship) {
        this.citizenship = citizenship;
    }

    public Object getStartDate() {
        return startDate;
    }

    public void setStartDate(Object startDate) {
        this.startDate = startDate;
    }

    public Object getEndDate() {
        return endDate;
    }

    public void setEndDate(Object endDate) {
        this.endDate = endDate;
    }

    public boolean isFrequencyOfPayout() {
        return frequencyOfPayout;
    }

    public void setFrequencyOfPayout(boolean frequencyOfPayout) {
        this.frequencyOfPayout = frequencyOfPayout;
    }

    /**
     * Comes back as a Double when the JSON held a number, so formatting it as an integer needs an
     * explicit conversion.
     */
    public Object getBasicPay() {
        return basicPay;
    }

    public void setBasicPay(Object basicPay) {
        this.basicPay = basicPay;
    }

    public Object getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(Object countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public Object getSalaryDue() {
        return salaryDue;
    }

    public void setSalaryDue(Object salaryDue) {
        this.salaryDue = salaryDue;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public Object getOccupation() {
        return occupation;
    }

    public void setOccupation(Object occupation) {
        this.occupation = occupation;
    }

    public Object getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(Object jobPosition) {
        this.jobPosition = jobPosition;
    }

    public Object getPlaceOfWork() {
        return placeOfWork;
    }

    public void setPlaceOfWork(Object placeOfWork) {
        this.placeOfWork = placeOfWork;
    }

    public Object getWorkingHoursInfo() {
        return workingHoursInfo;
    }

    public void setWorkingHoursInfo(Object workingHoursInfo) {
        this.workingHoursInfo = workingHoursInfo;
    }

    /**
     * Usually a map when parsed from a JSON object; changes made to that map through this
     * reference are seen by every holder of this Employee.
     */
    public Object getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(Object bankInfo) {
        this.bankInfo = bankInfo;
    }

    public Object getCpfRequired() {
        return cpfRequired;
    }

    public void setCpfRequired(Object cpfRequired) {
        this.cpfRequired = cpfRequired;
    }

    public Object getShgRequired() {
        return shgRequired;
    }

    public void setShgRequired(Object shgRequired) {
        this.shgRequired = shgRequired;
    }

    public Object getSdlRequired() {
        return sdlRequired;
    }

    public void setSdlRequired(Object sdlRequired) {
        this.sdlRequired = sdlRequired;
    }

    public Object getBasicPayPeriod() {
        return basicPayPeriod;
    }

    public void setBasicPayPeriod(Object basicPayPeriod) {
        this.basicPayPeriod = basicPayPeriod;
    }

    public Object getPaidLeave() {
        return paidLeave;
    }

    public void setPaidLeave(Object paidLeave) {
        this.paidLeave = paidLeave;
    }

    public Object getPaidSickLeave() {
        return paidSickLeave;
    }

    public void setPaidSickLeave(Object paidSickLeave) {
        this.paidSickLeave = paidSickLeave;
    }

    public Object getPaidHospitalizationLeave() {
        return paidHospitalizationLeave;
    }

    public void setPaidHospitalizationLeave(Object paidHospitalizationLeave) {
        this.paidHospitalizationLeave = paidHospitalizationLeave;
    }

    public Object getProbationLength() {
        return probationLength;
    }

    public void setProbationLength(Object probationLength) {
        this.probationLength = probationLength;
    }

    public Object getProbationStartDate() {
        return probationStartDate;
    }

    public void setProbationStartDate(Object probationStartDate) {
        this.probationStartDate = probationStartDate;
    }

    public Object getProbationEndDate() {
        return probationEndDate;
    }

    public void setProbationEndDate(Object probationEndDate) {
        this.probationEndDate = probationEndDate;
    }

    public Object getProbationNoticePeriod() {
        return probationNoticePeriod;
    }

    public void setProbationNoticePeriod(Object probationNoticePeriod) {
        this.probationNoticePeriod = probationNoticePeriod;
    }

    public Object getLeavePeriod() {
        return leavePeriod;
    }

    public void setLeavePeriod(Object leavePeriod) {
        this.leavePeriod = leavePeriod;
    }

    /**
     * Returns null when the record came without a user_profile key.
     */
    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Returns null when the JSON omits profile_image_url, so check before reading getUrl.
     */
    public ProfileImageUrl_ getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl_ profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    /**
     * Reads false both when the key was absent and when it was explicitly false.
     */
    public boolean isPayslip() {
        return payslip;
    }

    public void setPayslip(boolean payslip) {
        this.payslip = payslip;
    }

    public boolean isPayComponent() {
        return payComponent;
    }

    public void setPayComponent(boolean payComponent) {
        this.payComponent = payComponent;
    }
}
