package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("business_profile_business_details")
    private LoanMappingModel.ResultBean.BusinessProfileBusinessDetailsBean business_profile_business_details;

    @Expose
    @SerializedName("household_finance_household_income")
    private LoanMappingModel.ResultBean.HouseholdFinanceHouseholdIncomeBean household_finance_household_income;

    @Expose
    @SerializedName("household_finance_household_debts")
    private LoanMappingModel.ResultBean.HouseholdFinanceHouseholdDebtsBean household_finance_household_debts;

    @Expose
    @SerializedName("personal_information_me")
    private LoanMappingModel.ResultBean.PersonalInformationMeBean personal_information_me;

    @Expose
    @SerializedName("personal_information_finance")
    private LoanMappingModel.ResultBean.PersonalInformationFinanceBean personal_information_finance;

    @Expose
    @SerializedName("is_inquirable")
    private boolean isInquirable;

    @Expose
    @SerializedName("inquiry_response")
    private InquiryResponse inquiryResponse;

    @Expose
    @SerializedName("amount")
    private String amount;

    @Expose
    @SerializedName("product_fee")
    private ProductFee productFee;

    @Expose
    @SerializedName("selling_price")
    private String sellingPrice;

    @Expose
    @SerializedName("bill_request_id")
    private String billRequestId;

    public LoanMappingModel.ResultBean.BusinessProfileBusinessDetailsBean getBusiness_profile_business_details() {
        return business_profile_business_details;
    }

    public LoanMappingModel.ResultBean.HouseholdFinanceHouseholdIncomeBean getHousehold_finance_household_income() {
        return household_finance_household_income;
    }

    public LoanMappingModel.ResultBean.HouseholdFinanceHouseholdDebtsBean getHousehold_finance_household_debts() {
        return household_finance_household_debts;
    }

    public LoanMappingModel.ResultBean.PersonalInformationMeBean getPersonal_information_me() {
        return personal_information_me;
    }

    public LoanMappingModel.ResultBean.PersonalInformationFinanceBean getPersonal_information_finance() {
        return personal_information_finance;
    }

    public boolean isIsInquirable() {
        return isInquirable;
    }

    public InquiryResponse getInquiryResponse() {
        return inquiryResponse;
    }

    public String getAmount() {
        return amount;
    }

    public ProductFee getProductFee() {
        return productFee;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public String getBillRequestId() {
        return billRequestId;
    }
}
