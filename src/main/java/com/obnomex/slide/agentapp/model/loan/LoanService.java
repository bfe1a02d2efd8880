/*
 * Describes one list entry that Gson can fill from JSON and that callers can also build or edit
 * through its setters. Besides display strings, it carries a selection flag, an amount in two
 * string forms, a float rate and three nested objects from other model packages. Its natural order
 * groups entries by indexString and then orders them by name without regard to case.
 */
package com.obnomex.slide.agentapp.model.loan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplan.Buyer;

/**
 * Implements Comparable so that a list of entries can be sorted without a separate Comparator; the
 * order reads only indexString and name.
 */
public class LoanService implements Comparable<LoanService> {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("desc1")
    private String desc1;

    @Expose
    @SerializedName("desc2")
    private String desc2;

    @Expose
    @SerializedName("desc3")
    private String desc3;

    @Expose
    @SerializedName("desc4")
    private String desc4;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("loanorganizerid")
    private String loanorganizerid;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * First-stage sort key in compareTo, compared case-sensitively by character code, so "a" would
     * sort after "Z"; a null key counts as the empty string.
     */
    @Expose
    @SerializedName("index_string")
    private String indexString;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * Nested object read from "buyer_supplier_list_complete" into the ResultBean type declared
     * inside BuyerSupplierListBNI; it stays null when the key is absent.
     */
    @Expose
    @SerializedName("buyer_supplier_list_complete")
    private com.obnomex.slide.agentapp.model.loan.parameters.buyersupplier.listcomplete.BuyerSupplierListBNI.ResultBean buyerSupplierListComplete;

    @Expose
    @SerializedName("img_url")
    private String imgUrl;

    /**
     * Gson leaves this flag false when the JSON omits it, and setChecked lets callers toggle it
     * afterwards.
     */
    @Expose
    @SerializedName("checked")
    private boolean checked;

    /**
     * Both amount and unFormatAmount are plain strings with their own setters; nothing in this
     * class derives one from the other.
     */
    @Expose
    @SerializedName("amount")
    private String amount;

    @Expose
    @SerializedName("date")
    private String date;

    /**
     * Stored as a float, so a missing key reads as 0.0f, and a value such as 0.1 is held only
     * approximately.
     */
    @Expose
    @SerializedName("rate")
    private float rate;

    @Expose
    @SerializedName("referenceid")
    private String referenceid;

    @Expose
    @SerializedName("receiver_id")
    private String receiverId;

    @Expose
    @SerializedName("un_format_amount")
    private String unFormatAmount;

    @Expose
    @SerializedName("use_of_fund_bni")
    private com.obnomex.slide.agentapp.model.loan.myloan.businessplan.BusinessPlanModelBNI.ResultBean useOfFundBNI;

    /**
     * Has a getter but no setter, so this reference is set only when Gson reads a "buyer" object;
     * otherwise it stays null.
     */
    @Expose
    @SerializedName("buyer")
    private Buyer buyer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public String getDesc3() {
        return desc3;
    }

    public void setDesc3(String desc3) {
        this.desc3 = desc3;
    }

    public String getDesc4() {
        return desc4;
    }

    public void setDesc4(String desc4) {
        this.desc4 = desc4;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoanorganizerid() {
        return loanorganizerid;
    }

    public void setLoanorganizerid(String loanorganizerid) {
        this.loanorganizerid = loanorganizerid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndexString() {
        return indexString;
    }

    public void setIndexString(String indexString) {
        this.indexString = indexString;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public com.obnomex.slide.agentapp.model.loan.parameters.buyersupplier.listcomplete.BuyerSupplierListBNI.ResultBean getBuyerSupplierListComplete() {
        return buyerSupplierListComplete;
    }

    public void setBuyerSupplierListComplete(com.obnomex.slide.agentapp.model.loan.parameters.buyersupplier.listcomplete.BuyerSupplierListBNI.ResultBean buyerSupplierListComplete) {
        this.buyerSupplierListComplete = buyerSupplierListComplete;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public String getReferenceid() {
        return referenceid;
    }

    public void setReferenceid(String referenceid) {
        this.referenceid = referenceid;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getUnFormatAmount() {
        return unFormatAmount;
    }

    public void setUnFormatAmount(String unFormatAmount) {
        this.unFormatAmount = unFormatAmount;
    }

    public com.obnomex.slide.agentapp.model.loan.myloan.businessplan.BusinessPlanModelBNI.ResultBean getUseOfFundBNI() {
        return useOfFundBNI;
    }

    public void setUseOfFundBNI(com.obnomex.slide.agentapp.model.loan.myloan.businessplan.BusinessPlanModelBNI.ResultBean useOfFundBNI) {
        this.useOfFundBNI = useOfFundBNI;
    }

    public Buyer getBuyer() {
        return buyer;
    }

    /**
     * Natural order for the indexed lists: by index letter ("#" before A-Z), then by name.
     */
    @Override
    public int compareTo(LoanService other) {
        // A null indexString on either side becomes the empty string, which sorts before any
        // non-empty key, so entries without an index come first.
        String a = indexString == null ? "" : indexString;
        String b = other.indexString == null ? "" : other.indexString;
        // Only the sign of String.compareTo matters here; for "B" against "A" it returns 1, so the
        // "B" entry sorts after the "A" entry.
        int c = a.compareTo(b);
        if (c != 0) {
            return c;
        }
        // Null names are also treated as empty, so a nameless entry leads its index group.
        String n1 = name == null ? "" : name;
        String n2 = other.name == null ? "" : other.name;
        // Names are compared ignoring case, so "bank" sorts before "Barn"; two entries with the
        // same index and names that differ only in case return 0, and a TreeSet would keep just
        // one of them.
        return n1.compareToIgnoreCase(n2);
    }
}
