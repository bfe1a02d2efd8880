/*
 * Declares an empty TransactionInfo type with no fields or methods.
 */
package com.obnomex.slide.agentapp.model.creditline.repay_request;

public class TransactionInfo {

}
