/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.obnomex.slide.agentapp.model.loan.myloan.save_disbursement;

public class ProfileImageUrl {

}
