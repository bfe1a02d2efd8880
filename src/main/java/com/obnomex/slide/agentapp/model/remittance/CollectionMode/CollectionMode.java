/*
 * Wraps a list of recipientlist CollectionInfo entries with a boxed Integer status. The status is
 * null when its key is absent, so null-check it before unboxing. setResult lets callers replace
 * the parsed list.
 */
package com.obnomex.slide.agentapp.model.remittance.CollectionMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.agentapp.model.recipientlist.CollectionInfo;
import java.util.ArrayList;

public class CollectionMode {
    @Expose
    @SerializedName("status_code")
    private Integer statusCode;

    @Expose
    @SerializedName("result")
    private ArrayList<CollectionInfo> result;

    public Integer getStatusCode() {
        return statusCode;
    }

    public ArrayList<CollectionInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<CollectionInfo> result) {
        this.result = result;
    }
}
