/*
 * Describes one row of a payment listing: amount, transaction ids, date, section and title
 * strings, left, right and combined detail texts, a receipt, an image url, int type, action and
 * color values, and three display flags. Most fields have getters and setters;
 * needChangeColorTextLeft, receipt and imgurl have getters only, so deserialization alone fills
 * them.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentList {
    /**
     * A missing type key leaves 0, the same as an explicit 0, so 0 cannot mark an absent type.
     */
    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("amount")
    private String amount;

    /**
     * trxid and trxid2 are independent keys; setting one never changes the other.
     */
    @Expose
    @SerializedName("trxid")
    private String trxid;

    @Expose
    @SerializedName("date")
    private String date;

    /**
     * All three display flags default to false when their keys are absent.
     */
    @Expose
    @SerializedName("need_change_background")
    private boolean needChangeBackground;

    /**
     * color is a raw int stored as given; a missing key leaves 0.
     */
    @Expose
    @SerializedName("color")
    private int color;

    @Expose
    @SerializedName("section")
    private String section;

    /**
     * The left and right detail texts are kept apart from detail under their own keys; nothing
     * here combines them.
     */
    @Expose
    @SerializedName("detail_left_side")
    private String detailLeftSide;

    @Expose
    @SerializedName("detail_right_side")
    private String detailRightSide;

    @Expose
    @SerializedName("trxid2")
    private String trxid2;

    @Expose
    @SerializedName("need_change_text_color")
    private boolean needChangeTextColor;

    @Expose
    @SerializedName("detail")
    private String detail;

    /**
     * With no setter, a row built in code rather than deserialized keeps the default false.
     */
    @Expose
    @SerializedName("need_change_color_text_left")
    private boolean needChangeColorTextLeft;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Receipt text has no setter and stays null unless the JSON carries a receipt key.
     */
    @Expose
    @SerializedName("receipt")
    private String receipt;

    /**
     * action is an int stored as given, defaulting to 0 when absent.
     */
    @Expose
    @SerializedName("action")
    private int action;

    /**
     * The image url string is returned unchanged, with no check that it is a valid url.
     */
    @Expose
    @SerializedName("imgurl")
    private String imgurl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTrxid() {
        return trxid;
    }

    public void setTrxid(String trxid) {
        this.trxid = trxid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isNeedChangeBackground() {
        return needChangeBackground;
    }

    public void setNeedChangeBackground(boolean needChangeBackground) {
        this.needChangeBackground = needChangeBackground;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getDetailLeftSide() {
        return detailLeftSide;
    }

    public void setDetailLeftSide(String detailLeftSide) {
        this.detailLeftSide = detailLeftSide;
    }

    public String getDetailRightSide() {
        return detailRightSide;
    }

    public void setDetailRightSide(String detailRightSide) {
        this.detailRightSide = detailRightSide;
    }

    public String getTrxid2() {
        return trxid2;
    }

    public void setTrxid2(String trxid2) {
        this.trxid2 = trxid2;
    }

    public boolean isNeedChangeTextColor() {
        return needChangeTextColor;
    }

    public void setNeedChangeTextColor(boolean needChangeTextColor) {
        this.needChangeTextColor = needChangeTextColor;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isNeedChangeColorTextLeft() {
        return needChangeColorTextLeft;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReceipt() {
        return receipt;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getImgurl() {
        return imgurl;
    }
}
