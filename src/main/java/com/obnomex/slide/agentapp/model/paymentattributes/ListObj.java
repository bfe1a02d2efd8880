/*
 * Has no fields, so Gson stores nothing in it.
 */
package com.obnomex.slide.agentapp.model.paymentattributes;

public class ListObj {

}
