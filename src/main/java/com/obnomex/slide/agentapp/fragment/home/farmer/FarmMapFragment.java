/*
 * Shows a farm plot on a map. onCreate reads a list of LatLng points from the fragment arguments,
 * and onCreateView inflates the layout and asks the embedded SupportMapFragment for its map
 * asynchronously. onMapReady then drops a marker on each point and moves the camera to them.
 * Because plotPoints is set in onCreate, which runs before the map can arrive, onMapReady never
 * sees a null list, though the list may be empty. ButterKnife is bound in onCreateView and
 * released in onDestroyView.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;

import java.util.ArrayList;
import java.util.List;

public class FarmMapFragment extends SuperRootFragment implements GoogleMap.OnPolylineClickListener, GoogleMap.OnPolygonClickListener, OnMapReadyCallback {

    private static final String TAG = "FarmMapFragment";

    private GoogleMap map;

    Unbinder unbinder;

    private final LatLng defaultLocation = new LatLng(-33.8523341, 151.2106085);

    /**
     * Points of the plot taken from the "plot_LatLng_list" argument; this stays an empty list when
     * there are no arguments or the key holds no list.
     */
    private List<LatLng> plotPoints;

    private MyFarmTabFragment tabFragment;

    public void setFarmTabFragment(MyFarmTabFragment fragment){
        this.tabFragment = fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts as an empty list so that onMapReady can call size() without a null check when no
        // points were passed.
        plotPoints = new ArrayList<>();

        if (getArguments() != null) {

            ArrayList<LatLng> list = getArguments().getParcelableArrayList("plot_LatLng_list");

            if (list!=null){
                plotPoints = getArguments().getParcelableArrayList("plot_LatLng_list");
            }


        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.frag_farm_maps , container, false);
        // The returned Unbinder is kept so that onDestroyView can release the bound view
        // references.
        unbinder = ButterKnife.bind(this,view);

        // The frag_farm_maps layout must hold a SupportMapFragment with id map, otherwise the cast
        // or the getMapAsync call below fails.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so nothing here may touch map yet.
        mapFragment.getMapAsync(this);


        return view;



    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;

        // Three or more points are framed by their bounding box with 15 pixels of padding. One or
        // two points instead centre the camera on the first point at zoom level 15; for example,
        // with two points the second point only gets a marker. With no points, no marker is drawn
        // and the camera is not moved.
        if (plotPoints.size() > 2){

            // fit the camera to the bounds of all plot points
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Every point widens the bounds, so the camera fits the whole plot outline.
            for (LatLng point : plotPoints) {
                builder.include(point);
            }
            drawMarkers(map, plotPoints);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 15));

        }else if (plotPoints.size()> 0){
            drawMarkers(map, plotPoints);

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(plotPoints.get(0), 15));

        }


        googleMap.setOnPolygonClickListener(this);

        googleMap.setOnPolylineClickListener(this);

    }


    /**
     * Adds one default marker per point, in list order; an empty list adds nothing.
     */
    private void drawMarkers(GoogleMap map, List<LatLng> mPoints) {

        for (LatLng point : mPoints) {


            MarkerOptions markerOptions = new MarkerOptions().position(point);

            map.addMarker(markerOptions);
        }

    }

    @Override
    public void onPolylineClick(Polyline clickedItem) {

    }

    @Override
    public void onPolygonClick(Polygon clickedShape) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbinder is still null if onCreateView never ran, so it is checked before use.
        if (unbinder!=null){
            unbinder.unbind();
        }
    }


}
