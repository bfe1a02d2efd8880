/*
 * Middle layer of the history reply. Its result key holds the array of Result_ transaction
 * entries.
 */
package com.obnomex.slide.agentapp.model.ewallettrxhistlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Result {
    @Expose
    @SerializedName("result")
    private List<Result_> result;

    public List<Result_> getResult() {
        return result;
    }
}
