/*
 * Shows and edits one group loan: its alias, meeting day, meeting time and meeting point, plus the
 * borrower list with avatars, member count and total loan amount. After the view is created, a
 * background task finds the organizer's currency, reads the cached country, province and city
 * lists and picks the day options, and only then starts the loan load, whose handler fills the
 * form and the list. Each edit of alias, day, time or meeting point posts the whole form as one
 * save and cancels any earlier save. Role changes and borrower removal post their own requests and
 * reload the loan when the expected status code comes back. loanDetailModel and readOnly must be
 * set before the view is created, and navigator before any navigation.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.address.AddressFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanBorrowerAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.GroupCircleImageView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.helper.TimePickerFragment;
import com.obnomex.slide.agentapp.model.ConsolidateAddress;
import com.obnomex.slide.agentapp.model.SimpleData;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.loan.group.detail.GroupLoanDetail;
import com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.ResponseStatusAndMessageModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute.CommonAttributesModel;
import com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute.List;
import com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute.None;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.province.ProvinceList;
import com.obnomex.slide.agentapp.view.AutocompletePopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Fragment for one group loan; all network work goes through sendRequest, and each request kind
 * has an inner AsyncRequestTask subclass whose onResponse updates the shared fields and views
 * below.
 */
public class GroupLoanProjectDetailFragment extends SuperRootFragment {
    private View rootView;

    private LoadingCompound loadingView;
    private GroupCircleImageView borrowerAvatars;
    private TextView memberCountText, totalLoanAmountLabel, totalLoanAmountValue;
    private TextView rightTitleText;
    private EditText aliasEdit, timeEdit, meetingPointEdit, dummyFocusEdit;
    private ClearableAutoCompleteTextViewAsDropDown dayAutoComplete;
    /**
     * Currency entry whose code matches the organizer's currency code, found in the background
     * loader. It stays null when nothing matches, and then the load handler throws at the
     * total-amount label and takes its error path after the form fields are already filled.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult;
    private LinearLayout dummyFocusLayout;
    private MaterialRippleLayout meetingPointRipple;
    private ExpandedListView borrowersList;
    private ScrollView scrollView;
    private View footerView;

    private RelativeLayout rootLayout;

    /**
     * Background loader started in onViewCreated; its onPostExecute is what starts the first loan
     * load.
     */
    private AppUtils.BackgroundTask loadingTask;
    /**
     * Last parsed group loan detail. It is null until the first load response parses. Saves read
     * its result id, the meeting-point touch reads its meeting point, and the time picker reads
     * its time.
     */
    private GroupLoanDetail loanDetail;
    /**
     * Set by the role and remove dialog listeners just before sendRequest, which reads them while
     * building the role, remove and fetch-role parameters.
     */
    private LoanBorrower selectedBorrower;
    private String selectedRole;

    /**
     * Each task is kept in a field so onDestroy can cancel it, and so a new save can cancel the
     * one still pending.
     */
    private LoadLoanDetailTask loadLoanTask;
    private SaveLoanDetailTask saveTask;
    private AssignRoleTask assignRoleTask;
    private FetchRoleTask fetchRoleTask;
    private CommonAttributesTask commonAttributesTask;
    private RemoveBorrowerTask removeBorrowerTask;

    /**
     * Request ids for sendRequest; they are dispatched only inside this class.
     */
    private final int REQUEST_LOAD_LOAN = 101;
    private final int REQUEST_SAVE_DETAIL = 102;
    private final int REQUEST_ASSIGN_ROLE = 103;
    private final int REQUEST_REMOVE_BORROWER = 104;
    private final int REQUEST_FETCH_ROLE = 105;
    private final int REQUEST_COMMON_ATTRIBUTES = 106;

    /**
     * Index into dayList, and also into the None list of dayOptions when a save builds its "day"
     * parameter, so position i of both lists is taken to be the same weekday. It starts at 0, so a
     * save sent before any day is chosen or matched uses the first option's id.
     */
    private int selectedDayIndex = 0;
    private ArrayList<SimpleData> dayList;
    private AutocompletePopup dayPopup;
    /**
     * Options of the common attribute whose code is "day". The background loader or
     * CommonAttributesTask fills it; while it is null a save sends an empty "day".
     */
    private List dayOptions;

    /**
     * Read from SessionManager in the background loader. They are passed on to the address picker
     * and used by the load handler to turn the meeting point's codes into names.
     */
    private CountryList countryList;
    private Province provinceList;
    private City cityList;

    /**
     * True from the moment the address picker opens until the next loan load. While true, that
     * load keeps the picked meetingAddress instead of rebuilding it from the server's meeting
     * point, and then sets the flag back to false.
     */
    private boolean meetingPointSelected = false;
    /**
     * Address sent with every save and shown in the meeting-point field; the load handler rebuilds
     * it from the server unless meetingPointSelected is set.
     */
    private ConsolidateAddress meetingAddress;

    private CommonAttributesModel commonAttributes;

    /**
     * When set before the view is created, the background loader takes the day options from this
     * model and the attributes request is skipped.
     */
    public void setCommonAttributes(CommonAttributesModel commonAttributes) {
        this.commonAttributes = commonAttributes;
    }

    private LoanDetailModel loanDetailModel;

    public void setLoanDetailModel(LoanDetailModel loanDetailModel) {
        this.loanDetailModel = loanDetailModel;
    }

    private MyLoansTabFragment navigator;

    public void setNavigator(MyLoansTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * Read once in initViews, so it only works when set before the view is created. It also blocks
     * the long-press role dialog and is passed on to borrower detail screens.
     */
    private boolean readOnly = false;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Binds the views, builds the fixed weekday list and wires the day dropdown and its popup.
     * Called from onViewCreated before any listener or request, because everything after it uses
     * these fields.
     */
    public void initViews(){
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this, false);

        dummyFocusLayout = rootView.findViewById(R.id.LLDummyFocusView);
        rootLayout = rootView.findViewById(R.id.llRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusLayout);

        loadingView = rootView.findViewById(R.id.ld);
        borrowerAvatars = rootView.findViewById(R.id.gci);
        memberCountText = rootView.findViewById(R.id.tvMember);
        totalLoanAmountLabel = rootView.findViewById(R.id.tvTotalLoanAmountTxt);
        totalLoanAmountValue = rootView.findViewById(R.id.tvTotalLoanAmountValue);
        rightTitleText = rootView.findViewById(R.id.tvRightTitle);
        aliasEdit = rootView.findViewById(R.id.etName);
        timeEdit = rootView.findViewById(R.id.etTime);
        meetingPointEdit = rootView.findViewById(R.id.etMeetingPoint);
        dummyFocusEdit = rootView.findViewById(R.id.etDummyFocus);
        dayAutoComplete = rootView.findViewById(R.id.actDay);
        dayAutoComplete.setImgSpinner(R.drawable.md_transparent);

        meetingPointRipple = rootView.findViewById(R.id.mrMeetingPoint);
        borrowersList = rootView.findViewById(R.id.elv);
        scrollView = rootView.findViewById(R.id.sv);

        // Seven fixed names, Monday first; the load handler matches the server's day value against
        // these names ignoring case to set selectedDayIndex.
        dayList = new ArrayList<SimpleData>();

        SimpleData temp = new SimpleData();
        temp.setName("Monday");
        dayList.add(temp);

        temp = new SimpleData();
        temp.setName("Tuesday");
        dayList.add(temp);

        temp = new SimpleData();
        temp.setName("Wednesday");
        dayList.add(temp);

        temp = new SimpleData();
        temp.setName("Thursday");
        dayList.add(temp);

        temp = new SimpleData();
        temp.setName("Friday");
        dayList.add(temp);

        temp = new SimpleData();
        temp.setName("Saturday");
        dayList.add(temp);

        temp = new SimpleData();
        temp.setName("Sunday");
        dayList.add(temp);

        // The dropdown and the popup share this one adapter, so a clicked position in either is an
        // index into dayList.
        final com.obnomex.slide.agentapp.fragment.SimpleDataAdapter dayAdapter = new com.obnomex.slide.agentapp.fragment.SimpleDataAdapter(
                getActivity(), dayList);
        dayAdapter.setShowArrow(false);
        dayAutoComplete.setAdapter(dayAdapter);
        dayAutoComplete
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        try {
                            // selectedDayIndex changes here, in the popup listener, and when the
                            // loaded day matches a name in dayList.
                            selectedDayIndex = position;
                            dayAutoComplete.setText(dayAdapter.getItemAt(
                                    position)
                                    .getName());
                            // Picking a day saves at once; the saved day id is the None entry at
                            // the same position, for example position 2 sends the third option's
                            // id.
                            sendRequest(REQUEST_SAVE_DETAIL);
                        } catch (Exception ex) {
                            AppUtils.logException(getActivity(), ex);
                        }
                    }
                });

        // The popup's listener does the same as the dropdown's: store the position, show the day
        // name, send a save.
        dayPopup = new AutocompletePopup(getActivity(), "Day of Week", dayAutoComplete.getText().toString(), 11001, dayAutoComplete, dayAdapter,dayAdapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedDayIndex = position;
                    dayAutoComplete.setText(dayAdapter.getItemAt(
                            position)
                            .getName());
                    sendRequest(REQUEST_SAVE_DETAIL);
                } catch (Exception ex) {
                    AppUtils.logException(getActivity(), ex);
                }
            }
        });

        // Read-only disables the four inputs and hides the right-title link that opens the
        // editable rules screen; the meeting-point ripple still opens rules in read-only mode.
        if(readOnly) {
            aliasEdit.setEnabled(false);
            meetingPointEdit.setEnabled(false);
            timeEdit.setEnabled(false);
            dayAutoComplete.setEnabled(false);

            rightTitleText.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.loangroupprojectdetailfragment_layout, container, false);

        return rootView;
    }


    /**
     * Cancels the background loader and each request task that was created; tasks never created
     * are still null and are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(loadingTask != null)
            loadingTask.cancel(true);
        if(loadLoanTask != null)
            loadLoanTask.cancelRequest();
        if(saveTask != null)
            saveTask.cancelRequest();
        if(assignRoleTask != null)
            assignRoleTask.cancelRequest();
        if(removeBorrowerTask != null)
            removeBorrowerTask.cancelRequest();
        if(fetchRoleTask != null)
            fetchRoleTask.cancelRequest();
        if(commonAttributesTask != null)
            commonAttributesTask.cancelRequest();
    }

    /**
     * Order matters here: initViews binds the views used by every listener, then the listeners are
     * set, and last the background loader runs and chains the loan load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // Fetched only when no attributes model was passed in. In that case this request and the
        // background loader run at the same time: the loader's day loop hits the null model, the
        // exception is caught, and dayOptions is filled by CommonAttributesTask when its response
        // arrives.
        if(commonAttributes == null) {
            sendRequest(REQUEST_COMMON_ATTRIBUTES);
        }

        // Opens the group rules screen in edit mode, with navigator as its loan callback.
        rightTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupRulesFragment rulesFrag = new GroupRulesFragment();
                rulesFrag.setLoanDetail(loanDetailModel);
                rulesFrag.setLoanCallback(navigator);

                navigator.addFragment(rulesFrag);
            }
        });

        // While the alias has focus its whole text is bold. Losing focus rebuilds it as plain text
        // and saves. Focus loss also fires when the post-load runnable clears focus, so a save can
        // follow a load if the alias was focused.
        aliasEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    SpannableString s = new SpannableString(aliasEdit.getText().toString());
                    aliasEdit.setText(s, TextView.BufferType.SPANNABLE);
                    sendRequest(REQUEST_SAVE_DETAIL);
                }
                else {
                    SpannableString s = new SpannableString(aliasEdit.getText().toString());
                    s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
                    aliasEdit.setText(s, TextView.BufferType.SPANNABLE);
                }
            }
        });

        // Done hides the keyboard, saves and clears focus. Clearing focus fires the focus
        // listener, which sends a second save, and sendRequest cancels the first one.
        aliasEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    AppUtils.hideKeyboard(getActivity());

                    sendRequest(REQUEST_SAVE_DETAIL);
                    aliasEdit.clearFocus();

                    return true;
                }
                return false;
            }
        });

        // Returning true for every event consumes the touch, so the field itself never handles
        // taps; only ACTION_UP opens the address picker.
        meetingPointEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AddressFragment addrFrag = new AddressFragment();

                    // The country code is preset only when the server detail has a meeting point;
                    // the picker always gets the cached lists and the current meetingAddress.
                    if(loanDetail.getResult().getMeetingPoint() != null)
                        addrFrag.setCountryCode(loanDetail.getResult().getMeetingPoint().getCountry());
                    addrFrag.setCountryList(countryList);
                    addrFrag.setProvinceList(provinceList);
                    addrFrag.setCityList(cityList);
                    addrFrag.setAddress(meetingAddress);
                    addrFrag.setMode(105);
                    addrFrag.setLoanListener(GroupLoanProjectDetailFragment.this);

                    navigator.addFragment(addrFrag);

                    // Set after navigation so the next loan load keeps the picked address instead
                    // of the server's.
                    meetingPointSelected = true;
                }

                return true;
            }
        });

        // The meeting-point row opens the same rules screen as the title link, but always
        // read-only.
        meetingPointRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupRulesFragment rulesFrag = new GroupRulesFragment();
                rulesFrag.setLoanDetail(loanDetailModel);
                rulesFrag.setLoanCallback(navigator);
                rulesFrag.setReadOnly(true);

                navigator.addFragment(rulesFrag);
            }
        });

        // On ACTION_UP it moves focus to the dummy layout, hides the keyboard and opens a time
        // picker preset from the loaded time. Consuming every event keeps the keyboard from
        // opening for this field.
        timeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusLayout.requestFocus();

                    AppUtils.hideKeyboard(getActivity());
                    TimePickerFragment dateFrag = new TimePickerFragment();
                    dateFrag.setListener(new TimePickerFragment.TimeSetListener() {
                        @Override
                        public void onTimeSelected(TimePicker timePicker, int hourOfDay, int minute) {
                            try {
                                Calendar time = Calendar.getInstance();
                                time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                time.set(Calendar.MINUTE, minute);
                                time.set(Calendar.SECOND, 0);

                                // The picked time is written as "h:mm a" and saved; for example
                                // hour 14 and minute 5 become "2:05 PM".
                                SimpleDateFormat format = new SimpleDateFormat("h:mm a");
                                timeEdit.setText(format.format(time.getTime()));

                                sendRequest(REQUEST_SAVE_DETAIL);
                            } catch (Exception ex) {
                                AppUtils.logException(getActivity(), ex);
                            }

                        }
                    });
                    try {
                        // Presets the picker by parsing the loaded time with the same pattern;
                        // "9:30 AM" gives hour 9 and minute 30. A null or unparsable time is
                        // logged and the picker keeps its own defaults.
                        String dateTime = loanDetail.getResult().getTime();
                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat format = new SimpleDateFormat("h:mm a");
                        cal.setTime(format.parse(dateTime));

                        dateFrag.setHour(cal.get(Calendar.HOUR_OF_DAY));
                        dateFrag.setMinute(cal.get(Calendar.MINUTE));
                    } catch(Exception ex) {
                        AppUtils.logException(getActivity(), ex);
                    }
                    dateFrag.show(getFragmentManager(), "TimePicker");
                }

                return true;
            }
        });

        // Shows the day popup and also passes the ACTION_UP event to handleTouch; returning true
        // consumes every touch on the field.
        dayAutoComplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dummyFocusLayout.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    dayPopup.show();

                    dayAutoComplete.handleTouch(rootView, event);
                }

                return true;
            }
        });

        // The three callbacks run in order: show loading, read session data off the main thread,
        // then hide loading and start the loan load. This makes sure currencyResult and the
        // location lists exist before the load handler uses them.
        loadingTask = new AppUtils.BackgroundTask(getActivity());
        loadingTask.setCallback(new AppUtils.BackgroundTask.BackgroundTaskCallback() {
            @Override
            public void onPreExecute() {
                if (loadingView != null) {
                    loadingView.showLoading();
                }
            }

            @Override
            public void doInBackground() {
                try {
                    // The first entry whose code equals the organizer's currency code, ignoring
                    // case, wins. Each entry has its own try, so a bad entry is logged and the
                    // scan goes on; when the organizer data is missing, every entry logs once.
                    for(com.obnomex.slide.agentapp.model.countrycurrency.Result currency : SessionManager.getInstance(getActivity()).getCountryCurrency().getResult()) {
                        try {
                            if (!currency.getCode().equalsIgnoreCase(loanDetailModel.getResult().getLoanOrganizer().getCountryCurrencyCode()))
                                continue;
                            currencyResult = currency;

                            break;
                        } catch (Exception ex) {
                            AppUtils.logException(getActivity(), ex);
                        }
                    }

                    // Filled before the day loop, so a missing attributes model throws only after
                    // these lists and the currency are already set.
                    countryList = SessionManager.getInstance(getActivity()).getCountryList();
                    provinceList = SessionManager.getInstance(getActivity()).getProvince();
                    cityList = SessionManager.getInstance(getActivity()).getCity();

                    // The first attribute whose code is "day" gives the options; the others are
                    // ignored.
                    for(com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute.Result result : commonAttributes.getResult()) {
                        if(result.getAttribute().getCode().equalsIgnoreCase("day")) {
                            dayOptions = result.getList();
                            break;
                        }
                    }
                }
                catch (Exception ex) {
                    AppUtils.logException(getActivity(), ex);
                }
            }

            @Override
            public void onPostExecute() {
                loadingView.hideLoading();

                // Chained here, not in onViewCreated, so the load handler finds the currency and
                // location lists already read.
                sendRequest(REQUEST_LOAD_LOAN);
            }
        });

        AppUtils.executeTask(loadingTask);
    }

    /**
     * Stores the address, shows its consolidated text and saves at once. meetingPointSelected
     * stays true until the next loan load, which then keeps this address.
     */
    public void setAddress(ConsolidateAddress obj) {
        meetingAddress = obj;
        meetingPointEdit.setText(meetingAddress.getConsolidateAddress());

        sendRequest(REQUEST_SAVE_DETAIL);
    }

    /**
     * Builds and runs the task for one request id; an id that matches no branch does nothing.
     */
    public void sendRequest(int requestId) {
        if(requestId == REQUEST_LOAD_LOAN) {
            loadLoanTask = new LoadLoanDetailTask();
            loadLoanTask.setContext(getActivity());
            loadLoanTask.setUrl(getApiManager().getGroupLoanDetailUrl(), getLoanActivity());
            loadLoanTask.setMethod("get");
            loadLoanTask.setHeaders(AppUtils.getHeaders(getLoanActivity(), SessionManager.getInstance(getLoanActivity()).getAccessToken()));
            // The loan id comes from the loan detail model passed in, not from loanDetail, which
            // does not exist yet on the first load.
            loadLoanTask.addParam("loan_id", loanDetailModel.getResult().getLoan().getId());

            try {
                // Sends the device's default time zone id, for example "America/New_York", or an
                // empty string if reading it throws.
                loadLoanTask.addParam("timezone", TimeZone.getDefault().getID());
            } catch (Exception ex) {
                loadLoanTask.addParam("timezone", "");
            }

            loadLoanTask.execute();
        }
        else if(requestId == REQUEST_SAVE_DETAIL) {
            // Only the latest form state is kept in flight: any pending save is cancelled before a
            // new one is built. The detached check comes after the cancel, so a save called on a
            // detached fragment still cancels the old one.
            if(saveTask != null) {
                saveTask.cancelRequest();
            }
            if(getActivity() == null)
                return;

            try {
                saveTask = new SaveLoanDetailTask();
                saveTask.setContext(getActivity());
                saveTask.setUrl(getApiManager().getUpdateGroupLoanUrl(), getLoanActivity());
                saveTask.setMethod("post");
                saveTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
                // Needs a loaded detail; a save before the first load throws here and the outer
                // catch only logs it.
                saveTask.addPostParam("group_loan_id", loanDetail.getResult().getId());

                // Each field has its own try, so one that fails is sent as an empty string and the
                // others are still sent.
                try {
                    saveTask.addPostParam("alias", aliasEdit.getText().toString());
                } catch (Exception ex) {
                    saveTask.addPostParam("alias", "");
                }
                try {
                    // Sends the id of the None entry at selectedDayIndex; a null dayOptions or an
                    // index outside the list sends "".
                    saveTask.addPostParam("day", ((None) dayOptions.getNone().get(selectedDayIndex)).getId());
                } catch (Exception ex) {
                    saveTask.addPostParam("day", "");
                }
                try {
                    saveTask.addPostParam("time", timeEdit.getText().toString());
                } catch (Exception ex) {
                    saveTask.addPostParam("time", "");
                }

                // All five address parts come from meetingAddress, so with no address every one of
                // them is sent as "".
                try {
                    saveTask.addPostParam("address", meetingAddress.getAddress());
                } catch (Exception ex) {
                    saveTask.addPostParam("address", "");
                }
                try {
                    saveTask.addPostParam("postal_code", meetingAddress.getPostalCode());
                } catch (Exception ex) {
                    saveTask.addPostParam("postal_code", "");
                }
                try {
                    saveTask.addPostParam("province", meetingAddress.getProvinceCode());
                } catch (Exception ex) {
                    saveTask.addPostParam("province", "");
                }
                try {
                    saveTask.addPostParam("city", meetingAddress.getCityCode());
                } catch (Exception ex) {
                    saveTask.addPostParam("city", "");
                }
                try {
                    saveTask.addPostParam("country", meetingAddress.getCountryCode());
                } catch (Exception ex) {
                    saveTask.addPostParam("country", "");
                }

                try {
                    saveTask.addPostParam("timezone", TimeZone.getDefault().getID());
                } catch (Exception ex) {
                    saveTask.addPostParam("timezone", "");
                }

                saveTask.execute();
            } catch (Exception ex) {
                AppUtils.logException(getActivity(), ex);
            }
        }
        else if(requestId == REQUEST_ASSIGN_ROLE) {
            // Posts the selected borrower's id with the role string; a status code of 16020 in the
            // response triggers a reload.
            assignRoleTask = new AssignRoleTask();
            assignRoleTask.setContext(getActivity());
            assignRoleTask.setUrl(getApiManager().getAssignGroupRoleUrl(), getLoanActivity());
            assignRoleTask.setMethod("post");
            assignRoleTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            assignRoleTask.addPostParam("loan_borrower_id", selectedBorrower.getId());
            assignRoleTask.addPostParam("role", selectedRole);
            assignRoleTask.execute();
        }
        else if(requestId == REQUEST_REMOVE_BORROWER) {
            removeBorrowerTask = new RemoveBorrowerTask();
            removeBorrowerTask.setContext(getActivity());
            removeBorrowerTask.setUrl(getApiManager().getRemoveLoanBorrowerUrl(), getLoanActivity());
            removeBorrowerTask.setMethod("post");
            removeBorrowerTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            removeBorrowerTask.addPostParam("loan_borrower_id", selectedBorrower.getId());
            removeBorrowerTask.execute();
        }
        else if(requestId == REQUEST_FETCH_ROLE) {
            // GET with only the role; the dialog listeners send it right after the assign or
            // remove request, so both run at the same time.
            fetchRoleTask = new FetchRoleTask();
            fetchRoleTask.setContext(getActivity());
            fetchRoleTask.setUrl(getApiManager().getGroupRoleUrl(), getLoanActivity());
            fetchRoleTask.setMethod("get");
            fetchRoleTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            fetchRoleTask.addParam("role", selectedRole);
            fetchRoleTask.execute();
        }
        else if(requestId == REQUEST_COMMON_ATTRIBUTES) {
            // Cached with the key "getCommonAttributeValueAll", and scoped to the organizer of the
            // passed-in loan.
            commonAttributesTask = new CommonAttributesTask();
            commonAttributesTask.setContext(getActivity());
            commonAttributesTask.setUrl(getApiManager().getCommonAttributeValueAllUrl(), getLoanActivity());
            commonAttributesTask.setMethod("get");
            commonAttributesTask.setCache(getLoanActivity(), true, "getCommonAttributeValueAll", 24 * 60);
            commonAttributesTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            commonAttributesTask.addParam("loan_organizer_id", loanDetailModel.getResult().getLoanOrganizer().getId());
            commonAttributesTask.execute();
        }
    }

    /**
     * Handles the group loan detail GET. It parses the body and branches on the status code: one
     * code swaps this screen for borrower details, another fills the form and the list, and any
     * other code goes to the error path.
     */
    private class LoadLoanDetailTask extends AsyncRequestTask {
        LoadLoanDetailTask() {
            super();
        }

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse json) {
            // The error message is computed before anything else, so the catch block can show it
            // and decide whether to offer a retry.
            String fields = "";
            try {
                fields = AppUtils.getErrorMessage(getActivity(), json);
                if (json == null) {
                    throw new Exception(fields);
                }

                // An invalid response ends handling here, after isValidResponse has been given
                // this fragment.
                if(!AppUtils.isValidResponse(json,  getActivity(), GroupLoanProjectDetailFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                loanDetail = gson.fromJson(json.body, GroupLoanDetail.class);

                // For status 16665 this fragment is popped and replaced by a borrower details
                // screen in view mode, with no borrower id set.
                if(loanDetail.getStatusCode() == 16665) {
                    BorrowerDetailsFragment borrowerDetailsFragment = new BorrowerDetailsFragment();

                    borrowerDetailsFragment.setNavigator(navigator);
                    borrowerDetailsFragment.setLoanDetail(loanDetailModel);
                    borrowerDetailsFragment.setReadOnly(readOnly);
                    borrowerDetailsFragment.setLoanOnly(true);

                    borrowerDetailsFragment.setMode(BorrowerDetailsFragment.MODE_VIEW);

                    navigator.removeLastFragment();
                    navigator.addFragment(borrowerDetailsFragment);
                }
                else if(loanDetail.getStatusCode() == 16664) {
                    try {
                        aliasEdit.setText(loanDetail.getResult().getAlias());
                    } catch (Exception ex) {
                        aliasEdit.setHint("fill in this field");
                    }
                    try {
                        // The day text is shown as received, and its index is found by name
                        // ignoring case, so "wednesday" gives 2. If no name matches,
                        // selectedDayIndex keeps its previous value.
                        String dayValue = loanDetail.getResult().getDay().getValue();
                        dayAutoComplete.setText(dayValue);
                        for (int i = 0; i < dayList.size(); i++) {
                            if (dayList.get(i).getName().equalsIgnoreCase(dayValue)) {
                                selectedDayIndex = i;
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        dayAutoComplete.setHint("fill in this field");
                    }
                    try {
                        timeEdit.setText(loanDetail.getResult().getTime());
                    } catch (Exception ex) {
                        timeEdit.setHint("fill in this field");
                    }

                    // "-" marks a missing part; it is used both in the all-empty check and inside
                    // the consolidated text.
                    String address = "-";
                    String postalCode = "-";
                    // With no pending pick, meetingAddress is rebuilt from the server's meeting
                    // point. Each setter has its own try, so a missing part leaves only that field
                    // unset.
                    if(!meetingPointSelected) {
                        meetingAddress = new ConsolidateAddress();

                        try {
                            meetingAddress.setCityCode(loanDetail.getResult().getMeetingPoint().getCity());
                        } catch (Exception ex) {
                            AppUtils.logException(getActivity(), ex);
                        }
                        try {
                            meetingAddress.setAddress(loanDetail.getResult().getMeetingPoint().getAddress());
                        } catch (Exception ex) {
                            AppUtils.logException(getActivity(), ex);
                        }
                        try {
                            meetingAddress.setCountryCode(loanDetail.getResult().getMeetingPoint().getCountry());
                        } catch (Exception ex) {
                            AppUtils.logException(getActivity(), ex);
                        }
                        try {
                            meetingAddress.setProvinceCode(loanDetail.getResult().getMeetingPoint().getProvince());
                        } catch (Exception ex) {
                            AppUtils.logException(getActivity(), ex);
                        }
                        try {
                            meetingAddress.setPostalCode(loanDetail.getResult().getMeetingPoint().getPostalCode());
                        } catch (Exception ex) {
                            AppUtils.logException(getActivity(), ex);
                        }

                        try {
                            address = loanDetail.getResult().getMeetingPoint().getAddress();
                            if(AppUtils.isEmpty(address))
                                address = "-";
                        } catch(Exception ex) {
                            address = "-";
                        }
                        try {
                            postalCode = loanDetail.getResult().getMeetingPoint().getPostalCode();
                            if(AppUtils.isEmpty(postalCode))
                                postalCode = "-";
                        } catch(Exception ex) {
                            postalCode = "-";
                        }
                    }
                    else {
                        // A pick is pending: the flag is cleared and the picked address is kept,
                        // so this reload does not overwrite it. If meetingAddress is null, address
                        // and postal code stay "-".
                        meetingPointSelected = false;
                        try {
                            if(meetingAddress != null)
                                address = meetingAddress.getAddress();
                        } catch(Exception ex) {
                        }
                        try {
                            if (meetingAddress != null)
                                postalCode = meetingAddress.getPostalCode();
                        } catch(Exception ex) {
                        }
                    }
                    // Turns the codes into names: the country by code, the province by country
                    // code and then code, the city by province code and then code. Any part with
                    // no match stays "-".
                    try {
                        String countryName = "-";
                        String provinceName = "-";
                        String cityName = "-";

                        for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {
                            try {
                                if (result.getCode().compareToIgnoreCase(meetingAddress.getCountryCode()) == 0) {
                                    countryName = result.getName();
                                    break;
                                }
                            } catch (Exception ex) {
                                AppUtils.logException(getActivity(), ex);
                            }
                        }

                        for (com.obnomex.slide.agentapp.model.province.Result result : provinceList.getResult()) {
                            try {
                                if (result.getCountryCode().compareToIgnoreCase(meetingAddress.getCountryCode()) == 0) {
                                    // The break leaves only this inner loop, so the outer loop
                                    // keeps scanning the remaining country entries.
                                    for (ProvinceList province : result.getProvinceList()) {
                                        if(province.getCode().compareToIgnoreCase(meetingAddress.getProvinceCode()) == 0) {
                                            provinceName = province.getName();
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                AppUtils.logException(getActivity(), ex);
                            }
                        }

                        for (com.obnomex.slide.agentapp.model.city.Result result : cityList.getResult()) {
                            try {
                                if (result.getProvinceCode().compareToIgnoreCase(meetingAddress.getProvinceCode()) == 0) {
                                    for (CityList city : result.getCityList()) {
                                        if(city.getCode().compareToIgnoreCase(meetingAddress.getCityCode()) == 0) {
                                            cityName = city.getName();
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                AppUtils.logException(getActivity(), ex);
                            }
                        }

                        // When all five parts are "-", the field is cleared so the hint shows.
                        // Otherwise the text is "address, province, city, country postal", for
                        // example "1 Main St, -, -, Canada 12345" when only the address, country
                        // and postal code are known.
                        if(address.equalsIgnoreCase("-") && provinceName.equalsIgnoreCase("-") && cityName.equalsIgnoreCase("-") && countryName.equalsIgnoreCase("-") && postalCode.equalsIgnoreCase("-")) {
                            meetingPointEdit.setText("");
                        }
                        else {
                            String consolidateAddress = address + ", " + provinceName + ", " + cityName + ", " + countryName + " " + postalCode;
                            meetingAddress.setConsolidateAddress(consolidateAddress);

                            try {
                                meetingPointEdit.setText(meetingAddress.getConsolidateAddress());
                            } catch (Exception ex) {
                                meetingPointEdit.setHint("fill in this field");
                            }
                        }
                    } catch (Exception ex) {
                        AppUtils.logException(getActivity(), ex);
                    }

                    try {
                        // Finds the first borrower at each of positions 0, 1 and 2 according to
                        // AppUtils.getBorrowerPosition, and takes the URL from getS() of each
                        // one's profile image. A position with no borrower leaves its URL null.
                        String firstBaseUrl = null;
                        for(LoanBorrower loanBorrower : loanDetail.getResult().getLoanBorrowers()) {
                            try {
                                if(AppUtils.getBorrowerPosition(loanBorrower) != 0)
                                    continue;
                                firstBaseUrl = loanBorrower.getBorrower().getProfileImageUrl().getUrl().getS();
                                break;
                            }
                            catch (Exception ex) {
                                AppUtils.logException(getActivity(), ex);
                            }
                        }

                        String secondBaseUrl = null;
                        for(LoanBorrower loanBorrower : loanDetail.getResult().getLoanBorrowers()) {
                            try {
                                if(AppUtils.getBorrowerPosition(loanBorrower) != 1)
                                    continue;
                                secondBaseUrl = loanBorrower.getBorrower().getProfileImageUrl().getUrl().getS();
                                break;
                            }
                            catch (Exception ex) {
                                AppUtils.logException(getActivity(), ex);
                            }
                        }

                        String thirdBaseUrl = null;
                        for(LoanBorrower loanBorrower : loanDetail.getResult().getLoanBorrowers()) {
                            try {
                                if(AppUtils.getBorrowerPosition(loanBorrower) != 2)
                                    continue;
                                thirdBaseUrl = loanBorrower.getBorrower().getProfileImageUrl().getUrl().getS();
                                break;
                            }
                            catch (Exception ex) {
                                AppUtils.logException(getActivity(), ex);
                            }
                        }

                        // The layout depends on the borrower count: one shows position 0 in the
                        // centre; two show position 1 on the left and 0 in the centre; three or
                        // more show 1, 2 and then 0; none shows the placeholder icon.
                        if(loanDetail.getResult().getLoanBorrowers().size() == 1)
                            borrowerAvatars.setCenterUrl(getActivity(), firstBaseUrl);
                        else if(loanDetail.getResult().getLoanBorrowers().size() == 2)
                            borrowerAvatars.setLeftAndCenterUrls(getActivity(), secondBaseUrl, firstBaseUrl);
                        else if(loanDetail.getResult().getLoanBorrowers().size() >= 3)
                            borrowerAvatars.setImageUrls(getActivity(), secondBaseUrl, thirdBaseUrl, firstBaseUrl);
                        else
                            borrowerAvatars.setCenterResId(getActivity(), R.drawable.slide_icn_user_placeholder);
                    } catch (Exception ex) {
                        AppUtils.logException(getActivity(), ex);
                    }

                    // Shows the borrower count followed by the members string, for example "3 "
                    // plus the text of R.string.members.
                    memberCountText.setText(loanDetail.getResult().getLoanBorrowers().size() + " " + getString(R.string.members));

                    // The label uses the upper-cased currency code, for example "Total Loan Amount
                    // (USD)". The amount is formatted with the same currency entry.
                    totalLoanAmountLabel.setText(String.format("Total Loan Amount (%s)", currencyResult.getCurrencyCode().toUpperCase()));
                    totalLoanAmountValue.setText(AppUtils.formatAmount(currencyResult, loanDetail.getResult().getTotalLoanAmount()));

                    // The cast works because Gson builds List fields as ArrayList; the same
                    // currency entry is handed to the adapter for the per-borrower amounts.
                    LoanBorrowerAdapter borrowersAdapter = new LoanBorrowerAdapter(getActivity(), (ArrayList<LoanBorrower>)loanDetail.getResult().getLoanBorrowers());
                    borrowersAdapter.setCountryCurrency(currencyResult);

                    borrowersList.setAdapter(borrowersAdapter);
                    // A tap opens that borrower's details in view mode, with the borrower id taken
                    // from the same position in the loaded list; the footer is not selectable, so
                    // positions match borrowers.
                    borrowersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            BorrowerDetailsFragment borrowerDetailsFragment = new BorrowerDetailsFragment();

                            borrowerDetailsFragment.setBorrowerId(loanDetail.getResult().getLoanBorrowers().get(position).getId());
                            borrowerDetailsFragment.setNavigator(navigator);
                            borrowerDetailsFragment.setLoanDetail(loanDetailModel);
                            borrowerDetailsFragment.setReadOnly(readOnly);
                            borrowerDetailsFragment.setLoanOnly(true);

                            borrowerDetailsFragment.setMode(BorrowerDetailsFragment.MODE_VIEW);

                            navigator.addFragment(borrowerDetailsFragment);
                        }
                    });
                    borrowersList.setLongClickable(true);
                    // A long press in read-only mode is consumed and shows nothing. Otherwise it
                    // opens a role dialog for that borrower with three role choices and a remove
                    // choice.
                    borrowersList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                            if(readOnly) {
                                return true;
                            }

                            final BorrowerRoleDialogFragment roleDialog = BorrowerRoleDialogFragment.newInstance(4,
                                    5f, true, false);
                            roleDialog.setBorrower(loanDetail.getResult().getLoanBorrowers().get(position));

                            roleDialog.setMakeLeaderListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Each role choice stores the dialog's borrower and a fixed
                                    // role string, then sends assign and fetch-role together; a
                                    // successful assign reloads the whole loan.
                                    selectedBorrower = roleDialog.getBorrower();
                                    selectedRole = "group_leader";
                                    sendRequest(REQUEST_ASSIGN_ROLE);
                                    sendRequest(REQUEST_FETCH_ROLE);

                                    roleDialog.dismiss();
                                }
                            });
                            roleDialog.setMakeAssistantLeaderListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedBorrower = roleDialog.getBorrower();
                                    selectedRole = "assistant_leader";
                                    sendRequest(REQUEST_ASSIGN_ROLE);
                                    sendRequest(REQUEST_FETCH_ROLE);

                                    roleDialog.dismiss();
                                }
                            });
                            roleDialog.setMakeTreasurerListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    selectedBorrower = roleDialog.getBorrower();
                                    selectedRole = "treasurer";
                                    sendRequest(REQUEST_ASSIGN_ROLE);
                                    sendRequest(REQUEST_FETCH_ROLE);

                                    roleDialog.dismiss();
                                }
                            });

                            // Remove first closes the role dialog, then opens a confirmation
                            // dialog showing the borrower's name, picture and rating.
                            roleDialog.setRemoveFromGroupListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    roleDialog.dismiss();

                                    final BlurDialogFragment removeDialog = BlurDialogFragment.newInstance(4,
                                            5f, true, false);

                                    removeDialog.setHint1(getString(R.string.confirm_remove_borrower));
                                    removeDialog.setRatingEnabled(true);

                                    // A failure while setting the label also skips the image and rating
                                    try {
                                        try {
                                            removeDialog.setIconLabel(roleDialog.getBorrower().getBorrower().getUser().getFullName());
                                            // A null full name is turned into an exception so the
                                            // catch below picks the fallback label.
                                            if (roleDialog.getBorrower().getBorrower().getUser().getFullName() == null)
                                                throw new Exception("");
                                        } catch (Exception ex) {
                                            // Fall back to the short name when there is no full name
                                            if (roleDialog.getBorrower().getBorrower().getUser().getName() != null)
                                                removeDialog.setIconLabel(roleDialog.getBorrower().getBorrower().getUser().getName());
                                            else
                                                removeDialog.setIconLabel("-");
                                        }

                                        if (roleDialog.getBorrower().getBorrower().getUser().getProfileImageUrl() != null)
                                            removeDialog.setIconUrl(roleDialog.getBorrower().getBorrower().getUser().getProfileImageUrl().getUrl().getO());

                                        // The rating is turned into a float through its string
                                        // form, so a value whose text does not parse as a float
                                        // throws and the catch only logs it.
                                        if (roleDialog.getBorrower().getBorrower().getRating() != null)
                                            removeDialog.setRating(Float.parseFloat(String.valueOf(roleDialog.getBorrower().getBorrower().getRating())));
                                    } catch (Exception ex) {
                                        AppUtils.logException(getActivity(), ex);
                                    }

                                    removeDialog.setPrimaryClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Confirming removes the borrower and also sends
                                            // fetch-role, which reuses whatever selectedRole the
                                            // last role choice left, or null if there was none.
                                            selectedBorrower = roleDialog.getBorrower();

                                            sendRequest(REQUEST_REMOVE_BORROWER);
                                            sendRequest(REQUEST_FETCH_ROLE);
                                            removeDialog.dismiss();
                                        }
                                    });

                                    removeDialog.setSecondaryClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            removeDialog.dismiss();
                                        }
                                    });

                                    removeDialog.show(getFragmentManager(), "fragDeleteBorrowerDialog");
                                }
                            });

                            roleDialog.show(getChildFragmentManager(), "GroupRoleBorrowerDialogFragment");

                            return true;
                        }
                    });

                    // The spacer footer is removed and then added again on every load, so repeated
                    // reloads keep a single footer; it is added as not selectable.
                    try {
                        borrowersList.removeFooterView(footerView);
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        footerView = inflater.inflate(R.layout.space200dip, null, false);
                        borrowersList.addFooterView(footerView, null, false);
                    } catch (Exception ex) {
                        AppUtils.logException(getActivity(), ex);
                    }

                    // Scrolls to the top 300 ms after the list is filled, then hides loading 300
                    // ms later, so the spinner stays up about 600 ms after the data arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (scrollView != null)
                                scrollView.fullScroll(ScrollView.FOCUS_UP);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(loadingView != null)
                                        loadingView.hideLoading();

                                }
                            }, 300);
                        }
                    }, 300);
                    // After 1250 ms every input loses focus and focus moves to the dummy field, so
                    // no input stays focused after a load. If the alias had focus, its focus
                    // listener saves at this point.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                aliasEdit.clearFocus();
                                timeEdit.clearFocus();
                                meetingPointEdit.clearFocus();
                                dayAutoComplete.clearFocus();
                                rootLayout.performClick();

                                dummyFocusLayout.requestFocus();
                                dummyFocusEdit.requestFocus();
                            }
                            catch (Exception ex) {
                                AppUtils.logException(getActivity(), ex);
                            }
                        }
                    }, 1250);
                }
                else {
                    // Any status code other than the two handled above is treated as a failure
                    // carrying the server's error message.
                    throw new Exception(fields);
                }
            }
            catch (Exception ex) {
                // If the fragment is detached, nothing happens. Otherwise a toast shows the error
                // and the loading view is reset to a loading state.
                if(getActivity() == null)
                    return;
                AppUtils.showToast(getActivity(), AppUtils.getErrorMessage(ex));

                if (loadingView != null) {
                    loadingView.reset();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    loadingView.showLoading();

                    // A retry that reloads the loan is offered only when the response gave an
                    // error message; otherwise the loading view is left as it is.
                    if (!AppUtils.isEmpty(fields)) {
                        loadingView.setRetryEnabled(true);
                        loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                            @Override
                            public void onStartLoading() {
                                sendRequest(REQUEST_LOAD_LOAN);
                            }
                        });
                        loadingView.showError("", fields);
                    }
                }
            }
        }
    }

    /**
     * Handles the save POST. It hides loading first, treats status 16668 as success, and for any
     * other outcome logs and shows the error message. No reload follows, because the form already
     * shows what was sent.
     */
    private class SaveLoanDetailTask extends AsyncRequestTask {
        SaveLoanDetailTask() {
            super();
        }

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse json) {
            loadingView.hideLoading();

            String fields = "";
            try {
                fields = AppUtils.getErrorMessage(getActivity(), json);
                if (json == null) {
                    throw new Exception(fields);
                }

                Gson gson = new GsonBuilder().create();
                GroupLoanDetail model = gson.fromJson(json.body, GroupLoanDetail.class);
                if(model.getStatusCode() != 16668) {
                    throw new Exception(fields);
                }
            } catch (Exception ex) {
                if(getActivity() == null)
                    return;
                AppUtils.logException(getActivity(), ex);

                AppUtils.showMessage(getActivity(), fields);
            }
        }
    }

    /**
     * Handles the role assignment. Status 16020 reloads the loan to show the new roles; any other
     * outcome is only logged, with no message to the user.
     */
    private class AssignRoleTask extends AsyncRequestTask {
        AssignRoleTask() {
            super();
        }

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse json) {
            loadingView.hideLoading();

            String fields = "";
            try {
                fields = AppUtils.getErrorMessage(getActivity(), json);
                if (json == null) {
                    throw new Exception(fields);
                }

                if(!AppUtils.isValidResponse(json,  getActivity(), GroupLoanProjectDetailFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                ResponseStatusAndMessageModel resModel = gson.fromJson(json.body, ResponseStatusAndMessageModel.class);
                if(resModel.getStatusCode() == 16020) {
                    sendRequest(REQUEST_LOAD_LOAN);
                }
                else {
                    throw new Exception(fields);
                }
            } catch (Exception ex) {
                if(getActivity() == null)
                    return;
                AppUtils.logException(getActivity(), ex);
            }
        }
    }

    /**
     * Handles borrower removal. Status 16022 reloads the loan so the list, count and avatars drop
     * the borrower; any other outcome is logged and its message shown.
     */
    private class RemoveBorrowerTask extends AsyncRequestTask {
        RemoveBorrowerTask() {
            super();
        }

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse json) {
            loadingView.hideLoading();

            String fields = "";
            try {
                fields = AppUtils.getErrorMessage(getActivity(), json);
                if (json == null) {
                    throw new Exception(fields);
                }

                if(!AppUtils.isValidResponse(json,  getActivity(), GroupLoanProjectDetailFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                ResponseStatusAndMessageModel resModel = gson.fromJson(json.body, ResponseStatusAndMessageModel.class);
                if(resModel.getStatusCode() == 16022) {
                    sendRequest(REQUEST_LOAD_LOAN);
                }
                else {
                    throw new Exception(fields);
                }
            } catch (Exception ex) {
                if(getActivity() == null)
                    return;
                AppUtils.logException(getActivity(), ex);
                AppUtils.showMessage(getActivity(), fields);
            }
        }
    }

    /**
     * Starts no loading indicator of its own but hides it on response, even while a concurrent
     * assign or remove may still be running. Status 16668 counts as success; other outcomes are
     * only logged.
     */
    private class FetchRoleTask extends AsyncRequestTask {
        FetchRoleTask() {
            super();
        }

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse json) {
            loadingView.hideLoading();

            String fields = "";
            try {
                fields = AppUtils.getErrorMessage(getActivity(), json);
                if (json == null) {
                    throw new Exception(fields);
                }

                if(!AppUtils.isValidResponse(json,  getActivity(), GroupLoanProjectDetailFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                // This local shadows the loanDetail field, so the fetch-role response never
                // replaces the loaded detail.
                GroupLoanDetail loanDetail = gson.fromJson(json.body, GroupLoanDetail.class);
                if(loanDetail.getStatusCode() != 16668) {
                    throw new Exception(fields);
                }
            }
            catch (Exception ex) {
                if(getActivity() == null)
                    return;
                AppUtils.logException(getActivity(), ex);
            }
        }
    }

    /**
     * Used only when no attributes model was passed in. It replaces commonAttributes and takes the
     * options of the first attribute coded "day"; the day shown in the field is not changed.
     */
    private class CommonAttributesTask extends AsyncRequestTask {
        CommonAttributesTask() {
            super();
        }

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse json) {
            try {
                // No null check comes first here, unlike the other handlers; isValidResponse gets
                // the raw response and this fragment.
                if(!AppUtils.isValidResponse(json,  getActivity(), GroupLoanProjectDetailFragment.this)) {
                    return;
                }

                Gson gson = new GsonBuilder().create();
                commonAttributes = gson.fromJson(json.body, CommonAttributesModel.class);
                for(com.obnomex.slide.agentapp.model.loan.profiledetail.commonattribute.Result result : commonAttributes.getResult()) {
                    if(result.getAttribute().getCode().equalsIgnoreCase("day")) {
                        dayOptions = result.getList();
                        break;
                    }
                }
            } catch (Exception ex) {
                AppUtils.logException(getActivity(), ex);
            }
        }
    }
}
