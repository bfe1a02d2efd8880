/*
 * Empty Serializable class; the fixed serialVersionUID keeps saved instances readable after
 * recompiling.
 */
package com.obnomex.slide.agentapp.model.myloan.list;

import java.io.Serializable;

public class EmailVerifiedAt implements Serializable
{

    private static final long serialVersionUID = 1519009828358505492L;
}
