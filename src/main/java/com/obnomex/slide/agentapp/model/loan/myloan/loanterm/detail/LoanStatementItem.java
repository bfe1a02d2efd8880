package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail;

public class LoanStatementItem {

}
