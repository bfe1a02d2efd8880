/*
 * Declares no fields, so deserializing into it keeps no data.
 */
package com.obnomex.slide.agentapp.model.remittancepurchase;

public class Payment {

}
