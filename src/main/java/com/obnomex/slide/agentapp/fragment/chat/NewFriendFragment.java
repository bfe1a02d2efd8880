/*
 * Lists pending friend entries fetched from a web API and lets the user send a friend request or
 * accept one from a row. loadFriends clears the local new-friend store and the in-memory list,
 * then LoadFriendsTask posts the request. On a matching status, the task rebuilds both the list
 * and the store from the result array and refreshes the adapter. Row actions go out through
 * AgentCommands, and their replies, along with incoming chat messages, come back as
 * MESSAGE_LISTENER broadcasts that may trigger a reload. Opening the screen resets the activity's
 * newFriendCount to zero.
 */
package com.obnomex.slide.agentapp.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.command.AgentCommands;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.chat.adapter.NewFriendAdapter;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatContact;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ChatParser;
import com.obnomex.slide.agentapp.helper.SessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class NewFriendFragment extends SuperRootFragment {
    private View rootView;
    public LoadingCompound loading;
    private ListView friendList;
    /**
     * The same list object is handed to the adapter at construction and again through setFriends,
     * so clearing it empties the adapter's data.
     */
    private List<ChatContact> friends = new ArrayList<>();
    private NewFriendAdapter friendAdapter;
    private int selectedPosition;
    private String currentUserId;
    private ContactTabFragment listener;
    private Toolbar toolbar;

    public void setListener(ContactTabFragment listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_new_friend, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentUserId = SessionStore.getInstance(getActivity()).getUserId();

        // Binds views and creates the adapter, and assigns loading, so it must run before
        // loading.showLoading() below.
        initViews();

        AppUtils.trackScreen(getActivity(), "Screen: New Friend");

        try {
            IntentFilter i = new IntentFilter();
            i.addAction("MESSAGE_LISTENER");
            ContextCompat.registerReceiver(getActivity(), receiver, i, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            // Do nothing;
        }

        loading.showLoading();
        loadFriends();
        // This reset happens right after the load starts, so opening the screen clears the
        // activity's new-friend counter.
        getBaseActivity().newFriendCount = 0;
    }

    // Handles the command responses broadcast on MESSAGE_LISTENER
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getStringExtra("cmd");
            String data = intent.getStringExtra("data");
            String tag = intent.getStringExtra("tag");

            try {
                JSONObject jsonBody = new JSONObject(data);
                // Incoming messages tagged 1 or 2 both reset the counter and reload the list.
                // Other tags and other commands are ignored. Loading is not touched here because
                // these broadcasts do not answer an action taken on this screen.
                if (cmd.equals("message") || cmd.equals("offline_message")) {
                    if (tag.equals("1")) {
                        getBaseActivity().newFriendCount = 0;
                        loadFriends();
                    } else if (tag.equals("2")) {
                        getBaseActivity().newFriendCount = 0;
                        loadFriends();
                    }
                } else if (cmd.equals("friend_send_request_res")) {
                    loading.hideLoading();
                    // A sent request that succeeds triggers a reload so the row reflects its new
                    // state. A failure shows a toast and keeps the current list.
                    if (jsonBody.getInt("code") == 8014) {
                        loadFriends();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.add_friend_fail), Toast.LENGTH_SHORT).show();
                    }
                } else if (cmd.equals("friend_send_response_res")) {
                    loading.hideLoading();
                    // Only a failed accept is reported. A successful accept causes no reload from
                    // this branch.
                    if (jsonBody.getInt("code") != 8016) {
                        Toast.makeText(getActivity(), getString(R.string.friend_accept_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            // Do nothing;
        }
    }

    private void initViews() {
        loading = (LoadingCompound) rootView.findViewById(R.id.ld);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        friendList = (ListView) rootView.findViewById(R.id.lvNewFriend);
        friendAdapter = new NewFriendAdapter(getActivity(), friends, new NewFriendAdapter.FriendActionListener() {
            @Override
            public void onFriendAction(int position, int type, String id) {
                selectedPosition = position;
                loading.showLoading();
                // Type 0 sends a friend request to id, and type 1 sends a response for id with the
                // value 1. Any other type shows loading but sends nothing.
                switch (type) {
                    case 0:
                        AgentCommands.sendFriendRequest(getActivity(), SessionStore.getInstance(getActivity()).getToken(), id, "");
                        break;
                    case 1:
                        AgentCommands.sendFriendResponse(getActivity(), SessionStore.getInstance(getActivity()).getToken(), "", id, String.valueOf(1));
                        break;
                }
            }
        });
        friendList.setAdapter(friendAdapter);
    }

    private void loadFriends() {
        // The local new-friend table is emptied before the fetch and refilled entry by entry at
        // insertNewFriend. For example, if the request fails, the table stays empty.
        getBaseActivity().getChatManager().clearNewFriends();

        // The adapter is not notified here. The rows vanish only when the response handler calls
        // notifyDataSetChanged.
        friends.clear();
        LoadFriendsTask loadFriendsTask = new LoadFriendsTask();
        loadFriendsTask.setUrl(getApiManager().getNewFriendListUrl(), null);
        loadFriendsTask.setMethod("post");
        loadFriendsTask.setParams(AppUtils.getRequestParams(getActivity()));
        loadFriendsTask.execute();
    }

    private class LoadFriendsTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // Do nothing;
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            // Loading is hidden even when the response is null. In that case the adapter is not
            // notified and the old rows stay on screen.
            loading.hideLoading();
            if (jsonResponse != null) {
                try {
                    JSONObject jsonBody = new JSONObject(jsonResponse.body);
                    // Any other status, or a parse error, still notifies the adapter, which shows
                    // the list as cleared by loadFriends. For example, 3 visible rows followed by
                    // a failed fetch leave 0 rows.
                    if (jsonBody.getInt("status_code") == 3312) {
                        JSONArray jsonArray = jsonBody.getJSONArray("result");
                        // This second clear covers overlapping loads. If two requests are in
                        // flight, both clears in loadFriends run first, and without this clear the
                        // second response would append to the first response's entries.
                        friends.clear();
                        for (int i = 0; i < jsonArray.length(); i ++) {
                            ChatContact contact = ChatParser.parseContact(jsonArray.getJSONObject(i), currentUserId);
                            friends.add(contact);
                            getBaseActivity().getChatManager().insertNewFriend(contact);
                        }
                        friendAdapter.setFriends(friends);
                        friendAdapter.notifyDataSetChanged();
                    } else {
                        friendAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    friendAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
