package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanMappingModel {
    @Expose
    @SerializedName("status_code")
    private int status_code;

    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("message")
    private String message;

    public int getStatus_code() {
        return status_code;
    }

    public Result getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public static class ResultBean {


        public static class BusinessProfileBusinessDetailsBean {
            @Expose
            @SerializedName("outstanding_debt")
            private Outstanding_debt outstanding_debt;

            @Expose
            @SerializedName("number_of_employees")
            private Number_of_employees number_of_employees;

            public Outstanding_debt getOutstanding_debt() {
                return outstanding_debt;
            }

            public Number_of_employees getNumber_of_employees() {
                return number_of_employees;
            }
        }

        public static class HouseholdFinanceHouseholdDebtsBean {
            @Expose
            @SerializedName("debt_90days_late")
            private Debt_90days_late debt_90days_late;

            @Expose
            @SerializedName("monthly_credit_card")
            private Monthly_credit_card monthly_credit_card;

            @Expose
            @SerializedName("monthly_mortgage")
            private Monthly_mortgage monthly_mortgage;

            @Expose
            @SerializedName("outstanding_credit")
            private Outstanding_credit outstanding_credit;

            public Debt_90days_late getDebt_90days_late() {
                return debt_90days_late;
            }

            public Monthly_credit_card getMonthly_credit_card() {
                return monthly_credit_card;
            }

            public Monthly_mortgage getMonthly_mortgage() {
                return monthly_mortgage;
            }

            public Outstanding_credit getOutstanding_credit() {
                return outstanding_credit;
            }
        }

        public static class HouseholdFinanceHouseholdIncomeBean {
            @Expose
            @SerializedName("earning_12month")
            private Earning_12month earning_12month;

            @Expose
            @SerializedName("earning_3month")
            private Earning_3month earning_3month;

            @Expose
            @SerializedName("dependent")
            private Dependent dependent;

            @Expose
            @SerializedName("family_health")
            private Family_health family_health;

            public Earning_12month getEarning_12month() {
                return earning_12month;
            }

            public Earning_3month getEarning_3month() {
                return earning_3month;
            }

            public Dependent getDependent() {
                return dependent;
            }

            public Family_health getFamily_health() {
                return family_health;
            }
        }

        public static class PersonalInformationFinanceBean {
            @Expose
            @SerializedName("salary")
            private Salary salary;

            @Expose
            @SerializedName("income_source")
            private Income_source income_source;

            @Expose
            @SerializedName("type_of_income")
            private Type_of_income type_of_income;

            public Salary getSalary() {
                return salary;
            }

            public Income_source getIncome_source() {
                return income_source;
            }

            public Type_of_income getType_of_income() {
                return type_of_income;
            }
        }

        public static class PersonalInformationMeBean {
            @Expose
            @SerializedName("full_name")
            private String full_name;

            @Expose
            @SerializedName("length_of_stay_at_residing_address")
            private String length_of_stay_at_residing_address;

            @Expose
            @SerializedName("number_of_children")
            private String number_of_children;

            @Expose
            @SerializedName("marital_status")
            private String marital_status;

            @Expose
            @SerializedName("highest_education")
            private String highest_education;

            @Expose
            @SerializedName("status_of_residing_address")
            private Status_of_residing_address status_of_residing_address;

            @Expose
            @SerializedName("vehicle_ownership")
            private Vehicle_ownership vehicle_ownership;

            @Expose
            @SerializedName("dob")
            private String dob;

            @Expose
            @SerializedName("gender")
            private String gender;

            public String getFull_name() {
                return full_name;
            }

            public String getLength_of_stay_at_residing_address() {
                return length_of_stay_at_residing_address;
            }

            public String getNumber_of_children() {
                return number_of_children;
            }

            public String getMarital_status() {
                return marital_status;
            }

            public String getHighest_education() {
                return highest_education;
            }

            public Status_of_residing_address getStatus_of_residing_address() {
                return status_of_residing_address;
            }

            public Vehicle_ownership getVehicle_ownership() {
                return vehicle_ownership;
            }

            public String getDob() {
                return dob;
            }

            public String getGender() {
                return gender;
            }
        }
    }
}
