/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

public class LoanInvestor {

}
