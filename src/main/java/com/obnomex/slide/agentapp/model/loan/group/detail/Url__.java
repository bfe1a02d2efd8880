/*
 * An empty class with no fields, so it keeps no JSON values.
 */
package com.obnomex.slide.agentapp.model.loan.group.detail;

public class Url__ {

}
