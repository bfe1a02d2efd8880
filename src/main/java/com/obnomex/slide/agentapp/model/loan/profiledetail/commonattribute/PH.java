/*
 * Declares no members, so an instance parsed by Gson carries no data.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute;

public class PH {

}
