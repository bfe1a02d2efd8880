/*
 * Wraps a channel reply: a Result with limits and payment modes, a message, and a status code kept
 * as a String rather than the int used by most replies here, so compare it as text.
 */
package com.obnomex.slide.agentapp.model.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Channel {
    @Expose
    @SerializedName("result")
    private Result result;

    @Expose
    @SerializedName("status_code")
    private String statusCode;

    @Expose
    @SerializedName("message")
    private String message;

    public Result getResult() {
        return result;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
