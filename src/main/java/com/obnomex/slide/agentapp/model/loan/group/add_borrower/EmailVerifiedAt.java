/*
 * Declares no fields or methods, so Gson mapping JSON onto it keeps no values at all.
 */
package com.obnomex.slide.agentapp.model.loan.group.add_borrower;

public class EmailVerifiedAt {

}
