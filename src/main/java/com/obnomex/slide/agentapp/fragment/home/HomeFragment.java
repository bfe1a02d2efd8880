/*
 * Builds and runs a home screen with a sliding header that shows the agent's avatar and default
 * wallet balance, above groups of menu tiles built from the session's access-control rows. After
 * the view is created, a single-thread executor reads those rows, buildMenu turns them into sorted
 * tile lists in the background, and populateLists binds them to grids and horizontal lists whose
 * taps all route through openHomeItem. loadData maps numeric action codes to request loaders, and
 * one code starts a combined load of five resources whose results are zipped and handed back to
 * their loaders. The header text is recomputed by loadEwalletBalance from values held in
 * SessionManager. Tasks are cancelled in onDestroy, while the broadcast receiver and the arrow
 * animations follow onResume and onStop.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daasuu.library.FPSTextureView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.task.BankNameLoader;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.account.MySlideAccountFragment;
import com.obnomex.slide.agentapp.fragment.home.bnilink.LinkDanamonBankFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PayBillFragment;
import com.obnomex.slide.agentapp.fragment.home.collection.CollectionQrFragment;
import com.obnomex.slide.agentapp.fragment.home.confirmpay.QRCodeScanFragment;
import com.obnomex.slide.agentapp.fragment.home.amount.EnterAmountFragment;
import com.obnomex.slide.agentapp.fragment.home.creditline.CreditLineListFragment;
import com.obnomex.slide.agentapp.fragment.home.creditline.IntroCreditLineFragment;
import com.obnomex.slide.agentapp.fragment.home.exchange.MoneyExchangeFragment;
import com.obnomex.slide.agentapp.fragment.home.farmer.MyFarmersFragment;
import com.obnomex.slide.agentapp.fragment.home.orders.OrdersFragment;
import com.obnomex.slide.agentapp.fragment.home.pickup.HomePickUpFragment;
import com.obnomex.slide.agentapp.fragment.home.pricing.PricingListFragment;
import com.obnomex.slide.agentapp.fragment.home.quickpayment.QuickAmountPagerFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.AppUtils.BackgroundTask;
import com.obnomex.slide.agentapp.helper.AttributesLoader;
import com.obnomex.slide.agentapp.helper.CountryCurrencyLoader;
import com.obnomex.slide.agentapp.helper.EwalletBalanceLoader;
import com.obnomex.slide.agentapp.helper.ExpandableGridView;
import com.obnomex.slide.agentapp.helper.FontLoader;
import com.obnomex.slide.agentapp.helper.MenuAccessLoader;
import com.obnomex.slide.agentapp.helper.PaymentModeLoader;
import com.obnomex.slide.agentapp.helper.RemittanceAttributesLoader;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.model.CombinedAPIResultForHome;
import com.obnomex.slide.agentapp.model.Home;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countryrate.CountryRate;
import com.obnomex.slide.agentapp.model.countryrate.CountryToCurrency;
import com.obnomex.slide.agentapp.model.countryrate.To;
import com.obnomex.slide.agentapp.model.creditline.list.CreditLineList;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.agentapp.model.ewalletbalance.Result;
import com.obnomex.slide.agentapp.model.homepickup.HomePickUpList;
import com.obnomex.slide.agentapp.model.menuaccesscontrol.MenuAccessControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.lucasr.twowayview.TwoWayView;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.CacheModel;
import pasca.common.lib.objects.JsonResponse;

import xyz.hanks.library.SmallBang;
import xyz.hanks.library.SmallBangListener;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func5;

/**
 * Abstract, so a subclass is what gets created. Most navigation paths here dereference navigator,
 * so setNavigator must be called before any tile tap, header tap or credit-line response is
 * handled.
 */
public abstract class HomeFragment extends SuperRootFragment {
    public static int screenMode = 1;

    // Menu positions handled by openHomeItem
    public final int positionRegistration = 0;
    public final int positionVerifyUser = 1;
    public final int positionTopUp = 2;
    public final int positionCashOut = 3;
    public final int positionExchangeRate = 4;
    public final int positionBillPay = 5;
    /**
     * buildMenu assigns none of positions 6 to 9, so no tile ever carries one of these values.
     */
    public final int positionReservedSix = 6;
    public final int positionReservedSeven = 7;
    public final int positionReservedEight = 8;
    public final int positionReservedNine = 9;
    public final int positionPricing = 10;
    public final int positionSendOverseas = 11;
    /**
     * The values are not in numeric order: 18 and 19 come before 12. openHomeItem switches on
     * these constants, which must also stay equal to the positions set in
     * buildMenu.
     */
    public final int positionMoneyExchange = 18;
    public final int positionCreditLine = 19;
    public final int positionHomePickUp = 12;
    public final int positionLoan = 13;
    public final int positionPos = 14;
    public final int positionPay = 15;
    public final int positionCollect = 16;
    public final int positionOrders = 17;

    private TextView walletLabel, balanceText, customerServiceLabel, financeLabel, loanLabel, linkBankButton,
            storeServiceLabel;
    private ImageView logoView, avatarView;
    private com.sqisland.android.sliding_pane_layout.SlidingPaneLayout slidingPane;
    /**
     * apiExecutor runs the cache reads of the combined load and combinedExecutor runs the
     * hand-back of its results. Both come from AppUtils.createExecutor, and neither is shut down
     * in this class.
     */
    private ExecutorService apiExecutor = AppUtils.createExecutor(true);
    /**
     * A single-thread executor runs its tasks one at a time in submission order, so initTask
     * finishes its background read before the menuTask it triggers can start. onDestroy shuts it
     * down, and each submit site replaces it first when it is shut.
     */
    private ExecutorService taskExecutor =  Executors.newSingleThreadExecutor();
    private ExecutorService combinedExecutor = AppUtils.createExecutor(true);
    /**
     * These are held so onDestroy can cancel them. Each one is reassigned on every run, so only
     * the most recent task of each kind can be cancelled.
     */
    private BackgroundTask apiTask, combinedTask, menuTask, initTask;
    protected View customerServiceLine, financeLine, loanLine, customerServiceDivider;
    private TwoWayView topList, customerServiceList, overseasList, loanList, storeServiceList;
    private ExpandableGridView menuGrid, topMenuGrid;
    private LoadingCompound loadingView;
    private LinearLayout slidingHeader;
    public static boolean pendingRefresh = false;
    /**
     * Replaced on every loadData(115) call. onDestroy cancels the request it holds.
     */
    private CreditLineCallback creditLineTask;
    /**
     * The adapter currently bound to menuGrid. The pickup badge update notifies this adapter.
     */
    private HomeAdapter homeAdapter;
    private HomeTabFragment navigator;
    /**
     * Filled from SessionManager by both buildMenu and loadEwalletBalance. It supplies the avatar
     * URL and is handed to the farmer and bill screens.
     */
    private AgentLogin agentLogin;

    /**
     * A null value means no receiver is registered. onResume creates one only in that case, and
     * onStop sets the field back to null.
     */
    private EwalletReceiver ewalletReceiver;

    private FPSTextureView arrowOne, arrowTwo;
    /**
     * Created in startArrowAnimation once the logo has been laid out. They share a single bitmap
     * drawer and are added as children of arrowOne and arrowTwo.
     */
    private com.daasuu.library.DisplayObject arrowAnimOne, arrowAnimTwo;
    private RelativeLayout logoLayout, arrowsLayout;

    /**
     * Most screens pushed from this fragment receive this object as their listener or callback,
     * and many pushes go through it directly.
     */
    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * Looks up every view from customerServiceDivider, which must already hold the inflated root
     * or the first lookup throws. The arrow texture views are bound later, inside setUpHeader,
     * which is called at the end of this method.
     */
    public void initViews() {
        customerServiceLine = customerServiceDivider.findViewById(R.id.lineCustomerService);
        financeLine = customerServiceDivider.findViewById(R.id.vFinance);
        loanLine = customerServiceDivider.findViewById(R.id.lineLoan);
        topList = (TwoWayView) customerServiceDivider.findViewById(R.id.rvTop);
        customerServiceList = (TwoWayView) customerServiceDivider.findViewById(R.id.rvCustomerService);
        overseasList = (TwoWayView) customerServiceDivider.findViewById(R.id.rvSendOverseas);
        loanList = (TwoWayView) customerServiceDivider.findViewById(R.id.rvLoan);
        storeServiceList = (TwoWayView) customerServiceDivider.findViewById(R.id.rvStoreService);
        menuGrid = (ExpandableGridView) customerServiceDivider.findViewById(R.id.gv);
        topMenuGrid = (ExpandableGridView) customerServiceDivider.findViewById(R.id.gvTop);
        loadingView = (LoadingCompound) customerServiceDivider.findViewById(R.id.ld);
        logoLayout = (RelativeLayout) customerServiceDivider.findViewById(R.id.RLLogoSliding);
        arrowsLayout = (RelativeLayout) customerServiceDivider.findViewById(R.id.RLArrows);
        slidingHeader = (LinearLayout) customerServiceDivider.findViewById(R.id.LL1);
        slidingPane = (com.sqisland.android.sliding_pane_layout.SlidingPaneLayout) customerServiceDivider.findViewById(R.id.sliding_pane_layout);
        // A fade color of 0 is fully transparent, so the content under the pane is not tinted
        // while it slides.
        slidingPane.setSliderFadeColor(0);
        walletLabel = (TextView) customerServiceDivider.findViewById(R.id.tv1);
        customerServiceLabel = (TextView) customerServiceDivider.findViewById(R.id.tvCustomerService);
        financeLabel = (TextView) customerServiceDivider.findViewById(R.id.tvFinance);
        loanLabel = (TextView) customerServiceDivider.findViewById(R.id.tvLoan);
        storeServiceLabel = (TextView) customerServiceDivider.findViewById(R.id.tvStoreService);
        balanceText = (TextView) customerServiceDivider.findViewById(R.id.tv2);
        logoView = (ImageView) customerServiceDivider.findViewById(R.id.ivLogo);
        avatarView = (ImageView) customerServiceDivider.findViewById(R.id.ivAvatar);
        linkBankButton = (TextView) customerServiceDivider.findViewById(R.id.tvLinkBank);
        // The button pushes a fragment with viewType 1 and navigator as its callback. applyBalance
        // hides this button every time it runs, so it can only be tapped before the first balance
        // update.
        linkBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkDanamonBankFragment fragment = new LinkDanamonBankFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("viewType", 1);
                fragment.setArguments(bundle);

                fragment.setHomeCallback(navigator);
                getBaseActivity().pushFragment(fragment);
            }
        });
        new FontLoader(getActivity()).applyDefaultFont(balanceText);
        // setUpHeader reads logoLayout, slidingHeader and logoView, so it must run after
        // they are bound above.
        setUpHeader();
        slidingPane.setVisibility(View.VISIBLE);
        slidingHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySlideAccountFragment fragment = new MySlideAccountFragment();
                fragment.setSecondaryListener(navigator);
                navigator.pushFragment(fragment);
            }
        });
    }

    /**
     * arrowOne and arrowTwo are assigned in setUpHeader during onViewCreated, which the fragment
     * lifecycle runs before onResume. That order ensures tickStart finds both views set.
     */
    @Override
    public void onResume() {
        super.onResume();
        arrowOne.tickStart();
        arrowTwo.tickStart();
        try {
            // A receiver is created and registered on resume when none is held, and onStop
            // unregisters it.
            // The catch stops a registration failure from cutting off the rest of onResume.
            if (ewalletReceiver == null) {
                ewalletReceiver = new EwalletReceiver();
                // The intent filter action must match the action the sender broadcasts. Each
                // broadcast recomputes the header from session values through loadEwalletBalance,
                // and no network request is made.
                getActivity().registerReceiver(ewalletReceiver, new IntentFilter("GET_EWALLET_TRIGGERED"));
            }
        } catch (Exception e) {
            AppUtils.logError(getActivity(), AppUtils.getErrorMessage(e));
        }
        // Sends the wallet balance request on every resume. The header keeps showing the loading
        // text set below until applyBalance replaces it.
        loadData(109);
        try {
            // Opens the pane in code and applies the same state that onPanelOpened sets: arrows
            // hidden and the header enabled. Any failure is logged so the fingerprint check below
            // still runs.
            slidingPane.openPane();
            arrowsLayout.setVisibility(View.GONE);
            slidingHeader.setEnabled(true);
            balanceText.setText(getString(R.string.loading_));
        } catch (Exception e) {
            AppUtils.logError(getActivity(), AppUtils.getErrorMessage(e));
        }

        // The prompt appears only when all three conditions hold: the device supports fingerprint,
        // fingerprint login is not yet enabled in SessionStore, and the prompt has not been marked
        // as shown. Both dialog buttons set that last flag, so later resumes skip the dialog while
        // the flag stays set.
        if (AppUtils.isFingerprintSupported(getActivity(), false)) {
            if (!SessionStore.getInstance(getActivity()).canUseFingerprintLogin()) {
                if (!SessionManager.getInstance(getActivity()).isFingerprintPromptShown()) {
                    showFingerprintDialog();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        arrowOne.tickStop();
        arrowTwo.tickStop();
        try {
            // Unregistering a receiver that is not registered throws, for example after a failed
            // registration in onResume. The catch logs that case, and the field is cleared in
            // either case.
            getActivity().unregisterReceiver(ewalletReceiver);
        } catch (Exception e) {
            AppUtils.logError(getActivity(), AppUtils.getErrorMessage(e));
        }
        ewalletReceiver = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getActivity(), "Screen: Home");
        // initViews must run first, because the header listener below and the init task's
        // callbacks use the views it binds.
        initViews();
        // This replaces the header listener set inside initViews, so this listener is the
        // one that runs.
        slidingHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Taps are ignored while the loading view is busy, so the account screen
                    // cannot open before the data behind it has loaded.
                    if (loadingView.isLoading()) {
                        return;
                    }
                    // A balance list with at least one row opens the account screen at tab index
                    // 2. A null balance makes this chain throw, and the catch only logs, so
                    // nothing opens.
                    if (SessionManager.getInstance(getActivity()).getEwalletBalance().getResult().size() > 0) {
                        MySlideAccountFragment fragment = new MySlideAccountFragment();
                        fragment.setPrimaryListener(navigator);
                        fragment.setStartTabIndex(2);
                        navigator.pushFragment(fragment);
                    } else {
                        AppHelper.showMessageDialog(getActivity(), getString(R.string.ewallet_not_activated_yet));
                    }
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }
        });
        // Reads the access-control data off the main thread. If that data exists, buildMenu is
        // called from onPostExecute.
        initTask = new BackgroundTask(getActivity());
        initTask.setCallback(new BackgroundTask.BackgroundTaskCallback() {
            private MenuAccessControl menuAccessControl;

            @Override
            public void onPreExecute() {
                loadingView.showLoading();
            }

            @Override
            public void doInBackground() {
                try {
                    menuAccessControl = SessionManager.getInstance(getActivity()).getMenuAccessControl();
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }

            @Override
            public void onPostExecute() {
                // refreshIfStale runs even when no menu data exists. When the data is stale, the
                // combined load fetches the access-control menu again along with the other
                // resources.
                if (menuAccessControl != null) {
                    buildMenu();
                }
                refreshIfStale();
            }
        });
        // onDestroy shuts the executor down, and the stack shows this same instance again on back.
        if (taskExecutor.isShutdown()) taskExecutor = Executors.newSingleThreadExecutor();
        initTask.executeOnExecutor(taskExecutor);
    }

    /**
     * Positions the logo, styles the header according to AppConfig.sequence, and defers the arrow
     * animation until the logo has been laid out. It also installs the panel listener that keeps
     * the arrows, the header and the balance request in step with the pane state.
     */
    public void setUpHeader() {
        if (AppConfig.sequence != 5) {
            // Offsets the logo from the left so that it sits near the horizontal centre. For
            // example, a screen 1080 px wide with a dpToPx result of 111 gives a left margin of
            // 540 - 111 = 429 px.
            int margin = AppUtils.getScreenWidth(getActivity()) / 2 - AppUtils.dpToPx(getActivity(), 37);
            AppUtils.setMargins(logoLayout, margin, 0, 0, 0);
        }

        arrowOne = (FPSTextureView) customerServiceDivider.findViewById(R.id.ftvarrowone);
        arrowTwo = (FPSTextureView) customerServiceDivider.findViewById(R.id.ftvarrowtwo);

        if (AppConfig.sequence == 5) {
            float scale = getActivity().getResources().getDisplayMetrics().density;
            // Converts 65 dp to pixels and rounds by adding 0.5 before the int cast. At a density
            // of 2.0 this gives 130.5, which the cast turns into an overhang of 130 px.
            float dpAsPixels2 = 65 * scale + 0.5f;

            slidingPane.setmOverhangSize((int) dpAsPixels2);
            slidingHeader.setBackgroundColor(Color.parseColor("#005E74"));
            logoView.setVisibility(View.INVISIBLE);
            arrowOne.setVisibility(View.GONE);
            arrowTwo.setVisibility(View.GONE);
        } else {
            slidingHeader.setBackgroundColor(Color.parseColor("#4A90E2"));
            logoView.setVisibility(View.VISIBLE);
            arrowOne.setVisibility(View.VISIBLE);
            arrowTwo.setVisibility(View.VISIBLE);
        }

        // The listener removes itself first, so it runs only once. The logo's image matrix and
        // drawable size are only meaningful after layout, and startArrowAnimation depends on them.
        // The older removal method is used on API levels below Jelly Bean.
        logoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    logoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    logoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                startArrowAnimation(false);
            }
        });

        // Any sliding hides the arrows. Opening the pane sends a new balance request and enables
        // header taps, and closing it shows the arrows and disables header taps.
        slidingPane.setPanelSlideListener(new com.sqisland.android.sliding_pane_layout.SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                arrowsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPanelOpened(View panel) {
                arrowsLayout.setVisibility(View.GONE);
                loadData(109);
                slidingHeader.setEnabled(true);
            }

            @Override
            public void onPanelClosed(View panel) {
                arrowsLayout.setVisibility(View.VISIBLE);
                slidingHeader.setEnabled(false);
            }
        });
    }

    /**
     * Scales the arrow image to half the logo's displayed width and its full displayed height,
     * then sets up two looping fades in opposite phase on the two texture views. Only arrowTwo is
     * always started here, and arrowOne waits for start to be true or for onResume. Any failure,
     * such as a logo without a drawable, is logged and no arrows are animated.
     */
    public void startArrowAnimation(boolean start) {
        try {
            Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slide_homescreen_arrow_right);
            Bitmap bitmap;
            final float[] values = new float[9];
            // The displayed size is the drawable's intrinsic size multiplied by the scale factors
            // in the image matrix, read from the MSCALE_X and MSCALE_Y slots of the nine matrix
            // values.
            logoView.getImageMatrix().getValues(values);

            final float actualScaleX = values[Matrix.MSCALE_X];
            final float actualScaleY = values[Matrix.MSCALE_Y];

            final Drawable d = logoView.getDrawable();
            final int origW = d.getIntrinsicWidth();
            final int origH = d.getIntrinsicHeight();

            final int actW = Math.round(origW * actualScaleX);
            final int actH = Math.round(origH * actualScaleY);

            // For example, a 200 x 100 drawable shown at a scale of 1.5 is 300 x 150 on screen, so
            // the arrow bitmap becomes 150 x 150.
            bitmap = Bitmap.createScaledBitmap(sourceBitmap, actW / 2, actH, false);

            com.daasuu.library.drawer.BitmapDrawer source = new com.daasuu.library.drawer.BitmapDrawer(bitmap);

            // FPS ONE
            arrowAnimOne = new com.daasuu.library.DisplayObject();
            // Each loop fades out over 500 ms, waits 50 ms, fades back in over 500 ms and waits 50
            // ms, for a cycle of 1100 ms.
            arrowAnimOne
                    .with(source)
                    .tween()
                    .tweenLoop(true)
                    .alpha(500L, 0.0f)
                    .waitTime(50L)
                    .alpha(500L, 1.0f)
                    .waitTime(50L)
                    .end();

            // FPS TWO
            arrowAnimTwo = new com.daasuu.library.DisplayObject();
            // Uses the same 1100 ms cycle with the steps reversed, so this arrow fades in while
            // the first one fades out. The two arrows therefore alternate.
            arrowAnimTwo
                    .with(source)
                    .tween()
                    .tweenLoop(true)
                    .waitTime(50L)
                    .alpha(500L, 1.0f)
                    .waitTime(50L)
                    .alpha(500L, 0.0f)
                    .call(new com.daasuu.library.callback.AnimCallBack() {
                        @Override
                        public void call() {
                            // Called at the end of each cycle of the second arrow. The counter
                            // runs 0, 1, ..., 15 and then returns to 0, which gives 16 states in
                            // all.
                            if (arrowStep>14) {
                                arrowStep = 0;
                            } else {
                                arrowStep++;
                            }
                        }
                    })
                    .end();

            arrowOne.addChild(arrowAnimOne);
            arrowTwo.addChild(arrowAnimTwo);

            if (start) {
                arrowOne.tickStart();
            }
            arrowTwo.tickStart();
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each held task is cancelled if it exists. The single-thread executor is then shut down,
        // which is why the submit sites recreate it on the next use.
        if (apiTask != null) apiTask.cancel(true);
        if (combinedTask != null) combinedTask.cancel(true);
        if (menuTask != null) menuTask.cancel(true);
        if (initTask != null) initTask.cancel(true);
        taskExecutor.shutdown();

        if (creditLineTask != null) {
            creditLineTask.cancelRequest();
        }
    }

    /**
     * homeItems holds every tile, and each section list holds a subset of the same Home objects. A
     * change to a tile, such as a badge count, is therefore visible through both lists.
     */
    private ArrayList<Home> homeItems, topUpItems, customerServiceItems, overseasItems, loanItems, storeServiceItems;
    public int arrowStep = 0;

    /**
     * Runs on taskExecutor. The background step turns access-control rows into tiles and sorts
     * every list by display order. The main-thread step binds the full grid, starts the header
     * balance when the wallet row is present, and then calls populateLists to deduplicate the
     * lists and bind every section.
     */
    public void buildMenu() {

        menuTask = new BackgroundTask();
        menuTask.setCallback(new BackgroundTask.BackgroundTaskCallback() {
            private MenuAccessControl menuAccessControl;
            private boolean viewEwalletFlag = false;
            @Override
            public void onPreExecute() {
                try {
                    if (loadingView != null)
                        loadingView.showLoading();
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }

            @Override
            public void doInBackground() {
                try {
                    // Both values are read from the session on the background thread. A null
                    // access-control result ends the step early, and onPostExecute then shows the
                    // error view.
                    menuAccessControl = SessionManager.getInstance(getActivity()).getMenuAccessControl();
                    agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                    if (menuAccessControl == null) {
                        return;
                    }

                    // When a menu exists, the lists are rebuilt from scratch on every run, so
                    // entries from an earlier menu do not carry over.
                    homeItems = new ArrayList<Home>();
                    topUpItems = new ArrayList<Home>();
                    customerServiceItems = new ArrayList<Home>();
                    overseasItems = new ArrayList<Home>();
                    loanItems = new ArrayList<Home>();
                    storeServiceItems = new ArrayList<Home>();

                    // Each code adds at most one tile, both to homeItems and to one section. The
                    // registration, verification, bill, exchange rate and POS codes go to
                    // customerServiceItems. Top-up, withdraw, pay and collect go to topUpItems.
                    // Remittance, pickup and money exchange go to overseasItems. Loan and credit
                    // line go to loanItems, and price list and orders go to storeServiceItems.
                    for (com.obnomex.slide.agentapp.model.menuaccesscontrol.Result row : menuAccessControl.getResult()) {
                        if (row.getCode().compareToIgnoreCase("user_registration") == 0) {
                            try {
                                Home home = new Home();

                                home.setName(getString(R.string.My_farmers));
                                home.setImgResourceId(R.drawable.new_add_user);
                                // The display order must be an integer string. For example, "3"
                                // gives order 3, while a null or non-numeric value throws, and the
                                // catch drops this tile.
                                home.setOrder(Integer.parseInt(row.getDisplayOrder()));
                                home.setPosition(0);
                                // contains relies on Home's equals method. A row code that appears
                                // twice therefore adds a second tile unless equals treats the two
                                // tiles as equal.
                                if (!homeItems.contains(home) && !customerServiceItems.contains(home)) {
                                    homeItems.add(home);
                                    customerServiceItems.add(home);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        if (row.getCode().compareToIgnoreCase("user_verification") == 0) {
                            try {
                                Home home = new Home();

                                home.setName(getString(R.string.Verify_user));
                                home.setImgResourceId(R.drawable.new_verify_user);
                                home.setOrder(Integer.parseInt(row.getDisplayOrder()));
                                home.setPosition(1);
                                if (!homeItems.contains(home) && !customerServiceItems.contains(home)) {
                                    homeItems.add(home);
                                    customerServiceItems.add(home);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        if (row.getCode().compareToIgnoreCase("user_top_up") == 0) {
                            try {
                                Home home = new Home();

                                home.setName(getString(R.string.Top_up));
                                home.setImgResourceId(R.drawable.new_top_up);
                                home.setOrder(Integer.parseInt(row.getDisplayOrder()));
                                home.setPosition(2);
                                if (!homeItems.contains(home) && !topUpItems.contains(home)) {
                                    homeItems.add(home);
                                    topUpItems.add(home);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        if (row.getCode().compareToIgnoreCase("user_withdraw") == 0) {
                            try {
                                Home home = new Home();

                                home.setName(getString(R.string.Cash_out));
                                home.setImgResourceId(R.drawable.new_cash_out);
                                home.setOrder(Integer.parseInt(row.getDisplayOrder()));
                                home.setPosition(3);
                                if (!homeItems.contains(home) && !topUpItems.contains(home)) {
                                    homeItems.add(home);
                                    topUpItems.add(home);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        if (row.getCode().compareToIgnoreCase("bill_payment") == 0) {
                            try {
                                Home home = new Home();

                                home.setName(getString(R.string.Pay_bill));
                                home.setImgResourceId(R.drawable.new_bill_pay);
                                home.setOrder(Integer.parseInt(row.getDisplayOrder()));
                                home.setPosition(5);
                                if (!homeItems.contains(home) && !customerServiceItems.contains(home)) {
                                    homeItems.add(home);
                                    customerServiceItems.add(home);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        if (row.getCode().compareToIgnoreCase("user_remittance") == 0) {
                            try {
                                Home home = new Home();

                                home.setName(getString(R.string.slide_send_overseas));
                                home.setImgResourceId(R.drawable.new_send_overseas);
                                home.setOrder(Integer.parseInt(row.getDisplayOrder()));
                                home.setPosition(11);
                                if (!homeItems.contains(home) && !overseasItems.contains(home)) {
                                    homeItems.add(home);
                                    overseasItems.add(home);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        if (row.getCode().compareToIgnoreCase("agent_home_pickup") == 0) {
                            try {
                                Home home = new Home();

                                home.setName(getString(R.string.home_pickup));
                                home.setImgResourceId(R.drawable.new_home_pick_up);
                                home.setOrder(Integer.parseInt(row.getDisplayOrder()));
                                // The tile takes whatever pickup count is already known when the
                                // menu is built. HomePickUpCallback updates the badge later if its
                                // response arrives after this point.
                                home.setBadge(pickupBadgeCount);
                                home.setPosition(12);
                                if (!homeItems.contains(home) && !overseasItems.contains(home)) {
                                    homeItems.add(home);
                                    overseasItems.add(home);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        if (row.getCode().compareToIgnoreCase("agent_loan") == 0) {
                            try {
                                Home home = new Home();

                                home.setName(getString(R.string.Loan));
                                home.setImgResourceId(R.drawable.new_loan);
                                home.setOrder(Integer.parseInt(row.getDisplayOrder()));
                                home.setPosition(13);
                                if (!homeItems.contains(home) && !loanItems.contains(home)) {
                                    homeItems.add(home);
                                    loanItems.add(home);
                                }
                            } catch (Exception e) {
                                AppUtils.logError(getActivity(), AppUtils.getErrorMessage(e));
                            }
                        }

                        if (row.getCode().compareToIgnoreCase("agent_pay") == 0) {
                            try {
                                Home home = new Home();

                                home.setName(getString(R.string.pay));
                                home.setImgResourceId(R.drawable.new_pay);
                                home.setOrder(Integer.parseInt(row.getDisplayOrder()));
                                home.setPosition(15);
                                if (!homeItems.contains(home) && !topUpItems.contains(home)) {
                                    homeItems.add(home);
                                    topUpItems.add(home);
                                }
                            } catch (Exception e) {
                                AppUtils.logError(getActivity(), AppUtils.getErrorMessage(e));
                            }
                        }

                        if (row.getCode().compareToIgnoreCase("agent_pos") == 0) {
                            try {
                                Home home = new Home();

                                home.setName(getString(R.string.pos));
                                home.setImgResourceId(R.drawable.new_post);
                                home.setOrder(Integer.parseInt(row.getDisplayOrder()));
                                home.setPosition(14);
                                if (!homeItems.contains(home) && !customerServiceItems.contains(home)) {
                                    homeItems.add(home);
                                    customerServiceItems.add(home);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), AppUtils.getErrorMessage(e));
                            }
                        }

                        if (row.getCode().compareToIgnoreCase("agent_collect") == 0) {
                            try {
                                Home home = new Home();

                                home.setName(getString(R.string.collect));
                                home.setImgResourceId(R.drawable.new_collect);
                                home.setOrder(Integer.parseInt(row.getDisplayOrder()));
                                home.setPosition(16);
                                if (!homeItems.contains(home) && !topUpItems.contains(home)) {
                                    homeItems.add(home);
                                    topUpItems.add(home);
                                }
                            } catch (Exception e) {
                                AppUtils.logException(getActivity(), e);
                            }
                        }

                        if (row.getCode().compareToIgnoreCase("view_agent_ewallet") == 0) {
                            // This row adds no tile. It only sets the flag that onPostExecute uses
                            // to turn on the wallet header.
                            viewEwalletFlag = true;
                        }

                        if (row.getCode().compareToIgnoreCase("money_exchange_agent") == 0) {
                            try {
                                Home home = new Home();

                                home.setName(getString(R.string.money_exchange));
                                home.setImgResourceId(R.drawable.slide_icon_money_exchange);
                                home.setOrder(Integer.parseInt(row.getDisplayOrder()));
                                home.setPosition(18);
                                if (!homeItems.contains(home) && !overseasItems.contains(home)) {
                                    homeItems.add(home);
                                    overseasItems.add(home);
                                }
                            } catch (Exception e) { }
                        }

                        // These four codes share addTile and differ only in their section, label,
                        // icon and position constant.
                        if (row.getCode().compareToIgnoreCase("agent_exchange_rate") == 0) addTile(row, customerServiceItems, R.string.home_exchange_rate, R.drawable.new_exchange_rate, positionExchangeRate);
                        if (row.getCode().compareToIgnoreCase("agent_price_list") == 0) addTile(row, storeServiceItems, R.string.home_price_list, R.drawable.new_price_list, positionPricing);
                        if (row.getCode().compareToIgnoreCase("agent_orders") == 0) addTile(row, storeServiceItems, R.string.home_orders, R.drawable.new_orders, positionOrders);
                        if (row.getCode().compareToIgnoreCase("agent_credit_line") == 0) addTile(row, loanItems, R.string.home_credit_line, R.drawable.new_credit_line, positionCreditLine);

                        if (row.getCode().compareToIgnoreCase("show_param") == 0) {
                            // Only sets the session flag to true. Nothing in this class sets it
                            // back to false.
                            SessionManager.getInstance(getActivity()).setShowParam(true);
                        }
                    }

                    try {
                        // Each list is sorted in ascending display order, so orders 3, 1, 2 become
                        // 1, 2, 3. If a sort throws, the exception is logged and the lists stay as
                        // they are.
                        Collections.sort(homeItems, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareOrder((Home) lhs,(Home) rhs);
                            }

                            public int compareOrder(Home lhs, Home rhs) {
                                return lhs.getOrder() > rhs.getOrder() ? 1 : -1;
                            }
                        });
                        Collections.sort(topUpItems, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareOrder((Home) lhs,(Home) rhs);
                            }

                            public int compareOrder(Home lhs, Home rhs) {
                                return lhs.getOrder() > rhs.getOrder() ? 1 : -1;
                            }
                        });
                        Collections.sort(customerServiceItems, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareOrder((Home) lhs,(Home) rhs);
                            }

                            public int compareOrder(Home lhs, Home rhs) {
                                return lhs.getOrder() > rhs.getOrder() ? 1 : -1;
                            }
                        });
                        Collections.sort(overseasItems, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareOrder((Home) lhs,(Home) rhs);
                            }

                            public int compareOrder(Home lhs, Home rhs) {
                                return lhs.getOrder() > rhs.getOrder() ? 1 : -1;
                            }
                        });
                        Collections.sort(loanItems, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareOrder((Home) lhs,(Home) rhs);
                            }

                            public int compareOrder(Home lhs, Home rhs) {
                                return lhs.getOrder() > rhs.getOrder() ? 1 : -1;
                            }
                        });
                        Collections.sort(storeServiceItems, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return compareOrder((Home) lhs,(Home) rhs);
                            }

                            public int compareOrder(Home lhs, Home rhs) {
                                return lhs.getOrder() > rhs.getOrder() ? 1 : -1;
                            }
                        });
                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), e);
                }
            }

            @Override
            public void onPostExecute() {
                // A detached fragment has no activity, and getString and the views below would
                // fail without one.
                if (getActivity() == null) return; // the screen was left while the menu loaded
                try {
                    if (menuAccessControl == null) {
                        loadingView.showError("", AppUtils.getErrorMessage(getActivity(), (JsonResponse) null));
                        return;
                    }

                    loadingView.hideLoading();

                    // This is the only place that sets hasEwallet. Without the wallet row,
                    // applyBalance shows the store staff label instead of a balance.
                    if (viewEwalletFlag) {
                        hasEwallet = true;
                        loadEwalletBalance();
                        slidingPane.setVisibility(View.VISIBLE);
                    }

                    try {
                        ImageLoader.loadImage(getActivity(), AppUtils.formatImageUrl(agentLogin.getResult().getUser().getProfileImageUrl().getUrl().getM()), avatarView);
                    } catch (Exception e) {
                        AppUtils.logException(getActivity(), e);
                    }

                    // menuGrid gets this adapter now and gets a new one in populateLists over the
                    // deduplicated list. homeAdapter then points at that new one.
                    menuGrid.setNumColumns(2);
                    homeAdapter = new HomeAdapter(getActivity(), homeItems);
                    menuGrid.setAdapter(homeAdapter);

                    // At tap time the handler reads the homeItems field. After populateLists has
                    // run, that field is the deduplicated list behind the new adapter, so the
                    // tapped index matches the tile shown.
                    menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            // On newer API levels, a 250-unit burst with no dots plays on the
                            // tapped tile, and the screen opens only when the animation ends.
                            // Older levels open the screen at once.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                SmallBang rippleHelper = SmallBang.attach2Window(getActivity());
                                rippleHelper.setColors(new int[]{0x44ffffff, 0x44ffffff});
                                rippleHelper.setDotNumber(0);
                                rippleHelper.bang(view, 250.0f, new SmallBangListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        Home home = homeItems.get(position);
                                        openHomeItem(home);
                                    }

                                    @Override
                                    public void onAnimationStart() {}
                                });
                            } else {
                                Home home = homeItems.get(position);
                                openHomeItem(home);
                            }
                        }
                    });

                    // Both branches post populateLists. When homeItems is null it returns straight
                    // away, so in that case only the adapter set above stays bound.
                    if (homeItems != null) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    populateLists();
                                }
                            });
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                populateLists();
                            }
                        });
                    }
                } catch (Exception ex) {
                    loadingView.showError("", AppUtils.getErrorMessage(getActivity(), (JsonResponse) null));
                }
            }
        });
        if (taskExecutor.isShutdown()) taskExecutor = Executors.newSingleThreadExecutor();
        menuTask.executeOnExecutor(taskExecutor);
    }

    /** One tile for an access-control row, added to homeItems and to its section once. */
    private void addTile(com.obnomex.slide.agentapp.model.menuaccesscontrol.Result row, ArrayList<Home> section, int nameRes, int imgRes, int position) {
        try {
            Home home = new Home();
            home.setName(getString(nameRes));
            home.setImgResourceId(imgRes);
            home.setOrder(Integer.parseInt(row.getDisplayOrder()));
            home.setPosition(position);
            if (!homeItems.contains(home) && !section.contains(home)) {
                homeItems.add(home);
                section.add(home);
            }
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }
    }

    /**
     * Must run on the main thread because it changes view visibility and adapters. It rebuilds
     * each list without duplicates, hides the sections that end up empty, binds one adapter per
     * list and installs the tap handlers for every section.
     */
    public void populateLists() {
        if (homeItems == null) {
            return;
        }

        // A LinkedHashSet keeps the first occurrence of each element in insertion order, so the
        // sorted order survives. For example, tiles A, B, A become A, B. The check uses Home's
        // equals and hashCode.
        LinkedHashSet<Home> hs = new LinkedHashSet<Home>(homeItems);
        homeItems = new ArrayList<Home>(hs);

        LinkedHashSet<Home> hsTop = new LinkedHashSet<Home>(topUpItems);
        topUpItems = new ArrayList<Home>(hsTop);

        LinkedHashSet<Home> hsCustomerService = new LinkedHashSet<Home>(customerServiceItems);
        customerServiceItems = new ArrayList<Home>(hsCustomerService);
        // An empty section hides its label, its list and its divider line, so no blank header is
        // left on screen.
        if (customerServiceItems.size() == 0) {
            customerServiceLabel.setVisibility(View.GONE);
            customerServiceList.setVisibility(View.GONE);
            customerServiceLine.setVisibility(View.GONE);
        }

        // The overseas section is always left empty and hidden.
        LinkedHashSet<Home> hsFinance = new LinkedHashSet<Home>(overseasItems);
        overseasItems = new ArrayList<Home>();
        if (overseasItems.size() == 0) {
            financeLabel.setVisibility(View.GONE);
            overseasList.setVisibility(View.GONE);
            financeLine.setVisibility(View.GONE);
        }

        LinkedHashSet<Home> hsLoan = new LinkedHashSet<Home>(loanItems);
        loanItems = new ArrayList<Home>(hsLoan);
        if (loanItems.size() == 0) {
            loanLabel.setVisibility(View.GONE);
            loanList.setVisibility(View.GONE);
            loanLine.setVisibility(View.GONE);
        }

        LinkedHashSet<Home> hsStoreService = new LinkedHashSet<Home>(storeServiceItems);
        storeServiceItems = new ArrayList<Home>(hsStoreService);
        // This section has no divider line, so only its label and list are hidden.
        if (storeServiceItems.size() == 0) {
            storeServiceLabel.setVisibility(View.GONE);
            storeServiceList.setVisibility(View.GONE);
        }

        // homeAdapter is replaced here, and this is the adapter HomePickUpCallback notifies after
        // it changes a badge.
        homeAdapter = new HomeAdapter(getActivity(), homeItems);
        menuGrid.setAdapter(homeAdapter);

        HomeAdapter tAdapter = new HomeAdapter(getActivity(), topUpItems);
        // Only the top grid's adapter asks for items at full width.
        tAdapter.setMatchParentWidth(true);
        topMenuGrid.setAdapter(tAdapter);

        HomeAdapter csAdapter = new HomeAdapter(getActivity(), customerServiceItems);
        customerServiceList.setAdapter(csAdapter);

        HomeAdapter feAdapter = new HomeAdapter(getActivity(), overseasItems);
        overseasList.setAdapter(feAdapter);

        HomeAdapter llAdapter = new HomeAdapter(getActivity(), loanItems);
        loanList.setAdapter(llAdapter);

        HomeAdapter ssAdapter = new HomeAdapter(getActivity(), storeServiceItems);
        storeServiceList.setAdapter(ssAdapter);

        // Every section's handler follows the same pattern: a burst animation on newer API levels,
        // then the tile at the tapped index of that section's list goes to openHomeItem. Failures,
        // such as an index that no longer exists, only print a stack trace.
        topMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        SmallBang rippleHelper = SmallBang.attach2Window(getActivity());
                        rippleHelper.setColors(new int[]{0x44ffffff, 0x44ffffff});
                        rippleHelper.setDotNumber(0);
                        rippleHelper.bang(view, 250.0f, new SmallBangListener() {
                            @Override
                            public void onAnimationEnd() {
                                Home home = topUpItems.get(position);
                                openHomeItem(home);
                            }

                            @Override
                            public void onAnimationStart() {}
                        });
                    } else {
                        Home home = topUpItems.get(position);
                        openHomeItem(home);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // topList shares topUpItems with the top grid, so a tap on it opens the top-up section's
        // tile at that index.
        topList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        SmallBang rippleHelper = SmallBang.attach2Window(getActivity());
                        rippleHelper.setColors(new int[]{0x44ffffff, 0x44ffffff});
                        rippleHelper.setDotNumber(0);
                        rippleHelper.bang(view, 250.0f, new SmallBangListener() {
                            @Override
                            public void onAnimationEnd() {
                                Home home = topUpItems.get(position);
                                openHomeItem(home);
                            }

                            @Override
                            public void onAnimationStart() {}
                        });
                    } else {
                        Home home = topUpItems.get(position);
                        openHomeItem(home);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        customerServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        SmallBang rippleHelper = SmallBang.attach2Window(getActivity());
                        rippleHelper.setColors(new int[]{0x44ffffff, 0x44ffffff});
                        rippleHelper.setDotNumber(0);
                        rippleHelper.bang(view, 250.0f, new SmallBangListener() {
                            @Override
                            public void onAnimationEnd() {
                                Home home = customerServiceItems.get(position);
                                openHomeItem(home);
                            }

                            @Override
                            public void onAnimationStart() {}
                        });
                    } else {
                        Home home = customerServiceItems.get(position);
                        openHomeItem(home);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        overseasList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        SmallBang rippleHelper = SmallBang.attach2Window(getActivity());
                        rippleHelper.setColors(new int[]{0x44ffffff, 0x44ffffff});
                        rippleHelper.setDotNumber(0);
                        rippleHelper.bang(view, 250.0f, new SmallBangListener() {
                            @Override
                            public void onAnimationEnd() {
                                Home home = overseasItems.get(position);
                                openHomeItem(home);
                            }

                            @Override
                            public void onAnimationStart() {}
                        });
                    } else {
                        Home home = overseasItems.get(position);
                        openHomeItem(home);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        loanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        SmallBang rippleHelper = SmallBang.attach2Window(getActivity());
                        rippleHelper.setColors(new int[]{0x44ffffff, 0x44ffffff});
                        rippleHelper.setDotNumber(0);
                        rippleHelper.bang(view, 250.0f, new SmallBangListener() {
                            @Override
                            public void onAnimationEnd() {
                                Home home = loanItems.get(position);
                                openHomeItem(home);
                            }

                            @Override
                            public void onAnimationStart() {}
                        });
                    } else {
                        Home home = loanItems.get(position);
                        openHomeItem(home);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        storeServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        SmallBang rippleHelper = SmallBang.attach2Window(getActivity());
                        rippleHelper.setColors(new int[]{0x44ffffff, 0x44ffffff});
                        rippleHelper.setDotNumber(0);
                        rippleHelper.bang(view, 250.0f, new SmallBangListener() {
                            @Override
                            public void onAnimationEnd() {
                                Home home = storeServiceItems.get(position);
                                openHomeItem(home);
                            }

                            @Override
                            public void onAnimationStart() {}
                        });
                    } else {
                        Home home = storeServiceItems.get(position);
                        openHomeItem(home);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Routes a menu entry by its position. Positions 6 to 9 and any unlisted value fall through to
     * default and do nothing. The cases are the position constants above.
     */
    public void openHomeItem(Home home) {
        // A null home makes this probe throw, so the method returns without routing anything.
        try {
            home.getPosition();
        } catch (Exception ex) {
            return;
        }

        // The case labels compile because every position field is final and initialised with a
        // literal, which makes it a constant. Removing final or computing the value would break
        // the switch.
        switch (home.getPosition()) {
            case positionRegistration:
                MyFarmersFragment f = new MyFarmersFragment();
                f.setFarmerListener(navigator);
                f.setAgentLogin(agentLogin);
                getBaseActivity().pushFragment(f);
                break;
            case positionVerifyUser:
                final UserLoginFragment tf = new UserLoginFragment();
                tf.setHomeCallback(navigator);
                // The user login screen serves several tiles, and the numeric action code set on
                // it is the only difference between them.
                tf.setCurrentAction(102);
                navigator.pushFragment(tf);
                break;
            case positionTopUp:
                UserLoginFragment cf = new UserLoginFragment();
                cf.setHomeCallback(navigator);
                cf.setCurrentAction(105);
                navigator.pushFragment(cf);
                break;
            case positionCashOut:
                UserLoginFragment cff = new UserLoginFragment();
                cff.setHomeCallback(navigator);
                cff.setCurrentAction(103);
                navigator.pushFragment(cff);
                break;
            case positionExchangeRate:
                // Reads the rate and currency lists from the session off the main thread, then
                // opens the quick amount screen with both positions at 0.
                AppUtils.executeTask(new AsyncTask() {
                    private To toCurrency;
                    private CountryRate countryRate;
                    private CountryCurrency countryCurrency;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        loadingView.showLoading();
                    }

                    @Override
                    protected Object doInBackground(Object[] params) {
                        return loadCurrencyRates((Void[]) params);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        applyCurrencyRates((Void) o);
                    }

                    protected Void loadCurrencyRates(Void... params) {
                        countryRate = SessionManager.getInstance(getActivity()).getCountryRate();
                        countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();

                        return null;
                    }

                    protected void applyCurrencyRates(Void aVoid) {
                        super.onPostExecute(aVoid);
                        loadingView.hideLoading(true);

                        try {
                            // Uses only the first country-to-currency entry and its first target.
                            // toCurrency is set only when that target's currency code appears in
                            // the currency list, and otherwise the screen receives null. An empty
                            // or missing list throws, and the exception is logged with no
                            // navigation.
                            CountryToCurrency currencyObject = countryRate.getResult().getCountryToCurrency().get(0);
                            for (com.obnomex.slide.agentapp.model.countrycurrency.Result row : countryCurrency.getResult()) {
                                if (row.getCode().compareToIgnoreCase(currencyObject.getTo().get(0).getToCountryCurrencyCode()) == 0) {
                                    toCurrency = currencyObject.getTo().get(0);
                                    break;
                                }
                            }

                            QuickAmountPagerFragment f = new QuickAmountPagerFragment();
                            f.setNavigator(navigator);
                            f.setSelectedTo(toCurrency);
                            f.setFromPosition(0);
                            f.setToPosition(0);
                            navigator.pushFragment(f);
                        } catch (Exception ex) {
                            AppUtils.logError(getActivity(), AppUtils.getErrorMessage(ex));
                        }
                    }
                });
                break;
            case positionBillPay:
                PayBillFragment pk = new PayBillFragment();
                pk.setCallback(navigator);
                pk.setAgentLogin(agentLogin);
                navigator.pushFragment(pk);
                break;
            case positionPricing:
                PricingListFragment pricingListFragment = new PricingListFragment();
                pricingListFragment.setHomeFragment(navigator);
                navigator.pushFragment(pricingListFragment);
                break;
            case positionSendOverseas:
                UserLoginFragment cfof = new UserLoginFragment();
                cfof.setHomeCallback(navigator);
                cfof.setCurrentAction(108);
                navigator.pushFragment(cfof);
                break;
            case positionHomePickUp:
                HomePickUpFragment f1 = new HomePickUpFragment();
                f1.setListener(navigator);
                navigator.pushFragment(f1);
                break;
            case positionLoan:
                // This tile is handed to the base activity's loan helper instead of a fragment
                // pushed from here.
                getBaseActivity().getLoanHelper().openLoan();
                break;
            case positionPos:
                // The POS, pay and collect tiles open their screen only when the agent's
                // host-address country is one of the four listed codes. Every other country gets
                // the coming-soon dialog.
                if (SessionManager.getInstance(getActivity()).getAgentLogin().getResult().getUser().getHostAddress().getCountry().toString().equalsIgnoreCase("SG") ||
                        SessionManager.getInstance(getActivity()).getAgentLogin().getResult().getUser().getHostAddress().getCountry().toString().equalsIgnoreCase("PH") ||
                        SessionManager.getInstance(getActivity()).getAgentLogin().getResult().getUser().getHostAddress().getCountry().toString().equalsIgnoreCase("ID") ||
                        SessionManager.getInstance(getActivity()).getAgentLogin().getResult().getUser().getHostAddress().getCountry().toString().equalsIgnoreCase("KH")) {
                    EnterAmountFragment enterAmountFragment = new EnterAmountFragment();
                    enterAmountFragment.setListener(navigator);
                    navigator.pushFragment(enterAmountFragment);
                } else {
                    AppUtils.showDialog(getActivity(), "", getString(R.string.this_feature_is_coming_soon));
                }
                break;
            case positionPay:
                if (SessionManager.getInstance(getActivity()).getAgentLogin().getResult().getUser().getHostAddress().getCountry().toString().equalsIgnoreCase("SG") ||
                        SessionManager.getInstance(getActivity()).getAgentLogin().getResult().getUser().getHostAddress().getCountry().toString().equalsIgnoreCase("PH") ||
                        SessionManager.getInstance(getActivity()).getAgentLogin().getResult().getUser().getHostAddress().getCountry().toString().equalsIgnoreCase("ID") ||
                        SessionManager.getInstance(getActivity()).getAgentLogin().getResult().getUser().getHostAddress().getCountry().toString().equalsIgnoreCase("KH")) {
                    QRCodeScanFragment scanFragment = new QRCodeScanFragment();
                    scanFragment.setListener(navigator);
                    navigator.pushFragment(scanFragment);
                } else {
                    AppUtils.showDialog(getActivity(), "", getString(R.string.this_feature_is_coming_soon));
                }
                break;
            case positionCollect:
                if (SessionManager.getInstance(getActivity()).getAgentLogin().getResult().getUser().getHostAddress().getCountry().toString().equalsIgnoreCase("SG") ||
                        SessionManager.getInstance(getActivity()).getAgentLogin().getResult().getUser().getHostAddress().getCountry().toString().equalsIgnoreCase("PH") ||
                        SessionManager.getInstance(getActivity()).getAgentLogin().getResult().getUser().getHostAddress().getCountry().toString().equalsIgnoreCase("ID") ||
                        SessionManager.getInstance(getActivity()).getAgentLogin().getResult().getUser().getHostAddress().getCountry().toString().equalsIgnoreCase("KH")) {
                    CollectionQrFragment collectionQrFragments = new CollectionQrFragment();
                    collectionQrFragments.setCallback(navigator);
                    navigator.pushFragment(collectionQrFragments);
                } else {
                    AppUtils.showDialog(getActivity(), "", getString(R.string.this_feature_is_coming_soon));
                }
                break;
            case positionOrders:
                OrdersFragment ordersFragment = new OrdersFragment();
                ordersFragment.setListener(navigator);
                navigator.pushFragment(ordersFragment);
                break;
            case positionMoneyExchange:
                MoneyExchangeFragment moneyExchangeFragment = new MoneyExchangeFragment();
                moneyExchangeFragment.setCallback(navigator);
                navigator.pushFragment(moneyExchangeFragment);
                break;
            case positionCreditLine:
                // The credit-line tile opens nothing directly. It sends the credit-line request,
                // and CreditLineCallback chooses the screen from the response.
                loadData(115);
                break;
            default: break;
        }
    }

    /**
     * Reloads reference data only when the stored refresh time is more than 3 hours old. For
     * example, a stored time of 10:00:00 skips the reload until 13:00:00 and reloads from 13:00:01
     * onward. A missing or unparsable time throws, and the catch logs it and lets the reload go
     * ahead.
     */
    public void refreshIfStale() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDateStr = SessionManager.getInstance(getActivity()).getLastRefreshTime();
            Date lastRefreshedDate = sdf.parse(currentDateStr);
            Calendar c = Calendar.getInstance();
            c.setTime(lastRefreshedDate);
            c.add(Calendar.HOUR, 3);
            long expiredTs = c.getTimeInMillis();
            Calendar cNow = Calendar.getInstance();
            long nowTs = cNow.getTimeInMillis();
            if (nowTs <= expiredTs) {
                return;
            }
        } catch (Exception ex) {
            AppUtils.logError(getActivity(), AppUtils.getErrorMessage(ex));
        }

        // showLoadingView starts the loading view and installs a listener that calls back into
        // this method. After that, the combined reference load starts.
        showLoadingView();
        loadData(112);

        // Bank names are requested only while the session holds none.
        if (SessionManager.getInstance(getActivity()).getBankNames() == null) {
            loadData(116);
        }
    }

    /**
     * Handles the credit-line list request. The status code decides which screen opens, and any
     * other outcome shows the error message taken from the response.
     */
    private class CreditLineCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            String message = null;
            try {
                if (response == null) {
                    throw new Exception(getString(R.string.show_error));
                }

                message = AppUtils.getErrorMessage(getActivity(), response);

                CreditLineList creditLine = new GsonBuilder().create().fromJson(response.body, CreditLineList.class);

                // Status 18072 opens the list screen with the parsed data. Status 18001 opens the
                // intro screen. Any other code throws, which leads to the catch below.
                if (creditLine.getStatusCode() == 18072) {
                    CreditLineListFragment f = new CreditLineListFragment();
                    f.setCreditLines(creditLine);
                    f.setNavigator(navigator);
                    navigator.pushFragment(f);
                } else if (creditLine.getStatusCode() == 18001) {
                    IntroCreditLineFragment f = new IntroCreditLineFragment();
                    f.setNavigator(navigator);
                    navigator.pushFragment(f);
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
                loadingView.hideLoading();
            } catch (Exception ex) {
                // The loading view is hidden on every path. message was set before parsing, so a
                // response that arrived but failed to parse still shows its error text.
                loadingView.hideLoading();
                AppUtils.logException(getActivity(), ex);
                AppHelper.showMessageDialog(getActivity(), message);
            }
        }
    }

    /**
     * The positive button enables fingerprint login in SessionStore and marks the prompt as shown
     * in SessionManager. The negative button only marks it as shown and explains where to enable
     * the feature. Because of canceledOnTouchOutside(false), tapping outside does not dismiss the
     * dialog.
     */
    private void showFingerprintDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.login_with_fingerprint))
                .titleColor(getResources().getColor(R.color.slide_primary_color))
                .content(getString(R.string.enable_now))
                .positiveText(getString(R.string.yes_))
                .negativeText(getString(R.string.no_))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();

                        SessionStore.getInstance(getActivity()).saveFingerprintEnabled(true);
                        SessionManager.getInstance(getActivity()).setFingerprintPromptShown(true);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        SessionManager.getInstance(getActivity()).setFingerprintPromptShown(true);
                        AppHelper.showMessageDialog(getActivity(), "To enable Fingerprint Login, go to Me -> Settings -> Enable Fingerprint.");
                    }
                })
                .canceledOnTouchOutside(false)
                .build().show();
    }

    public void showLoadingView() {
        loadingView.showLoading();
        // The listener runs each time the loading view starts loading, for example from its retry
        // action. It calls refreshIfStale again, which applies the same 3-hour check.
        loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
            @Override
            public void onStartLoading() {
                refreshIfStale();
            }
        });
    }

    /**
     * Posts to the main thread so any caller thread can use it. It stops the loading state,
     * enables retry and shows the message. With no activity attached, it does nothing.
     */
    public void showLoadError(final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.hideLoading(true);
                    loadingView.setRetryEnabled(true);
                    loadingView.showError("", message);
                }
            });
        }
    }

    /**
     * Stops the loading state on the main thread. With no activity attached, it does nothing.
     */
    public void stopLoadingOnUiThread() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.hideLoading(true);
                }
            });
        }
    }

    /**
     * Written by the zip combiner and read by the background delivery step of the same combined
     * load. A failed request leaves an empty string here.
     */
    String accessControlJson, countryCurrencyJson, allAttributesJson, paymentModeJson,
            remittanceAttributesJson;
    /**
     * Written by HomePickUpCallback and read by buildMenu when it creates the pickup tile, so the
     * badge is correct whichever of the two runs first.
     */
    public int pickupBadgeCount = 0;

    /**
     * Maps an action code to a request. 109 is the wallet balance, 110 the access-control menu,
     * 112 the combined load of five resources, 108 country rates, 114 the pickup list, 115 the
     * credit-line list and 116 bank names. Any other code does nothing.
     */
    public void loadData(int actionType) {
        if (actionType == 109) {
            EwalletBalanceLoader loader = new EwalletBalanceLoader();
            loader.setUrl(ApiService.getInstance(getActivity()).getEwalletBalanceUrl(), getBaseActivity());
            loader.setActivity(getActivity());
            loader.setMethod("post");
            // The balance request is a POST with is_all set to 1.
            loader.addParam("is_all", "1");
            loader.setHeaders(AppUtils.getHeaders(getActivity()));
            loader.execute();
        } else if (actionType == 110) {
            MenuAccessLoader loader = new MenuAccessLoader();
            loader.setUrl(ApiService.getInstance(getActivity()).getAccessControlMenuUrl(), getBaseActivity());
            loader.setActivity(getActivity());
            loader.setFragment(this);
            loader.setMethod("get");
            loader.setHeaders(AppUtils.getHeaders(getActivity()));
            loader.execute();
        } else if (actionType == 112) {
            CountryCurrencyLoader ccl = new CountryCurrencyLoader();
            ccl.setUrl(ApiService.getInstance(getActivity()).getCountryCurrencyListUrl(), getBaseActivity());
            ccl.setMethod("get");
            ccl.setActivity(getActivity());
            ccl.setFragment(this);
            ccl.setHeaders(AppUtils.getHeaders(getActivity()));

            AttributesLoader al = new AttributesLoader();
            al.setUrl(ApiService.getInstance(getActivity()).getAttributeAllUrl(), getBaseActivity());
            al.setActivity(getActivity());
            al.setFragment(this);
            al.setMethod("get");
            al.setHeaders(AppUtils.getHeaders(getActivity()));

            MenuAccessLoader mal = new MenuAccessLoader();
            mal.setUrl(ApiService.getInstance(getActivity()).getAccessControlMenuUrl(), getBaseActivity());
            mal.setActivity(getActivity());
            mal.setFragment(this);
            mal.setMethod("get");
            mal.setHeaders(AppUtils.getHeaders(getActivity()));

            PaymentModeLoader pl = new PaymentModeLoader();
            pl.setUrl(ApiService.getInstance(getActivity()).getPaymentModeListUrl(), getBaseActivity());
            pl.setActivity(getActivity());
            // Only the payment-mode loader gets an explicit cache key here, with a duration
            // argument of 24 * 60 = 1440.
            pl.setCache(getActivity(), true, "getPaymentModeList", 24 * 60);
            pl.setFragment(this);
            pl.setMethod("get");
            // Up to 100 payment modes are requested in one page.
            pl.addQueryParam("limit", 100);
            pl.setHeaders(AppUtils.getHeaders(getActivity()));

            RemittanceAttributesLoader ral = new RemittanceAttributesLoader();
            ral.setUrl(ApiService.getInstance(getActivity()).getRemittanceAttributesUrl(), getBaseActivity());
            ral.setActivity(getActivity());
            ral.setFragment(this);
            ral.setMethod("get");
            ral.setHeaders(AppUtils.getHeaders(getActivity()));

            // Loads the cached copies off the main thread first, then in onPostExecute starts all
            // five requests together.
            apiTask = new BackgroundTask(getActivity());
            apiTask.setCallback(new BackgroundTask.BackgroundTaskCallback() {
                CacheModel countryCurrencyCache;
                CacheModel attributesCache;
                CacheModel paymentModeCache;
                CacheModel remittanceAttributesCache;

                @Override
                public void onPreExecute() {}

                @Override
                public void doInBackground() {
                    // Each cache read has its own try, so one failed read does not stop the
                    // others. The menu loader gets no cache read.
                    try {
                        countryCurrencyCache = ccl.loadCache(getActivity(), ccl.getCacheKey());
                        ccl.setCache(countryCurrencyCache);
                    } catch (Exception e) {
                        AppUtils.logError(getActivity(), AppUtils.getErrorMessage(e));
                    }

                    try {
                        attributesCache = al.loadCache(getActivity(), al.getCacheKey());
                        al.setCache(attributesCache);
                    } catch (Exception e) {
                        AppUtils.logError(getActivity(), AppUtils.getErrorMessage(e));
                    }

                    try {
                        paymentModeCache = pl.loadCache(getActivity(), pl.getCacheKey());
                        pl.setCache(paymentModeCache);
                    } catch (Exception e) {
                        AppUtils.logError(getActivity(), AppUtils.getErrorMessage(e));
                    }

                    try {
                        remittanceAttributesCache = ral.loadCache(getActivity(), ral.getCacheKey());
                        ral.setCache(remittanceAttributesCache);
                    } catch (Exception e) {
                        AppUtils.logError(getActivity(), AppUtils.getErrorMessage(e));
                    }
                }

                @Override
                public void onPostExecute() {
                    // zip emits only when every source has emitted. Each source falls back to an
                    // empty string on error, so one failed request still lets the other four
                    // results through, with "" in place of the failed one.
                    Observable.zip(
                            ccl.asObservable().onErrorResumeNext(Observable.just("")),
                            al.asObservable().onErrorResumeNext(Observable.just("")),
                            mal.asObservable().onErrorResumeNext(Observable.just("")),
                            pl.asObservable().onErrorResumeNext(Observable.just("")),
                            ral.asObservable().onErrorResumeNext(Observable.just("")),
                            new Func5() {
                                @Override
                                public Object call(Object o, Object o2, Object o3, Object o4, Object o5) {
                                    return combineResults((String) o, (String) o2, (String) o3,
                                            (String) o4, (String) o5);
                                }

                                public CombinedAPIResultForHome combineResults(String countryCurrencyResult,
                                                                               String allAttributesResult,
                                                                               String accessControlResult,
                                                                               String paymentModeResult,
                                                                               String remittanceAttributesResult) {
                                    // The bodies are stored in fields because the delivery task
                                    // created below reads them from another thread.
                                    countryCurrencyJson = countryCurrencyResult;
                                    allAttributesJson = allAttributesResult;
                                    accessControlJson = accessControlResult;
                                    paymentModeJson = paymentModeResult;
                                    remittanceAttributesJson = remittanceAttributesResult;

                                    CombinedAPIResultForHome combineResult = new CombinedAPIResultForHome();

                                    try {
                                        combineResult.countrycurrency = countryCurrencyResult;
                                    } catch (Exception e) {
                                        AppUtils.logException(getActivity(), e);
                                    }
                                    try {
                                        combineResult.allattributes = allAttributesResult;
                                    } catch (Exception e) {
                                        AppUtils.logException(getActivity(), e);
                                    }
                                    try {
                                        combineResult.accesscontrol = accessControlResult;
                                    } catch (Exception e) {
                                        AppUtils.logException(getActivity(), e);
                                    }
                                    try {
                                        combineResult.paymentmode = paymentModeResult;
                                    } catch (Exception e) {
                                        AppUtils.logException(getActivity(), e);
                                    }
                                    try {
                                        combineResult.remittanceattributes = remittanceAttributesResult;
                                    } catch (Exception e) {
                                        AppUtils.logException(getActivity(), e);
                                    }

                                    try {
                                        // Logs OK or FAIL for each resource, depending on whether
                                        // its body is empty.
                                        AppUtils.logDebug(getActivity(), "8 Apis", "getAccessControlMenu => " + (!AppUtils.isEmpty(combineResult.accesscontrol.toString()) ? "OK" : "FAIL") + "\n" +
                                                "getAttributeAll => " + (!AppUtils.isEmpty(combineResult.allattributes.toString()) ? "OK" : "FAIL") + "\n" +
                                                "getCountryCurrencyList => " + (!AppUtils.isEmpty(combineResult.countrycurrency.toString()) ? "OK" : "FAIL") + "\n" +
                                                "getPaymentModeList => " + (!AppUtils.isEmpty(combineResult.paymentmode.toString()) ? "OK" : "FAIL") + "\n" +
                                                "getRemittanceAttribute => " + (!AppUtils.isEmpty(combineResult.remittanceattributes.toString()) ? "OK" : "FAIL") + "\n");
                                    } catch (Exception e) {
                                        AppUtils.logException(getActivity(), e);
                                    }

                                    return combineResult;
                                }
                            }).subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleCombinedResult((CombinedAPIResultForHome) o);
                        }

                        public void handleCombinedResult(final CombinedAPIResultForHome combineResult) {
                            // AppUtils processes the combined result first. Then each body, with
                            // its cache where one was read, is handed back to its own loader on
                            // combinedExecutor, off the main thread.
                            AppUtils.processCombinedResult(HomeFragment.this, combineResult);
                            combinedTask = new BackgroundTask(getActivity());
                            combinedTask.setCallback(new BackgroundTask.BackgroundTaskCallback() {
                                @Override
                                public void onPreExecute() {}

                                @Override
                                public void doInBackground() {
                                    try {
                                        AsyncRequestTask.deliverResult(ccl, countryCurrencyJson, countryCurrencyCache);
                                        AsyncRequestTask.deliverResult(al, allAttributesJson, attributesCache);
                                        // The menu and remittance loaders receive null, so no
                                        // cached copy goes with their bodies.
                                        AsyncRequestTask.deliverResult(mal, accessControlJson, null);
                                        AsyncRequestTask.deliverResult(pl, paymentModeJson, paymentModeCache);
                                        AsyncRequestTask.deliverResult(ral, remittanceAttributesJson, null);
                                    } catch (Exception e) {
                                        AppUtils.logException(getActivity(), e);
                                    }
                                }

                                @Override
                                public void onPostExecute() {}
                            });
                            combinedTask.executeOnExecutor(combinedExecutor);
                        }
                    });
                }
            });
            apiTask.executeOnExecutor(apiExecutor);
        } else if (actionType == 108) {
            com.obnomex.slide.agentapp.helper.CountryRateLoader loader = new com.obnomex.slide.agentapp.helper.CountryRateLoader();
            loader.setActivity(getActivity());
            loader.setUrl(ApiService.getInstance(getActivity()).getCountryRateUrl(), getBaseActivity());
            loader.setMethod("get");
            loader.setHeaders(AppUtils.getHeaders(getActivity()));
            loader.execute();
        } else if (actionType == 114) {
            HomePickUpCallback homePickUpCallback = new HomePickUpCallback();
            homePickUpCallback.setContext(getActivity());
            homePickUpCallback.setUrl(getApiManager().getHomePickUpListUrl(), getBaseActivity());
            homePickUpCallback.setMethod("get");
            homePickUpCallback.setHeaders(AppUtils.getHeaders(getActivity()));
            homePickUpCallback.execute();
        } else if (actionType == 115) {
            // Asks for the first page of up to 10 credit lines. Unlike the other requests here,
            // its headers include the session access token.
            creditLineTask = new CreditLineCallback();
            creditLineTask.setContext(getActivity());
            creditLineTask.setUrl(getApiManager().getCreditLineListUrl(), getBaseActivity());
            creditLineTask.setMethod("post");
            creditLineTask.addParam("limit", 10);
            creditLineTask.addParam("page", 1);
            creditLineTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            creditLineTask.execute();
        } else if (actionType == 116) {
            BankNameLoader loader = new BankNameLoader();
            loader.setActivity(getActivity());
            loader.setUrl(getApiManager().getBankNameListUrl(), getBaseActivity());
            loader.setMethod("get");
            loader.setHeaders(AppUtils.getHeaders(getActivity()));
            loader.execute();
        }
    }

    private class HomePickUpCallback extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {}

        @Override
        protected void onResponse(JsonResponse response) {
            // When the shared validity check fails, the response is dropped and the badge stays
            // unchanged.
            if (!AppUtils.isValidResponse(response, getActivity(), HomeFragment.this)) {
                return;
            }

            Gson gson = new GsonBuilder().create();

            try {
                HomePickUpList homePickUpList = gson.fromJson(response.body, HomePickUpList.class);

                if (homePickUpList.getStatusCode().intValue() == 10178) {
                    // The badge count is the number of pickups in the result. For example, three
                    // entries give a badge of 3, and an empty list resets it to 0.
                    if (homePickUpList.getResult().size() > 0) {
                        pickupBadgeCount = homePickUpList.getResult().size();
                    } else {
                        pickupBadgeCount = 0;
                    }

                    if (homeItems != null) {
                        for (Home row : homeItems) {
                            // The tile is found by both its label and position 12. The adapter is
                            // refreshed once for the first tile that matches both.
                            if (row.getName().compareToIgnoreCase(getString(R.string.home_pickup)) == 0 && row.getPosition() == 12) {
                                row.setBadge(pickupBadgeCount);

                                homeAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logError(getActivity(), AppUtils.getErrorMessage(e));
            }
        }
    }

    /**
     * Registered for the action set in onResume. Each broadcast recomputes the header from session
     * values.
     */
    private final class EwalletReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadEwalletBalance();
        }
    }

    private boolean hasEwallet = false;
    private boolean isBniWallet = false;
    /** The balance row flagged "1" as default, else the first row. */
    static Result defaultRow(EwalletBalance ewalletBalance) {
        for (Result row : ewalletBalance.getResult()) {
            if ("1".equalsIgnoreCase(row.getIsDefault())) return row;
        }
        return ewalletBalance.getResult().get(0);
    }

    /**
     * Reads the balance, currency list and login from the session in the background. It then
     * matches the default row's currency and writes the wallet label, balance text and avatar on
     * the main thread.
     */
    protected void loadEwalletBalance() {
        AppUtils.executeTask(new AsyncTask() {
            private EwalletBalance ewalletBalance;
            private CountryCurrency countryCurrency;
            private com.obnomex.slide.agentapp.model.countrycurrency.Result matchedCurrency;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                balanceText.setText(getString(R.string.loading_));
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return loadBalance((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                applyBalance((Void) o);
            }

            protected Void loadBalance(Void... params) {
                countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                ewalletBalance = SessionManager.getInstance(getActivity()).getEwalletBalance();
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();

                try {
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result currency : countryCurrency.getResult()) {
                        // The currency is matched against the default balance row. With no
                        // match, or with missing data, matchedCurrency stays null.
                        if (currency.getCode().compareToIgnoreCase(defaultRow(ewalletBalance).getCountryCurrencyCode()) == 0) {
                            matchedCurrency = currency;
                            break;
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logError(getActivity(), AppUtils.getErrorMessage(e));
                }

                return null;
            }

            protected void applyBalance(Void aVoid) {
                super.onPostExecute(aVoid);

                try {
                    ImageLoader.loadImage(getActivity(), AppUtils.formatImageUrl(agentLogin.getResult().getUser().getProfileImageUrl().getUrl().getM()), avatarView, R.drawable.slide_image_avatar);
                } catch (Exception e) {
                    AppUtils.logError(getActivity(), AppUtils.getErrorMessage(e));
                }

                try {
                    // Without the wallet menu row, the header shows the store staff label and no
                    // balance.
                    if (!hasEwallet) {
                        balanceText.setText(getString(R.string.store_staff));
                    } else {
                        Result rowZero = new Result();
                        for (Result row : ewalletBalance.getResult()) {
                            // Only rows flagged "1" change the header, and with more than one such
                            // row the last one wins. If no row is flagged, the loading text set in
                            // onPreExecute stays.
                            if (row.getIsDefault().equalsIgnoreCase("1")) {
                                if (row.getEwalletType().equals("work_bni")) {
                                    walletLabel.setText(getString(R.string.bni_ewallet));
                                    balanceText.setText(getString(R.string.view_balance));
                                    isBniWallet = true;
                                } else {
                                    walletLabel.setText(getString(R.string.slide_working_credit));
                                    // The balance is formatted with the matched currency's
                                    // language, country and currency codes.
                                    balanceText.setText(AppUtils.formatCurrency(matchedCurrency.getLanguageCode(), matchedCurrency.getCountryCode(),
                                            matchedCurrency.getCurrencyCode(), row.getBalance()));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    try {
                        // Any failure while writing the header, such as a null matched currency,
                        // puts the loading text back.
                        balanceText.setText(getString(R.string.loading_));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Runs after both branches, so every balance update hides the link button.
                linkBankButton.setVisibility(View.GONE);
            }
        });
    }
}
