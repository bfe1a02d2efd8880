/*
 * Has no fields, so Gson turns any JSON object here into an empty instance.
 */
package com.obnomex.slide.agentapp.model.loan.profiledetail;

public class EmailVerifiedAt
{
}
