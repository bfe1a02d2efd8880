/*
 * Carries one transaction row: text fields such as name, value, desc, id, amount and commision, a
 * countrycurrency Result for the row's own currency, and numeric color, type and orgAmount. The
 * JSON keys come from @SerializedName, so renaming a Java field leaves the wire format unchanged.
 * Missing keys leave the strings and the Result null and the numeric fields at 0.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;

public class TransactionItem {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("desc")
    private String desc;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * amount is kept as a string while orgAmount is a double, so any arithmetic on amount needs a
     * parse first, and a non-numeric value fails at that parse, not while reading JSON.
     */
    @Expose
    @SerializedName("amount")
    private String amount;

    /**
     * The JSON key is spelled commision exactly; changing the string here changes which key Gson
     * binds.
     */
    @Expose
    @SerializedName("commision")
    private String commision;

    @Expose
    @SerializedName("this_country_currency")
    private Result thisCountryCurrency;

    /**
     * color is a plain int, so an absent key reads as 0 and cannot be told apart from an explicit
     * 0.
     */
    @Expose
    @SerializedName("color")
    private int color;

    /**
     * The field keeps the snake_case JSON spelling, which carries into its accessor names
     * getConfirm_payment_code and setConfirm_payment_code.
     */
    @Expose
    @SerializedName("confirm_payment_code")
    private String confirm_payment_code;

    /**
     * A missing org_amount key leaves 0.0, the same as an explicit zero.
     */
    @Expose
    @SerializedName("org_amount")
    private double orgAmount;

    @Expose
    @SerializedName("module")
    private String module;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("currency_code")
    private String currencyCode;

    @Expose
    @SerializedName("module_code")
    private String moduleCode;

    /**
     * date and created_at are two separate string keys; neither is parsed into a date type here,
     * so any format check falls to whoever reads them.
     */
    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCommision() {
        return commision;
    }

    public void setCommision(String commision) {
        this.commision = commision;
    }

    public Result getThisCountryCurrency() {
        return thisCountryCurrency;
    }

    public void setThisCountryCurrency(Result thisCountryCurrency) {
        this.thisCountryCurrency = thisCountryCurrency;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getConfirm_payment_code() {
        return confirm_payment_code;
    }

    public void setConfirm_payment_code(String confirm_payment_code) {
        this.confirm_payment_code = confirm_payment_code;
    }

    public double getOrgAmount() {
        return orgAmount;
    }

    public void setOrgAmount(double orgAmount) {
        this.orgAmount = orgAmount;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
