/*
 * List response holding an ArrayList of Result entries, a total and a status code, the latter two
 * as primitive longs.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.mylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class MyListModel {
    @Expose
    @SerializedName("result")
    private ArrayList<Result> result;

    /**
     * Read from its own key, separately from the list, so it need not equal result.size().
     */
    @Expose
    @SerializedName("total")
    private long total;

    @Expose
    @SerializedName("status_code")
    private long statusCode;

    public ArrayList<Result> getResult() {
        return result;
    }

    public long getTotal() {
        return total;
    }

    public long getStatusCode() {
        return statusCode;
    }
}
