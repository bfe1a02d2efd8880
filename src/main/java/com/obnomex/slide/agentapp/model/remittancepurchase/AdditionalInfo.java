/*
 * Maps a JSON object with destination bank code, destination bank account, timestamp and
 * transaction reference keys onto four string fields; Gson fills them by key, and the accessors
 * read and write them unchanged.
 */
package com.obnomex.slide.agentapp.model.remittancepurchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdditionalInfo {

    @Expose
    @SerializedName(value = "dest_bankcode")
    private String destBankcode;
    @Expose
    @SerializedName(value = "dest_bankacc")
    private String destBankacc;
    @Expose
    @SerializedName(value = "timestamp")
    private String timestamp;
    @Expose
    @SerializedName(value = "trx_refferenceid")
    private String trxRefferenceid;

    public String getDestBankcode() {
        return destBankcode;
    }

    public void setDestBankcode(String destBankcode) {
        this.destBankcode = destBankcode;
    }

    public String getDestBankacc() {
        return destBankacc;
    }

    public void setDestBankacc(String destBankacc) {
        this.destBankacc = destBankacc;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTrxRefferenceid() {
        return trxRefferenceid;
    }

    public void setTrxRefferenceid(String trxRefferenceid) {
        this.trxRefferenceid = trxRefferenceid;
    }

}
