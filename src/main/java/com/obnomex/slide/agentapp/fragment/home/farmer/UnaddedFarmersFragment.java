/*
 * Lists the farmer records the activity's farmer manager finds for the logged-in agent's user id
 * under the frgName key_add_farmer. Tapping a row opens AddFarmerFragment with that record as its
 * draft. The list reloads through an AsyncTask each time the fragment becomes visible, and that
 * task is cancelled when the fragment is hidden. setAgentLogin must be called before the fragment
 * is shown, because the background lookup reads the user id from it. setFarmersFragment supplies
 * the MyFarmersFragment handed on to the add screen.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.farmer.adapter.FarmerListAdapter;
import com.obnomex.slide.agentapp.fragment.home.farmer.greendao.FarmerEntity;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.LoadingCompound;

public class UnaddedFarmersFragment extends SuperRootFragment {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ld)
    LoadingCompound ld;
    Unbinder unbinder;
    private AgentLogin agentLogin;
    private View rootView;
    /**
     * List handed to the adapter. The click handler indexes it by adapter position, so it must
     * stay in step with the rows the adapter shows.
     */
    private final List<FarmerEntity> farmers = new ArrayList<>();
    private MyFarmersFragment farmersFragment;

    public void setFarmersFragment(MyFarmersFragment farmersFragment) {
        this.farmersFragment = farmersFragment;
    }

    public void setAgentLogin(AgentLogin agentLogin) {
        this.agentLogin = agentLogin;
    }

    public static UnaddedFarmersFragment newInstance() {
        Bundle args = new Bundle();
        UnaddedFarmersFragment frag = new UnaddedFarmersFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.frag_farmer_list, container, false);
        this.unbinder = ButterKnife.bind(this, this.rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    FarmerListAdapter adapter;

    private void initViews() {
        adapter = new FarmerListAdapter(farmers);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        adapter.setOnItemClickListener(new FarmerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AddFarmerFragment f = AddFarmerFragment.newInstance();
                f.setMyFarmersFragment(farmersFragment);
                f.setAgentLogin(agentLogin);
                f.setFarmerDraft(farmers.get(position));
                getBaseActivity().pushFragment(f);
            }
        });
        recyclerview.setAdapter(adapter);
    }


    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        this.loadDrafts();
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        // A cancelled AsyncTask skips onPostExecute, so a lookup finishing after the fragment is
        // hidden does not touch the adapter.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    LoadFarmersTask loadTask;
    public void loadDrafts() {
        // Each load creates a new task because an AsyncTask instance can execute only once. The
        // field keeps the latest task so onFragmentHidden can cancel it.
        loadTask = new LoadFarmersTask();
        loadTask.execute();
    }

    private class LoadFarmersTask extends AsyncTask<Object, Object, List<FarmerEntity>> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background lookup starts, so the loader shows
            // right away.
            ld.showLoading();
        }
        @Override
        protected List<FarmerEntity> doInBackground(Object... args) {
            return loadFarmers(args);
        }
        @Override
        protected void onPostExecute(final List<FarmerEntity> result) {
            showFarmers(result);
        }

        /**
         * Builds a probe entity with only the user profile id and frgName set and passes it to the
         * activity's farmer manager. The args are unused.
         */
        protected List<FarmerEntity> loadFarmers(final Object... args) {
            FarmerEntity farmerEntity = new FarmerEntity();
            // Throws NullPointerException if setAgentLogin was never called, since agentLogin is
            // used without a null check.
            farmerEntity.setUserProfileId(agentLogin.getResult().getUser().getId());
            farmerEntity.setFrgName("key_add_farmer");
            return getBaseActivity().getFarmerManager().findExisting(farmerEntity);
        }

        protected void showFarmers(final List<FarmerEntity> farmerEntities) {
            // Hides the loader only if it is showing. A null result then empties the list rather
            // than leaving rows from an earlier load.
            if(ld.isLoading()) {
                ld.hideLoading();
            }
            if (farmerEntities != null) {
                adapter.replaceItems(farmerEntities);
            } else {
                adapter.clearItems();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if onCreateView never ran, so the guard avoids calling unbind on a
        // binding that was never made.
        if (unbinder != null)
            unbinder.unbind();
    }
}
