/*
 * Empty class with no members, so it holds no parsed data.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.save;

public class LoanFrozenDeposit_ {

}
