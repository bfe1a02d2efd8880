/*
 * Gson-mapped wrapper that nests an OutRequest, a Request, a receipt number and a Loan_ record
 * under the out_request, request, receipt_no and loan keys. A nested object is built only when its
 * key is present; otherwise its getter returns null, so check for null before reading into it.
 */
package com.obnomex.slide.agentapp.model.loan.account_statement;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Loan {

    @SerializedName("out_request")
    @Expose
    private OutRequest outRequest;
    @SerializedName("request")
    @Expose
    private Request request;
    @SerializedName("receipt_no")
    @Expose
    private String receiptNo;
    @SerializedName("loan")
    @Expose
    private Loan_ loan;

    public OutRequest getOutRequest() {
        return outRequest;
    }

    public void setOutRequest(OutRequest outRequest) {
        this.outRequest = outRequest;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public Loan_ getLoan() {
        return loan;
    }

    public void setLoan(Loan_ loan) {
        this.loan = loan;
    }

}
