/*
 * Declares an empty type with no fields, so Gson maps no JSON keys into it.
 */
package com.obnomex.slide.agentapp.model.linkbank;

public class DefaultWalletModel {

}
