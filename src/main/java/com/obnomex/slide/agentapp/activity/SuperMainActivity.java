/*
 * Hosts the app's fragment screens and decides the first screen at launch. It keeps a stack of
 * top-level fragments in FragmentRegistry.mainActivityFragments and redraws the container from
 * that list. Back presses pass through fragment, tab and activity layers in turn. It also owns a
 * Bluetooth printer link (paired-device chooser, optional bonding, a connect/disconnect toggle and
 * raw byte printing), runtime permission prompts, push registration, a heartbeat poll tied to
 * onResume and onStop, and forwarding of activity results to fragments and to EasyImage.
 * Navigation calls change the registry list on the main thread and then queue syncFragmentStack,
 * whose redraws run in submission order. A broadcast with the app's action closes instances that
 * registered FinishReceiver.
 */
package com.obnomex.slide.agentapp.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.akexorcist.localizationactivity.LocalizationActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.command.AgentCommands;
import com.obnomex.slide.agentapp.forms.ConfirmListener;
import com.obnomex.slide.agentapp.forms.FragmentProvider;
import com.obnomex.slide.agentapp.fragment.AgentLoginFragment;
import com.obnomex.slide.agentapp.fragment.MainTabFragment;
import com.obnomex.slide.agentapp.fragment.SplashFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.chat.ChatDatabase;
import com.obnomex.slide.agentapp.fragment.chat.ContactTabFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.farmer.FarmerRepository;
import com.obnomex.slide.agentapp.fragment.home.loan.LoanTabsFragment;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionsTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;
import com.obnomex.slide.agentapp.printer.P25ConnectionException;
import com.obnomex.slide.agentapp.printer.PrinterConnector;
import com.obnomex.slide.agentapp.service.AgentChatService;
import com.obnomex.slide.agentapp.service.AgentChatReceiver;
import com.obnomex.slide.agentapp.service.RegistrationIntentService;
import com.obnomex.slide.agentapp.task.RegionSyncTask;
import com.scottyab.rootbeer.RootBeer;
import com.squareup.okhttp.OkHttpClient;

import com.app.slide.util.DebugLog;
import com.fenroren.util.log.helper.LogUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.HttpClientProvider;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Implements HttpClientProvider, so code handed this activity can get an OkHttp client from
 * getOkHttpClient. Fragment navigation state lives in static FragmentRegistry lists rather than in
 * instance fields, which is why onCreate clears those lists before pushing the first screen.
 */
public class SuperMainActivity extends LocalizationActivity implements HttpClientProvider {
    /**
     * Receives EasyImage results relayed from onActivityResult; while it is null, picker results
     * are dropped.
     */
    public DefaultCallback imagePickerCallback;
    /**
     * Gets onNavigate before each pushFragment and once at the end of onCreate; both call sites
     * check it for null first.
     */
    protected ConfirmListener helper;
    public int mode = 0;
    public int counter = 0;
    public int state = 0;
    private ChatDatabase chatManager;
    private AgentChatReceiver chatReceiver;
    private FarmerRepository farmerManager;
    /**
     * The printer chosen in the device dialog. It keeps its value between dialog openings, and
     * when OK is pressed while it is still null it falls back to the first bonded device.
     */
    private BluetoothDevice selectedDevice;
    private FrameLayout fragmentContainer;
    private Toolbar toolbar;
    private LoadingCompound loadingView;
    /**
     * Built by showFragment and committed by syncFragmentStack. Only the transaction from the last
     * showFragment call in a sync is ever committed.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentProvider presenter;
    private ExecutorService backgroundExecutor = AppUtils.createExecutor(true);
    /**
     * A single thread, so the syncFragmentStack tasks queued on it run one at a time in submission
     * order.
     */
    private ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
    /**
     * Runs RegistrationTokenTask when messageHandler receives what 101.
     */
    private ExecutorService asyncExecutor = AppUtils.createExecutor(true);
    private AppUtils.BackgroundTask backgroundTask;
    private final String logTag = "SuperMainActivity";
    private PrinterConnector printerConnection;
    private ProgressDialog scanDialog;
    private ProgressDialog connectDialog;
    /**
     * Snapshot of the paired devices taken in initBluetooth. Its indexes match the names in the
     * device dialog, which lets the chosen index pick the device directly.
     */
    private ArrayList<BluetoothDevice> bondedDevices = new ArrayList();
    /**
     * Set by onBackPressed and consumed by popFragment or by a tab pop, which then mark the newly
     * exposed fragment with animationState 3 and clear the flag.
     */
    public boolean backPressed = false;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Passed to AppUtils.sendPendingMessage once a printer connection succeeds.
     */
    public String pendingMessage;
    /** Unread counts shown as badges on the chat and contacts tabs; opening a tab clears its own. */
    public int unreadChatCount = 0;
    public int unreadContactCount = 0;
    /** Friend requests received and friends added since the lists were last opened. */
    public int newFriendCount = 0;
    public int addedFriendCount = 0;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * constructing the activity. Only what 101 is acted on; any other code, including the 102 sent
     * after a token is saved, reaches the default branch and does nothing.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    (new SuperMainActivity.RegistrationTokenTask()).executeOnExecutor(SuperMainActivity.this.asyncExecutor);
                    return;
                default:
            }
        }
    };
    /**
     * The last token returned by GoogleCloudMessaging.register; it keeps its earlier value when a
     * later register call throws.
     */
    private String registrationToken;
    GoogleCloudMessaging gcmInstance;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private SuperMainActivity.FinishReceiver finishReceiver;
    private RelativeLayout rootedLayout;
    private LinearLayout closeAppLayout;

    public SuperMainActivity() {
    }

    public ConfirmListener getHelper() {
        return this.helper;
    }

    public FragmentProvider getPresenter() {
        return this.presenter;
    }

    public void setPresenter(FragmentProvider presenter) {
        this.presenter = presenter;
    }

    public void setImagePickerCallback(DefaultCallback imagePickerCallback) {
        this.imagePickerCallback = imagePickerCallback;
    }

    /**
     * Needs printerConnection, which initBluetooth creates only when the device has a Bluetooth
     * adapter. A P25ConnectionException is printed and the bytes are dropped without a retry.
     */
    public void printData(byte[] data) {
        try {
            this.printerConnection.sendData(data);
        } catch (P25ConnectionException e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run after setContentView, since every lookup is in main_layout. The toolbar becomes the
     * support action bar and then starts out hidden.
     */
    public void bindViews() {
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.fragmentContainer = (FrameLayout) this.findViewById(R.id.layoutFragment);
        rootedLayout =  this.findViewById(R.id.RLRooted);
        closeAppLayout =  this.findViewById(R.id.LLCloseAppBecauseRooted);
        this.loadingView = (LoadingCompound) this.findViewById(R.id.ld);
        this.setSupportActionBar(this.toolbar);
        this.hideToolbar();
    }

    public void setPendingMessage(String pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    /**
     * With no adapter only a toast is shown, and no dialogs or connector are built. A disabled
     * adapter shows a toast but still builds them. The device chooser opens before
     * printerConnection is assigned; its OK callback runs later on the main thread, after this
     * method has finished, so the connector exists by then.
     */
    public void initBluetooth() {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (this.bluetoothAdapter == null) {
            this.showBluetoothNotSupported();
        } else {
            if (!this.bluetoothAdapter.isEnabled()) {
                this.showToast(this.getString(R.string.buetooth_is_not_enabled));
            } else {
                // A null set skips the chooser. An empty set still opens it, with no items to
                // pick.
                Set pairedDevices = this.bluetoothAdapter.getBondedDevices();
                if (pairedDevices != null) {
                    this.bondedDevices = new ArrayList();
                    this.bondedDevices.addAll(pairedDevices);
                    this.showDeviceChooser();
                }
            }

            this.scanDialog = new ProgressDialog(this);
            this.scanDialog.setMessage(this.getString(R.string.scanning));
            this.scanDialog.setCancelable(false);
            // Cancelling also stops discovery.
            this.scanDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SuperMainActivity.this.bluetoothAdapter.cancelDiscovery();
                }
            });
            this.connectDialog = new ProgressDialog(this);
            this.connectDialog.setMessage(this.getString(R.string.connecting));
            this.connectDialog.setCancelable(false);
            // The listener drives the connecting dialog: it is shown on start and dismissed on
            // success, failure or cancel. Success also shows a toast and sends the pending
            // message; a disconnect shows a toast only.
            this.printerConnection = new PrinterConnector(new PrinterConnector.ConnectionListener() {
                @Override
                public void onStartConnecting() {
                    SuperMainActivity.this.connectDialog.show();
                }

                @Override
                public void onConnectionSuccess() {
                    SuperMainActivity.this.connectDialog.dismiss();
                    SuperMainActivity.this.showConnected();
                    AppUtils.sendPendingMessage(SuperMainActivity.this, SuperMainActivity.this.pendingMessage);
                }

                @Override
                public void onConnectionFailed(String error) {
                    SuperMainActivity.this.connectDialog.dismiss();
                }

                @Override
                public void onConnectionCancelled() {
                    SuperMainActivity.this.connectDialog.dismiss();
                }

                @Override
                public void onDisconnected() {
                    SuperMainActivity.this.showDisconnected();
                }
            });
        }
    }

    /**
     * Works as a toggle: it connects when not connected and disconnects when connected, so
     * pressing OK in the dialog a second time drops the link. Nothing happens when bondedDevices
     * is empty.
     */
    private void connectSelectedDevice() {
        if (this.bondedDevices != null && this.bondedDevices.size() != 0) {
            BluetoothDevice device = this.selectedDevice;
            // A pairing failure shows a toast and skips connecting. Otherwise
            // connect proceeds without waiting for bonding to finish.
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                try {
                    this.pairDevice(device);
                } catch (Exception e) {
                    this.showToast(this.getString(R.string.failed_to_pair_device));
                    return;
                }
            }

            try {
                // A P25ConnectionException from connect or disconnect is printed. showDisconnected
                // runs only when disconnect returns normally.
                if (!this.printerConnection.isConnected()) {
                    this.printerConnection.connect(device);
                } else {
                    this.printerConnection.disconnect();
                    this.showDisconnected();
                }
            } catch (P25ConnectionException e) {
                e.printStackTrace();
            }

        }
    }

    // createBond is called through reflection.
    private void pairDevice(BluetoothDevice device) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The boolean that createBond returns is not checked, and bonding is not awaited. Any
        // failure is printed and then rethrown to connectSelectedDevice, which shows the pairing
        // toast.
        try {
            Method m = Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond");
            m.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void showBluetoothNotSupported() {
        this.showToast(this.getString(R.string.bluetooth_not_Supported));
    }

    private void showConnected() {
        this.showToast(this.getString(R.string.connected));
    }

    private void showDisconnected() {
        this.showToast(this.getString(R.string.disconnected));
    }

    private void showToast(String message) {
        Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void showDeviceChooser() {
        this.showDeviceDialog();
    }

    /**
     * Returns an empty array for null, and a device with no name gives a null entry. names[i] is
     * always the name of devices.get(i), so the dialog index maps straight back to the device.
     */
    private String[] getDeviceNames(ArrayList<BluetoothDevice> devices) {
        String[] noNames = new String[0];
        if (devices == null) {
            return noNames;
        } else {
            String[] names = new String[devices.size()];
            int i = 0;

            for (int size = names.length; i < size; ++i) {
                names[i] = devices.get(i).getName();
            }

            return names;
        }
    }

    /**
     * Item 0 appears checked, but selectedDevice changes only when an item is tapped; while it is
     * still null, OK uses index 0 to match what is shown. With no bonded devices, get(0) throws
     * inside the OK handler and the exception is only printed.
     */
    public void showDeviceDialog() {
        String[] deviceNames = this.getDeviceNames(this.bondedDevices);
        (new android.app.AlertDialog.Builder(this)).setTitle(this.getString(R.string.connect_bluetooth_printer)).setSingleChoiceItems(deviceNames, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SuperMainActivity.this.selectedDevice = SuperMainActivity.this.bondedDevices.get(which);
            }
        }).setPositiveButton(this.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (SuperMainActivity.this.selectedDevice == null) {
                        SuperMainActivity.this.selectedDevice = SuperMainActivity.this.bondedDevices.get(0);
                    }

                    SuperMainActivity.this.connectSelectedDevice();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).create().show();
    }

    /**
     * Needs bindViews to have run first; loadingView is null before that.
     */
    public void showLoading() {
        this.loadingView.showLoading();
    }

    /**
     * Needs bindViews to have assigned toolbar; GONE also removes the space the toolbar took up in
     * the layout.
     */
    public void hideToolbar() {
        this.toolbar.setVisibility(View.GONE);
    }

    /**
     * The order of setup matters. Views are bound before anything touches the toolbar, the finish
     * receiver is registered before the first screen is pushed, and the registry is cleared so
     * lists left by an earlier instance do not come back. A signed-in session starts at
     * MainTabFragment, a relaunch with the from_logout extra at AgentLoginFragment with login
     * state 101, and anything else at SplashFragment. Exceptions in that block are swallowed,
     * which leaves the container empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_layout);
        this.bindViews();

        try {
            this.finishReceiver = new SuperMainActivity.FinishReceiver();
            this.registerReceiver(this.finishReceiver, new IntentFilter("com.obnomex.slide.agentapp"));
            this.clearFragmentStack();
            if (SessionStore.getInstance(this).isLoggedIn(this)) {
                this.pushFragment(new MainTabFragment());
            } else if (this.getIntent().getBooleanExtra("from_logout", false)) {
                AgentLoginFragment loginFragment = new AgentLoginFragment();
                loginFragment.setLoginState(101);
                this.pushFragment(loginFragment);
            } else {
                this.pushFragment(new SplashFragment());
            }
        } catch (Exception e) {
            ;
        }

        // Registration starts only when Play services report SUCCESS. Otherwise checkPlayServices
        // has already shown an error dialog or finished the activity.
        if (this.checkPlayServices()) {
            this.startService(new Intent(this, RegistrationIntentService.class));
        }

        this.requestPermissions();
        this.chatReceiver = AgentChatReceiver.register(this);
        this.startChatService();
        if (this.helper != null) {
            this.helper.onNavigate();
        }

        // The root check only runs when the environment is "Live".
        if ("".compareToIgnoreCase("Live") == 0) {
            // RootBeer's check runs in doInBackground, off the main thread. Only onPostExecute
            // touches the views: it shows the overlay, whose close button finishes the activity,
            // or hides it.
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                boolean rooted = false;

                @Override
                protected Void doInBackground(Void... params) {
                    rooted = new RootBeer(SuperMainActivity.this).isRooted();
                    return null;
                }

                @Override
                protected void onPostExecute(Void param) {
                    super.onPostExecute(param);
                    try {
                        if (rooted) {
                            rootedLayout.setVisibility(View.VISIBLE);
                            closeAppLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                        } else
                            rootedLayout.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Handles only request code 101, the code requestPermissions uses. Each denied result among
     * the first three opens its own error dialog, so two denials give two dialogs. An empty
     * grantResults, as when the request is interrupted, throws on index 0; the catch then shows
     * the error as well.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            try {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    this.showPermissionError();
                }

                if (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    this.showPermissionError();
                }

                if (grantResults.length > 2 && grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                    this.showPermissionError();
                }
            } catch (Exception e) {
                this.showPermissionError();
            }

        }
    }

    /**
     * Confirming asks for the permissions again through requestPermissions. Cancelling finishes
     * the activity.
     */
    public void showPermissionError() {
        AppHelper.showConfirmDialog(this, this.getString(R.string.permission_error),
                this.getString(R.string.app_name_slide) + this.getString(R.string.need_access_to_this_permission), new AppHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        SuperMainActivity.this.requestPermissions();
                    }
                }, new AppHelper.CancelCallback() {
                    @Override
                    public void onCancel() {
                        SuperMainActivity.this.finish();
                    }
                });
    }

    /**
     * Before Android M permissions are granted at install, so onPermissionsGranted runs at once.
     * From M on, it runs here only when nothing is missing. A missing permission whose rationale
     * flag is false also gets a readable label, and when any label exists a confirm dialog lists
     * them before the system request. Example: camera never asked for and location denied once
     * give permissions [CAMERA, ACCESS_FINE_LOCATION], labels [Camera] and a dialog reading
     * grant_access plus Camera. With only location missing, the system request is made without
     * that dialog.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.onPermissionsGranted();
        } else {
            List requests = new ArrayList();
            final List permissions = new ArrayList();
            if (!this.checkPermission(permissions, "android.permission.CAMERA")) {
                requests.add("Camera");
            }

            if (!this.checkPermission(permissions, "android.permission.CALL_PHONE")) {
                requests.add("Make Phone Calls");
            }

            if (!this.checkPermission(permissions, "android.permission.ACCESS_FINE_LOCATION")) {
                requests.add("Detect Current Location");
            }

            if (permissions.size() > 0) {
                if (requests.size() > 0) {
                    String message = this.getString(R.string.grant_access) + (String) requests.get(0);

                    for (int i = 1; i < requests.size(); ++i) {
                        message = message + ", " + (String) requests.get(i);
                    }

                    AppHelper.showConfirmDialog(this, message, new AppHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            ActivityCompat.requestPermissions(SuperMainActivity.this, (String[]) permissions.toArray(new String[permissions.size()]), 101);
                        }
                    }, new AppHelper.CancelCallback() {
                        @Override
                        public void onCancel() {
                            SuperMainActivity.this.showPermissionError();
                        }
                    });
                } else {
                    ActivityCompat.requestPermissions(this, (String[]) permissions.toArray(new String[permissions.size()]), 101);
                }
            } else {
                this.onPermissionsGranted();
            }

        }
    }

    /**
     * Returns false only for a missing permission whose rationale flag is
     * false, which includes one never asked for before.
     */
    private boolean checkPermission(List<String> permissions, String permission) {
        // Every missing permission is added to the list whatever this returns, so the caller
        // requests it either way.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty hook; a subclass can override it to act once permissions are known to be held.
     */
    public void onPermissionsGranted() {
    }

    public void startChatService() {
        this.startService(new Intent(this, AgentChatService.class));
    }

    /**
     * Returns true only for SUCCESS. A user-recoverable error opens the Play services dialog with
     * request code 100. Any other error shows a toast and finishes the activity.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 100).show();
            } else {
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.googleplay_not_installed), Toast.LENGTH_SHORT).show();
                this.finish();
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Delegates to AppUtils.createOkHttpClient on every call, with this activity as context.
     */
    @Override
    public OkHttpClient getOkHttpClient() {
        return AppUtils.createOkHttpClient(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isAppInForeground() is true when this package's process has foreground importance. When
        // another screen of the app covers this one, the process stays foreground and polling goes
        // on. Polling, the command connection and the queued pollRunnable are dropped only when
        // the process has left foreground importance.
        if (!this.isAppInForeground()) {
            this.polling = false;
            AgentCommands.disconnect(this);
            pollHandler.removeCallbacks(pollRunnable);
        }

    }

    /**
     * The polling field starts true, so the first onResume after creation posts nothing here. The
     * poll loop and the reconnect start again only after onStop has set the flag false. Every
     * resume also handles a chat intent, refreshes location, caches location.json and starts a
     * region sync.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!this.polling) {
            this.polling = true;
            pollHandler.postDelayed(pollRunnable, 25000L);
            AgentCommands.reconnect(this);
        }

        SessionStore.getInstance(this).isLoggedIn(this);
        this.handleChatIntent();
        AppUtils.refreshLocation(this);
        AppUtils.cacheFile("location.json", this);
        this.syncUpdates();
    }

    /**
     * Teardown cancels backgroundTask when it is set, unregisters both receivers and stops the
     * poll loop at its next run. It also disconnects a connected printer and shuts down all three
     * executors. After that shutdown, serialExecutor rejects any later syncFragmentStack call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.backgroundTask != null) {
            this.backgroundTask.cancel(true);
        }

        this.unregisterReceiver(this.finishReceiver);
        AgentChatReceiver.unregister(this, this.chatReceiver);
        this.polling = false;
        if (this.printerConnection != null && this.printerConnection.isConnected()) {
            try {
                this.printerConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.backgroundExecutor.shutdown();
        this.serialExecutor.shutdown();
        this.asyncExecutor.shutdown();
    }

    /**
     * Returns whatever the fragment manager holds in layoutFragment right now. While a sync is
     * still queued, this can lag behind the top of mainActivityFragments.
     */
    public Fragment getCurrentFragment() {
        return this.getSupportFragmentManager().findFragmentById(R.id.layoutFragment);
    }

    /**
     * Rebuilds the screen from FragmentRegistry.mainActivityFragments on serialExecutor, which is a single
     * thread. Syncs queued by quick pushes and pops therefore run one at a time, in the order they
     * were submitted. Entry i is tagged "SuperMainActivity" + i, the same tags that showFragment
     * and clearFragmentStack look up.
     */
    public void syncFragmentStack() {
        (new AsyncTask<Void, Void, Void>() {
            // Does no work. The task exists so that onPostExecute runs on the main thread only
            // after earlier syncs on serialExecutor have posted theirs.
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            // The list and the fragment manager are touched on the main thread, where pushes and
            // pops change the list.
            @Override
            protected void onPostExecute(Void result) {
                // Example with three entries: showFragment is called for indexes 0, 1 and 2, each
                // building a replace transaction. Only the last is committed, putting entry 2 in
                // the container under tag SuperMainActivity2. With an empty list no transaction is
                // built here, and commit runs on whatever the field already holds. Any exception
                // is logged through AppUtils.logException.
                try {
                    if (FragmentRegistry.mainActivityFragments == null) {
                        FragmentRegistry.mainActivityFragments = new ArrayList();
                    }

                    for (int i = 0; i < FragmentRegistry.mainActivityFragments.size(); ++i) {
                        SuperMainActivity.this.showFragment(FragmentRegistry.mainActivityFragments.get(i), "SuperMainActivity" + i);
                    }

                    SuperMainActivity.this.fragmentTransaction.commit();
                } catch (Exception e) {
                    AppUtils.logException(SuperMainActivity.this, e);
                }
            }
        }).executeOnExecutor(this.serialExecutor);
    }

    /**
     * Pops the back stack entries named SuperMainActivity0 through the last list index whose
     * tagged fragment exists. It then stores an uncommitted replace of layoutFragment in
     * fragmentTransaction, which the caller commits. A null list or any other exception is
     * swallowed, and the field is left unchanged.
     */
    public void showFragment(Fragment fragment, String tag) {
        try {
            int i = 0;

            while (i < FragmentRegistry.mainActivityFragments.size()) {
                if (this.getSupportFragmentManager().findFragmentByTag("SuperMainActivity" + i) != null) {
                    this.getSupportFragmentManager().popBackStack("SuperMainActivity" + i, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                ++i;
            }

            this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction().replace(R.id.layoutFragment, fragment, tag);
            AppUtils.hideKeyboard(this);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * helper.onNavigate runs first. The fragment becomes the new top of mainActivityFragments, but the
     * screen is rebuilt asynchronously, so getCurrentFragment can still return the previous
     * fragment right after this call.
     */
    public void pushFragment(Fragment fragment) {
        if (this.helper != null) {
            this.helper.onNavigate();
        }

        try {
            if (FragmentRegistry.mainActivityFragments == null) {
                FragmentRegistry.mainActivityFragments = new ArrayList();
            }

            // Appending makes the fragment the top entry, and the next sync tags it
            // SuperMainActivity plus its index.
            FragmentRegistry.mainActivityFragments.add(fragment);
            this.syncFragmentStack();
            LogUtils.saveChatLog(this, "PARENT NAVIGATION", fragment.getClass().toString());
        } catch (Exception e) {
            ;
        }

    }

    /**
     * The pushed fragment becomes index 0 of a fresh list, so the sync shows it under tag
     * SuperMainActivity0.
     */
    public void resetAndPushFragment(Fragment fragment) {
        this.clearFragmentStack();
        this.pushFragment(fragment);
    }

    /**
     * If mainActivityFragments is null, size() throws and the list stays null; pushFragment creates it on
     * demand.
     */
    public void clearFragmentStack() {
        try {
            for (int i = 0; i < FragmentRegistry.mainActivityFragments.size(); ++i) {
                if (this.getSupportFragmentManager().findFragmentByTag("SuperMainActivity" + i) != null) {
                    this.getSupportFragmentManager().popBackStack("SuperMainActivity" + i, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }

            // A new list is assigned instead of clearing the old one, so any reference still held
            // to the old list keeps its entries.
            FragmentRegistry.mainActivityFragments = new ArrayList();
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Starts over with MainTabFragment as the only stacked screen.
     */
    public void showHome() {
        this.resetAndPushFragment(new MainTabFragment());
    }

    /** Opens the loan section, e.g. from the home screen's loan tile. */
    public com.obnomex.slide.agentapp.helper.LoanHelper getLoanHelper() {
        // Returns a new LoanHelper, built with this activity, on every call.
        return new com.obnomex.slide.agentapp.helper.LoanHelper(this);
    }

    /**
     * The main tabs screen in the stack, or null before the agent has signed in.
     */
    public Fragment getMainTabFragment() {
        // Scans from the bottom of the stack and returns the first MainTabFragment it finds; a
        // null list gives null.
        if (FragmentRegistry.mainActivityFragments != null) {
            for (Fragment fragment : FragmentRegistry.mainActivityFragments) {
                if (fragment instanceof MainTabFragment) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public void hideSoftKeyboard() {
        AppUtils.hideKeyboard(this);
    }

    /**
     * Only MainTabFragment and LoanTabsFragment react, by hiding their tab bars.
     */
    public void refreshCurrentFragment() {
        try {
            if (this.getCurrentFragment() instanceof MainTabFragment) {
                ((MainTabFragment) this.getCurrentFragment()).hideTabBars();
            } else if (this.getCurrentFragment() instanceof LoanTabsFragment) {
                ((LoanTabsFragment) this.getCurrentFragment()).hideAllTabs();
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Only MainTabFragment and LoanTabsFragment react: top tabs hidden, bottom bar shown.
     */
    public void reloadCurrentFragment() {
        try {
            if (this.getCurrentFragment() instanceof MainTabFragment) {
                ((MainTabFragment) this.getCurrentFragment()).showBottomBarOnly();
            } else if (this.getCurrentFragment() instanceof LoanTabsFragment) {
                ((LoanTabsFragment) this.getCurrentFragment()).hideTopTabs();
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Back is resolved in layers. First, a current fragment with handlesBackPress handles it in its onBackPressed.
     * Next, the open tab of MainTabFragment pops its own child stack when that stack holds more
     * than one entry. Last, mainActivityFragments is popped, or on its last entry the user is asked to
     * exit.
     */
    @Override
    public void onBackPressed() {
        // When the current fragment is not a SuperRootFragment, the cast throws before backPressed
        // is set, so the flag keeps its previous value.
        try {
            ((SuperRootFragment) this.getCurrentFragment()).animationState = 3;
            this.backPressed = true;
        } catch (Exception e) {
        }
        ImageLoader.hideKeyboard(this);

        // Layer one: a fragment that sets handlesBackPress consumes the press. A fragment that is
        // not a SuperRootFragment throws here, and handling moves on to the tab layer.
        try {
            if (((SuperRootFragment) this.getCurrentFragment()).handlesBackPress) {
                ((SuperRootFragment) this.getCurrentFragment()).onBackPressed();
                return;
            }
        } catch (Exception e) {
            ;
        }

        try {
            if (this.getCurrentFragment() instanceof MainTabFragment) {
                MainTabFragment mainTab = (MainTabFragment) this.getCurrentFragment();
                Fragment fragment = mainTab.getCurrentFragment();
                // Only the home tab gives its top child the same handlesBackPress chance before
                // its stack is popped. A throw here, such as from a child that is not a
                // SuperRootFragment, skips the whole tab layer and goes to the activity stack.
                if (fragment instanceof HomeTabFragment) {
                    if (((SuperRootFragment) ((HomeTabFragment) fragment).peekFragment()).handlesBackPress) {
                        ((SuperRootFragment) ((HomeTabFragment) fragment).peekFragment()).onBackPressed();
                        return;
                    }

                    AppUtils.hideKeyboard(this);
                    // Registry lists per tab: homeTabFragments, meTabFragments, transactionsTabFragments,
                    // contactTabFragments, chatTabFragments. A tab's last remaining entry is never popped here.
                    // With one entry, back falls through to mainActivityFragments below.
                    if (FragmentRegistry.homeTabFragments != null && FragmentRegistry.homeTabFragments.size() > 1) {
                        // The entry about to be removed is marked with animationState 3 first.
                        // After the tab pops, the new top gets the same mark if backPressed is
                        // set, and the flag is cleared. The other tabs repeat this pattern with
                        // their own lists.
                        try {
                            ((SuperRootFragment) FragmentRegistry.homeTabFragments.get(FragmentRegistry.homeTabFragments.size() - 1)).animationState = 3;
                        } catch (Exception e) {
                            ;
                        }

                        ((HomeTabFragment) fragment).popFragment();

                        try {
                            if (this.backPressed) {
                                ((SuperRootFragment) FragmentRegistry.homeTabFragments.get(FragmentRegistry.homeTabFragments.size() - 1)).animationState = 3;
                                this.backPressed = false;
                            }
                        } catch (Exception e) {
                            ;
                        }

                        // Lets MainTabFragment refresh its display for the newly exposed child.
                        // Returning here leaves mainActivityFragments untouched.
                        mainTab.refreshCurrentFragment();
                        return;
                    }
                } else if (fragment instanceof MeTabFragment) {
                    // The me, transactions and contacts tabs follow the home pattern, without the
                    // peekFragment check.
                    AppUtils.hideKeyboard(this);
                    if (FragmentRegistry.meTabFragments != null && FragmentRegistry.meTabFragments.size() > 1) {
                        try {
                            ((SuperRootFragment) FragmentRegistry.meTabFragments.get(FragmentRegistry.meTabFragments.size() - 1)).animationState = 3;
                        } catch (Exception e) {
                            ;
                        }

                        ((MeTabFragment) fragment).popFragment();

                        try {
                            if (this.backPressed) {
                                ((SuperRootFragment) FragmentRegistry.meTabFragments.get(FragmentRegistry.meTabFragments.size() - 1)).animationState = 3;
                                this.backPressed = false;
                            }
                        } catch (Exception e) {
                            ;
                        }

                        mainTab.refreshCurrentFragment();
                        return;
                    }
                } else if (fragment instanceof TransactionsTabFragment) {
                    AppUtils.hideKeyboard(this);
                    if (FragmentRegistry.transactionsTabFragments != null && FragmentRegistry.transactionsTabFragments.size() > 1) {
                        try {
                            ((SuperRootFragment) FragmentRegistry.transactionsTabFragments.get(FragmentRegistry.transactionsTabFragments.size() - 1)).animationState = 3;
                        } catch (Exception e) {
                            ;
                        }

                        ((TransactionsTabFragment) fragment).popChildFragment();

                        try {
                            if (this.backPressed) {
                                ((SuperRootFragment) FragmentRegistry.transactionsTabFragments.get(FragmentRegistry.transactionsTabFragments.size() - 1)).animationState = 3;
                                this.backPressed = false;
                            }
                        } catch (Exception e) {
                            ;
                        }

                        mainTab.refreshCurrentFragment();
                        return;
                    }
                } else if (fragment instanceof ContactTabFragment) {
                    AppUtils.hideKeyboard(this);
                    if (FragmentRegistry.contactTabFragments != null && FragmentRegistry.contactTabFragments.size() > 1) {
                        try {
                            ((SuperRootFragment) FragmentRegistry.contactTabFragments.get(FragmentRegistry.contactTabFragments.size() - 1)).animationState = 3;
                        } catch (Exception e) {
                            ;
                        }

                        ((ContactTabFragment) fragment).popChildFragment();

                        try {
                            if (this.backPressed) {
                                ((SuperRootFragment) FragmentRegistry.contactTabFragments.get(FragmentRegistry.contactTabFragments.size() - 1)).animationState = 3;
                                this.backPressed = false;
                            }
                        } catch (Exception e) {
                            ;
                        }

                        mainTab.refreshCurrentFragment();
                        return;
                    }
                } else if (fragment instanceof com.obnomex.slide.agentapp.fragment.chat.MeTabFragment
                        && FragmentRegistry.chatTabFragments != null && FragmentRegistry.chatTabFragments.size() > 1) {
                    // Here the size check is part of the branch condition, so a chat tab with one
                    // entry also falls through to the activity stack.
                    try {
                        ((SuperRootFragment) FragmentRegistry.chatTabFragments.get(FragmentRegistry.chatTabFragments.size() - 1)).animationState = 3;
                    } catch (Exception e) {
                        ;
                    }

                    ((com.obnomex.slide.agentapp.fragment.chat.MeTabFragment) fragment).popChildFragment();

                    try {
                        if (this.backPressed) {
                            ((SuperRootFragment) FragmentRegistry.chatTabFragments.get(FragmentRegistry.chatTabFragments.size() - 1)).animationState = 3;
                            this.backPressed = false;
                        }
                    } catch (Exception e) {
                        ;
                    }

                    mainTab.refreshCurrentFragment();
                    return;
                }
            }
        } catch (Exception e) {
            ;
        }

        AppUtils.hideKeyboard(this);

        try {
            // Layer three: with one entry or fewer the user is asked to exit, and confirming
            // empties the registry and sends the finish broadcast. Otherwise the top entry is
            // removed and the screen is rebuilt from the shorter list. Example: with [MainTab,
            // Detail], back removes Detail and the sync shows MainTab under tag
            // SuperMainActivity0.
            if (FragmentRegistry.mainActivityFragments.size() <= 1) {
                AppHelper.showConfirmDialogRes(this, R.string.exit_app, new AppHelper.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        SuperMainActivity.this.clearFragmentStack();
                        SuperMainActivity.this.sendFinishBroadcast();
                    }
                });
            } else {
                this.popFragment();
                this.syncFragmentStack();
            }
        } catch (Exception e) {
            // Reached when mainActivityFragments is null or a call above throws; the platform back
            // handling takes over.
            super.onBackPressed();
        }

    }

    /**
     * On an empty list remove(-1) throws, and the error is ignored. When the press came from
     * onBackPressed, the new top gets animationState 3 and the flag is cleared. If the list is now
     * empty, get(-1) throws and backPressed stays true.
     */
    public void popFragment() {
        try {
            FragmentRegistry.mainActivityFragments.remove(FragmentRegistry.mainActivityFragments.size() - 1);
        } catch (Exception e) {
            ;
        }

        try {
            if (this.backPressed) {
                ((SuperRootFragment) FragmentRegistry.mainActivityFragments.get(FragmentRegistry.mainActivityFragments.size() - 1)).animationState = 3;
                this.backPressed = false;
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Sends an implicit broadcast with the action that FinishReceiver was registered for in
     * onCreate; each registered instance finishes when it arrives.
     */
    public void sendFinishBroadcast() {
        this.sendBroadcast(new Intent("com.obnomex.slide.agentapp"));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each forwarding loop has its own try, so a throwing fragment ends only its own loop.
        // Home tab children in homeTabFragments receive the result as well.
        try {
            for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            ;
        }

        try {
            for (Fragment fragment : FragmentRegistry.homeTabFragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            ;
        }

        // EasyImage decides whether the result came from its picker. Its callbacks forward to
        // imagePickerCallback only when one has been set.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                if (SuperMainActivity.this.imagePickerCallback != null) {
                    SuperMainActivity.this.imagePickerCallback.onImagePickerError(e, source, type);
                }

            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                if (SuperMainActivity.this.imagePickerCallback != null) {
                    SuperMainActivity.this.imagePickerCallback.onImagePicked(imageFile, source, type);
                }

            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // The library's default cancel handling runs before the forward.
                super.onCanceled(source, type);

                if (SuperMainActivity.this.imagePickerCallback != null) {
                    SuperMainActivity.this.imagePickerCallback.onCanceled(source, type);
                }

            }
        });
    }

    /**
     * Created on first use and reused afterwards; getFarmerManager follows the same lazy pattern.
     */
    public ChatDatabase getChatManager() {
        if (this.chatManager == null) {
            this.chatManager = new ChatDatabase(this);
        }

        return this.chatManager;
    }

    /**
     * Reads the current intent, which onNewIntent replaces, so extras from a relaunch are seen on
     * the next resume. The intent is never cleared, so each resume sends the broadcast again while
     * the tag extra is present.
     */
    private void handleChatIntent() {
        Intent intent = this.getIntent();
        if (intent != null && !AppUtils.isEmpty(intent.getStringExtra("tag"))) {
            this.sendBroadcast(new Intent("GO_TO_CHAT_LIST_TRIGGERED"));
        }

    }

    /**
     * Walks the running processes until one both has this package's name and has FOREGROUND
     * importance. A null list or no match gives false.
     */
    public boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) this.getApplicationContext().getSystemService("activity");
        String packageName = this.getApplicationContext().getPackageName();
        List procInfos = am.getRunningAppProcesses();
        if (procInfos == null) {
            return false;
        } else {
            Iterator iterator = procInfos.iterator();

            ActivityManager.RunningAppProcessInfo processInfo;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
            } while (!processInfo.processName.equals(packageName) || processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

            return true;
        }
    }

    /**
     * Storing the new intent lets handleChatIntent read its extras in the following onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
    }

    public FarmerRepository getFarmerManager() {
        if (this.farmerManager == null) {
            this.farmerManager = new FarmerRepository(this);
        }

        return this.farmerManager;
    }

    /**
     * Adds the step to the fragment manager's back stack; FragmentRegistry lists are untouched. If
     * the first attempt throws, the change is rebuilt on a fresh transaction ending in commitAllowingStateLoss(); a
     * second failure is only logged.
     */
    public void addFragment(int container, Fragment fragment, String tag) {
        // Unlike pushFragment, this does not call helper.onNavigate and does not queue a sync.
        try {
            this.getSupportFragmentManager().beginTransaction().replace(container, fragment, tag).addToBackStack(null).commit();
            AppUtils.hideKeyboard(this);
        } catch (Exception e) {
            try {
                this.getSupportFragmentManager().beginTransaction().replace(container, fragment, tag).addToBackStack(null).commitAllowingStateLoss();
                AppUtils.hideKeyboard(this);
            } catch (Exception e2) {
                DebugLog.logDebug(e2.getMessage());
            }

        }

    }

    /**
     * Runs on every onResume. It sends a GET to the db endpoint with updated_at set to the last
     * sync time, adds the common request params from AppUtils, and passes this activity to the
     * task.
     */
    private void syncUpdates() {
        SessionManager.getInstance(this).getLastSyncTime();
        RegionSyncTask task = new RegionSyncTask();
        task.setUrl(ApiService.getInstance(this).db(), this);
        task.setActivity(this);
        task.setMethod("get");
        task.addParam("updated_at", SessionManager.getInstance(this).getLastSyncTime());
        task.setParams(AppUtils.getRequestParams(this));
        task.execute();
    }

    // Re-sends the heartbeat when the stored one is older than 25 seconds.
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Once polling is false, the run returns without reposting, which ends the loop.
            // Example: a stored heartbeat 30 s old gives 30000 > 25000, so the command link
            // reconnects and the current time is saved; one 20 s old does nothing. An empty
            // heartbeat skips the check but still reposts. An exception while reading or parsing
            // skips the repost, and onResume queues a new run only after onStop has cleared
            // polling.
            if (SuperMainActivity.this.polling) {
                try {
                    String heartbeatDate = SessionStore.getInstance(SuperMainActivity.this).getHeartbeatDate();
                    if (!AppUtils.isEmpty(heartbeatDate)) {
                        Date date = AppUtils.parseDate(heartbeatDate, "yyyy-MM-dd HH:mm:ss");
                        if ((new Date()).getTime() - date.getTime() > 25000L) {
                            AgentCommands.reconnect(SuperMainActivity.this);
                            SessionStore.getInstance(SuperMainActivity.this).saveHeartbeatDate(AppUtils.formatDateTime(new Date(), "yyyy-MM-dd HH:mm:ss"));
                        }
                    }

                    SuperMainActivity.this.pollHandler.postDelayed(this, 25000L);
                } catch (Exception e) {
                    ;
                }

            }
        }
    };
    /**
     * Starts true. onStop and onDestroy clear it, and onResume sets it again when it restarts the
     * loop.
     */
    private boolean polling = true;
    /**
     * Created while the activity is constructed, so pollRunnable runs on that thread's looper.
     */
    Handler pollHandler = new Handler();

    /**
     * Started from messageHandler on asyncExecutor. doInBackground gets a GoogleCloudMessaging
     * instance once Play services are available and then registers. If the instance is still null
     * or register throws, the exception is printed and the earlier token, possibly null, is
     * returned. onPostExecute saves only a non-null token and then sends message 102.
     */
    private class RegistrationTokenTask extends AsyncTask<Void, Void, String> {
        private RegistrationTokenTask() {
        }

        @Override
        protected String doInBackground(Void... params) {
            if (SuperMainActivity.this.gcmInstance == null) {
                if (SuperMainActivity.this.checkPlayServices()) {
                    SuperMainActivity.this.gcmInstance = GoogleCloudMessaging.getInstance(SuperMainActivity.this.getApplicationContext());
                }
            }

            try {
                SuperMainActivity.this.registrationToken = SuperMainActivity.this.gcmInstance.register("GCM_SENDER_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return SuperMainActivity.this.registrationToken;
        }

        @Override
        protected void onPostExecute(String token) {
            if (token != null) {
                SessionManager.getInstance(SuperMainActivity.this).saveRegistrationToken(token);
                SuperMainActivity.this.messageHandler.sendEmptyMessage(102);
            }

        }
    }

    /**
     * Sets HomeFragment's static pendingRefresh to false and screenMode to 1 before finishing this
     * instance; any exception is swallowed.
     */
    private final class FinishReceiver extends BroadcastReceiver {
        private FinishReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                HomeFragment.pendingRefresh = false;
                HomeFragment.screenMode = 1;
                SuperMainActivity.this.finish();
            } catch (Exception e) {
                ;
            }

        }
    }
}
