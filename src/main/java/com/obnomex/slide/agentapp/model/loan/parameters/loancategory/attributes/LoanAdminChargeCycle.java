/*
 * Has no members, so any JSON mapped onto it is discarded.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.attributes;

public class LoanAdminChargeCycle {

}
