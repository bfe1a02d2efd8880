package com.obnomex.slide.agentapp.helper;

import android.content.Context;

import com.obnomex.slide.agentapp.R;
import com.throrinstudio.android.common.libs.validator.b_2;

public class PasscodeValidator extends b_2
{

    public PasscodeValidator(Context context) {
        super(context, R.string.passcode_error);
    }

    @Override
    public boolean a(String s) {
        return s.length() == 6;
    }
}
