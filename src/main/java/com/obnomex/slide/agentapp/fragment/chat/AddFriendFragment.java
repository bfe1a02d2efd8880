/*
 * Lets the user look up another user by typed ID, email or phone number and send that user a
 * friend request. After the view is created, initViews wires the widgets, a cached country list
 * request fills the dial code spinners, and a broadcast receiver is registered for request
 * results. A search posts the typed text, prefixed with the selected dial code when the input is
 * numeric, and FriendInfoTask shows the found user. The add button sends the request through
 * AgentCommands, and messageReceiver later reports success or failure. firstDialCode is shared
 * state: both country callbacks write it and searchUser reads it.
 */
package com.obnomex.slide.agentapp.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.FirstCountryListener;
import com.welvevik.countryflagsdemo.SecondCountryListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.command.AgentCommands;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.chat.greendao.Contact;
import com.obnomex.slide.agentapp.forms.MessageListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ChatParser;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.commons.validator.routines.LongValidator;
import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Implements both country listener interfaces so the flag spinners built by loadCountryFlags and
 * loadCountryFlagsWithTitle can report selections back to this fragment.
 */
public class AddFriendFragment extends SuperRootFragment implements FirstCountryListener, SecondCountryListener {

    private View rootView;
    private Button btnSearch, btnAdd;
    private EditText etUserID;
    private TextView tvName, tvMessage;
    private ImageView imgAvatar;
    private Country country;
    private Spinner spinner2;
    private RelativeLayout rlUser;
    private LinearLayout LLPhoneCodeContainer, LLPhoneCode;
    /**
     * Relationship status from the last search result; showUser compares it to
     * "friends_request_pending" and "friends_request_accept".
     */
    private String relationsip;
    public LoadingCompound ld;
    private Toolbar toolbar;
    /**
     * User found by the last successful search; btnAdd sends the request to its user ID, so
     * FriendInfoTask must have set it first.
     */
    private Contact uentity;
    private CountryList countryList;
    private ContactTabFragment chatItem;

    public void setChatItem(ContactTabFragment chatItem){
        this.chatItem = chatItem;
    }

    /**
     * Binds every view and listener. It must run before loadCountryList() and searchUser(),
     * which use the fields set here.
     */
    private void initViews() {

        spinner2 = (Spinner) rootView.findViewById(R.id.spinner2);

        LLPhoneCodeContainer = (LinearLayout) rootView.findViewById(R.id.LLPhoneCodeContainer);
        LLPhoneCode = (LinearLayout) rootView.findViewById(R.id.LLPhoneCode);
        // Tapping the dial code row opens the spinner held in secondCountrySpinner, whose
        // selection updates firstDialCode through onSecondCountrySelected.
        LLPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondCountrySpinner.performClick();
            }
        });
        // Stays hidden until the text watcher sees numeric input.
        LLPhoneCodeContainer.setVisibility(View.GONE);

        btnSearch = (Button) rootView.findViewById(R.id.btnSearch);
        tvMessage = (TextView) rootView.findViewById(R.id.tvMessage);
        rlUser = (RelativeLayout) rootView.findViewById(R.id.rlUser);
        imgAvatar = (ImageView) rootView.findViewById(R.id.imgAvatar);
        tvName = (TextView) rootView.findViewById(R.id.tvName);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the selected country at click time, while searchUser itself reads
                // firstDialCode, which the selection callbacks keep current.
                country = (Country) spinner2.getSelectedItem();
                searchUser();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Greys out and disables the button so the request cannot be sent twice while
                // waiting; messageReceiver restores it on a failure reply.
                btnAdd.setBackgroundResource(R.drawable.rounded_corner_grey);
                btnAdd.setEnabled(false);
                AgentCommands.sendFriendRequest(getActivity(), SessionStore.getInstance(getActivity()).getToken(), uentity.getUserId(), "");
            }
        });


        etUserID = (EditText) rootView.findViewById(R.id.etUserID);

        etUserID.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    country = (Country) spinner2.getSelectedItem();
                    searchUser();
                }
                // Returning false lets the editor continue its default handling after the search
                // starts.
                return false;
            }

        });

        etUserID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text = charSequence.toString();
                // the dial code picker is only shown for numeric (phone number) input
                if (LongValidator.getInstance().isValid(text)) {
                    LLPhoneCodeContainer.setVisibility(View.VISIBLE);
                } else {
                    LLPhoneCodeContainer.setVisibility(View.GONE);
                }
                // Checked after the numeric test, so a valid email address always ends with the
                // picker hidden.
                if (EmailValidator.getInstance(true).isValid(text)) {
                    LLPhoneCodeContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ld = (LoadingCompound) rootView.findViewById(R.id.ld);

        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        rootView = inflater.inflate(R.layout.fragment_chat_add_frient, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before loadCountryList and the receiver registration, since the task callback
        // and the receiver use rootView and the bound views.
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Add Friend");
        loadCountryList();

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("MESSAGE_LISTENER");
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. A failed
            // registration is ignored, and onDestroy likewise ignores a failed unregister.
            ContextCompat.registerReceiver(getActivity(), messageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch(Exception ex){}
    }

    public void loadCountryList() {
        CountryListTask task = new CountryListTask();
        task.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
        task.setContext(getActivity());
        // Caches the response under "getCountryList" with the value 10080 passed to the task; the
        // request asks for page 1 with a limit of 100.
        task.setCache(getActivity(), true, "getCountryList", 10080);
        task.setMethod("get");
        task.addParam("page", 1);
        task.addParam("limit", 100);
        task.setHeaders(AppUtils.getHeaders(getActivity()));
        task.execute();
    }

    @Override
    public void onDestroy ()
    {
        super.onDestroy();
        try {
            // Unregistered in onDestroy, not when the view is destroyed, so the receiver stays
            // live for the fragment's whole lifetime.
            getActivity().unregisterReceiver(messageReceiver);
        } catch(Exception ex){}
    }


    private void showUser() {
        rlUser.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        btnAdd.setVisibility(View.VISIBLE);
        // Resets the add button to enabled pink first, so a previous search's disabled or hidden
        // state does not carry over; the relationship check below then overrides it.
        btnAdd.setEnabled(true);
        btnAdd.setBackgroundResource(R.drawable.rounded_corner_pink);

        // Uses the remote avatar when a URL exists, otherwise falls back to AppUtils.loadAvatar
        // with the user's name.
        if (!AppUtils.isEmpty(uentity.getAvatarUrl())) {
            ImageLoader.loadImage(getContext(), uentity.getAvatarUrl(), imgAvatar, R.drawable.slide_image_avatar);
        } else {
            AppUtils.loadAvatar(getActivity(), uentity.getName(), uentity.getName(), imgAvatar);
        }
        tvName.setText(uentity.getName());

        // A pending request leaves the button visible but disabled, an accepted one hides it, and
        // any other status keeps it enabled.
        if (relationsip.equals("friends_request_pending")) {
            btnAdd.setEnabled(false);
            btnAdd.setBackgroundResource(R.drawable.rounded_corner_grey);
        } else if (relationsip.equals("friends_request_accept")) {
            btnAdd.setVisibility(View.GONE);
        }
    }

    private void searchUser() {
        FriendInfoTask friendInfoTask = new FriendInfoTask();
        friendInfoTask.setUrl(getApiManager().getFriendInfoUrl(), null);
        friendInfoTask.setMethod("post");
        // Container visibility doubles as the phone number flag. For example, with firstDialCode
        // "62" and typed "81234", the posted userID is "6281234".
        if (LLPhoneCodeContainer.getVisibility() == View.VISIBLE) {
            friendInfoTask.addPostParam("userID", firstDialCode + etUserID.getText().toString());
        } else {
            friendInfoTask.addPostParam("userID", etUserID.getText().toString());
        }
        friendInfoTask.setHeaders(AppUtils.getHeaders(getActivity()));
        friendInfoTask.execute();
    }

    private class FriendInfoTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            ld.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse r) {
            ld.hideLoading();
            // A null response only hides the loader; a JSON error or missing field is swallowed,
            // leaving the previous result on screen.
            if (r != null) {
                try {
                    JSONObject res = new JSONObject(r.body);
                    // 3300: a matching user was found
                    if (res.getInt("status_code") == 3300) {
                        JSONObject result = res.getJSONObject("result");
                        uentity = ChatParser.parseUser(result, SessionStore.getInstance(getActivity()).getUserId());
                        relationsip = result.getString("friends_relationship_status");
                        showUser();
                    } else {
                        // Any other status code hides the user panel and shows the not-found
                        // message.
                        rlUser.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getStringExtra("cmd");
            String data = intent.getStringExtra("data");
            try {
                JSONObject res = new JSONObject(data);
                // 8014: the friend request was sent successfully
                if (cmd.equals("friend_send_request_res") && res.getInt("code") == 8014) {
                    Toast.makeText(getActivity(), getString(R.string.add_friend_success), Toast.LENGTH_SHORT).show();
                    // Counts the new request on the host activity before closing this screen.
                    getBaseActivity().addedFriendCount++;
                    getBaseActivity().onBackPressed();
                } else if (cmd.equals("friend_send_request_res") && res.getInt("code") != 8014) {
                    Toast.makeText(getActivity(), getString(R.string.add_friend_fail), Toast.LENGTH_SHORT).show();
                    btnAdd.setBackgroundResource(R.drawable.rounded_corner_pink);
                    btnAdd.setEnabled(true);
                }
            } catch (Exception e) {
                // A null data extra or malformed JSON lands here and shows the exception message.
                Toast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };


    private class CountryListTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // handleResponse runs on every response, before any parsing.
            AppUtils.handleResponse(getActivity(), response);
            try {
                Gson gson = new GsonBuilder().create();
                countryList = gson.fromJson(response.body, CountryList.class);
                // Status 1002 is the only usable case. Anything else throws into the catch, which
                // also handles a Gson parse failure.
                if (countryList.getStatusCode() == 1002) {
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Saved off the UI thread through SessionManager.
                            SessionManager.getInstance(getActivity()).saveCountryList(countryList);
                            return null;
                        }
                    });

                    // Builds the flag spinners with the country detected now, and rebuilds them if
                    // detectCountryCode later reports a title through the MessageListener.
                    loadCountryFlagsWithTitle(countryList, rootView, AddFriendFragment.this, AddFriendFragment.this, 2, AppUtils.detectCountryCode(getActivity(), new MessageListener() {
                        @Override
                        public void onMessage(String title) {
                            loadCountryFlagsWithTitle(countryList, rootView, AddFriendFragment.this, AddFriendFragment.this, 2, title);
                        }
                    }));

                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                // Fallback builds the flag spinners without a preselected title.
                loadCountryFlags(countryList, rootView, AddFriendFragment.this, AddFriendFragment.this, 2);
            }
        }
    }

    @Override
    public void onFirstCountrySelected(Country country) {
        try {
            // Drops the first character of the dial code, e.g. "+62" becomes "62", so searchUser
            // can prepend it to the typed digits. If the code is empty, substring throws, the
            // exception is ignored and firstDialCode keeps the unstripped value.
            firstDialCode = country.getDialCode();
            firstDialCode = firstDialCode.substring(1);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSecondCountrySelected(Country country) {
        try {
            // Same conversion as the first spinner; both listeners write the same field, so the
            // latest selection from either spinner wins.
            firstDialCode = country.getDialCode();
            firstDialCode = firstDialCode.substring(1);
        } catch (Exception e) {
        }
    }

}
