package com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detailversion2;

public class LoanStatementItem {

}
