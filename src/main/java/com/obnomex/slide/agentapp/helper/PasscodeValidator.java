/*
 * Accepts a passcode only when it is exactly six characters long, giving passcode_error as the
 * validator's message.
 */
package com.obnomex.slide.agentapp.helper;

import android.content.Context;

import com.obnomex.slide.agentapp.R;
import com.throrinstudio.android.common.libs.validator.AbstractValidator;

public class PasscodeValidator extends AbstractValidator
{

    public PasscodeValidator(Context context) {
        super(context, R.string.passcode_error);
    }

    @Override
    public boolean isValid(String s) {
        // Only the length is checked, so any six characters pass.
        return s.length() == 6;
    }
}
