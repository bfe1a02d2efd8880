/*
 * Accepts a string whose length is at least min. The message is the label, a space and the limit,
 * for example "Password 6".
 */
package com.obnomex.slide.agentapp.helper;

import android.content.Context;

import com.throrinstudio.android.common.libs.validator.AbstractValidator;

public class MinLengthValidator extends AbstractValidator{

	private String label;
	private int min;

	public MinLengthValidator(Context parent, String label, int min){
		super(parent, label);
		this.label = label;
		this.min = min;
	}

	@Override
	public boolean isValid(String s) {
		// A null input throws here, outside the try block.
		int l = s.length();

		try{
			if(l>= min) return true;
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String getMessage() {
		return (label + " " + min);
	}

}
