/*
 * Wires a HouseholdMemberFragment to its inflated layout. The constructor looks up each view by
 * id, stores it in the fragment's matching field and attaches click handlers, and unbind later
 * reverses all of it. The back icon and the right-hand toolbar text both send clicks to the
 * fragment's single onViewClicked(View), which must tell them apart by id. The other bound views
 * are a header text and nine detail rows, each made of a label TextView, a value TextView and a
 * LinearLayout container. An instance serves one view tree, and unbind may run only once.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnomex.slide.agentapp.R;

public class HouseholdMemberFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind and null afterwards, which is how a second unbind is detected.
     */
    private HouseholdMemberFragment target;

    /**
     * The two clickable views are kept here, apart from the fragment's fields, so unbind can still
     * detach their listeners after the fragment's references are cleared.
     */
    private View ivBackView;
    private View tvRightView;

    /**
     * Every lookup is required. If source lacks any of these ids, or a view's class differs from
     * what the field expects, the constructor throws and leaves the fragment partly bound. The
     * quoted strings only name the field or method in that exception message.
     */
    public HouseholdMemberFragment_ViewBinding(final HouseholdMemberFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener drops clicks that arrive before its reset runs on the main
        // thread, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
        // tvRight goes through the same two steps as ivBack: find and cast, then attach a
        // debounced listener that calls the same handler with the clicked view.
        view = Utils.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'onViewClicked'");
        target.tvRight = Utils.castView(view, R.id.tvRight, "field 'tvRight'", TextView.class);
        tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // From here on only fields are assigned, with no listeners. Each detail row binds its
        // label, its value and its container in that order, e.g. tvNameText, tvName, llName.
        target.tvHeaderName = Utils.findRequiredViewAsType(source, R.id.tvHeaderName, "field 'tvHeaderName'", TextView.class);
        target.tvNameText = Utils.findRequiredViewAsType(source, R.id.tvNameText, "field 'tvNameText'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.llName = Utils.findRequiredViewAsType(source, R.id.llName, "field 'llName'", LinearLayout.class);
        target.tvRelationshipText = Utils.findRequiredViewAsType(source, R.id.tvRelationshipText, "field 'tvRelationshipText'", TextView.class);
        target.tvRelationship = Utils.findRequiredViewAsType(source, R.id.tvRelationship, "field 'tvRelationship'", TextView.class);
        target.llRelationship = Utils.findRequiredViewAsType(source, R.id.llRelationship, "field 'llRelationship'", LinearLayout.class);
        target.tvGenderText = Utils.findRequiredViewAsType(source, R.id.tvGenderText, "field 'tvGenderText'", TextView.class);
        target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
        target.llGender = Utils.findRequiredViewAsType(source, R.id.llGender, "field 'llGender'", LinearLayout.class);
        target.tvDobText = Utils.findRequiredViewAsType(source, R.id.tvDobText, "field 'tvDobText'", TextView.class);
        target.tvDob = Utils.findRequiredViewAsType(source, R.id.tvDob, "field 'tvDob'", TextView.class);
        target.llDob = Utils.findRequiredViewAsType(source, R.id.llDob, "field 'llDob'", LinearLayout.class);
        target.tvIdentityNoText = Utils.findRequiredViewAsType(source, R.id.tvIdentityNoText, "field 'tvIdentityNoText'", TextView.class);
        target.tvIdentityNo = Utils.findRequiredViewAsType(source, R.id.tvIdentityNo, "field 'tvIdentityNo'", TextView.class);
        target.llIdentityNo = Utils.findRequiredViewAsType(source, R.id.llIdentityNo, "field 'llIdentityNo'", LinearLayout.class);
        target.tvEmployedText = Utils.findRequiredViewAsType(source, R.id.tvEmployedText, "field 'tvEmployedText'", TextView.class);
        target.tvEmployed = Utils.findRequiredViewAsType(source, R.id.tvEmployed, "field 'tvEmployed'", TextView.class);
        target.llEmployed = Utils.findRequiredViewAsType(source, R.id.llEmployed, "field 'llEmployed'", LinearLayout.class);
        target.tvStudyingText = Utils.findRequiredViewAsType(source, R.id.tvStudyingText, "field 'tvStudyingText'", TextView.class);
        target.tvStudying = Utils.findRequiredViewAsType(source, R.id.tvStudying, "field 'tvStudying'", TextView.class);
        target.llStudying = Utils.findRequiredViewAsType(source, R.id.llStudying, "field 'llStudying'", LinearLayout.class);
        target.tvMobileNoText = Utils.findRequiredViewAsType(source, R.id.tvMobileNoText, "field 'tvMobileNoText'", TextView.class);
        target.tvMobileNo = Utils.findRequiredViewAsType(source, R.id.tvMobileNo, "field 'tvMobileNo'", TextView.class);
        target.llMobileNo = Utils.findRequiredViewAsType(source, R.id.llMobileNo, "field 'llMobileNo'", LinearLayout.class);
        target.tvMonthlyIncomeText = Utils.findRequiredViewAsType(source, R.id.tvMonthlyIncomeText, "field 'tvMonthlyIncomeText'", TextView.class);
        target.tvMonthlyIncome = Utils.findRequiredViewAsType(source, R.id.tvMonthlyIncome, "field 'tvMonthlyIncome'", TextView.class);
        target.llMonthlyIncome = Utils.findRequiredViewAsType(source, R.id.llMonthlyIncome, "field 'llMonthlyIncome'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        HouseholdMemberFragment target = this.target;
        // A second unbind finds target already null and throws, so the owning fragment must call
        // it exactly once per bind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the fragment drop its references to the destroyed view tree.
        // Calling a method on any of these fields afterwards throws a NullPointerException.
        target.ivBack = null;
        target.tbTitle = null;
        target.tvRight = null;
        target.tvHeaderName = null;
        target.tvNameText = null;
        target.tvName = null;
        target.llName = null;
        target.tvRelationshipText = null;
        target.tvRelationship = null;
        target.llRelationship = null;
        target.tvGenderText = null;
        target.tvGender = null;
        target.llGender = null;
        target.tvDobText = null;
        target.tvDob = null;
        target.llDob = null;
        target.tvIdentityNoText = null;
        target.tvIdentityNo = null;
        target.llIdentityNo = null;
        target.tvEmployedText = null;
        target.tvEmployed = null;
        target.llEmployed = null;
        target.tvStudyingText = null;
        target.tvStudying = null;
        target.llStudying = null;
        target.tvMobileNoText = null;
        target.tvMobileNo = null;
        target.llMobileNo = null;
        target.tvMonthlyIncomeText = null;
        target.tvMonthlyIncome = null;
        target.llMonthlyIncome = null;

        // Listeners are removed through the saved views rather than through target, whose fields
        // are already null at this point.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvRightView.setOnClickListener(null);
        tvRightView = null;
    }
}
