/*
 * Declares no fields, so deserializing JSON into it keeps no data.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.repayment;

public class RequestInfo {

}
