/*
 * Also has no fields, like Url_; nothing mapped into it is kept.
 */
package com.obnomex.slide.agentapp.model.kycverification;

public class Url__ {

}
