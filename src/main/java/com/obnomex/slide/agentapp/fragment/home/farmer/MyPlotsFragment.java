/*
 * Shows a farmer's plot overview card and plot list, and loads both from the server each time the
 * fragment becomes visible. onFragmentVisible sends the overview request. A successful overview
 * response stores the model, reveals the card and only then requests the plot list, so the list
 * never loads if the overview call fails. The list response refills the shared plotList in place
 * and refreshes the adapter, or empties it on any failure. Tapping the card or a row pushes a
 * detail fragment that gets the farmer profile, the farm tab fragment and the chosen data under
 * the key plot_detail_info.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.listener.ViewClickListener;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.farmer.FarmerProfile;
import com.obnomex.slide.agentapp.model.farmer.PlotListModel;
import com.obnomex.slide.agentapp.model.farmer.PlotOverviewModel;
import com.obnomex.slide.agentapp.view.ExpandedRecyclerView;
import com.obnomex.slide.agentapp.fragment.home.farmer.adapter.PlotListAdapter;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

public class MyPlotsFragment extends SuperRootFragment {


    @BindView(R.id.btnAddPlot)
    Button btnAddPlot;
    @BindView(R.id.rvPlots)
    ExpandedRecyclerView rvPlots;
    @BindView(R.id.tvName)
    TextView tvName;
    Unbinder unbinder;
    @BindView(R.id.llOverview)
    LinearLayout llOverview;

    private View rootView;

    private PlotListAdapter plotsAdapter;
    private AgentLogin agentLogin;
    private FarmerProfile farmerProfile;
    private MyFarmersFragment farmersFragment;
    /**
     * Handed on to every fragment this one pushes: the add-plot, plot detail and overview detail
     * screens.
     */
    public MyFarmTabFragment farmTabFragment;
    /**
     * Set only by showOverview, which also reveals the card. The card starts hidden in initViews,
     * so this is set whenever the card can be tapped.
     */
    private PlotOverviewModel overviewModel;
    /**
     * The adapter holds this same list. showPlots and clearPlots change it in place, so
     * do not reassign the field or the adapter will keep showing the old list.
     */
    List<PlotListModel.ResultBean> plotList;
    public void setFarmersFragment(MyFarmersFragment fragment){
        this.farmersFragment = fragment;
    }
    public void setFarmTabFragment(MyFarmTabFragment fragment){
        this.farmTabFragment = fragment;
    }

    public void setAgentLogin(AgentLogin agentLogin) {
        this.agentLogin = agentLogin;
    }

    public void setFarmerProfile(FarmerProfile farmerProfile){
        this.farmerProfile= farmerProfile;
    }

    /**
     * The bundle stays empty. The profile, login and parent fragments must be supplied through the
     * setters after construction, because nothing reads them from arguments.
     */
    public static MyPlotsFragment newInstance(){
        Bundle bundle= new Bundle();
        MyPlotsFragment myPlotsFragment= new MyPlotsFragment();
        myPlotsFragment.setArguments(bundle);
        return  myPlotsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists. The list therefore outlives
        // view recreation, and each new adapter built in initViews wraps this same list.
        plotList= new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.frag_my_plots,container,false);
        unbinder = ButterKnife.bind(this, rootView);
       return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Runs on every view creation. It rebuilds the adapter around the existing plotList and hides
     * the overview card until a fresh overview response arrives.
     */
    private void initViews() {

        btnAddPlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddPlotFragment addPlotFragment= new AddPlotFragment();
                // The add screen gets the farm tab fragment as its parent, not this fragment.
                addPlotFragment.setParentFragment(farmTabFragment);
                addPlotFragment.setFarmerProfile(farmerProfile);
                getBaseActivity().pushFragment(addPlotFragment);
            }
        });
        llOverview.setVisibility(View.GONE);


        plotsAdapter = new PlotListAdapter(getActivity(),plotList);
        rvPlots.setAdapter(plotsAdapter);

        plotsAdapter.setListener(new ViewClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                PlotDetailsFragment plotDetailsFragment= new PlotDetailsFragment();
                plotDetailsFragment.setFarmTabFragment(farmTabFragment);
                plotDetailsFragment.setFarmerProfile(farmerProfile);

                Bundle bundle= new Bundle();
                // The position comes from the adapter, which displays plotList itself, so it
                // indexes the tapped entry; for example, tapping the third row sends
                // plotList.get(2).
                bundle.putSerializable("plot_detail_info",plotList.get(position));

                plotDetailsFragment.setArguments(bundle);

                getBaseActivity().pushFragment(plotDetailsFragment);
            }
        });

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();

        // Reloads on every visibility and starts the overview-then-list chain; the list request
        // itself is sent from showOverview.
        sendRequest(101);

    }

    /**
     * Bound to the overview card by MyPlotsFragment_ViewBinding. It passes the stored overview
     * model under the same key that plot rows use, and OverviewDetailsFragment reads it back from
     * there.
     */
    @OnClick(R.id.llOverview)
    public void onViewClicked() {
        OverviewDetailsFragment overviewDetailsFragment= new OverviewDetailsFragment();
        overviewDetailsFragment.setFarmTabFragment(farmTabFragment);
        overviewDetailsFragment.setFarmerProfile(farmerProfile);

        Bundle bundle= new Bundle();
        bundle.putSerializable("plot_detail_info",overviewModel);

        overviewDetailsFragment.setArguments(bundle);

        getBaseActivity().pushFragment(overviewDetailsFragment);
    }

    // 101 loads the plot overview, 102 loads the plot list
    public void sendRequest(int apiCode){
        // Codes other than 101 and 102 match no case and send nothing. Both requests post
        // user_profile_id with the shared headers, and their results arrive in the matching
        // loader's onResponse.
        switch (apiCode){
            case 101: {
                PlotOverviewLoader loader = new PlotOverviewLoader();
                loader.setUrl(getApiManager().getPlotOverviewUrl(), getBaseActivity());
                loader.setContext(getActivity());
                loader.setMethod("post");

                // farmerProfile must be set before the fragment becomes visible; a null profile
                // fails here before any request is sent.
                loader.addParam("user_profile_id",farmerProfile.getId());

                loader.setHeaders(AppUtils.getHeaders(getActivity()));
                loader.execute();
                break;
            }
            case 102: {
                PlotListLoader loader = new PlotListLoader();
                loader.setUrl(getApiManager().getPlotListUrl(), getBaseActivity());
                loader.setContext(getActivity());
                loader.setMethod("post");

                loader.addParam("user_profile_id",farmerProfile.getId());

                loader.setHeaders(AppUtils.getHeaders(getActivity()));
                loader.execute();
                break;
            }
        }

    }

    /**
     * Replaces the contents rather than the list object, so the adapter's reference stays valid. A
     * null model leaves the current rows unchanged.
     */
    public void showPlots(PlotListModel plotListModel){
        if(plotListModel!= null){
            plotList.clear();
            plotList.addAll(plotListModel.getResult());
            plotsAdapter.notifyDataSetChanged();

        }
    }
    /**
     * Called when the plot list request fails, so rows from an earlier load do not stay on screen.
     */
    public void clearPlots(){
        plotList.clear();
        plotsAdapter.notifyDataSetChanged();
    }

    /**
     * Records the model for onViewClicked, then chains the plot list request. A null model changes
     * nothing and the list is not requested.
     */
    public void showOverview(PlotOverviewModel plotOverviewModel){
        if(plotOverviewModel!= null){
            llOverview.setVisibility(View.VISIBLE);
            overviewModel= plotOverviewModel;
            sendRequest(102);
        }
    }

    /**
     * An invalid response, a null parse or a missing result throws, and the catch drops the
     * exception. In each of these cases the card stays hidden and showOverview, and with it the
     * plot list request, never runs.
     */
    class PlotOverviewLoader extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse rsp) {
            String error_msg = AppUtils.getErrorMessage(MyPlotsFragment.this.getActivity(), rsp);
            try {
                if (!AppUtils.isValidResponse(rsp, MyPlotsFragment.this.getActivity(), MyPlotsFragment.this)) {
                    throw new Exception(MyPlotsFragment.this.getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();

                PlotOverviewModel model = gson.fromJson(rsp.body, PlotOverviewModel.class);

                // The result is required, because OverviewDetailsFragment reads the totals from it
                // without further checks.
                if(model != null&& model.getResult()!= null){

                    showOverview(model);
                }else {
                   throw new Exception(error_msg);
                }
            } catch(Exception e){
            }
        }
    }
    /**
     * Same parse rules as the overview loader, except that any failure here empties the list
     * through clearPlots.
     */
    class PlotListLoader extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse rsp) {
            String error_msg = AppUtils.getErrorMessage(MyPlotsFragment.this.getActivity(), rsp);
            try {
                if (!AppUtils.isValidResponse(rsp, MyPlotsFragment.this.getActivity(), MyPlotsFragment.this)) {
                    throw new Exception(MyPlotsFragment.this.getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();

                PlotListModel model = gson.fromJson(rsp.body, PlotListModel.class);

                if(model != null&& model.getResult()!= null){

                    showPlots(model);
                }else {
                   throw new Exception(error_msg);
                }
            } catch(Exception e){
                clearPlots();
            }
        }
    }


}
