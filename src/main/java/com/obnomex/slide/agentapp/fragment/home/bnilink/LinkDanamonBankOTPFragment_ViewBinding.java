/*
 * Binds the OTP fragment's fields to the views in its layout and routes clicks on the resend link
 * and the done button to the fragment's onViewClicked. The constructor looks up each required view
 * by id, and unbind later clears those fields and detaches the click listeners.
 */
package com.obnomex.slide.agentapp.fragment.home.bnilink;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.view.PinEntryEditText;

/**
 * ButterKnife builds an instance of this class when the fragment calls ButterKnife.bind, and
 * returns it as the fragment's Unbinder.
 */
public class LinkDanamonBankOTPFragment_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which marks the binding as already cleared.
	 */
	private LinkDanamonBankOTPFragment target;

	/**
	 * Kept so unbind can remove the click listeners it attached to these two views.
	 */
	private View viewTvResend;
	private View viewBtnDone;

	public LinkDanamonBankOTPFragment_ViewBinding(final LinkDanamonBankOTPFragment target, View source) {
		this.target = target;

		View view;
		// Each lookup throws if the id is missing from the layout or the view has a different
		// type, so a layout change breaks binding at once rather than later.
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tbTitle, "field 'tbTitle'", TextView.class);
		target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
		target.etOtp = Utils.findRequiredViewAsType(source, R.id.etOtp, "field 'etOtp'", PinEntryEditText.class);
		view = Utils.findRequiredView(source, R.id.tvResend, "field 'tvResend' and method 'onViewClicked'");
		target.tvResend = Utils.castView(view, R.id.tvResend, "field 'tvResend'", TextView.class);
		viewTvResend = view;
		// ButterKnife's debouncing listener drops a click that comes right after another one, so a
		// double tap does not send two requests.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onViewClicked'");
		target.btnDone = Utils.castView(view, R.id.btnDone, "field 'btnDone'", Button.class);
		viewBtnDone = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	@Override
	public void unbind() {
		LinkDanamonBankOTPFragment target = this.target;
		// Calling unbind a second time throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.toolbar = null;
		target.tbTitle = null;
		target.tvName = null;
		target.etOtp = null;
		target.tvResend = null;
		target.btnDone = null;

		// Removing the listeners stops the views from holding the fragment through their click
		// handlers once the binding is cleared.
		viewTvResend.setOnClickListener(null);
		viewTvResend = null;
		viewBtnDone.setOnClickListener(null);
		viewBtnDone = null;
	}
}
