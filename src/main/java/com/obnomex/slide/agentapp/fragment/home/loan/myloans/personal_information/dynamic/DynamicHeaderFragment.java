/*
 * Shows a static header text in a dynamic form: setValue wraps the text in a HeaderAnswer, and
 * onViewCreated puts it in the TextView, or an empty string when no value was set. Call setValue
 * before the view is created, because the text is read only once there.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.helper.AppUtils;

public class DynamicHeaderFragment extends SuperRootFragment {
    private TextView tv;

    /**
     * Inner non-static class, so each instance keeps a reference to its enclosing fragment.
     */
    public class HeaderAnswer {
        private String text = null;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private final int layoutId = R.layout.dynamicheaderfragment_layout;
    private HeaderAnswer answer;
    private StringResultListener listener;
    private View rootView;

    /**
     * Each call builds a new HeaderAnswer rather than updating the old one.
     */
    public void setValue(String value) {
        this.answer = new HeaderAnswer();
        this.answer.setText(value);
    }

    public void setListener(StringResultListener listener) {
        this.listener = listener;
    }

    public void initViews() {
        tv = rootView.findViewById(R.id.tv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        if (answer != null) {
            tv.setText(AppUtils.safeString(answer.getText()));
        } else {
            tv.setText("");
        }
    }
}
