/*
 * Maps only the name field of a nested user object; Gson skips any other keys.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.rateborrower.listrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
