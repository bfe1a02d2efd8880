/*
 * Has no fields, so any JSON mapped onto it is dropped.
 */
package com.obnomex.slide.agentapp.model.recipientlist;

public class RecipientProfileImageUrl {

}
