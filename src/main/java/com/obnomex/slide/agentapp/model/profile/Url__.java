/*
 * Has no fields, so Gson drops any keys mapped into it.
 */
package com.obnomex.slide.agentapp.model.profile;

public class Url__ {

}
