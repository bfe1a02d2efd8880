/*
 * Declares no fields, so a JSON object read into it keeps nothing.
 */
package com.obnomex.slide.agentapp.model.remittance_local_detail;

public class TransactionItem {

}
