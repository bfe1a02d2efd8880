/*
 * Displays the summary totals of a farmer's plots and, when any plot has coordinates, embeds a map
 * of them. The caller passes a PlotOverviewModel as a serializable argument under
 * plot_detail_info. onViewCreated sets up the toolbar and then reads that model once to fill the
 * text views and collect plot positions. The positions go to a FarmMapFragment placed in the
 * map_layout container, and the map row is revealed only when at least one plot yields a position.
 * The back arrow hands control to the activity's back handling.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.model.LatLng;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.farmer.FarmerProfile;
import com.obnomex.slide.agentapp.model.farmer.PlotOverviewModel;

import java.util.ArrayList;
import java.util.List;

public class OverviewDetailsFragment extends SuperRootFragment {


    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tvRight)
    TextView tbTvRight;
    @BindView(R.id.tvHeaderName)
    TextView tvHeaderName;
    @BindView(R.id.tvViewMapText)
    TextView tvViewMapText;
    @BindView(R.id.tvViewMap)
    TextView tvViewMap;
    @BindView(R.id.llViewMap)
    LinearLayout llViewMap;
    @BindView(R.id.map_layout)
    FrameLayout mapLayout;
    @BindView(R.id.tvLandAreaHectaresText)
    TextView tvLandAreaHectaresText;
    @BindView(R.id.tvLandAreaHectares)
    TextView tvLandAreaHectares;
    @BindView(R.id.llLandAreaHectares)
    LinearLayout llLandAreaHectares;
    @BindView(R.id.tvLandOwnershipStatusText)
    TextView tvLandOwnershipStatusText;
    @BindView(R.id.tvLandOwnershipStatus)
    TextView tvLandOwnershipStatus;
    @BindView(R.id.llLandOwnershipStatus)
    LinearLayout llLandOwnershipStatus;
    @BindView(R.id.tvNoOfTreesText)
    TextView tvNoOfTreesText;
    @BindView(R.id.tvNoOfTrees)
    TextView tvNoOfTrees;
    @BindView(R.id.llNoOfTrees)
    LinearLayout llNoOfTrees;
    @BindView(R.id.tvNoOfProductiveTreesText)
    TextView tvNoOfProductiveTreesText;
    @BindView(R.id.tvNoOfProductiveTrees)
    TextView tvNoOfProductiveTrees;
    @BindView(R.id.llNoOfProductiveTrees)
    LinearLayout llNoOfProductiveTrees;
    @BindView(R.id.tvTotalPlotsText)
    TextView tvTotalPlotsText;
    @BindView(R.id.tvTotalPlots)
    TextView tvTotalPlots;
    @BindView(R.id.llTotalPlots)
    LinearLayout llTotalPlots;
    @BindView(R.id.ll_map)
    LinearLayout llMap;

    private View rootView;
    private FarmerProfile farmerProfile;
    Unbinder unbinder;
    /**
     * Passed to the map child fragment; it is not used otherwise here.
     */
    private MyFarmTabFragment farmTabFragment;


    public void setFarmTabFragment(MyFarmTabFragment fragment){
        this.farmTabFragment = fragment;
    }

    public void setFarmerProfile(FarmerProfile farmerProfile){
        this.farmerProfile= farmerProfile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.frag_overview_details,container,false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        showOverview();
    }

    private void initToolbar() {
        ivBack.setVisibility(View.VISIBLE);
        tbTitle.setText(getString(R.string.overview));
    }

    private void showOverview() {
        // Without arguments the screen keeps its layout defaults. With arguments, the caller must
        // supply a model with a non-null result and all_plot list, since both are dereferenced
        // directly.
        if(getArguments() != null){
            PlotOverviewModel plotOverviewModel= (PlotOverviewModel) getArguments().getSerializable("plot_detail_info");

            PlotOverviewModel.ResultBean result= plotOverviewModel.getResult();
            String total_land_area= result.getTotal_land_area();
            String total_land_ownership_status= result.getTotal_land_ownership_status();
            String total_tree_no= result.getTotal_tree_no();
            String total_produtive_trees_no= result.getTotal_produtive_trees_no();
            String total_plot= result.getTotal_plot();
            List<PlotOverviewModel.ResultBean.AllPlotBean> list= new ArrayList<>();
            list.addAll(result.getAll_plot());

            // The server's strings are shown as they are. They are set before the map step, so a
            // coordinate parse failure does not leave them blank.
            tvLandAreaHectares.setText(total_land_area);
            tvLandOwnershipStatus.setText(total_land_ownership_status);
            tvNoOfTrees.setText(total_tree_no);
            tvNoOfProductiveTrees.setText(total_produtive_trees_no);
            tvTotalPlots.setText(total_plot);

            try {
            FarmMapFragment childFragment = new FarmMapFragment();
                childFragment.setFarmTabFragment(farmTabFragment);

            Bundle bundle = new Bundle();

            List<LatLng> plotLatLngList= new ArrayList<>();
            for (PlotOverviewModel.ResultBean.AllPlotBean model: list
                 ) {
                // A plot with an empty latitude or longitude is skipped; for example, latitude
                // 12.5 with an empty longitude adds no point. A non-numeric value throws
                // NumberFormatException, which abandons the whole map, not just that plot.
                if(!AppUtils.isEmpty(model.getLatitude()) && !AppUtils.isEmpty(model.getLongitude()))
                    plotLatLngList.add(new LatLng(Double.parseDouble(model.getLatitude()),Double.parseDouble(model.getLongitude())));
            }

            // With no usable coordinates, no map fragment is added and llMap is not touched here.
            if(plotLatLngList.size()>0){
                // The cast holds because plotLatLngList is created as an ArrayList, and LatLng is
                // Parcelable.
                bundle.putParcelableArrayList("plot_LatLng_list", (ArrayList<? extends Parcelable>) plotLatLngList);
                //Set inside fragment
                childFragment.setArguments(bundle);
                // The map is added by container id under the tag mapFragment through the base
                // activity; the mapLayout field is not used for this.
                getBaseActivity().addFragment(R.id.map_layout, childFragment, "mapFragment");
                llMap.setVisibility(View.VISIBLE);


            }
        }catch (NumberFormatException e){ e.printStackTrace();}

        }

    }


    /**
     * Only ivBack is routed here, through the binding's listener.
     */
    @OnClick(R.id.ivBack)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack: {
                getBaseActivity().onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a destroy where binding never happened in onCreateView.
        if(unbinder!= null) unbinder.unbind();
    }
}
