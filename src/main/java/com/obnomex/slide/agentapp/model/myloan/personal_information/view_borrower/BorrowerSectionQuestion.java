/*
 * Declares no fields, so an instance carries no parsed data.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.view_borrower;

public class BorrowerSectionQuestion {

}
