/*
 * Maps a loan-profile response: an int status_code, a message string and a result object that
 * groups answers into five sections. Gson walks the nested static classes to fill each section,
 * and most answers sit inside a small bean holding a single value string, so a reading takes two
 * calls, for example getSalary().getValue(). Any key missing from the JSON leaves its field null,
 * so every step of such a chain can be null and callers must check each one. All answers, numeric
 * ones too, stay strings; nothing here parses them.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanMappingModel {
    /**
     * A missing status_code leaves the int at 0 rather than null, so 0 cannot be told apart from
     * an absent code.
     */
    @Expose
    @SerializedName("status_code")
    private int status_code;

    /**
     * Null when the response has no result key, for instance when only status_code and message are
     * sent.
     */
    @Expose
    @SerializedName("result")
    private LoanMappingModel.ResultBean result;

    @Expose
    @SerializedName("message")
    private String message;

    public int getStatus_code() {
        return status_code;
    }

    /**
     * Returns the stored result as is; callers should check it for null before reading any
     * section.
     */
    public LoanMappingModel.ResultBean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Groups the five sections; each getter returns its bean as stored, without a copy or null
     * check. Example: for {"personal_information_finance":{"salary":{"value":"5000"}}},
     * getPersonal_information_finance().getSalary().getValue() yields the string "5000".
     */
    public static class ResultBean {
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

        /**
         * Holds the business section as two wrapped answers; unlike the other wrappers in this
         * model, its inner beans expose public value fields with setters, so callers can change
         * them in place.
         */
        public static class BusinessProfileBusinessDetailsBean {
            @Expose
            @SerializedName("outstanding_debt")
            private LoanMappingModel.ResultBean.BusinessProfileBusinessDetailsBean.OutstandingDebtBean outstanding_debt;

            @Expose
            @SerializedName("number_of_employees")
            private LoanMappingModel.ResultBean.BusinessProfileBusinessDetailsBean.NumberOfEmployeesBean number_of_employees;

            public LoanMappingModel.ResultBean.BusinessProfileBusinessDetailsBean.OutstandingDebtBean getOutstanding_debt() {
                return outstanding_debt;
            }

            public LoanMappingModel.ResultBean.BusinessProfileBusinessDetailsBean.NumberOfEmployeesBean getNumber_of_employees() {
                return number_of_employees;
            }

            /**
             * Keeps the employee count as a string exactly as sent; callers needing a number must
             * parse it and handle failure.
             */
            public static class NumberOfEmployeesBean {
                @Expose
                @SerializedName("value")
                public String value;

                public String getValue() {
                    return value;
                }

                /**
                 * Overwrites the value directly; the public field can also be assigned without
                 * this setter.
                 */
                public void setValue(String value) {
                    this.value = value;
                }
            }

            /**
             * Wraps the business's outstanding debt as an unparsed string, the same shape as the
             * employee count bean.
             */
            public static class OutstandingDebtBean {
                @Expose
                @SerializedName("value")
                public String value;

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }

        /**
         * Holds the household debt section as four wrapped answers, each read-only in code once
         * Gson has filled it.
         */
        public static class HouseholdFinanceHouseholdDebtsBean {
            @Expose
            @SerializedName("debt_90days_late")
            private LoanMappingModel.ResultBean.HouseholdFinanceHouseholdDebtsBean.Debt90daysLateBean debt_90days_late;

            @Expose
            @SerializedName("monthly_credit_card")
            private LoanMappingModel.ResultBean.HouseholdFinanceHouseholdDebtsBean.MonthlyCreditCardBean monthly_credit_card;

            @Expose
            @SerializedName("monthly_mortgage")
            private LoanMappingModel.ResultBean.HouseholdFinanceHouseholdDebtsBean.MonthlyMortgageBean monthly_mortgage;

            @Expose
            @SerializedName("outstanding_credit")
            private LoanMappingModel.ResultBean.HouseholdFinanceHouseholdDebtsBean.OutstandingCreditBean outstanding_credit;

            public LoanMappingModel.ResultBean.HouseholdFinanceHouseholdDebtsBean.Debt90daysLateBean getDebt_90days_late() {
                return debt_90days_late;
            }

            public LoanMappingModel.ResultBean.HouseholdFinanceHouseholdDebtsBean.MonthlyCreditCardBean getMonthly_credit_card() {
                return monthly_credit_card;
            }

            public LoanMappingModel.ResultBean.HouseholdFinanceHouseholdDebtsBean.MonthlyMortgageBean getMonthly_mortgage() {
                return monthly_mortgage;
            }

            public LoanMappingModel.ResultBean.HouseholdFinanceHouseholdDebtsBean.OutstandingCreditBean getOutstanding_credit() {
                return outstanding_credit;
            }

            /**
             * Value under debt_90days_late; the string is passed on as sent, with no parsing or
             * validation.
             */
            public static class Debt90daysLateBean {
                @Expose
                @SerializedName("value")
                private String value;

                public String getValue() {
                    return value;
                }
            }

            /**
             * Monthly credit card answer, a single value string; null if the key is absent.
             */
            public static class MonthlyCreditCardBean {
                @Expose
                @SerializedName("value")
                private String value;

                public String getValue() {
                    return value;
                }
            }

            /**
             * Monthly mortgage answer, shaped like the credit card bean.
             */
            public static class MonthlyMortgageBean {
                @Expose
                @SerializedName("value")
                private String value;

                public String getValue() {
                    return value;
                }
            }

            /**
             * Outstanding credit answer; like its siblings it has no setter, so only
             * deserialization fills it.
             */
            public static class OutstandingCreditBean {
                @Expose
                @SerializedName("value")
                private String value;

                public String getValue() {
                    return value;
                }
            }
        }

        /**
         * Holds the household income section: earnings over two periods, dependents and family
         * health, each wrapped in its own value bean.
         */
        public static class HouseholdFinanceHouseholdIncomeBean {
            @Expose
            @SerializedName("earning_12month")
            private LoanMappingModel.ResultBean.HouseholdFinanceHouseholdIncomeBean.Earning12monthBean earning_12month;

            @Expose
            @SerializedName("earning_3month")
            private LoanMappingModel.ResultBean.HouseholdFinanceHouseholdIncomeBean.Earning3monthBean earning_3month;

            @Expose
            @SerializedName("dependent")
            private LoanMappingModel.ResultBean.HouseholdFinanceHouseholdIncomeBean.DependentBean dependent;

            @Expose
            @SerializedName("family_health")
            private LoanMappingModel.ResultBean.HouseholdFinanceHouseholdIncomeBean.FamilyHealthBean family_health;

            public LoanMappingModel.ResultBean.HouseholdFinanceHouseholdIncomeBean.Earning12monthBean getEarning_12month() {
                return earning_12month;
            }

            public LoanMappingModel.ResultBean.HouseholdFinanceHouseholdIncomeBean.Earning3monthBean getEarning_3month() {
                return earning_3month;
            }

            public LoanMappingModel.ResultBean.HouseholdFinanceHouseholdIncomeBean.DependentBean getDependent() {
                return dependent;
            }

            public LoanMappingModel.ResultBean.HouseholdFinanceHouseholdIncomeBean.FamilyHealthBean getFamily_health() {
                return family_health;
            }

            /**
             * Dependent answer kept as a string even if it holds a count.
             */
            public static class DependentBean {
                @Expose
                @SerializedName("value")
                private String value;

                public String getValue() {
                    return value;
                }
            }

            /**
             * Twelve-month earnings as sent under earning_12month; a separate bean type from the
             * three-month one even though both have the same single value field.
             */
            public static class Earning12monthBean {
                @Expose
                @SerializedName("value")
                private String value;

                public String getValue() {
                    return value;
                }
            }

            /**
             * Three-month earnings under earning_3month; no relation to the twelve-month figure is
             * checked here.
             */
            public static class Earning3monthBean {
                @Expose
                @SerializedName("value")
                private String value;

                public String getValue() {
                    return value;
                }
            }

            /**
             * Family health answer as one value string; null when the key has no value entry.
             */
            public static class FamilyHealthBean {
                @Expose
                @SerializedName("value")
                private String value;

                public String getValue() {
                    return value;
                }
            }
        }

        /**
         * Holds the personal finance section: salary, income source and type of income, each
         * wrapped in a value bean.
         */
        public static class PersonalInformationFinanceBean {
            @Expose
            @SerializedName("salary")
            private LoanMappingModel.ResultBean.PersonalInformationFinanceBean.SalaryBean salary;

            @Expose
            @SerializedName("income_source")
            private LoanMappingModel.ResultBean.PersonalInformationFinanceBean.IncomeSourceBean income_source;

            @Expose
            @SerializedName("type_of_income")
            private LoanMappingModel.ResultBean.PersonalInformationFinanceBean.TypeOfIncomeBean type_of_income;

            public LoanMappingModel.ResultBean.PersonalInformationFinanceBean.SalaryBean getSalary() {
                return salary;
            }

            public LoanMappingModel.ResultBean.PersonalInformationFinanceBean.IncomeSourceBean getIncome_source() {
                return income_source;
            }

            public LoanMappingModel.ResultBean.PersonalInformationFinanceBean.TypeOfIncomeBean getType_of_income() {
                return type_of_income;
            }

            /**
             * Income source answer as a single unparsed value string.
             */
            public static class IncomeSourceBean {
                @Expose
                @SerializedName("value")
                private String value;

                public String getValue() {
                    return value;
                }
            }

            /**
             * Salary stays a string; a caller computing with it must parse it, and an empty or
             * non-numeric value would fail that parse.
             */
            public static class SalaryBean {
                @Expose
                @SerializedName("value")
                private String value;

                public String getValue() {
                    return value;
                }
            }

            /**
             * Type of income answer; separate from income_source, and nothing links the two
             * values.
             */
            public static class TypeOfIncomeBean {
                @Expose
                @SerializedName("value")
                private String value;

                public String getValue() {
                    return value;
                }
            }
        }

        /**
         * Holds the personal details section, which mixes shapes: name, length of stay, children
         * count, marital status, education, date of birth and gender are plain strings read with
         * one getter, while residence status and vehicle ownership are wrapped beans needing a
         * further getValue() call.
         */
        public static class PersonalInformationMeBean {
            @Expose
            @SerializedName("full_name")
            private String full_name;

            @Expose
            @SerializedName("length_of_stay_at_residing_address")
            private String length_of_stay_at_residing_address;

            /**
             * The number of children is a plain string here, not a value bean, unlike the
             * dependent answer in the income section.
             */
            @Expose
            @SerializedName("number_of_children")
            private String number_of_children;

            @Expose
            @SerializedName("marital_status")
            private String marital_status;

            @Expose
            @SerializedName("highest_education")
            private String highest_education;

            /**
             * Wrapped, so reading it is getStatus_of_residing_address().getValue(), and the outer
             * bean may be null when the key is absent.
             */
            @Expose
            @SerializedName("status_of_residing_address")
            private LoanMappingModel.ResultBean.PersonalInformationMeBean.StatusOfResidingAddressBean status_of_residing_address;

            @Expose
            @SerializedName("vehicle_ownership")
            private LoanMappingModel.ResultBean.PersonalInformationMeBean.VehicleOwnershipBean vehicle_ownership;

            /**
             * Date of birth kept as the raw string; no date format is parsed or enforced here.
             */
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

            public LoanMappingModel.ResultBean.PersonalInformationMeBean.StatusOfResidingAddressBean getStatus_of_residing_address() {
                return status_of_residing_address;
            }

            public LoanMappingModel.ResultBean.PersonalInformationMeBean.VehicleOwnershipBean getVehicle_ownership() {
                return vehicle_ownership;
            }

            public String getDob() {
                return dob;
            }

            public String getGender() {
                return gender;
            }

            /**
             * Residence status wrapper with one value string and no setter.
             */
            public static class StatusOfResidingAddressBean {
                @Expose
                @SerializedName("value")
                private String value;

                public String getValue() {
                    return value;
                }
            }

            /**
             * Vehicle ownership wrapper, the same shape as the residence status bean.
             */
            public static class VehicleOwnershipBean {
                @Expose
                @SerializedName("value")
                private String value;

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
