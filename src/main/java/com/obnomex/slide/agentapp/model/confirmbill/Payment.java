/*
 * Declares an empty Payment type with no fields or methods.
 */
package com.obnomex.slide.agentapp.model.confirmbill;

public class Payment {

}
