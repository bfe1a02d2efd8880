/*
 * Declares a class with no fields or methods of its own.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.loandetail;

public class EmailVerifiedAt {
}
