/*
 * Serializable holder for a QR-code generation response: an integer status code, a message, a
 * nested ResultBean holding a qr string, an amount kept both as a double and as a separate string,
 * and a currency code. It has plain getters and setters and no logic, and unlike the Gson models
 * next to it, none of its fields carries @SerializedName or @Expose.
 */
package com.obnomex.slide.agentapp.model.qrcode;

import java.io.Serializable;

public class GenerateQrCode implements Serializable {

    private int status_code;
    private String message;
    private ResultBean result;
    /**
     * amout is a primitive double, so it reads 0.0 until set, while tvAmount is a separate string;
     * nothing here derives one from the other or keeps them in step.
     */
    private double amout;
    private String tvAmount;
    private String currency_code;

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }


    public String getTvAmount() {
        return tvAmount;
    }

    public void setTvAmount(String tvAmount) {
        this.tvAmount = tvAmount;
    }

    public double getAmout() {
        return amout;
    }

    public void setAmout(double amout) {
        this.amout = amout;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * ResultBean is static, so it can be created without an enclosing GenerateQrCode. It
     * implements Serializable because serializing a GenerateQrCode whose result is non-null would
     * otherwise throw NotSerializableException.
     */
    public static class ResultBean implements Serializable {

        private String qr;

        public String getQr() {
            return qr;
        }

        public void setQr(String qr) {
            this.qr = qr;
        }
    }
}
