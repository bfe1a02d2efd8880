/*
 * Shows a top-up form with a back toolbar, a time field that opens a radial time picker, and a
 * submit button. onViewCreated binds the views through initViews before attaching listeners,
 * because both listeners use fields set there. Submitting runs a new SubmitTask, which shows the
 * loading view while the request runs. On a response that isValidResponse accepts, it returns
 * through the navigator given to setMeTabNavigator.
 */
package com.obnomex.slide.agentapp.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class TopUpAgentFragment extends SuperRootFragment implements TimePickerDialog.OnTimeSetListener {

	private MeTabFragment callback;
	private AppCompatButton submitButton;
	private View rootView;
	private LoadingCompound loadingView;
	private Toolbar toolbar;
	final Calendar calendar = Calendar.getInstance();
	/**
	 * Created with the instance, so the picker opens at the hour and minute from when the fragment
	 * was constructed, not from when it is shown. The same dialog object is reused by every
	 * showTimePicker call.
	 */
	final TimePickerDialog timePicker = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY),
			calendar.get(Calendar.MINUTE), false, false);
	private EditText timeField;
	private LinearLayout formRoot;

	public TopUpAgentFragment() {

	}

	public void setMeTabNavigator(MeTabFragment callback) {
		this.callback = callback;
	}

	public void initViews() {

		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBaseActivity().onBackPressed();
			}
		});
		formRoot = (LinearLayout) rootView.findViewById(R.id.LLRoot);
		AppUtils.setupRootLayout(getActivity(), formRoot);
		loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
		submitButton = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
		timeField = (EditText) rootView.findViewById(R.id.etTime);

	}

	public void showTimePicker() {

		timePicker.setVibrate(false);
		// Shown through the activity's fragment manager under the tag timepicker, with this
		// fragment as its time-set listener.
		timePicker.show(getActivity().getSupportFragmentManager(), "timepicker");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.topupagentfragment_layout, container, false);
		return rootView;
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click creates its own task object and executes it once.
				TopUpAgentFragment.SubmitTask task = new TopUpAgentFragment.SubmitTask();
				task.setShowDialog(true);
				task.execute();
			}
		});

		timeField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the picker only on ACTION_DOWN, so one tap opens it once. Returning true
				// for every event consumes the touch, which keeps the EditText from taking focus
				// or starting text input by touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					showTimePicker();

				return true;
			}
		});

	}

	/**
	 * The callback is reached only after isValidResponse accepts the result. The loading view is
	 * hidden in both cases.
	 */
	private class SubmitTask extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingView.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse result){
			loadingView.hideLoading(true);
			if (!AppUtils.isValidResponse(result, getActivity(), TopUpAgentFragment.this))
				return;

			// callback must have been set through setMeTabNavigator before the user submits.
			callback.resetToRoot();
		}
	}
}
