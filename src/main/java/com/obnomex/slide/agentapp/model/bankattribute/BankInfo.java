/*
 * Declares an empty type with no fields or methods; Gson reading into it ignores every key.
 */
package com.obnomex.slide.agentapp.model.bankattribute;

public class BankInfo {

}
