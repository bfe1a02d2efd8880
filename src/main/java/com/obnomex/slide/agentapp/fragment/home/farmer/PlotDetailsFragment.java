/*
 * Shows the details of one plot, read from the serializable "plot_detail_info" argument, in a
 * read-only screen with an optional embedded map. The host should call setFarmTabFragment and
 * setFarmerProfile before the view is created, because those values are only handed on to the map
 * and edit fragments that this screen opens. onCreateView inflates and binds the layout,
 * onViewCreated sets up the toolbar and then fills every field, and onDestroyView releases the
 * bindings. When the plot has usable coordinates, a FarmMapFragment holding that single point is
 * added into the map container and the map section is made visible.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.os.Bundle;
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
import com.obnomex.slide.agentapp.model.farmer.PlotListModel;

import java.util.ArrayList;
import java.util.List;

public class PlotDetailsFragment extends SuperRootFragment {
    private View rootView;
    Unbinder unbinder;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.tvRight)
    TextView tbTvRight;
    @BindView(R.id.tvHeaderName)
    TextView tvHeaderName;
    @BindView(R.id.tvPlotNameText)
    TextView tvPlotNameText;
    @BindView(R.id.tvPlotName)
    TextView tvPlotName;
    @BindView(R.id.llPlotName)
    LinearLayout llPlotName;
    @BindView(R.id.tvLandAreaHectaresText)
    TextView tvLandAreaHectaresText;
    @BindView(R.id.tvLandAreaHectares)
    TextView tvLandAreaHectares;
    @BindView(R.id.llLandAreaHectares)
    LinearLayout llLandAreaHectares;
    @BindView(R.id.tvAgeOfPlotText)
    TextView tvAgeOfPlotText;
    @BindView(R.id.tvAgeOfPlot)
    TextView tvAgeOfPlot;
    @BindView(R.id.llAgeOfPlot)
    LinearLayout llAgeOfPlot;
    @BindView(R.id.tvLandOwnershipStatusText)
    TextView tvLandOwnershipStatusText;
    @BindView(R.id.tvLandOwnershipStatus)
    TextView tvLandOwnershipStatus;
    @BindView(R.id.llLandOwnershipStatus)
    LinearLayout llLandOwnershipStatus;
    @BindView(R.id.tvLandTitleDeepText)
    TextView tvLandTitleDeepText;
    @BindView(R.id.tvLandTitleDeep)
    TextView tvLandTitleDeep;
    @BindView(R.id.llLandTitleDeep)
    LinearLayout llLandTitleDeep;
    @BindView(R.id.tvTenureText)
    TextView tvTenureText;
    @BindView(R.id.tvTenure)
    TextView tvTenure;
    @BindView(R.id.llTenure)
    LinearLayout llTenure;
    @BindView(R.id.tvSoilQualityText)
    TextView tvSoilQualityText;
    @BindView(R.id.tvSoilQuality)
    TextView tvSoilQuality;
    @BindView(R.id.llSoilQuality)
    LinearLayout llSoilQuality;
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
    @BindView(R.id.tvCoordinatesText)
    TextView tvCoordinatesText;
    @BindView(R.id.tvCoordinates)
    TextView tvCoordinates;
    @BindView(R.id.llCoordinates)
    LinearLayout llCoordinates;
    @BindView(R.id.map_layout)
    FrameLayout mapLayout;
    @BindView(R.id.ll_map)
    LinearLayout llMap;

    /**
     * Passed on unchanged to FarmMapFragment and AddPlotFragment; stays null unless
     * setFarmTabFragment was called first.
     */
    private MyFarmTabFragment farmTabFragment;
    private FarmerProfile farmerProfile;
    /**
     * Set from the plot argument in showPlotDetails and kept as a field rather than a local
     * variable.
     */
    String landTitleDeed;

    /**
     * Sets the farm tab fragment.
     *
     * @param farmTabFragment the farm tab fragment
     */
    public void setFarmTabFragment(MyFarmTabFragment farmTabFragment) {
        this.farmTabFragment = farmTabFragment;
    }


    /**
     * Sets the farmer profile.
     *
     * @param farmerProfile contains the farmer profile details
     */
    public void setFarmerProfile(FarmerProfile farmerProfile) {
        this.farmerProfile = farmerProfile;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_plot_details, container, false);
        // Binding must follow inflation, because the binder looks up each view id inside rootView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so every bound view exists by the time these two calls touch
        // it.
        initToolbar();
        showPlotDetails();
    }


    private void initToolbar() {
        ivBack.setVisibility(View.VISIBLE);
        tbTitle.setText(getString(R.string.plot_details));
        tbTvRight.setText(getString(R.string.edit));
        // INVISIBLE hides the edit label but keeps its space in the toolbar, so the title layout
        // does not shift.
        tbTvRight.setVisibility(View.INVISIBLE);
    }

    private void showPlotDetails() {
        // With no arguments, the views keep whatever the layout defines and no map fragment is
        // added.
        if (getArguments() != null) {
            // The key must match the one the caller used; onViewClicked reads the same key again
            // to pass the plot to the editor.
            PlotListModel.ResultBean resultBean = (PlotListModel.ResultBean) getArguments().getSerializable("plot_detail_info");
            resultBean.getId();
            resultBean.getUser_profile_id();
            String plotName = resultBean.getPlot_name();
            String landAreaHectares = resultBean.getLand_area();
            String ageOfPlot = resultBean.getPlot_age();
            String landOwnershipStatus = resultBean.getLand_ownership_status();
            landTitleDeed = resultBean.getLand_title_deed();
            String tenure = resultBean.getStart_year();
            String soilQuality = resultBean.getSoil_quality();
            String noOfTrees = resultBean.getTree_no();
            String noOfProductiveTrees = resultBean.getProdutive_trees_no();
            String longitude = resultBean.getLongitude();
            String latitude = resultBean.getLatitude();

            tvHeaderName.setText(plotName);
            tvPlotName.setText(plotName);
            tvLandAreaHectares.setText(landAreaHectares);
            tvAgeOfPlot.setText(ageOfPlot);
            tvLandOwnershipStatus.setText(landOwnershipStatus);
            // Show the deed without its upload folder prefix
            if (landTitleDeed != null && landTitleDeed.contains("upload/plot/")) {
                tvLandTitleDeep.setText(landTitleDeed.replace("upload/plot/", ""));
            } else {
                tvLandTitleDeep.setText(landTitleDeed);
            }
            tvTenure.setText(tenure);
            tvSoilQuality.setText(soilQuality);
            tvNoOfTrees.setText(noOfTrees);
            tvNoOfProductiveTrees.setText(noOfProductiveTrees);
            // String concatenation prints a missing part as "null", so latitude "12.5" with a null
            // longitude shows "12.5, null".
            tvCoordinates.setText(latitude + ", " + longitude);

            try {
                // Both strings must be non-empty before parsing; a value such as "abc" makes
                // parseDouble throw before addFragment runs, so no map is added and llMap keeps
                // its layout visibility.
                if (!AppUtils.isEmpty(latitude) && !AppUtils.isEmpty(longitude)) {
                    FarmMapFragment nextFrag = new FarmMapFragment();
                    nextFrag.setFarmTabFragment(farmTabFragment);
                    Bundle bundle = new Bundle();
                    // Holds exactly one point; the cast below is valid because the list was built
                    // as an ArrayList.
                    List<LatLng> locationList = new ArrayList<>();
                    locationList.add(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
                    bundle.putParcelableArrayList("plot_LatLng_list", (ArrayList<LatLng>) locationList);
                    nextFrag.setArguments(bundle);
                    // Places the map inside the map_layout container under the tag "mapFragment";
                    // the section is shown only after this succeeds.
                    getBaseActivity().addFragment(R.id.map_layout, nextFrag, "mapFragment");
                    llMap.setVisibility(View.VISIBLE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick({R.id.ivBack, R.id.tvRight})
    public void onViewClicked(View view) {
        // ivBack and tvRight share this handler, so the view id decides which action runs.
        int i = view.getId();
        if (i == R.id.ivBack) {
            getBaseActivity().onBackPressed();
        } else if (i == R.id.tvRight) {
            AddPlotFragment addPlotFragment = new AddPlotFragment();
            addPlotFragment.setParentFragment(farmTabFragment);
            addPlotFragment.setFarmerProfile(farmerProfile);
            Bundle arg = new Bundle();
            // Passes the same plot object to the editor, and setEditMode(true) opens
            // AddPlotFragment on that existing plot.
            arg.putSerializable("plot_detail_info", getArguments().getSerializable("plot_detail_info"));
            addPlotFragment.setArguments(arg);
            addPlotFragment.setEditMode(true);
            getBaseActivity().pushFragment(addPlotFragment);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateView never ran, so the check avoids calling unbind on
        // nothing.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
