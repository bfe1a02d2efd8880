/*
 * Empty class with no fields; JSON read into it keeps nothing.
 */
package com.obnomex.slide.agentapp.model.topupchannel;

public class Fee {

}
