/*
 * Price-list response that holds result entries together with a category, a price_header string,
 * an int status code and a message.
 */
package com.obnomex.slide.agentapp.model.pricelist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class PriceLists {
    @Expose
    @SerializedName("result")
    private ArrayList<Result> result;

    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("price_header")
    private String priceHeader;

    /**
     * Being an int, this reads 0 when status_code is absent.
     */
    @Expose
    @SerializedName("status_code")
    private int statusCode;

    @Expose
    @SerializedName("message")
    private String message;

    public ArrayList<Result> getResult() {
        return result;
    }

    /**
     * Setters for result, category and priceHeader let code replace these values after parsing,
     * while statusCode and message keep the values Gson read.
     */
    public void setResult(ArrayList<Result> result) {
        this.result = result;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPriceHeader() {
        return priceHeader;
    }

    public void setPriceHeader(String priceHeader) {
        this.priceHeader = priceHeader;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
