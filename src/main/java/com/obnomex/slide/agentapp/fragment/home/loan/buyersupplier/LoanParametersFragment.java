/*
 * Shows a two-row parameters menu whose rows open the loan category list and the business
 * directory, each with a count. onViewCreated reads the agent login off the main thread, then
 * requests the profile detail with the user's id. A profile with status 16506 stores the organizer
 * id and triggers the overview request. Any other profile status calls showOverview straight away,
 * with overview still null unless set earlier, so the counts fall back to "0". Each failed request
 * shows an error in loadingView whose retry repeats that same request.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.adapter.LoanServiceAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.loan.LoanService;
import com.obnomex.slide.agentapp.model.loan.parameters.overview.ParameterOverview;
import com.obnomex.slide.agentapp.model.loan.profiledetail.LoanOrganizerProfileDetailModel;

import java.util.ArrayList;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class LoanParametersFragment extends SuperRootFragment {
    private final int layoutId = R.layout.slide_cell_loan_list;
    private View rootView;
    private AgentLogin agentLogin;
    /**
     * Request codes passed to requestData to choose which request to send; the error retries pass
     * them back in.
     */
    private int profileRequestCode = 100;
    private int overviewRequestCode = 101;
    private LoadingCompound loadingView;
    private ListView listView;
    /**
     * Null until a profile response parses. Tapping the first row needs it, together with a
     * non-null result id.
     */
    private LoanOrganizerProfileDetailModel profileDetail;
    /**
     * Set only when the profile status is 16506, and sent with the overview request.
     */
    private String loanOrganizerId;
    private ParameterOverview overview;
    private ParametersTabFragment host;
    /**
     * Must be set before any row is tapped; it is passed on to the pushed LoanCategoryFragment and
     * BuyerSupplierListFragment.
     */
    public void setHost(ParametersTabFragment host) {
        this.host = host;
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
        // The session read runs in doInBackground. onPostExecute runs on the main thread after it
        // finishes, so agentLogin is assigned before requestData reads it.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                return null;
            }

            @Override
            protected void onPostExecute(Void o) {
                super.onPostExecute(o);
                try {
                    requestData(profileRequestCode);
                } catch (Exception e) {
                    // A failure building the profile request, such as a null login chain, is only
                    // printed, and no request is sent.
                    e.printStackTrace();
                }
            }
        });

    }


    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
        LinearLayout llRoot = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        llRoot.setBackgroundColor(getResources().getColor(R.color.gray_transparent));
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        listView = (ListView) rootView.findViewById(R.id.lv);
        listView.setDividerHeight(0);
        TextView title = (TextView) rootView.findViewById(R.id.tbTitle);
        title.setText(getString(R.string.parameters));


    }


    /**
     * Sends the profile request or the overview request depending on requestCode; any other code
     * sends nothing.
     */
    public void requestData(int requestCode) {
        if (requestCode == profileRequestCode) {
            ProfileDetailTask task = new ProfileDetailTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getLoanOrganizerProfileDetailUrl(), getBaseActivity());
            task.setMethod("post");
            // The signed-in user's id is sent as the organizer id here; the overview request
            // instead uses the id returned in the profile.
            task.addParam("loan_organizer_id", agentLogin.getResult().getUser().getId());
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity())
                                      .getAccessToken())
            );
            task.execute();
        } else if (requestCode == overviewRequestCode) {
            ParameterOverviewTask task = new ParameterOverviewTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getParameterOverviewUrl(), getLoanActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager
                                      .getInstance(getActivity())
                                      .getAccessToken())
            );
            task.addParam("loan_organizer_id", loanOrganizerId);

            task.execute();

        }
    }

    /**
     * Builds the two rows in a fixed order: loan categories at position 0, then the business
     * directory. For each count, a null overview, a null result, or any exception while reading it
     * gives "0".
     */
    private void showOverview() {
        ArrayList<LoanService> listLoanService = new ArrayList<>();
        LoanService item=new LoanService();
        item.setTitle(getString(R.string.loan_category));
        try {
            if(overview!=null) {
                if(overview.getResult()!=null){
                    item.setAmount(overview.getResult().getLoanCategory().getCount().toString());
                }else {
                    item.setAmount("0");
                }
            }else {
                item.setAmount("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            item.setAmount("0");
        }
        listLoanService.add(item);
        item=new LoanService();
        item.setTitle(getString(R.string.business_directory));
        try {
            if(overview!=null) {
                if(overview.getResult()!=null){
                    item.setAmount(overview.getResult().getBuyerSupplier().getCount().toString());
                }else {
                    item.setAmount("0");
                }
            }else {
                item.setAmount("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            item.setAmount("0");
        }
        listLoanService.add(item);

        // Only requestCode 0 acts. Position 0 opens the category list and any other position opens
        // the business directory.
        LoanServiceAdapter adapter = new LoanServiceAdapter(getActivity(), listLoanService, 1, new LoanServiceAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int position, int requestCode) {
                if(requestCode==0){
                    if (position == 0) {
                        try {
                            // A null profile, a null result id, or an exception while reading them
                            // each shows the same no-organizer toast instead of navigating.
                            if (profileDetail != null){
                                if (profileDetail.getResult().getId() != null) {
                                    LoanCategoryFragment loanCategoryFragment = new LoanCategoryFragment();
                                    // The id comes from the stored profile; after a 16506 response
                                    // it equals loanOrganizerId.
                                    loanCategoryFragment.setLoanOrganizerId(profileDetail.getResult().getId());
                                    loanCategoryFragment.setHost(host);
                                    host.pushFragment(loanCategoryFragment);
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.you_dont_have_loan_organizer), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(getActivity(), getString(R.string.you_dont_have_loan_organizer), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Toast.makeText(getActivity(), getString(R.string.you_dont_have_loan_organizer), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        BuyerSupplierListFragment buyerSupplierListFragment = new BuyerSupplierListFragment();
                        buyerSupplierListFragment.setNavigator(host);
                        host.pushFragment(buyerSupplierListFragment);
                    }
                }
            }
        }, false);
        listView.setAdapter(adapter);
    }

    /**
     * Receives the overview counts. A successful parse always ends in showOverview.
     */
    private class ParameterOverviewTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // The loading view is hidden on every response. The catch shows it again in its error
            // state.
            loadingView.hideLoading();
            String error = null;
            try {
                error = AppUtils.getErrorMessage(getActivity(), response);
                // When isValidResponse rejects the response, the method returns with the loading
                // view hidden and no rows shown.
                if (!AppUtils.isValidResponse(response, getActivity(), LoanParametersFragment.this))
                    return;

                Gson gson = new GsonBuilder().create();
                overview = gson.fromJson(response.body, ParameterOverview.class);
                // A null overview throws here when its status is read, and that leads to the
                // catch.
                if (overview.getStatusCode() == 16162) {
                    showOverview();
                } else {
                    showOverview();
                }
            } catch (Exception e) {
                // The retry sends only the overview request again, reusing the stored
                // loanOrganizerId.
                loadingView.showLoading();
                loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {
                        requestData(overviewRequestCode);
                    }
                });
                loadingView.showError("", error);
            }
        }
    }

    /**
     * Receives the profile and decides whether the overview request is needed.
     */
    private class ProfileDetailTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            String error = null;
            try {
                error = AppUtils.getErrorMessage(getActivity(), response);
                // A null response is turned into an exception carrying the message read above, so
                // the catch shows it.
                if (null == response) {
                    throw new Exception(error);
                }
                if (!AppUtils.isValidResponse(response, getActivity(), LoanParametersFragment.this))
                    return;

                Gson gson = new GsonBuilder().create();
                profileDetail = gson.fromJson(response.body, LoanOrganizerProfileDetailModel.class);
                // Status 16506 continues the chain to the overview request. Any other status shows
                // the rows without counts.
                if (profileDetail.getStatusCode() == 16506) {
                    loanOrganizerId = profileDetail.getResult().getId();
                    requestData(overviewRequestCode);
                }else {
                    showOverview();
                }
            } catch (Exception e) {
                // The retry resends the profile request, which restarts the whole chain.
                loadingView.showLoading();
                loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {
                        requestData(profileRequestCode);
                    }
                });
                loadingView.showError("", error);
            }
        }
    }

}
