/*
 * Declares an empty type, so a JSON object that Gson maps onto it keeps none of its keys.
 */
package com.obnomex.slide.agentapp.model.loan.account_statement;

public class Url_ {

}
