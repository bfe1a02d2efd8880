/*
 * Shows a chat group's name and member list, and lets the group's creator rename it, remove other
 * members or delete it, while any other member can only leave. The setters must run before the
 * view is created, because groupId goes into the first group-info request in onViewCreated,
 * groupDbId keys the local chat record, and nameListener is told of a successful rename. Each
 * action shows loading and sends a command through AgentCommands. Replies come back as
 * MESSAGE_LISTENER broadcasts, which the receiver routes by cmd name to update the screen or the
 * local chat store. createdBy and members are filled only when a group-info reply arrives, and
 * every permission check in the click handlers compares createdBy with currentUserId.
 */
package com.obnomex.slide.agentapp.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.command.AgentCommands;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.chat.adapter.FriendAdapter;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatConversation;
import com.obnomex.slide.agentapp.fragment.chat.greendao.Contact;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ChatParser;
import com.obnomex.slide.agentapp.helper.SessionStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.LoadingCompound;

public class GroupInfoFragment extends SuperRootFragment {
    private View rootView;
    private String groupId;
    private long groupDbId;
    public LoadingCompound loading;
    /**
     * Holds the name submitted in the rename dialog until edit_group_res confirms it. It is never
     * read back from the server reply.
     */
    private String pendingName = "";
    private Button deleteButton;
    /**
     * User id of the group's creator, taken from the latest group-info reply. It stays null until
     * the first reply arrives.
     */
    private String createdBy;
    private String groupName;
    private String currentUserId;
    private ListView memberList;
    /**
     * This list is shared with FriendAdapter and is cleared and refilled in place on every
     * group-info reply. Tap positions index straight into it.
     */
    private List<Contact> members = new ArrayList<>();
    private FriendAdapter memberAdapter;
    private Toolbar toolbar;
    private EditText nameEdit;
    private ChatConversationFragment nameListener;
    private ChatListFragment chatListFragment;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupDbId(long groupDbId) {
        this.groupDbId = groupDbId;
    }

    public void setNameListener(ChatConversationFragment listener) {
        this.nameListener = listener;
    }

    public void setChatListFragment(ChatListFragment chatListFragment) {
        this.chatListFragment = chatListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These soft-input flags are set on the host activity's window, so they stay in effect
        // after this fragment is gone. SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed on entry,
        // and ADJUST_PAN pans the window instead of resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        rootView = inflater.inflate(R.layout.fragment_group_info, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read once here. Every creator check and the member-removal check compare against this
        // value.
        currentUserId = SessionStore.getInstance(getActivity()).getUserId();

        // Binds views and listeners, and assigns loading, so it must run before loading.showLoading()
        // below.
        initViews();

        AppUtils.trackScreen(getActivity(), "Screen: Group Info");

        try {
            IntentFilter i = new IntentFilter();
            i.addAction("MESSAGE_LISTENER");
            // RECEIVER_NOT_EXPORTED accepts only broadcasts sent from within this app. If
            // registration throws, the exception is ignored and no replies reach this screen.
            ContextCompat.registerReceiver(getActivity(), receiver, i, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            // Do nothing;
        }

        loading.showLoading();
        // The reply arrives in the receiver as get_group_info_res.
        AgentCommands.getGroupInfo(getActivity(), SessionStore.getInstance(getActivity()).getToken(), groupId);
    }

    // Handles the command responses broadcast on MESSAGE_LISTENER
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Loading is hidden for every MESSAGE_LISTENER broadcast, before cmd is checked, so an
            // unrelated broadcast also ends the spinner.
            loading.hideLoading();
            String cmd = intent.getStringExtra("cmd");
            String data = intent.getStringExtra("data");
            String tag = intent.getStringExtra("tag");

            try {
                // Data is parsed before cmd is compared. Non-JSON data falls into the catch below
                // and shows a toast, even for a command this screen ignores.
                JSONObject jsonBody = new JSONObject(data);
                if (cmd.equals("get_group_info_res")) {
                    if (jsonBody.getInt("code") == 8042) {
                        // The list is cleared before refilling, so the refetch after a member
                        // removal does not append duplicates to the old members.
                        members.clear();
                        createdBy = jsonBody.getJSONObject("res").getString("created_by");
                        groupName = jsonBody.getJSONObject("res").getString("name");
                        JSONArray jsonArray = jsonBody.getJSONObject("res").getJSONArray("members");
                        for (int i = 0; i < jsonArray.length(); i ++) {
                            Contact contact = ChatParser.parseUser(jsonArray.getJSONObject(i), currentUserId);
                            members.add(contact);
                        }
                        showGroupInfo();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.common__unknown_response), Toast.LENGTH_SHORT).show();
                    }
                } else if (cmd.equals("quit_group_res")) {
                    if (jsonBody.getInt("code") == 8048) {
                        // On success the local chat row keyed by groupDbId is deleted before
                        // returning to the chat list, so the group does not reappear there.
                        getBaseActivity().getChatManager().deleteByKey(groupDbId, "db_chat");
                        ChatListFragment.returnToChatList(GroupInfoFragment.this);
                    } else {
                        AppUtils.showMessage(getActivity(), jsonBody.getString("msg"));
                    }
                } else if (cmd.equals("delete_group_res")) {
                    if (jsonBody.getInt("code") == 8046) {
                        getBaseActivity().getChatManager().deleteByKey(groupDbId, "db_chat");
                        ChatListFragment.returnToChatList(GroupInfoFragment.this);
                    } else {
                        AppUtils.showMessage(getActivity(), jsonBody.getString("msg"));
                    }
                } else if (cmd.equals("remove_group_user_res")) {
                    if (jsonBody.getInt("code") == 8052) {
                        // After a removal the whole group info is fetched again rather than the
                        // member being dropped locally, so the list matches the server. Loading is
                        // shown again because it was hidden at the top of onReceive.
                        loading.showLoading();
                        AgentCommands.getGroupInfo(getActivity(), SessionStore.getInstance(getActivity()).getToken(), groupId);
                    } else {
                        AppUtils.showMessage(getActivity(), jsonBody.getString("msg"));
                    }
                } else if (cmd.equals("edit_group_res")) {
                    if (jsonBody.getInt("code") == 8056) {
                        // The stored conversation is loaded by groupDbId, and its name is set to
                        // pendingName and saved. Then the name field and the conversation screen's
                        // title are updated with the same value.
                        ChatConversation conversation = getBaseActivity().getChatManager().loadChat(groupDbId);
                        conversation.setName(pendingName);
                        getBaseActivity().getChatManager().updateChat(conversation);
                        nameEdit.setText(pendingName);
                        nameListener.showChatName(pendingName);
                    } else {
                        AppUtils.showMessage(getActivity(), jsonBody.getString("msg"));
                    }
                }
            } catch (Exception e) {
                // Any parse error or missing key in the reply ends here and its message is shown
                // as a toast.
                Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // This undoes the registration made in onViewCreated. Any exception, such as when the
            // receiver was never registered, is ignored.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            // Do nothing;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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

        memberList = (ListView) rootView.findViewById(R.id.lvMember);
        deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creator is offered deletion and anyone else is offered leaving. Before group
                // info arrives, createdBy is null, so equals returns false and the leave dialog is
                // shown.
                if (currentUserId.equals(createdBy)) {
                    AppHelper.showConfirmDialog(getActivity(), getString(R.string.operation), getString(R.string.confirm_delete_group), new AppHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            loading.showLoading();
                            AgentCommands.deleteGroup(getActivity(), SessionStore.getInstance(getActivity()).getToken(), groupId);
                        }
                    }, new AppHelper.CancelCallback() {
                        @Override
                        public void onCancel() {
                            // Do nothing;
                        }
                    });
                } else {
                    AppHelper.showConfirmDialog(getActivity(), getString(R.string.operation), getString(R.string.confirm_leave_group), new AppHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            loading.showLoading();
                            AgentCommands.quitGroup(getActivity(), SessionStore.getInstance(getActivity()).getToken(), groupId);
                        }
                    }, new AppHelper.CancelCallback() {
                        @Override
                        public void onCancel() {
                            // Do nothing;
                        }
                    });
                }
            }
        });

        nameEdit = (EditText) rootView.findViewById(R.id.edtName);
        nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the creator gets the rename dialog. For other members the tap does nothing.
                if (currentUserId.equals(createdBy)) {
                    AppHelper.showTextInputDialog(getActivity(), getString(R.string.update_group_name), getString(android.R.string.yes), getString(android.R.string.no), InputType.TYPE_CLASS_TEXT, new AppHelper.TextCallback() {
                        @Override
                        public void onSubmit(String value) {
                            // Empty input sends nothing. pendingName is set before the command
                            // goes out so that the receiver can apply the name once edit_group_res
                            // succeeds.
                            if (!AppUtils.isEmpty(value)) {
                                pendingName = value;
                                loading.showLoading();
                                AgentCommands.editGroup(getActivity(), SessionStore.getInstance(getActivity()).getToken(), groupId, value, "", "");
                            }
                        }
                    });
                }
            }
        });

        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the creator can remove members, and never themselves. The member's id is
                // read from members when the row is tapped, not when the dialog is confirmed.
                final String memberUserId = members.get(position).getUserId();
                if (!currentUserId.equals(memberUserId) && createdBy.equals(currentUserId)) {
                    AppHelper.showConfirmDialog(getActivity(), getString(R.string.operation), getString(R.string.confirm_remove_group_member), new AppHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            loading.showLoading();
                            AgentCommands.removeGroupUser(getActivity(), SessionStore.getInstance(getActivity()).getToken(), groupId, memberUserId);
                        }
                    }, new AppHelper.CancelCallback() {
                        @Override
                        public void onCancel() {
                            // Do nothing;
                        }
                    });
                }
            }
        });
    }

    private void showGroupInfo() {
        // An empty or null name from the server leaves the field's current text as it is.
        if (!AppUtils.isEmpty(groupName)) {
            nameEdit.setText(groupName);
        }

        // A new adapter is built on each reply, using the same members list. createdBy is passed
        // along with it.
        memberAdapter = new FriendAdapter(getActivity(), members, createdBy);
        memberList.setAdapter(memberAdapter);

        // The button's label follows the same creator check that the delete button's click handler
        // uses.
        if (currentUserId.equals(createdBy)) {
            deleteButton.setText(getString(R.string.delete_group));
        } else {
            deleteButton.setText(getString(R.string.leave_group));
        }
    }
}
