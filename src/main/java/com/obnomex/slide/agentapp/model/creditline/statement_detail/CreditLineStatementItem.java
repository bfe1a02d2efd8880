/*
 * Declares an empty CreditLineStatementItem type with no fields or methods.
 */
package com.obnomex.slide.agentapp.model.creditline.statement_detail;

public class CreditLineStatementItem {

}
