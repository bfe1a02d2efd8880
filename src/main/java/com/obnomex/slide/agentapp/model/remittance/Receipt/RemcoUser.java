/*
 * Declares no fields, so Gson skips every key mapped onto it.
 */
package com.obnomex.slide.agentapp.model.remittance.Receipt;

public class RemcoUser {

}
