/*
 * Shows one customer and that customer's pending exchange orders, and opens the confirm screen for
 * a chosen order or for a new transaction. The account ID and user profile ID must be set through
 * their setters before the fragment is pushed, because onViewCreated posts them straight away in
 * loadPeople. PeopleLoadTask parses the reply into people and calls showPeople. The same people
 * object is then passed to every MoneyExchangeConfirmFragment this screen opens.
 */
package com.obnomex.slide.agentapp.fragment.home.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.exchange.adapter.PendingOrderAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.moneyexchange.MoneyExchangePeople;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class MoneyExchangePeopleFragment extends SuperRootFragment {

    private int layoutId = R.layout.money_exchange_fragment_currency_exchange_people;
    private View rootView;
    private Toolbar toolbar;
    private HomeTabFragment callback;

    private LoadingCompound loadingView;
    private ImageView photoView;
    private TextView accountNameView;
    private ListView listView;
    private PendingOrderAdapter adapter;
    /**
     * Set by the caller from a scanned code. It is posted as accountID with userProfileId, and
     * either one may be empty depending on how the customer was found.
     */
    private  String accountId;
    private String userProfileId;
    /**
     * Filled only by a successful load. The list click handler and the new-transaction button read
     * it when they open the confirm screen.
     */
    private MoneyExchangePeople people;

    private AppCompatButton newButton;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public void setPeople(MoneyExchangePeople people) {
        this.people = people;
    }

    public void setCallback(HomeTabFragment callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(this.layoutId, container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Runs after initViews because the task's onRequestStart uses loadingView.
        loadPeople();
        bindListeners();



    }

    private void initViews() {

        toolbar = rootView.findViewById(R.id.toolbar);

        AppUtils.setupToolbar(getActivity(), toolbar,
                activityBackListener, this, false);

       loadingView = rootView.findViewById(R.id.ld);
       photoView = rootView.findViewById(R.id.ivPhoto);
       accountNameView = rootView.findViewById(R.id.tvNameACC);
       listView = rootView.findViewById(R.id.elv);
       newButton = rootView.findViewById(R.id.btnNew);

    }

    private void showPeople() {
        if(people != null) {
            // Shows the name and account ID on two lines in one text view.
            accountNameView.setText(people.getResult().getUser().getName() + "\n" + people.getResult().getUser().getAccountID());

            try {
                // Any failure while walking to the image URL or loading it is ignored, so the
                // photo view keeps whatever the layout gives it.
                ImageLoader.loadImage(getActivity(), people.getResult().getUser().getProfileImageUrl().getUrl().getS(), photoView);
            } catch (Exception ex) {

            }
        }

        // The adapter is built from the same result list that the item click handler indexes. A
        // row's position therefore picks the matching order.
        adapter = new PendingOrderAdapter(getActivity(),people.getResult().getList());
        listView.setAdapter(adapter);

    }

    private void bindListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MoneyExchangeConfirmFragment confirmFragment = new MoneyExchangeConfirmFragment();
                confirmFragment.setCallback(callback);
                confirmFragment.setMoneyExchangePeople(people);
                // The tapped position indexes the loaded order list directly, so the confirm
                // screen gets the order shown in that row.
                confirmFragment.setPendingOrder(people.getResult().getList().get(position));
                callback.pushFragment(confirmFragment);
            }
        });

        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoneyExchangeConfirmFragment confirmFragment = new MoneyExchangeConfirmFragment();
                confirmFragment.setCallback(callback);
                // No pending order is set on this path. The flag tells the confirm screen to start
                // a new transaction for the same customer.
                confirmFragment.setNewTransaction(true);
                confirmFragment.setMoneyExchangePeople(people);
                callback.pushFragment(confirmFragment);
            }
        });



    }

    private void loadPeople(){
        PeopleLoadTask peopleLoadTask = new PeopleLoadTask();
        peopleLoadTask.setUrl(getApiManager().getMoneyExchangePeopleUrl(),getBaseActivity());
        peopleLoadTask.setContext(getActivity());
        peopleLoadTask.setMethod("post");
        // Both identifiers are posted every time, even when one of them is empty or null.
        peopleLoadTask.addPostParam("accountID",accountId);
        peopleLoadTask.addPostParam("user_profile_id",userProfileId);

        peopleLoadTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
        peopleLoadTask.execute();

    }


    class PeopleLoadTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            // A null response only hides the loader and leaves the screen empty, with no message.
            if(jsonResponse == null){
                loadingView.hideLoading();
                return;
            }

            try {
                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), MoneyExchangePeopleFragment.this)) {
                    loadingView.hideLoading();
                    return;
                } else {
                    Gson gson = new Gson();
                    MoneyExchangePeople moneyExchangePeople = gson.fromJson(jsonResponse.body, MoneyExchangePeople.class);
                    // Only status code 17610 counts as success. Any other code shows the server's
                    // message in an alert with an empty title and does not store the data.
                    if (moneyExchangePeople.getStatus_code() == 17610) {
                        setPeople(moneyExchangePeople);
                        showPeople();
                    }else {
                        AppUtils.showAlertDialog(getActivity(),"",moneyExchangePeople.getMessage(),(DialogInterface.OnClickListener) null);
                    }
                }

            } catch (Exception ex) {

            }

            // Reached after success, after a server message, and after a swallowed parse error, so
            // the loader always comes down once a response has arrived.
            loadingView.hideLoading();
        }
    }

}
