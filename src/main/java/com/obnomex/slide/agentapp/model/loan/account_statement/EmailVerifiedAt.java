/*
 * Has no fields or methods, so its instances carry no data.
 */
package com.obnomex.slide.agentapp.model.loan.account_statement;

public class EmailVerifiedAt {

}
