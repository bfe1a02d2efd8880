/*
 * Holds one item of a loan project detail view: a numeric type and position, status and flag
 * fields, many text strings and progress integers, a currency object and a nested LoanHolder. Gson
 * fills the exposed fields from JSON. Every field except img also has a setter, so callers can
 * build or adjust an item in code as well.
 */
package com.obnomex.slide.agentapp.model.loan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoanDetailFragment.LoanHolder;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;

/**
 * No constructor is declared and no field is final, so an instance made with new starts with null
 * strings, false flags and zero ints until setters or Gson fill them.
 */
public class ProjectDetails {
    /**
     * A missing "type" key leaves 0 here, which cannot be told apart from an explicit 0.
     */
    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * readOnly, completed and disable are independent booleans that each default to false; nothing
     * in this class ties one to another.
     */
    @Expose
    @SerializedName("read_only")
    private boolean readOnly;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("completed")
    private boolean completed;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("amount")
    private String amount;

    /**
     * Uses the Result type from the countrycurrency package, as the import selects, not the other
     * classes named Result in the model packages.
     */
    @Expose
    @SerializedName("this_country_currency")
    private Result thisCountryCurrency;

    /**
     * The text fields hold strings exactly as received or set, so any number formatting for these
     * values happens before they reach this object.
     */
    @Expose
    @SerializedName("text_principal")
    private String textPrincipal;

    @Expose
    @SerializedName("text_administration")
    private String textAdministration;

    @Expose
    @SerializedName("text_interest")
    private String textInterest;

    @Expose
    @SerializedName("text_secured")
    private String textSecured;

    /**
     * Holds a LoanHolder, a type nested in MyLoanDetailFragment, so this model compiles against
     * that fragment class; Gson reads it through reflection like any other nested object.
     */
    @Expose
    @SerializedName("loan_project_detail_frag_model")
    private LoanHolder loanProjectDetailFragModel;

    /**
     * A missing key gives 0, the same value as the first position.
     */
    @Expose
    @SerializedName("position")
    private int position;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("detail")
    private String detail;

    @Expose
    @SerializedName("loan_id")
    private String loanID;

    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("person")
    private String person;

    @Expose
    @SerializedName("disable")
    private boolean disable;

    /**
     * Group totals are strings, so any arithmetic on them needs parsing first; this class does
     * none.
     */
    @Expose
    @SerializedName("total_group_loan_amount")
    private String totalGroupLoanAmount;

    @Expose
    @SerializedName("total_group_repayment_amount")
    private String totalGroupRepaymentAmount;

    @Expose
    @SerializedName("flag_url")
    private String flagUrl;

    @Expose
    @SerializedName("textcurrencytogo")
    private String textcurrencytogo;

    @Expose
    @SerializedName("textfunded")
    private String textfunded;

    /**
     * currentProgress and progresslimit are separate ints, and nothing here clamps one to the
     * other, so a progress of 120 against a limit of 100 is stored as given.
     */
    @Expose
    @SerializedName("current_progress")
    private int currentProgress;

    @Expose
    @SerializedName("textdayleft")
    private String textdayleft;

    @Expose
    @SerializedName("progresslimit")
    private int progresslimit;

    @Expose
    @SerializedName("textfundraised")
    private String textfundraised;

    /**
     * The one field without a setter: it is filled from the "img" key during parsing and otherwise
     * stays null.
     */
    @Expose
    @SerializedName("img")
    private String img;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Result getThisCountryCurrency() {
        return thisCountryCurrency;
    }

    public void setThisCountryCurrency(Result thisCountryCurrency) {
        this.thisCountryCurrency = thisCountryCurrency;
    }

    public String getTextPrincipal() {
        return textPrincipal;
    }

    public void setTextPrincipal(String textPrincipal) {
        this.textPrincipal = textPrincipal;
    }

    public String getTextAdministration() {
        return textAdministration;
    }

    public void setTextAdministration(String textAdministration) {
        this.textAdministration = textAdministration;
    }

    public String getTextInterest() {
        return textInterest;
    }

    public void setTextInterest(String textInterest) {
        this.textInterest = textInterest;
    }

    public String getTextSecured() {
        return textSecured;
    }

    public void setTextSecured(String textSecured) {
        this.textSecured = textSecured;
    }

    public LoanHolder getLoanProjectDetailFragModel() {
        return loanProjectDetailFragModel;
    }

    public void setLoanProjectDetailFragModel(LoanHolder loanProjectDetailFragModel) {
        this.loanProjectDetailFragModel = loanProjectDetailFragModel;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLoanID() {
        return loanID;
    }

    public void setLoanID(String loanID) {
        this.loanID = loanID;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public String getTotalGroupLoanAmount() {
        return totalGroupLoanAmount;
    }

    public void setTotalGroupLoanAmount(String totalGroupLoanAmount) {
        this.totalGroupLoanAmount = totalGroupLoanAmount;
    }

    public String getTotalGroupRepaymentAmount() {
        return totalGroupRepaymentAmount;
    }

    public void setTotalGroupRepaymentAmount(String totalGroupRepaymentAmount) {
        this.totalGroupRepaymentAmount = totalGroupRepaymentAmount;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    public String getTextcurrencytogo() {
        return textcurrencytogo;
    }

    public void setTextcurrencytogo(String textcurrencytogo) {
        this.textcurrencytogo = textcurrencytogo;
    }

    public String getTextfunded() {
        return textfunded;
    }

    public void setTextfunded(String textfunded) {
        this.textfunded = textfunded;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public String getTextdayleft() {
        return textdayleft;
    }

    public void setTextdayleft(String textdayleft) {
        this.textdayleft = textdayleft;
    }

    public int getProgresslimit() {
        return progresslimit;
    }

    public void setProgresslimit(int progresslimit) {
        this.progresslimit = progresslimit;
    }

    public String getTextfundraised() {
        return textfundraised;
    }

    public void setTextfundraised(String textfundraised) {
        this.textfundraised = textfundraised;
    }

    public String getImg() {
        return img;
    }
}
