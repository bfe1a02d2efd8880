/*
 * Declares nothing, so an instance of it holds no values.
 */
package com.obnomex.slide.agentapp.model.loan.parameters.loancategory.listparameter;

public class SystemLoanDefaultPeriod {

}
