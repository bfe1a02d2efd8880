/*
 * Declares an empty Statement type with no fields or methods.
 */
package com.obnomex.slide.agentapp.model.creditline.list;

public class Statement {

}
