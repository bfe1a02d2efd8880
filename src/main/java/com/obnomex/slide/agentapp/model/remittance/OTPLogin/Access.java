/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.obnomex.slide.agentapp.model.remittance.OTPLogin;

public class Access {

}
