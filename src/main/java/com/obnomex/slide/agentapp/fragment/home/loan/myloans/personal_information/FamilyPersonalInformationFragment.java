/*
 * Loads the family section of a borrower's personal information form and shows it as child
 * fragments built from the server response. loadPersonalInfo reads the agent login on a background
 * thread, then postPersonalInfo posts the page code and borrower id. PostBorrowerInfoTask updates
 * the status fragment's family flag and tab indicators, builds the child fragments, and adds each
 * one to contentLayout. On a later response it saves the field values from the old children,
 * removes them, builds new ones and restores the values. setBusinessPlan and setStatus must be
 * called and the view must exist before loading, because the request and its response use
 * businessPlan, status, loadingView and contentLayout.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;
import com.obnomex.slide.agentapp.model.myloan.personal_information.header.Header;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class FamilyPersonalInformationFragment extends SuperRootFragment implements StringResultListener {
    /**
     * Prefix for child fragment tags; the index is appended, e.g.
     * "FamilyPersonalInformationFragment0" for the first child.
     */
    private final String tag = "FamilyPersonalInformationFragment";
    private final int requestCode = 455619;

    private MyLoansTabFragment listener;
    /**
     * Holds the child fragment list across reloads; it is created lazily and can be replaced
     * through setFormData.
     */
    private FormData formData;
    private BusinessPlanListingModel businessPlan;

    private View rootView;
    private LoadingCompound loadingView;
    private boolean readOnly = false;

    private final int layoutId = R.layout.myloanpersonalinformationfragment_layout;

    private MyLoanPersonalInfoViewPagerFragment status;

    @Override
    public void onResult2(String tag) {
        FormData current = formData;
    }

    /**
     * The outer fragment and its task read and write these fields directly; fragments stays null
     * until the first successful response.
     */
    public class FormData {
        private Header header;
        private ArrayList<Fragment> fragments;
        private AgentLogin agentLogin;
        private ArrayList<Object> previousFragments;

        public void setHeader(Header header) {
            this.header = header;
        }
    }

    /**
     * Creates the object on first access so callers that run before onViewCreated still get a
     * non-null FormData.
     */
    public FormData getFormData() {
        if (formData == null) {
            formData = new FormData();
        }

        return formData;
    }

    public void setFormData(FormData formDatas) {
        formData = formDatas;
    }

    public void setListener(MyLoansTabFragment listeners) {
        listener = listeners;
    }

    public void setBusinessPlan(BusinessPlanListingModel businessPlans) {
        businessPlan = businessPlans;
    }

    public void setReadOnly(boolean read) {
        readOnly = read;
    }

    public void setStatus(MyLoanPersonalInfoViewPagerFragment statuses) {
        status = statuses;
    }

    private LinearLayout contentLayout;

    /**
     * rootView is set in onCreateView, so this must run after it.
     */
    public void initViews() {
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ldRoot);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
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

        // Keeps a FormData that was passed in through setFormData and creates one only if none was
        // set.
        if (formData == null) {
            formData = new FormData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pop and remove the dynamically added child fragments
        try {
            // For each child, back stack entries whose tag matches, ignoring case, are popped
            // inclusively, and then the child is removed in its own transaction. If no response
            // ever arrived, fragments is null, and the exception that follows is caught and
            // logged.
            if (formData.fragments.size() > 0) {
                for (Fragment f : formData.fragments) {
                    for (Fragment f2 : getLoanActivity().getSupportFragmentManager().getFragments()) {
                        if (f.getTag().equalsIgnoreCase(f2.getTag())) {
                            getLoanActivity().getSupportFragmentManager().popBackStack(f2.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    }
                    FragmentTransaction ft = getLoanActivity().getSupportFragmentManager().beginTransaction();
                    ft.remove(f);
                    ft.commit();
                }
            }
        } catch (Exception ex) {
            AppUtils.logException(getActivity(), ex);
        }
    }

    public void loadPersonalInfo() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The session lookup runs off the main thread, and the login is stored on formData
                // before the request starts.
                formData.agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                try {
                    // onPostExecute runs on the main thread after doInBackground, so the request
                    // starts only once agentLogin has been set.
                    postPersonalInfo(455619);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void postPersonalInfo(int requestCode) {
        // The request is built only for 455619, the value both callers pass.
        if (requestCode == 455619) {
            PostBorrowerInfoTask task = new PostBorrowerInfoTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getViewBorrowerInformationUrl(), getLoanActivity());
            task.setMethod("post");
            task.addParam("page_code", "personal_information_family");
            // businessPlan must already be set through setBusinessPlan, or this line throws.
            task.addParam("loan_borrower_id", businessPlan.getResult().getId());
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            task.execute();
        }
    }

    public boolean validateFields() {
        try {
            // Returns false when validation throws, for example before any fragments have been
            // built.
            return AppUtils.validateFields(formData.fragments, contentLayout);
        } catch (Exception ex) {
            AppUtils.logException(getActivity(), "FamilyPersonalInformationFragment.validateThis", ex);
            return false;
        }
    }

    private class PostBorrowerInfoTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // loadingView is bound in initViews, so the task must not start before
            // onViewCreated.
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(final JsonResponse response) {
            // Loading is hidden first so the error path below can show it again with a retry.
            loadingView.hideLoading();

            String message = null;

            try {
                // The message is read before the validity check so the catch block can still show
                // it.
                message = AppUtils.getErrorMessage(getActivity(), response);

                // An invalid response returns here, leaving the current children in place.
                if (!AppUtils.isValidResponse(response, getActivity(), FamilyPersonalInformationFragment.this)) {
                    return;
                }

                try {
                    // The tab indicator update is optional: a missing result or fully_filled field
                    // skips it without stopping the form build.
                    JSONObject json = new JSONObject(response.body).getJSONObject("result");
                    status.familyFilled = json.getBoolean("fully_filled");

                    status.updateTabIndicators();
                } catch (Exception ex) {
                }

                // The container gets a fixed id, and every add transaction below targets that id.
                contentLayout.setId(R.id.dynamicIdFamily);

                int index = 0;

                // First response: the children are built and each is added under the tag prefix
                // plus a running index.
                if (formData.fragments == null) {
                    formData.fragments = new ArrayList<>();
                    formData.fragments = AppUtils.buildDynamicFragments(getActivity(), businessPlan.getResult().getBorrower(), response.body, listener, loadingView, FamilyPersonalInformationFragment.this, readOnly);

                    for (Iterator<Fragment> ii = formData.fragments.iterator(); ii.hasNext(); ) {
                        Fragment f = ii.next();
                        getLoanActivity().getSupportFragmentManager().beginTransaction().add(contentLayout.getId(), f, tag + String.valueOf(index)).commit();
                        index++;
                    }
                } else {
                    // Later responses: the entered values are saved before the old children are
                    // removed, so the rebuilt fields can take them back.
                    formData.previousFragments = AppUtils.saveFieldValues(formData.fragments);

                    if (formData.fragments.size() > 0) {
                        FragmentTransaction ft = getLoanActivity().getSupportFragmentManager().beginTransaction();

                        for (Fragment f : formData.fragments) {
                            ft.remove(f);
                        }

                        // Clearing the list does not affect the removals, because the transaction
                        // has already queued each fragment.
                        formData.fragments.clear();

                        ft.commit();
                    }

                    formData.fragments = AppUtils.buildDynamicFragments(getActivity(), businessPlan.getResult().getBorrower(), response.body, listener, loadingView, FamilyPersonalInformationFragment.this, readOnly);
                    // The restored values replace whatever the fresh build put in the fields.
                    formData.fragments = AppUtils.restoreFieldValues(formData.fragments, formData.previousFragments);

                    for (Iterator<Fragment> ii = formData.fragments.iterator(); ii.hasNext(); ) {
                        Fragment f = ii.next();
                        // index starts at 0 again, so the rebuilt children reuse the tags from the
                        // first load, e.g. prefix+"0" and prefix+"1" for two fields.
                        getLoanActivity().getSupportFragmentManager().beginTransaction().add(contentLayout.getId(), f, tag + String.valueOf(index)).commit();
                        index++;
                    }
                }
            } catch (Exception ex) {
                AppUtils.logException(getActivity(), "FamilyPersonalInformationFragment.PostViewBorrowerInformationTask.onPostExecute", ex);

                // Without an attached activity there is no UI to show the error on.
                if (getActivity() == null) {
                    return;
                }

                // The error screen is shown only when a message exists; starting loading again
                // from it reposts the same request.
                if (!AppUtils.isEmpty(message)) {
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            postPersonalInfo(455619);
                        }
                    });
                    loadingView.showError("", message);
                    return;
                }
            }
        }
    }

    /**
     * Adds the field values of the current child fragments as form parameters on the given task.
     */
    public AsyncRequestTask attachTask(AsyncRequestTask task) {
        return AppUtils.addFormParams(getActivity(), task, formData.fragments);
    }
}
