/*
 * Declares a class with no fields or methods, so an instance carries no data.
 */
package com.obnomex.slide.agentapp.model.farmer;

public class HouseholdByIdModel {
}
