/*
 * Result object of the SaveStatic envelope that holds only the address section; it is null when
 * the response carries no address key.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.save_static;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName("address")
    private Address address;

    public Address getAddress() {
        return address;
    }
}
