/*
 * Accepts a string whose length is at most max. The message is the label, a space and the limit,
 * for example "Name 20".
 */
package com.obnomex.slide.agentapp.helper;

import android.content.Context;

import com.throrinstudio.android.common.libs.validator.AbstractValidator;

public class MaxLengthValidator extends AbstractValidator{

	private String label;
	private int max;

	public MaxLengthValidator(Context parent, String label, int max){
		super(parent, label);
		this.label = label;
		this.max = max;
	}

	@Override
	public boolean isValid(String s) {
		// A null input throws here, outside the try block.
		int l = s.length();

		try{
			if(l<= max) return true;
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String getMessage() {
		return (label + " " + max);
	}

}
