package com.obnomex.slide.agentapp.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.MainTabFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.chat.adapter.ChatMessageAdapter;
import com.obnomex.slide.agentapp.fragment.chat.greendao.ChatConversation;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;
import com.obnomex.slide.agentapp.service.AgentChatReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab: every stored conversation of the signed-in user, newest first, with its unread
 * count. A tap opens the conversation. The list is read again whenever a message arrives.
 */
public class ChatListFragment extends SuperRootFragment {
    private View rootView;
    private ListView chatList;
    private TextView emptyView;
    private final List<ChatConversation> chats = new ArrayList<>();
    private ChatMessageAdapter chatAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.Chat);
        emptyView = (TextView) rootView.findViewById(R.id.tvEmpty);
        chatList = (ListView) rootView.findViewById(R.id.lvChat);
        chatAdapter = new ChatMessageAdapter(getActivity(), chats, getBaseActivity().getChatManager());
        chatList.setAdapter(chatAdapter);
        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openConversation(chats.get(position));
            }
        });

        IntentFilter filter = new IntentFilter("MESSAGE_LISTENER");
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        loadChats();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AgentChatReceiver.unregister(getActivity(), receiver);
    }

    // A stored message (the relay stores it before the screens hear of it) changes the list.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getStringExtra("cmd");
            if ("message".equals(cmd) || "offline_message_res".equals(cmd) || "create_group_res".equals(cmd)
                    || "group_name".equals(cmd)) {
                loadChats();
            }
        }
    };

    /** Reads the conversations again from the chat store; nothing to do before the view exists. */
    @SuppressWarnings("unchecked")
    public void loadChats() {
        if (chatAdapter == null || getActivity() == null) {
            return;
        }
        chats.clear();
        List<ChatConversation> stored = getBaseActivity().getChatManager().queryByTable("db_chat");
        if (stored != null) {
            chats.addAll(stored);
        }
        chatAdapter.notifyDataSetChanged();
        emptyView.setVisibility(chats.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openConversation(ChatConversation chat) {
        ChatConversationFragment conversation = new ChatConversationFragment();
        conversation.setGroupId(chat.getId());
        conversation.setType(chat.getChatType());
        conversation.setChannelId(chat.getChannelId());
        conversation.setPeerId(chat.getTargetId());
        conversation.setChatName(chat.getName());
        conversation.setChatListFragment(this);
        showConversation(conversation);
    }

    /** Shows a conversation over the list. */
    public void showConversation(ChatConversationFragment conversation) {
        showChatScreen(this, conversation);
    }

    /**
     * The chat screens stack in the chat tab host when the screen they are opened from (the list,
     * or a chat screen over it) sits in one, otherwise in the activity's stack.
     */
    public static void showChatScreen(SuperRootFragment from, Fragment fragment) {
        MeTabFragment host = getChatTab(from);
        if (host != null) {
            host.pushChildFragment(fragment);
        } else {
            from.getBaseActivity().pushFragment(fragment);
        }
    }

    /**
     * Back to the list once a group is gone (deleted or left): the chat tab host starts over from
     * the list, or, with the chat screens stacked over the tabs, those screens are taken off; asked
     * by the chat screen on top, as the list itself is off screen then.
     */
    public static void returnToChatList(SuperRootFragment from) {
        MeTabFragment host = getChatTab(from);
        if (host != null) {
            host.initChildFragments();
            return;
        }
        List<Fragment> stack = FragmentRegistry.mainActivityFragments;
        while (stack != null && stack.size() > 1 && !(stack.get(stack.size() - 1) instanceof MainTabFragment)) {
            from.getBaseActivity().popFragment();
        }
        from.getBaseActivity().syncFragmentStack();
    }

    /** The chat tab host the screen is shown in, or null. */
    public static MeTabFragment getChatTab(Fragment screen) {
        Fragment parent = screen.getParentFragment();
        return parent instanceof MeTabFragment ? (MeTabFragment) parent : null;
    }
}
