/*
 * Shows the user's friends as kept in the local chat store, then refreshes them from the server.
 * onViewCreated wires the new-friend and add-friend rows, the group button, the list and the
 * letter side bar, and registers a "MESSAGE_LISTENER" receiver. It then shows the stored friends
 * at once and requests the server list. LoadContactsTask replaces the stored friends with the
 * accepted rows of the reply and redraws through showStoredContacts, so the list always shows what
 * the store holds. Making a group takes two taps on the button: the first enters picking mode, and
 * the second collects the picked ids and asks for a name. The server's reply arrives as a
 * "create_group_res" broadcast, which stores the group chat and opens it.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.command.AgentCommands;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.chat.adapter.ContactAdapter;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatContact;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatConversation;
import com.obnomex.slide.agentapp.fragment.chat.greendao.Contact;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ChatParser;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.service.AgentChatReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Root of the contacts tab: the friends of the signed-in user by letter, the way to the new
 * friends and to adding a friend, and the group maker (pick friends, name the group). Friends are
 * the accepted rows of the new friend list; they are kept in the chat store so that chats can
 * show their names and avatars. A tap on a friend opens the single chat in the chat tab.
 */
public class ContactsFragment extends SuperRootFragment {
    private View rootView;
    public LoadingCompound loading;
    private ListView contactList;
    private TextView newFriendCountView;
    private Button createGroupButton;
    /**
     * This is the same list object the adapter displays. It is cleared and refilled in place,
     * never replaced.
     */
    private final List<Contact> contacts = new ArrayList<>();
    private ContactAdapter contactAdapter;
    /**
     * True between the first and second taps on the group button. While it is set, a list tap
     * toggles that friend's selection instead of opening a chat.
     */
    private boolean picking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_contacts, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.contact);
        loading = (LoadingCompound) rootView.findViewById(R.id.ld);
        newFriendCountView = (TextView) rootView.findViewById(R.id.tvNewFriendCount);

        rootView.findViewById(R.id.llNewFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFriendFragment newFriend = new NewFriendFragment();
                // getContactTab returns null when this screen is not inside a ContactTabFragment,
                // and that null is passed on as the listener.
                newFriend.setListener(getContactTab());
                showContactScreen(newFriend);
            }
        });
        rootView.findViewById(R.id.llAddFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFriendFragment addFriend = new AddFriendFragment();
                addFriend.setChatItem(getContactTab());
                showContactScreen(addFriend);
            }
        });
        createGroupButton = (Button) rootView.findViewById(R.id.btnCreateGroup);
        createGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap only enters picking mode and relabels the button OK. The next tap
                // goes to askGroupName.
                if (!picking) {
                    picking = true;
                    createGroupButton.setText(android.R.string.ok);
                } else {
                    askGroupName();
                }
            }
        });

        contactList = (ListView) rootView.findViewById(R.id.lvContact);
        contactAdapter = new ContactAdapter(getActivity(), contacts);
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Contact contact = contacts.get(position);
                if (picking) {
                    contact.setSelected(!contact.isSelected());
                    contactAdapter.notifyDataSetChanged();
                } else {
                    openChat(contact);
                }
            }
        });
        ContactsSideBar sideBar = (ContactsSideBar) rootView.findViewById(R.id.sideBar);
        sideBar.setTextView((TextView) rootView.findViewById(R.id.tvLetter));
        sideBar.setOnTouchingLetterChangedListener(new ContactsSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Uses the first character of the touched letter. A result of -1 means no friend
                // is filed under that letter, so the list does not move.
                int position = contactAdapter.getPositionForLetter(s.charAt(0));
                if (position != -1) {
                    contactList.setSelection(position);
                }
            }
        });

        IntentFilter filter = new IntentFilter("MESSAGE_LISTENER");
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Stored friends show at once, so the list is filled while the request runs. loadContacts
        // then replaces them from the server.
        showStoredContacts();
        loadContacts();
    }

    @Override
    public void onResume() {
        super.onResume();
        showNewFriendCount();
        // A friend was added while away: the list is asked again.
        if (getBaseActivity().addedFriendCount > 0 && contactAdapter != null) {
            getBaseActivity().addedFriendCount = 0;
            loadContacts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AgentChatReceiver.unregister(getActivity(), receiver);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getStringExtra("cmd");
            String tag = intent.getStringExtra("tag");
            try {
                // Tags "1" and "2" both refresh the new-friend badge. Only tag "2" also asks the
                // server for the friend list again.
                if ("message".equals(cmd) && ("1".equals(tag) || "2".equals(tag))) {
                    showNewFriendCount();
                    if ("2".equals(tag)) {
                        loadContacts();
                    }
                } else if ("friend_send_response_res".equals(cmd)) {
                    loadContacts();
                } else if ("create_group_res".equals(cmd)) {
                    // Hides the loading shown in askGroupName when the group request was sent.
                    loading.hideLoading();
                    onGroupCreated(new JSONObject(intent.getStringExtra("data")));
                }
            } catch (Exception e) {
                // Any exception thrown in the branches above, such as unparsable "data", ends here
                // and shows the group-creation failure toast.
                Toast.makeText(getActivity(), getString(R.string.create_group_failed), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void showNewFriendCount() {
        if (newFriendCountView == null) {
            return;
        }
        // A count of 0 hides the badge. A count of 3 shows "3".
        int count = getBaseActivity().newFriendCount;
        newFriendCountView.setText(String.valueOf(count));
        newFriendCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** The contacts tab host this screen is shown in, or null. */
    private ContactTabFragment getContactTab() {
        Fragment parent = getParentFragment();
        // Null when the screen is hosted directly by the activity rather than by a contacts tab.
        return parent instanceof ContactTabFragment ? (ContactTabFragment) parent : null;
    }

    private void showContactScreen(Fragment fragment) {
        ContactTabFragment host = getContactTab();
        if (host != null) {
            // The new screen stacks in the contacts tab host when there is one, otherwise in the
            // activity's stack.
            host.pushChildFragment(fragment);
        } else {
            getBaseActivity().pushFragment(fragment);
        }
    }

    /** Opens the single chat with this friend in the chat tab. */
    private void openChat(Contact contact) {
        // Opens the single chat ("1") with this friend's user id as the target. No stored row id
        // (0) and no channel id are passed.
        Intent intent = new Intent("GO_TO_CHAT_TRIGGERED");
        // With the package set, the broadcast reaches only this app's receivers.
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("dbChannelId", 0L);
        intent.putExtra("channel", "1");
        intent.putExtra("channelId", "");
        intent.putExtra("friendId", contact.getUserId());
        intent.putExtra("chatName", contact.getName());
        getActivity().sendBroadcast(intent);
    }

    private void askGroupName() {
        // Joins the picked ids with commas. For example, picking friends "7" and "9" gives "7,9".
        final StringBuilder participants = new StringBuilder();
        for (Contact contact : contacts) {
            if (contact.isSelected()) {
                if (participants.length() > 0) {
                    participants.append(",");
                }
                participants.append(contact.getUserId());
            }
        }
        // Picking mode ends whatever follows. The selection flags stay set until onGroupCreated
        // clears them.
        picking = false;
        createGroupButton.setText(R.string.create_group);
        // With nothing picked, no name dialog is shown.
        if (participants.length() == 0) {
            return;
        }
        AppHelper.showTextInputDialog(getActivity(), getString(R.string.group_name), getString(android.R.string.yes),
                getString(android.R.string.no), InputType.TYPE_CLASS_TEXT, new AppHelper.TextCallback() {
                    @Override
                    public void onSubmit(String value) {
                        // An empty name sends nothing. Otherwise the loading stays up until the
                        // "create_group_res" broadcast hides it.
                        if (!AppUtils.isEmpty(value)) {
                            loading.showLoading();
                            AgentCommands.createGroup(getActivity(), value, participants.toString(), "", "");
                        }
                    }
                });
    }

    /** A made group is stored as a group chat (type "2") and opened in the chat tab. */
    private void onGroupCreated(JSONObject reply) throws Exception {
        // Reads the group from "res". When "name" is absent, the channel id stands in as the name.
        JSONObject res = reply.getJSONObject("res");
        String channelId = res.getString("id");
        String name = res.optString("name", channelId);
        ChatDatabase db = getBaseActivity().getChatManager();
        // Reuses a stored group chat for this channel if one exists. Otherwise it inserts one
        // whose target id and channel id are both the channel id, with unread count "0".
        ChatConversation chat = AgentChatReceiver.findConversation(db, "2", channelId);
        if (chat == null) {
            chat = new ChatConversation(null, SessionStore.getInstance(getActivity()).getUserId(), name, "",
                    "", "", "2", channelId, channelId, "0");
            chat.setId(db.insertChat(chat));
        }
        // Clears the picks so the next group starts with none selected.
        for (Contact contact : contacts) {
            contact.setSelected(false);
        }
        contactAdapter.notifyDataSetChanged();

        // Opens the group chat, passing its stored row id, so the chat screen can load that row
        // directly.
        Intent intent = new Intent("GO_TO_CHAT_TRIGGERED");
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("dbChannelId", chat.getId());
        intent.putExtra("channel", "2");
        intent.putExtra("channelId", channelId);
        intent.putExtra("friendId", "");
        intent.putExtra("chatName", name);
        getActivity().sendBroadcast(intent);
    }

    /** Shows the friends kept in the chat store, sorted and lettered by name. */
    @SuppressWarnings("unchecked")
    private void showStoredContacts() {
        contacts.clear();
        List<Contact> stored = getBaseActivity().getChatManager().queryByTable("db_friend");
        if (stored != null) {
            for (Contact contact : stored) {
                // A null or blank name files under "#". For example, "anna" gives "A", while
                // "9lives" and "Émile" give "#" because their first letters fall outside A to Z.
                String name = contact.getName() == null ? "" : contact.getName().trim();
                char letter = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
                contact.setSortLetters(letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#");
                contacts.add(contact);
            }
        }
        // Names under the same letter sort case-insensitively. "#" sorts after every letter, and
        // other letters sort alphabetically, so "alice" (A) comes before "Bob" (B), which comes
        // before "#1".
        Collections.sort(contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact a, Contact b) {
                return a.getSortLetters().equals(b.getSortLetters())
                        ? a.getName().compareToIgnoreCase(b.getName())
                        : a.getSortLetters().equals("#") ? 1
                        : b.getSortLetters().equals("#") ? -1
                        : a.getSortLetters().compareTo(b.getSortLetters());
            }
        });
        contactAdapter.notifyDataSetChanged();
    }

    /** Asks the server for the friend list (the accepted rows of the new friend list). */
    private void loadContacts() {
        // Shown here and hidden in onResponse, including when the response is null.
        loading.showLoading();
        LoadContactsTask task = new LoadContactsTask();
        task.setUrl(getApiManager().getNewFriendListUrl(), null);
        task.setMethod("post");
        // The request is a POST to the new friend list URL, carrying the app's common request
        // parameters.
        task.setParams(AppUtils.getRequestParams(getActivity()));
        task.execute();
    }

    private class LoadContactsTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            loading.hideLoading();
            // With no response, the stored friends stay shown unchanged.
            if (jsonResponse == null) {
                return;
            }
            try {
                JSONObject jsonBody = new JSONObject(jsonResponse.body);
                // Only a status_code of 3312 rebuilds the list. Any other code leaves the stored
                // friends as they are.
                if (jsonBody.getInt("status_code") == 3312) {
                    String userId = SessionStore.getInstance(getActivity()).getUserId();
                    ChatDatabase db = getBaseActivity().getChatManager();
                    // The stored friends are cleared before the reply's rows are inserted, so
                    // friends missing from the reply drop out of the store.
                    db.clearFriends();
                    JSONArray rows = jsonBody.getJSONArray("result");
                    for (int i = 0; i < rows.length(); i++) {
                        ChatContact row = ChatParser.parseContact(rows.getJSONObject(i), userId);
                        // Skips rows the parser returns as null and any request that was not
                        // accepted.
                        if (row != null && "friends_request_accept".equals(row.getStatus())) {
                            // The friend is the side of the request that is not this user.
                            String friendId = userId.equals(row.getRequesterId()) ? row.getUserId() : row.getRequesterId();
                            // The stored friend belongs to this user and holds the other side's
                            // id, along with the name, contact name, avatar and phone from the
                            // row.
                            db.insertFriend(new Contact(null, userId, friendId, row.getName(), row.getContactName(),
                                    "", "", row.getAvatar(), "", row.getPhone(), "", "", "", "", "", ""));
                        }
                    }
                    // Redraws from the store, which now holds only this reply's accepted friends.
                    showStoredContacts();
                }
            } catch (Exception e) {
                // the stored friends stay shown
            }
        }
    }
}
