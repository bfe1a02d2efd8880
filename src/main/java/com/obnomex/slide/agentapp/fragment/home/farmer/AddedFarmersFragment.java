/*
 * Shows the agent's farmer profiles in a RecyclerView and fetches the list again from the API
 * every time the fragment becomes visible. FarmerListTask sends the GET request, parses the body
 * with Gson into FarmerListModel and replaces the contents of the shared farmers list, which the
 * adapter renders. Tapping a row pushes a MyFarmTabFragment carrying the stored agentLogin and
 * that row's profile. The view must be bound in onCreateView before initViews touches
 * recyclerview, and setAgentLogin has to be called before a row is tapped or null is passed on.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.farmer.adapter.FarmerProfileAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.farmer.FarmerListModel;
import com.obnomex.slide.agentapp.model.farmer.FarmerProfile;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class AddedFarmersFragment extends SuperRootFragment {
  Unbinder unbinder;
  private View rootView;
  @BindView(R.id.ld)
  LoadingCompound ld;
  @BindView(R.id.recyclerview)
  RecyclerView recyclerview;
  FarmerProfileAdapter adapter;
  /**
   * This one list instance is handed to the adapter in initViews; later updates clear and refill
   * it in place and then notify the adapter, so replacing the reference would leave the adapter
   * showing the old list.
   */
  List<FarmerProfile> farmers = new ArrayList<>();
  private MyFarmersFragment myFarmersFragment;
  private AgentLogin agentLogin;

  public void setMyFarmersFragment(MyFarmersFragment myFarmersFragment) {
    this.myFarmersFragment = myFarmersFragment;
  }

  public void setAgentLogin(AgentLogin agentLogin) {
    this.agentLogin = agentLogin;
  }

  /**
   * Creates a new instance with empty arguments.
   */
  public static AddedFarmersFragment newInstance() {

    Bundle args = new Bundle();

    AddedFarmersFragment fragment = new AddedFarmersFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.frag_farmer_list, container, false);

    unbinder = ButterKnife.bind(this, rootView);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initViews runs after ButterKnife.bind in onCreateView has set recyclerview, which it
    // dereferences.
    initViews();
  }

  private void initViews() {
    adapter = new FarmerProfileAdapter(R.layout.givb_item_farmer, farmers);
    recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The size check skips the push when the list is empty; otherwise position indexes the
        // same list the adapter displays, so the tapped row and the profile passed on match.
        if (farmers.size() > 0) {
          MyFarmTabFragment fragment = MyFarmTabFragment.newInstance();
          fragment.setAgentLogin(agentLogin);
          fragment.setFarmerProfile(farmers.get(position));
          getBaseActivity().pushFragment(fragment);
        }
      }
    });
    recyclerview.setAdapter(adapter);
  }

  @Override
  protected void onFragmentVisible() {
    super.onFragmentVisible();

    // There is no caching: each time the fragment becomes visible a new request is sent and its
    // result replaces whatever the list held.
    loadFarmers();
  }

  @Override
  protected void onFragmentHidden() {
    super.onFragmentHidden();
  }

  public void loadFarmers() {
    FarmerListTask farmerListTask = new FarmerListTask();
    farmerListTask.setUrl(getApiManager().getFarmerListUrl(), getBaseActivity());
    farmerListTask.setContext(getActivity());
    farmerListTask.setMethod("get");

    farmerListTask.setHeaders(AppUtils.getHeaders(getActivity()));
    farmerListTask.execute();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // unbinder is null when onCreateView never ran, so the check avoids a NullPointerException on
    // that path.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  private class FarmerListTask extends AsyncRequestTask {
    @Override
    protected void onRequestStart() {
      ld.showLoading();
    }

    @Override
    protected void onResponse(JsonResponse json) {
      // A response can arrive after onDestroyView has unbound and nulled ld; returning here then
      // leaves the list and adapter untouched.
      if (ld == null) return;
      // dismiss loading
      if (ld.isLoading()) {
        ld.hideLoading();
      }

      try {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        FarmerListModel model = gson.fromJson(json.body, FarmerListModel.class);
        // A missing model, wrapper or inner list becomes an exception with the localized error
        // text. It is caught below together with any Gson parse error, so both cases end in the
        // same error display.
        if ((model == null) || (model.getResult() == null) || (model.getResult().getResult() == null))
          throw new Exception(getResources().getString(R.string.show_error));

        farmers.clear();
        farmers.addAll(model.getResult().getResult());
        adapter.notifyDataSetChanged();
      } catch (Exception e) {
        // On any failure the list is emptied, so rows from an earlier load are not shown beside
        // the error message.
        farmers.clear();
        adapter.notifyDataSetChanged();
        ld.showError("", e.getMessage());
      }
    }
  }
}
