/*
 * Declares no fields; a JSON object read into it keeps nothing.
 */
package com.obnomex.slide.agentapp.model.resendotp;

public class OtpType {

}
