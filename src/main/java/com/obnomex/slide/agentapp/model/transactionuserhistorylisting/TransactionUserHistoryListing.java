/*
 * Top level of the history listing response: Gson fills the list of entries and the message; this
 * response binds no status code.
 */
package com.obnomex.slide.agentapp.model.transactionuserhistorylisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class TransactionUserHistoryListing {
    /**
     * Null, not an empty list, when the JSON has no result key.
     */
    @Expose
    @SerializedName("result")
    private List<Result> result;

    @Expose
    @SerializedName("message")
    private String message;

    public List<Result> getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
