/*
 * Has no fields, so every JSON key mapped into it is dropped.
 */
package com.obnomex.slide.agentapp.model.myloan.personal_information.save_static;

public class Url__ {

}
