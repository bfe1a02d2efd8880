/*
 * Holds one entry's display data: text pieces, a styled Spanned detail, four int image slots, two
 * colour resources and two flags. It has no JSON mapping, so every value comes from setters called
 * by the code that builds the entries. Fields that are never set keep Java defaults: null strings,
 * zero ints and false flags.
 */
package com.obnomex.slide.agentapp.model.remittance;

import android.text.Spanned;

import com.obnomex.slide.agentapp.R;

public class RemittanceList {

    /**
     * Nothing inside this class reads this constant.
     */
    public static final String OBJ_NAME = "RemittanceList";

    /**
     * type is a plain int with no range check, and it stays 0 until setType is called.
     */
    private int type;

    /**
     * section and the two detail sides are free text, and a null value is stored and printed as
     * is.
     */
    private String section;

    private String detailLeftSide;
    private String detailRightSide;

    /**
     * amount is kept as text, so any formatting is decided by whoever sets it.
     */
    private String amount;
    private String trxid;
    private String trxdate;
    private String tvButton;

    private  String remitId;

    /**
     * A Spanned keeps its styling spans alongside the text, but toString flattens it to plain
     * characters.
     */
    private Spanned textdetail;

    /**
     * The four image fields are raw ints that stay 0 until set, and nothing here checks their
     * values.
     */
    private int ImageButton;
    private int ImageButton2;
    private int ImageButton3;
    private int ImageButton4;

    /**
     * Both colours start from R.color constants, so an item has a colour value even if
     * setColor or setColors is never called.
     */
    private int color = R.color.BlackGray;
    /**
     * R.color values are resource ids, not ARGB colours, so a view has to resolve them, for
     * example through ContextCompat.getColor, before drawing with them.
     */
    private int colors = R.color.Gray;

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean isPendingPayment = false;

    private boolean needChangeBackground = false;

    public boolean isPendingPayment() {
        return isPendingPayment;
    }

    public void setPendingPayment(boolean pendingPayment) {
        isPendingPayment = pendingPayment;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImageButton() {
        return ImageButton;
    }

    public void setImageButton(int imageButton) {
        ImageButton = imageButton;
    }

    public int getImageButton2() {
        return ImageButton2;
    }

    public void setImageButton2(int imageButton2) {
        ImageButton2 = imageButton2;
    }

    public int getImageButton3() {
        return ImageButton3;
    }

    public void setImageButton3(int imageButton3) {
        ImageButton3 = imageButton3;
    }

    public int getImageButton4() {
        return ImageButton4;
    }

    public void setImageButton4(int imageButton4) {
        ImageButton4 = imageButton4;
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

    public String getTrxdate() {
        return trxdate;
    }

    public void setTrxdate(String trxdate) {
        this.trxdate = trxdate;
    }

    public String getTvButton() {
        return tvButton;
    }

    public void setTvButton(String tvButton) {
        this.tvButton = tvButton;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColors() {
        return colors;
    }

    public void setColors(int colors) {
        this.colors = colors;
    }

    public Spanned getTextdetail() {
        return textdetail;
    }

    public void setTextdetail(Spanned textdetail) {
        this.textdetail = textdetail;
    }

    public String getRemitId() {
        return remitId;
    }

    public void setRemitId(String remitId) {
        this.remitId = remitId;
    }

    public boolean isNeedChangeBackground() {
        return needChangeBackground;
    }

    public void setNeedChangeBackground(boolean needChangeBackground) {
        this.needChangeBackground = needChangeBackground;
    }

    /**
     * Writes each field on its own line, prefixed by a comma. The Spanned is shown through its own
     * toString, colours and images appear as their int ids, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "RemittanceList{" +
                "section='" + section + "\n" +
                ", detailLeftSide='" + detailLeftSide + "\n" +
                ", detailRightSide='" + detailRightSide + "\n" +
                ", amount='" + amount + "\n" +
                ", trxid='" + trxid + "\n" +
                ", trxdate='" + trxdate + "\n" +
                ", tvButton='" + tvButton + "\n" +
                ", remitId='" + remitId + "\n" +
                ", textdetail=" + textdetail + "\n" +
                ", type=" + type + "\n" +
                ", ImageButton=" + ImageButton + "\n" +
                ", ImageButton2=" + ImageButton2 + "\n" +
                ", ImageButton3=" + ImageButton3 + "\n" +
                ", ImageButton4=" + ImageButton4 + "\n" +
                ", color=" + color + "\n" +
                ", colors=" + colors + "\n" +
                '}';
    }
}
