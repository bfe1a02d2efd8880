package com.obnomex.slide.agentapp.model.loan.myloan.businessplan;

import com.google.gson.a.a_2;
import com.google.gson.a.c;

/**
 * Most fields are typed Object, so their runtime type is not fixed here, and each must be checked
 * before casting, comparing or formatting.
 */
public class Employee {

    @a_2
    @c(a = "id")
    private String id;

    @a_2
    @c(a = "company_id")
    private String companyId;

    @a_2
    @c(a = "status")
    private String status;

    @a_2
    @c(a = "employee_user_profile_id")
    private String employeeUserProfileId;

    @a_2
    @c(a = "employee_alias")
    private String employeeAlias;

    /**
     * The dialing code and number are stored as two separate Strings on the employee rather than
     * through one of the MobileNo types.
     */
    @a_2
    @c(a = "employee_dialing_code")
    private String employeeDialingCode;

    @a_2
    @c(a = "employee_mobile_number")
    private String employeeMobileNumber;

    @a_2
    @c(a = "job_type")
    private Object jobType;

    @a_2
    @c(a = "citizenship")
    private Object citizenship;

    @a_2
    @c(a = "start_date")
    private Object startDate;

    @a_2
    @c(a = "end_date")
    private Object endDate;

    /**
     * Held as a primitive boolean, so it reads false until set and cannot carry a count or period.
     */
    @a_2
    @c(a = "frequency_of_payout")
    private boolean frequencyOfPayout;

    @a_2
    @c(a = "basic_pay")
    private Object basicPay;

    @a_2
    @c(a = "country_currency_code")
    private Object countryCurrencyCode;

    @a_2
    @c(a = "salary_due")
    private Object salaryDue;

    /**
     * read is a String, not a boolean, so compare its text instead of testing truth.
     */
    @a_2
    @c(a = "read")
    private String read;

    @a_2
    @c(a = "occupation")
    private Object occupation;

    @a_2
    @c(a = "job_position")
    private Object jobPosition;

    @a_2
    @c(a = "place_of_work")
    private Object placeOfWork;

    @a_2
    @c(a = "working_hours_info")
    private Object workingHoursInfo;

    @a_2
    @c(a = "bank_info")
    private Object bankInfo;

    /**
     * The three required fields are Object, not boolean, so test their runtime type before
     * treating any of them as a flag.
     */
    @a_2
    @c(a = "cpf_required")
    private Object cpfRequired;

    @a_2
    @c(a = "shg_required")
    private Object shgRequired;

    @a_2
    @c(a = "sdl_required")
    private Object sdlRequired;

    @a_2
    @c(a = "basic_pay_period")
    private Object basicPayPeriod;

    @a_2
    @c(a = "paid_leave")
    private Object paidLeave;

    @a_2
    @c(a = "paid_sick_leave")
    private Object paidSickLeave;

    @a_2
    @c(a = "paid_hospitalization_leave")
    private Object paidHospitalizationLeave;

    @a_2
    @c(a = "probation_length")
    private Object probationLength;

    @a_2
    @c(a = "probation_start_date")
    private Object probationStartDate;
    @a_2
    @c(a = "probation_end_date")
    private Object probationEndDate;
    @a_2
    @c(a = "probation_notice_period")
    private Object probationNoticePeriod;
    @a_2
    @c(a = "leave_period")
    private Object leavePeriod;
    /**
     * userProfile and profileImageUrl are the only nested model types here, and either is null
     * until set.
     */
    @a_2
    @c(a = "user_profile")
    private UserProfile userProfile;
    /**
     * ProfileImageUrl_ is declared in this package and holds a Url_, so a differently suffixed
     * image class will not fit here.
     */
    @a_2
    @c(a = "profile_image_url")
    private ProfileImageUrl_ profileImageUrl;

    /**
     * payslip and payComponent are primitive booleans that default to false, so an unset value
     * looks the same as false.
     */
    @a_2
    @c(a = "payslip")
    private boolean  payslip;
    @a_2
    @c(a = "pay_component")
    private boolean  payComponent;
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

    /**
     * Returns false whenever the field was never set, because the primitive cannot hold null.
     */
    public boolean isFrequencyOfPayout() {
        return frequencyOfPayout;
    }

    public void setFrequencyOfPayout(boolean frequencyOfPayout) {
        this.frequencyOfPayout = frequencyOfPayout;
    }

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

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public ProfileImageUrl_ getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl_ profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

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
