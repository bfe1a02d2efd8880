/*
 * Lets a user attach images to one loan reference. One tab lists images already uploaded for
 * referenceId, a second picks images from device albums, and a third takes a photo with an
 * embedded camera fragment. Selecting a tab toggles which views show, and updatePager rebuilds a
 * dot-indicated preview pager from loanMedia on the uploaded tab or from selectedItems on the
 * gallery tab. Album loader callbacks fill the album spinner and show the chosen album in a
 * MediaSelectionFragment, whose taps change selectedItems and in turn the pager and buttons.
 * Applying a selection, or saving a previewed camera photo, sends each file path to uploadMedia,
 * which adds a loading placeholder, compresses the file, posts it and then reloads the listing.
 * The SelectionSpec singleton is shared state: it supplies theme, orientation, capture and
 * referenceId, and its singleSelectionMode flag decides whether a tap replaces or extends the
 * selection.
 */
package com.obnomex.slide.agentapp.activity.home.loan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.LoanMediumAdapter;
import com.obnomex.slide.agentapp.forms.ForceUpdateListener;
import com.obnomex.slide.agentapp.forms.LoanMediumListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.MediaUploadSave.MediaUploadSave;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.agentapp.model.mediadelete.MediaDelete;
import com.obnomex.slide.agentapp.model.medialisting.LoanMedium;
import com.obnomex.slide.agentapp.model.medialisting.MediaListing;
import com.obnomex.slide.agentapp.model.medialisting.MediaUrl;
import com.obnomex.slide.agentapp.model.medialisting.Url;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.okhttp.OkHttpClient;
import com.yalantis.cameramodule.interfaces.CameraParamsChangedListener;
import com.yalantis.cameramodule.interfaces.PhotoSavedListener;
import com.yalantis.cameramodule.interfaces.PhotoTakenCallback;
import com.yalantis.cameramodule.interfaces.RawPhotoTakenCallback;
import com.yalantis.cameramodule.manager.SharedPrefManager;
import com.yalantis.cameramodule.util.SavingPhotoTask;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.MediaSelectionFragment;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;
import com.zhihu.matisse.internal.ui.adapter.AlbumsAdapter;
import com.zhihu.matisse.internal.ui.widget.AlbumsSpinner;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OnDone;
import pasca.common.lib.objects.JsonResponse;

import retrofit.mime.TypedFile;

/**
 * One instance serves as the listener for its own buttons and album spinner, the camera fragment's
 * photo and settings callbacks, the album and album-media loaders, and the media adapter and
 * selection fragment. Several of these are registered by passing this in onCreate, startCamera and
 * showAlbumContent.
 */
public class MultipleImageSelectorLoanActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, PhotoTakenCallback, PhotoSavedListener,
        CameraParamsChangedListener, RawPhotoTakenCallback,
        AlbumCollection.AlbumCallbacks, AlbumMediaCollection.AlbumMediaCallbacks,
        AlbumMediaAdapter.CheckStateListener, AlbumMediaAdapter.OnMediaClickListener,
        AlbumMediaAdapter.OnPhotoCapture, MediaSelectionFragment.SelectionProvider,
        OnDone, pasca.common.lib.helper.HttpClientProvider {

    private TextView saveButton;
    private TextView titleText;
    private TextView selectedAlbumText;

    private TextView pagerStatusText;
    private TextView noDataText;
    private ImageView cameraButton;

    /**
     * One indicator dot per pager page, rebuilt by each updatePager call. selectDot indexes it by
     * page position, so its length must match the page count.
     */
    private ImageView[] dotViews;
    private NonSwipeableViewPager viewPager;
    private SmartTabLayout smartTabLayout;
    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;
    private FragmentPagerItems pagerItems;

    private ViewGroup tabContainer;
    private LinearLayout indicatorLayout;
    private LinearLayout uploadStatusLayout;
    private LinearLayout viewButtonLayout;
    private RelativeLayout imagePagerLayout;

    private ImageView toggleViewButton;
    private ImageView multiSelectButton;

    /**
     * Index into dotViews of the single enabled dot. updatePager resets it to 0 and, in the same
     * pass, enables only dot 0.
     */
    private int currentDot;

    private LoadingCompound loadingView;

    /**
     * The camera fragment seen through its key-event interface. onKeyDown sends zoom and shutter
     * keys to it. It is set only in startCamera, which onCreate calls at its end.
     */
    private com.yalantis.cameramodule.interfaces.KeyEventsListener cameraFragment;
    /**
     * The same camera fragment. photoSaved forwards each finished save to it, after this activity
     * has shown its toast and opened the preview.
     */
    private PhotoSavedListener cameraCallback;

    /**
     * Folder where SavingPhotoTask writes camera photos, fixed once in onCreate.
     */
    private String photoDir;

    /**
     * Forced to true in onCreate, so photoSaved opens PhotoPreviewActivity after every saved
     * photo.
     */
    private boolean openPreview;
    private boolean photoSaving;

    /**
     * Created only when spec.capture is set. capture() checks it for null, and the
     * REQUEST_CODE_CAPTURE result can only arrive after capture() has dispatched through it.
     */
    private MediaStoreCompat captureManager;
    private AlbumsSpinner albumPopup;

    /**
     * Result extras. The selection key is written when a captured photo is returned; the apply and
     * bundle keys are read from the selection preview's result.
     */
    private static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private static final String EXTRA_RESULT_APPLY = "extra_result_apply";
    private static final String EXTRA_RESULT_BUNDLE = "extra_result_bundle";

    /**
     * Request codes for startActivityForResult. onActivityResult tells the selection-preview and
     * capture flows apart by these.
     */
    private static final int REQUEST_CODE_PREVIEW = 23;
    private static final int REQUEST_CODE_CAPTURE = 24;

    /**
     * REQUEST_CODE_PHOTO_PREVIEW is tested before the RESULT_OK check in onActivityResult. Because
     * of that order, results carrying the two custom codes below are not dropped by that check.
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 7338;
    private static final int RESULT_CODE_SHARE = 3583;
    private static final int RESULT_CODE_SAVE = 3584;

    /**
     * Codes chosen inside requestApi and uploadMedia. They are only compared within this class and
     * are not added to any request.
     */
    private static final int REQUEST_CODE_UPLOAD = 103;
    private static final int REQUEST_CODE_DELETE = 104;
    private static final int REQUEST_CODE_LOAD_MEDIA = 101;

    /**
     * Tab positions. onTabSelected switches on the literals 0, 1 and 2, so those literals, these
     * values and the tab order in the layout must stay in step.
     */
    public final int TAB_UPLOADED = 0;
    public final int TAB_GALLERY = 1;
    public final int TAB_CAMERA = 2;

    /**
     * Album list loader. Its current selection is saved and restored with the instance state.
     */
    private final AlbumCollection albumCollection = new AlbumCollection();
    /**
     * Shared selection. It is handed to MediaSelectionFragment through
     * provideSelectedItemCollection, so the grid and this activity edit the same items.
     */
    private SelectedItemCollection selectedItems;
    private AlbumsAdapter albumAdapter;
    /**
     * Loader for one album's media. showAlbumContent and onAlbumLoad swap in a new instance bound
     * to the album being shown, and each load reports back through onAlbumMediaLoad.
     */
    private AlbumMediaCollection previewCollection;

    private TabLayout tabLayout;
    private FrameLayout bottomToolbar;
    private FrameLayout fragmentContent;
    private View emptyView;
    private View container;
    private TextView button_preview, button_apply;
    private RelativeLayout RLUploaded;
    private RelativeLayout RLGallery;

    /**
     * Id of the uploaded image the user asked to delete. It is set in onLoanRemoved, sent by
     * requestApi(REQUEST_CODE_DELETE), and matched again in DeleteMediaTask.
     */
    private String selectedMediaId;
    /**
     * Loan reference taken from SelectionSpec in onCreate and sent with every listing and upload
     * request.
     */
    private String referenceId;
    /**
     * Uploaded images shown in the grid and in the uploaded-tab pager. It stays null until the
     * first listing arrives or the first upload starts; either one creates it.
     */
    private ArrayList<LoanMedium> loanMedia;
    private LoanMediumAdapter mediaAdapter;
    private GridView uploadedGrid;

    /**
     * Both collections exist before onCreate runs. selectedItems only receives its saved state and
     * the spec later, through selectedItems.onCreate.
     */
    public MultipleImageSelectorLoanActivity() {
        selectedItems = new SelectedItemCollection(this);
        previewCollection = new AlbumMediaCollection();
    }

    /**
     * Order matters here. Views are bound and listeners attached first, then the selection is
     * restored, albums and the media listing are requested, and the camera fragment starts last,
     * after the camera preferences have been adjusted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The spec's theme is applied before super.onCreate and setContentView, so the layout
        // inflates with that theme.
        SelectionSpec spec = SelectionSpec.getInstance();
        setTheme(spec.themeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiimageselectorloanactivity_layout);

        referenceId = spec.referenceId;

        if (spec.needOrientationRestriction()) {
            setRequestedOrientation(spec.orientation);
        }

        if (spec.capture) {
            captureManager = new MediaStoreCompat(this);
            // When spec.capture is set, spec.captureStrategy must be non-null, or the activity fails
            // at creation with this RuntimeException.
            if (spec.captureStrategy == null)
                throw new RuntimeException(getString(R.string.dont_forget_to_set_capture_strategy));
            captureManager.setCaptureStrategy(spec.captureStrategy);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        loadingView = (LoadingCompound) findViewById(R.id.ld);

        uploadedGrid = (GridView) findViewById(R.id.gvUploaded);

        setSupportActionBar(toolbar);

        // The built-in title is off; titleText shows the per-tab title instead. The navigation
        // icon calls finish directly rather than onBackPressed, so no result is set on that path.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both buttons route to onClick below, which tells them apart by view id.
        button_preview = (TextView) findViewById(R.id.button_preview);
        button_apply = (TextView) findViewById(R.id.button_apply);
        button_preview.setOnClickListener(this);
        button_apply.setOnClickListener(this);
        container = findViewById(R.id.container);
        emptyView = findViewById(R.id.empty_view);
        bottomToolbar = (FrameLayout) findViewById(R.id.bottom_toolbar);
        uploadStatusLayout = (LinearLayout) findViewById(R.id.LLUploadStatus);
        indicatorLayout = (LinearLayout) findViewById(R.id.LLIndicator);
        viewButtonLayout = (LinearLayout) findViewById(R.id.LLViewButton);
        cameraButton = (ImageView) findViewById(R.id.ivCamera);
        toggleViewButton = (ImageView) findViewById(R.id.ivToggleView);
        // Toggles the scale type of every page currently in the pager.
        toggleViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPagerFragments();
            }
        });

        multiSelectButton = (ImageView) findViewById(R.id.ivToogleMultiSelect);
        multiSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While singleSelectionMode is true the button is gray and a tap in the list replaces the
                // selection. While it is false a tap adds to the selection.
                if (!SelectionSpec.getInstance().singleSelectionMode) {
                    SelectionSpec.getInstance().singleSelectionMode = true;
                    multiSelectButton.setBackgroundResource(R.drawable.circle_gray_toggle);

                } else {
                    SelectionSpec.getInstance().singleSelectionMode = false;
                    multiSelectButton.setBackgroundResource(R.drawable.circle_primarycolor_toggle);
                }
                try {
                    Fragment medialist = getSupportFragmentManager()
                            .findFragmentByTag(MediaSelectionFragment.class.getSimpleName());
                    if (medialist != null && medialist instanceof MediaSelectionFragment) {
                        ((MediaSelectionFragment) medialist).refreshMediaGrid();
                    }
                } catch (Exception ex) {

                }
            }
        });
        saveButton = (TextView) findViewById(R.id.tvSave);
        titleText = (TextView) findViewById(R.id.tvTitle);
        pagerStatusText = (TextView) findViewById(R.id.tvImagePagerStatus);
        noDataText = (TextView) findViewById(R.id.tvNoData);
        selectedAlbumText = (TextView) findViewById(R.id.selected_album);

        // Initial state before any tab callback runs: the save button is visible and the album
        // label is hidden.
        saveButton.setVisibility(View.VISIBLE);
        selectedAlbumText.setVisibility(View.GONE);

        imagePagerLayout = (RelativeLayout) findViewById(R.id.RLImagePager);

        tabContainer = (ViewGroup) findViewById(R.id.tab);
        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewpager);
        // Swiping between preview pages is on. Page changes move the indicator dots through the
        // listener that updatePager installs.
        viewPager.setEnableSwipe(true);
        // An extra tab strip is inflated into the tab container. The smartTabLayout lookup runs
        // after addView, so a view with that id inside the added layout can be found.
        SmartTabLayout tabLayoutDot = (SmartTabLayout) LayoutInflater.from(this).inflate(
                R.layout.demo_distribute_evenly, tabContainer, false);
        tabContainer.addView(tabLayoutDot);

        smartTabLayout = (SmartTabLayout) findViewById(R.id.smarttab);

        // The listener reads tabLayout, which is assigned further down; it runs only on a tap,
        // after onCreate has finished. On the gallery tab it opens the selection preview. On any
        // other tab it ends the activity with RESULT_OK and no data.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (tabLayout.getSelectedTabPosition() == TAB_GALLERY) {
                        // PROCEED TO CLICK ON PREVIEW BUTTON AS WELL
                        button_preview.performClick();
                    } else {
                        setResult(RESULT_OK, null);
                        finish();
                    }
                } catch (Exception ex) {

                }
            }
        });

        RLGallery = (RelativeLayout) findViewById(R.id.RLGallery);
        RLUploaded = (RelativeLayout) findViewById(R.id.RLUploaded);

        fragmentContent = (FrameLayout) findViewById(R.id.fragment_content);
        // Jumps to the camera tab. tab.select() fires onTabSelected, which shows the frame holding
        // the camera.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabLayout.Tab tab = tabLayout.getTabAt(TAB_CAMERA);
                tab.select();

            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs reuse one layout. Each case shows or hides RLGallery, RLUploaded, the save
        // button, the pager block and the camera frame for its tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabs) {
                switch (tabs.getPosition()) {
                    // Uploaded tab: the save button reads save, the multi-select toggle is hidden,
                    // and the pager is rebuilt from loanMedia.
                    case 0:
                        RLGallery.setVisibility(View.GONE);
                        RLUploaded.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.VISIBLE);
                        saveButton.setText(getString(R.string.save));
                        selectedAlbumText.setVisibility(View.GONE);
                        bottomToolbar.setVisibility(View.GONE);
                        fragmentContent.setVisibility(View.GONE);
                        imagePagerLayout.setVisibility(View.VISIBLE);
                        titleText.setText(getString(R.string.uploaded_images));
                        titleText.setVisibility(View.VISIBLE);
                        multiSelectButton.setVisibility(View.GONE);
                        updatePager();
                        break;
                    // Gallery tab: the pager is rebuilt from the selection. The album at the album
                    // cursor's current row is then shown again, which reloads its media and resets
                    // the selection mode.
                    case 1:
                        RLGallery.setVisibility(View.VISIBLE);
                        RLUploaded.setVisibility(View.GONE);
                        saveButton.setVisibility(View.VISIBLE);
                        saveButton.setText(getString(R.string.next_));
                        selectedAlbumText.setVisibility(View.VISIBLE);
                        bottomToolbar.setVisibility(View.GONE);
                        fragmentContent.setVisibility(View.GONE);
                        imagePagerLayout.setVisibility(View.VISIBLE);
                        titleText.setVisibility(View.GONE);
                        multiSelectButton.setVisibility(View.VISIBLE);
                        updatePager();
                        // Album.valueOf reads the row where the album cursor stands. That is the
                        // last album picked in the spinner, or the saved position that onAlbumLoad
                        // moved to.
                        Album albumSelect =
                                Album
                                        .valueOf(albumAdapter.getCursor());
                        showAlbumContent(albumSelect);
                        break;
                    // Camera tab: only the frame holding the fragment from startCamera is visible.
                    // The save button and the pager block are hidden.
                    case 2:
                        RLGallery.setVisibility(View.GONE);
                        RLUploaded.setVisibility(View.GONE);
                        saveButton.setVisibility(View.GONE);

                        selectedAlbumText.setVisibility(View.GONE);
                        bottomToolbar.setVisibility(View.GONE);
                        fragmentContent.setVisibility(View.VISIBLE);
                        imagePagerLayout.setVisibility(View.GONE);
                        titleText.setText(getString(R.string.photo));
                        titleText.setVisibility(View.VISIBLE);


                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabs) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tabs) {

            }
        });

        // Restores the selection saved in onSaveInstanceState. updateButtons then sets the preview
        // and apply buttons to match it.
        selectedItems.onCreate(savedInstanceState, spec);
        updateButtons();

        // The adapter starts with no cursor. onAlbumLoad supplies one once loadAlbums has
        // finished.
        albumAdapter = new AlbumsAdapter(this, null, false);
        albumPopup = new AlbumsSpinner(this);
        albumPopup.setOnItemSelectedListener(this);
        albumPopup.setSelectedTextView((TextView) findViewById(R.id.selected_album));
        albumPopup.setPopupAnchorView(findViewById(R.id.selected_album));
        albumPopup.setAdapter(albumAdapter);
        // Callbacks are registered, the saved album position is restored, and loading starts. The
        // result arrives in onAlbumLoad.
        albumCollection.onCreate(this, this);
        albumCollection.onRestoreInstanceState(savedInstanceState);
        albumCollection.loadAlbums();
        // Fetches the already uploaded images for referenceId. LoadMediaTask fills the grid and
        // the pager with them.
        requestApi(REQUEST_CODE_LOAD_MEDIA);

        // Every message goes through handleMessage2, which returns false, so the Handler's own
        // handleMessage runs after it.
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return handleMessage2(message);
            }
        });

        // Camera photos go to the image picker's temp directory. An empty path falls back to the
        // external storage root.
        File imagesFolder = pl.aprilapps.easyphotopicker.EasyImageFiles.tempImageDirectory(this);
        photoDir = imagesFolder.getAbsolutePath();

        if (TextUtils.isEmpty(photoDir))
            photoDir = Environment.getExternalStorageDirectory().getPath();

        // Preview-after-save is forced on here and stored in the camera preferences. The stored
        // value is written only when it differs.
        openPreview = true;
        if (openPreview != SharedPrefManager.i.isOpenPhotoPreview()) {
            SharedPrefManager.i.setOpenPhotoPreview(openPreview);
        }

        // The front-camera preference is cleared before startCamera, whose createCameraArguments
        // reads it, so the camera is asked for the back camera.
        if (SharedPrefManager.i.useFrontCamera()) {
            SharedPrefManager.i.setUseFrontCamera(false);
        }

        startCamera();

    }

    /**
     * Every page must be an ImagePreviewFragment. A failed cast, or any other exception, ends the
     * loop silently and leaves the later pages unchanged.
     */
    public void refreshPagerFragments() {
        try {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                ImagePreviewFragment previewFragment = (ImagePreviewFragment) pagerAdapter.getPage(i);
                previewFragment.toggleScaleType();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Rebuilds the indicators, pages and adapter from scratch on every call instead of updating
     * them. The source is loanMedia on any tab other than gallery, and the Uri selection on the
     * gallery tab. An empty source installs an empty adapter and shows the status text and the
     * camera button. Any exception is printed and stops the rebuild at the point where it
     * happened.
     */
    public void updatePager() {

        try {
            if (tabLayout.getSelectedTabPosition() != TAB_GALLERY) {
                // If loanMedia is still null here, size() throws and the outer catch prints it, so
                // nothing is rebuilt.
                if (loanMedia.size() == 0) {
                    currentDot = 0;
                    indicatorLayout.removeAllViews();

                    pagerItems = new FragmentPagerItems(this);
                    pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(
                            getSupportFragmentManager(), pagerItems);
                    viewPager.setAdapter(pagerAdapter);

                    pagerStatusText.setVisibility(View.VISIBLE);
                    cameraButton.setVisibility(View.VISIBLE);
                } else {


                    pagerStatusText.setVisibility(View.GONE);
                    cameraButton.setVisibility(View.GONE);

                    currentDot = 0;
                    indicatorLayout.removeAllViews();

                    // Page changes move the enabled dot. This listener is replaced on each
                    // rebuild.
                    smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }

                        @Override
                        public void onPageSelected(int arg0) {
                            selectDot(arg0);
                        }
                    });
                    // Dots are 15 by 15 pixels with a 10 pixel right margin. Only dot 0 starts
                    // enabled, matching currentDot = 0.
                    dotViews = new ImageView[loanMedia.size()];

                    for (int i = 0; i < loanMedia.size(); i++) {
                        ImageView iv = new ImageView(this);
                        iv.setImageResource(R.drawable.dot);
                        iv.setEnabled(i == 0);

                        LinearLayout.LayoutParams layoutParams =
                                new LinearLayout.LayoutParams(15, 15);

                        layoutParams.setMargins(0, 0, 10, 0);

                        indicatorLayout.addView(iv, layoutParams);
                        dotViews[i] = iv;
                    }

                    // One ImagePreviewFragment page per item, each with an empty title. The items
                    // themselves are handed to the pages in the loop further down, not as page
                    // arguments.
                    pagerItems = new FragmentPagerItems(this);
                    for (LoanMedium file : loanMedia) {
                        pagerItems.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(
                                "", ImagePreviewFragment.class));
                    }
                    pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(
                            getSupportFragmentManager(), pagerItems);
                    viewPager.setAdapter(pagerAdapter);

                    // The offscreen limit equals the page count, so no page is destroyed while the
                    // user swipes and each page keeps the image it was given.
                    viewPager.setOffscreenPageLimit(loanMedia.size());
                    smartTabLayout.setViewPager(viewPager);

                    // i walks the pages in the same order as loanMedia, so page i shows item i.
                    int i = 0;
                    for (LoanMedium file : loanMedia) {
                        try {
                            // When the media URL string parses as a JSON object, its "o" value is
                            // used if present, otherwise the whole string. Example: {"o":"x"}
                            // gives x. A plain string or a missing media URL throws, the exception
                            // is swallowed, and the fileGenericUrl already set, for instance by
                            // LoadMediaTask, is kept.
                            JSONObject dataObj = new JSONObject(file.getMediaUrl().getUrl().toString());
                            if (dataObj.has("o")) {
                                file.setFileGenericUrl(dataObj.getString("o"));
                            } else {
                                file.setFileGenericUrl(file.getMediaUrl().getUrl().toString());
                            }
                        } catch (Exception ex) {

                        }
                        ImagePreviewFragment previewFragment =
                                (ImagePreviewFragment) pagerAdapter.getPage(i);
                        previewFragment.loadPath(file.getFileGenericUrl());
                        i++;
                    }
                }

            } else {
                // Gallery source: the button row is hidden during the rebuild and shown again only
                // when the selection is not empty.
                viewButtonLayout.setVisibility(View.GONE);
                // The save button follows the selection here: it is hidden when nothing is
                // selected.
                if (selectedItems.asListOfUri().size() == 0) {
                    saveButton.setVisibility(View.GONE);

                    currentDot = 0;
                    indicatorLayout.removeAllViews();

                    pagerItems = new FragmentPagerItems(this);
                    pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(
                            getSupportFragmentManager(), pagerItems);
                    viewPager.setAdapter(pagerAdapter);

                    pagerStatusText.setVisibility(View.VISIBLE);
                    cameraButton.setVisibility(View.VISIBLE);
                } else {

                    saveButton.setVisibility(View.VISIBLE);

                    pagerStatusText.setVisibility(View.GONE);
                    cameraButton.setVisibility(View.GONE);

                    currentDot = 0;
                    indicatorLayout.removeAllViews();

                    smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }

                        @Override
                        public void onPageSelected(int arg0) {
                            selectDot(arg0);
                        }
                    });
                    dotViews = new ImageView[selectedItems.asListOfUri().size()];

                    for (int i = 0; i < selectedItems.asListOfUri().size(); i++) {
                        ImageView iv = new ImageView(this);
                        iv.setImageResource(R.drawable.dot);
                        iv.setEnabled(i == 0);

                        LinearLayout.LayoutParams layoutParams =
                                new LinearLayout.LayoutParams(15, 15);

                        layoutParams.setMargins(0, 0, 10, 0);

                        indicatorLayout.addView(iv, layoutParams);
                        dotViews[i] = iv;
                    }

                    pagerItems = new FragmentPagerItems(this);
                    for (Uri file : selectedItems.asListOfUri()) {
                        pagerItems.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(
                                "", ImagePreviewFragment.class));
                    }
                    pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(
                            getSupportFragmentManager(), pagerItems);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setOffscreenPageLimit(selectedItems.asListOfUri().size());
                    smartTabLayout.setViewPager(viewPager);
                    int i = 0;
                    // Pages receive the content Uris directly, in selection order.
                    for (Uri file : selectedItems.asListOfUri()) {
                        ImagePreviewFragment previewFragment =
                                (ImagePreviewFragment) pagerAdapter.getPage(i);
                        previewFragment.loadUri(file);
                        i++;
                    }
                    viewButtonLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ignores positions outside dotViews and the page that is already current. Only the current
     * dot is enabled. Only the first dot starts enabled when the pager is rebuilt.
     */
    private void selectDot(int pos) {
        try {
            if (pos < 0 || pos > dotViews.length - 1 || currentDot == pos)
                return;

            // Example: moving from page 0 to page 2 enables dot 2 and disables dot 0, leaving dot
            // 1 untouched.
            dotViews[pos].setEnabled(true);
            dotViews[currentDot].setEnabled(false);

            currentDot = pos;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the camera fragment with this activity as its photo and settings listener, and
     * stores it under two interfaces. It goes into fragment_content through the platform fragment
     * manager, which is separate from the support manager holding the media list and the pager
     * pages.
     */
    private void startCamera() {

        int customLayoutId = R.layout.fragment_camera_custom;

        com.yalantis.cameramodule.fragment.CameraFragment f;
        if (customLayoutId > 0) {
            f = com.yalantis.cameramodule.fragment.CameraFragment.newInstance(customLayoutId, this,
                    createCameraArguments());
        } else {
            f = com.yalantis.cameramodule.fragment.CameraFragment.newInstance(this, createCameraArguments());
        }

        f.setParamsChangedListener(this);

        cameraFragment = f;

        cameraCallback = f;

        /* Replace FrameLayout with fragment */
        getFragmentManager().beginTransaction().replace(R.id.fragment_content, f).commit();
    }

    private Bundle createCameraArguments() {
        Bundle args = new Bundle();
        args.putInt("ratio", SharedPrefManager.i.getCameraRatio());
        // Flash and focus are fixed values. onFlashModeChanged and onFocusModeChanged below store
        // the same 2 and 1 whatever mode they receive, so user changes to these two never persist.
        args.putInt("flash_mode", 2);
        args.putInt("hdr_mode", SharedPrefManager.i.isHDR());
        args.putInt("quality", SharedPrefManager.i.getCameraQuality());
        args.putInt("focus_mode", 1);
        // onCreate clears this preference just before startCamera, so this asks for the back
        // camera.
        args.putBoolean("front_camera", SharedPrefManager.i.useFrontCamera());

        return args;
    }

    /**
     * The name has the form IMG_yyyyMMdd_HHmmss.jpg in the default locale and time zone, so two
     * photos taken within the same second get the same name.
     */
    private String newPhotoFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
    }

    /**
     * The camera fragment hands over the photo bytes and the rotation. Saving runs in
     * SavingPhotoTask, which reports back through photoSaved.
     */
    @Override
    public void photoTaken(byte[] data, int rotation) {
        savePhoto(data, newPhotoFileName(), photoDir, rotation);
    }

    @Override
    public void rawPhotoTaken(byte[] data) { //raw

        timber.log.Timber.d("rawPhotoTaken: data[%1d]", data.length);
    }

    private void savePhoto(byte[] data, String name, String folder, int rotation) {
        // While this is true, back presses on the camera tab are ignored. The save-complete
        // callback photoSaved(String, String) clears it.
        photoSaving = true;

        // This activity is passed as the listener that receives photoSaved when the task ends.
        SavingPhotoTask savePhotoAsyncTask = new SavingPhotoTask(data, name, folder,
                rotation, this);

        savePhotoAsyncTask.execute();
    }

    /**
     * Runs after SavingPhotoTask finishes. It clears the back-press guard, reports the name, logs
     * the EXIF orientation, opens the preview, and finally forwards the event to the camera
     * fragment.
     */
    @Override
    public void photoSaved(String path, String name) {
        photoSaving = false;

        Toast.makeText(MultipleImageSelectorLoanActivity.this, getString(R.string.photo) + " " + name + " "
                + getString(R.string.saved), Toast.LENGTH_SHORT).show();
        timber.log.Timber.d(getString(R.string.photo) + " " + name + " " + getString(R.string.saved));
        logOrientation(path);

        if (openPreview)
            openPhotoPreview(path, name);

        if (cameraCallback != null) {
            cameraCallback.photoSaved(path, name);
        }
    }


    /**
     * Shows the shared loading overlay, the same view LoadMediaTask and DeleteMediaTask use.
     */
    @Override
    public void c() {
        loadingView.showLoading();
    }

    /**
     * Hides the overlay that c() shows.
     */
    @Override
    public void d() {
        loadingView.hideLoading();
    }

    /**
     * The answer returns under REQUEST_CODE_PHOTO_PREVIEW. onActivityResult deletes the file on
     * RESULT_CODE_SHARE and uploads it on RESULT_CODE_SAVE, reading the path extra from the
     * returned intent in both cases.
     */
    private void openPhotoPreview(String path, String name) {
        Intent intent = new Intent(MultipleImageSelectorLoanActivity.this, PhotoPreviewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        intent.putExtra("from_camera", true);

        startActivityForResult(intent, REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * Logging only. A file without an orientation tag logs ORIENTATION_NORMAL, and an unreadable
     * file logs the IOException.
     */
    private void logOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);

            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            timber.log.Timber.d("Orientation: " + orientation);
        } catch (IOException e) {
            timber.log.Timber.e(e, e.getMessage());
        }
    }

    /**
     * Zoom and shutter keys go to the camera fragment on every tab, not only the camera tab. Back
     * goes through onBackPressed, so its camera-tab guard applies. Other keys return false without
     * calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraFragment.zoomIn();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraFragment.zoomOut();
                return true;
            case KeyEvent.KEYCODE_CAMERA:
                cameraFragment.takePhoto();
                return true;
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }

        return false;
    }

    @Override
    public void onQualityChanged(int mode) {
        SharedPrefManager.i.setCameraQuality(mode);
    }

    @Override
    public void onRatioChanged(int ratio) {
        SharedPrefManager.i.setCameraRatio(ratio);
    }

    @Override
    public void onFlashModeChanged(int mode) {
        SharedPrefManager.i.setCameraFlashMode(2);
    }

    @Override
    public void onHDRChanged(int mode) {
        SharedPrefManager.i.setHDRMode(mode);
    }

    @Override
    public void onFocusModeChanged(int mode) {
        SharedPrefManager.i.setCameraFocusMode(1);
    }


    /**
     * Saves the selection and the album position so onCreate can restore both after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        selectedItems.onSaveInstanceState(outState);
        albumCollection.onSaveInstanceState(outState);
    }

    /**
     * Releases the album loader and the current media loader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        albumCollection.onDestroy();
        previewCollection.onDestroy();
    }

    /**
     * The action bar's home item behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On the camera tab, back is ignored while a photo is saving, and no result is set. On the
     * other tabs the result is RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (tabLayout.getSelectedTabPosition() == TAB_CAMERA) {
            if (!photoSaving)
                super.onBackPressed();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    /**
     * Three flows end here: the camera photo preview, the selection preview, and the capture
     * intent. The photo preview case returns before the RESULT_OK check, and result codes other
     * than share and save are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            switch (resultCode) {
                case RESULT_CODE_SHARE:
                    try {
                        // Share result: the photo file is deleted. A missing data intent throws
                        // and the exception is swallowed.
                        com.yalantis.cameramodule.util.PhotoUtil.deletePhoto(data.getStringExtra("path"));
                    } catch (Exception ex) {

                    }
                    break;

                case RESULT_CODE_SAVE:
                    try {
                        // Save result: the photo is uploaded and the uploaded tab is shown, where
                        // its loading placeholder appears.
                        uploadMedia(REQUEST_CODE_UPLOAD, data.getStringExtra("path"));
                        TabLayout.Tab tab = tabLayout.getTabAt(TAB_UPLOADED);
                        tab.select();
                    } catch (Exception ex) {


                    }
                    break;
            }
            return;
        }

        if (resultCode != RESULT_OK)
            return;

        // Selection preview: on apply every item is uploaded. Otherwise the preview's selection
        // replaces the current one.
        if (requestCode == REQUEST_CODE_PREVIEW) {
            Bundle resultBundle = data.getBundleExtra(EXTRA_RESULT_BUNDLE);
            ArrayList<Item> selected =
                    resultBundle.getParcelableArrayList("state_selection");
            int collectionType = resultBundle.getInt("state_collection_type", 0);
            if (data.getBooleanExtra(EXTRA_RESULT_APPLY, false)) {
                Intent result = new Intent();
                ArrayList<Uri> selectedUris = new ArrayList<>();
                // A missing selection list leaves selectedUris empty, so nothing is uploaded but
                // the tab still switches.
                if (selected != null) {
                    for (Item item : selected) {
                        selectedUris.add(item.getContentUri());


                    }
                }
                for (Uri uri : selectedUris) {

                    // One AsyncTask per Uri resolves the file path off the main thread, and
                    // onPostExecute then starts the upload on the main thread. The tab switch
                    // below runs right after the tasks are queued, before any path is known.
                    new AsyncTask() {

                        private String path;

                        @Override
                        protected Object doInBackground(Object[] os) {
                            return resolvePath();
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            onPathResolved((Void) o);
                        }

                        protected Void resolvePath(Void... urlText) {
                            path = AppUtils.getPathFromUri(MultipleImageSelectorLoanActivity.this, uri);
                            return null;
                        }

                        protected void onPathResolved(Void result) {
                            super.onPostExecute(result);
                            uploadMedia(REQUEST_CODE_UPLOAD, path);
                        }
                    }.execute();
                }
                TabLayout.Tab tab = tabLayout.getTabAt(TAB_UPLOADED);
                tab.select();
            } else {
                // Not applied: the selection returned by the preview, which may have been edited
                // there, overwrites this one. The grid and the buttons are then refreshed.
                selectedItems.overwrite(selected, collectionType);
                Fragment medialist = getSupportFragmentManager()
                        .findFragmentByTag(MediaSelectionFragment.class.getSimpleName());
                if (medialist != null && medialist instanceof MediaSelectionFragment) {
                    ((MediaSelectionFragment) medialist).refreshMediaGrid();
                }
                updateButtons();
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE) {
            // Capture result: the captured Uri is returned as the only selected item and the
            // activity finishes without uploading it.
            Uri contentUri = captureManager.getCurrentPhotoUri();


            ArrayList<Uri> selected = new ArrayList<>();
            selected.add(contentUri);

            Intent result = new Intent();
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, selected);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Example: with 3 items selected, the apply button shows the button_apply text formatted with
     * 3. With 0 selected, both buttons are disabled. The save button is only changed while the
     * gallery tab is selected.
     */
    private void updateButtons() {
        int count = selectedItems.count();
        if (count == 0) {
            if (tabLayout.getSelectedTabPosition() == TAB_GALLERY) {
                saveButton.setVisibility(View.GONE);
            }
            button_preview.setEnabled(false);
            button_apply.setEnabled(false);
            button_apply.setText(getString(R.string.button_apply_disable));
        } else {
            if (tabLayout.getSelectedTabPosition() == TAB_GALLERY) {
                saveButton.setText(getString(R.string.next_));
                saveButton.setVisibility(View.VISIBLE);
            }
            button_preview.setEnabled(true);
            button_apply.setEnabled(true);
            button_apply.setText(getString(R.string.button_apply, count));
        }
    }

    /**
     * Preview opens SelectedPreviewActivity with the current selection, and the answer returns as
     * REQUEST_CODE_PREVIEW. Apply uploads each selected Uri the same way as an applied preview
     * result, then shows the uploaded tab.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_preview) {
            Intent intent = new Intent(this, SelectedPreviewActivity.class);
            intent.putExtra("extra_default_bundle", selectedItems.getDataWithBundle());
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        } else if (v.getId() == R.id.button_apply) {
            ArrayList<Uri> selectedUris = (ArrayList<Uri>) selectedItems.asListOfUri();
            for (Uri uri : selectedUris) {

                new AsyncTask() {

                    private String path;

                    @Override
                    protected Object doInBackground(Object[] os) {
                        return resolvePath();
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        onPathResolved((Void) o);
                    }

                    protected Void resolvePath(Void... urlText) {
                        path = AppUtils.getPathFromUri(MultipleImageSelectorLoanActivity.this, uri);
                        return null;
                    }

                    protected void onPathResolved(Void result) {
                        super.onPostExecute(result);
                        uploadMedia(REQUEST_CODE_UPLOAD, path);
                    }
                }.execute();
            }
            TabLayout.Tab tab = tabLayout.getTabAt(TAB_UPLOADED);
            tab.select();
        }
    }

    /**
     * Spinner pick: the position is stored so it survives instance-state saving. The shared album
     * cursor is moved to it, and the gallery case of onTabSelected reads that cursor later.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        albumCollection.setStateCurrentSelection(position);
        albumAdapter.getCursor().moveToPosition(position);
        Album albumSelect = Album.valueOf(
                albumAdapter.getCursor());
        // addCaptureCount is applied only to the all-media album, and only when capture is on.
        if (albumSelect.isAll() && SelectionSpec.getInstance().capture) {
            albumSelect.addCaptureCount();
        }
        showAlbumContent(albumSelect);
    }

    /**
     * Called when the album list is ready. The default selection runs in a Runnable posted to the
     * main looper, so it executes after this callback has returned.
     */
    @Override
    public void onAlbumLoad(final Cursor cursor) {
        albumAdapter.swapCursor(cursor);
        // select default album.

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The saved album position is restored on both the cursor and the spinner before
                // the Album is built from that row.
                cursor.moveToPosition(albumCollection.getCurrentSelection());
                albumPopup.setSelection(MultipleImageSelectorLoanActivity.this, albumCollection.getCurrentSelection());

                Album albumSelect = Album.valueOf(cursor);

                if (albumSelect.isAll() && SelectionSpec.getInstance().capture) {
                    albumSelect.addCaptureCount();
                }

                showAlbumContent(albumSelect);

                // reset to the default selection mode and reload the preview collection
                SelectionSpec.getInstance().singleSelectionMode = false;
                previewCollection = new AlbumMediaCollection();
                // Worked through, singleSelectionMode is false just before this click and the click
                // flips it to true with the gray background, so the album always ends in that mode.
                // showAlbumContent, called above, has already done the same reset once.
                multiSelectButton.performClick();
                previewCollection.onCreate(MultipleImageSelectorLoanActivity.this, MultipleImageSelectorLoanActivity.this);
                // Loading the album's media reports through onAlbumMediaLoad, which on the gallery
                // tab replaces the selection with the album's first item.
                previewCollection.load(albumSelect);

            }
        });
    }

    @Override
    public void onAlbumReset() {
        albumAdapter.swapCursor(null);
    }

    /**
     * When both albumSelect.isAll() and albumSelect.isEmpty() are true, the empty view replaces the grid.
     * Otherwise the media list fragment is replaced.
     */
    private void showAlbumContent(Album albumSelect) {
        if (albumSelect.isAll() && albumSelect.isEmpty()) {
            container.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            container.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            MediaSelectionFragment fragment = MediaSelectionFragment.newInstance(albumSelect);
            // commitAllowingStateLoss lets this replacement run even after the instance state has
            // been saved. The replacement is then not kept across recreation.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment,
                            MediaSelectionFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }

        // The album label shows on every tab except the uploaded one.
        if (tabLayout.getSelectedTabPosition() == TAB_UPLOADED) {
            selectedAlbumText.setVisibility(View.GONE);
        } else {
            selectedAlbumText.setVisibility(View.VISIBLE);
        }
        // Same sequence as after a cursor load: singleSelectionMode is set to false, performClick flips it back to
        // true and refreshes the media list fragment, and then a fresh previewCollection is bound
        // to this album. Any earlier previewCollection is dropped here.
        SelectionSpec.getInstance().singleSelectionMode = false;
        previewCollection = new AlbumMediaCollection();
        multiSelectButton.performClick();
        previewCollection.onCreate(this, this);
        previewCollection.load(albumSelect);
    }


    /**
     * Called by the media adapter when an item's check state changes. It keeps the buttons in step
     * with selectedItems.
     */
    @Override
    public void onUpdate() {
        updateButtons();
    }

    @Override
    public void onMediaClick(Album album, Item item, int adapterPosition) {
        // While singleSelectionMode is true, a tap replaces the whole selection with this one item.
        // Otherwise the item is added only when selectedItems.isSelected(item) is false.
        if (SelectionSpec.getInstance().singleSelectionMode) {

            // The count is read once and index 0 is removed in each round, because asList shrinks
            // with every removal. Example: with 3 selected, the head is removed 3 times, and then
            // the tapped item is added.
            int selectedCount = selectedItems.count();
            for (int i = 0; i < selectedCount; i++) {
                Item itemx =
                        selectedItems.asList().get(0);

                selectedItems.remove(itemx);
            }
            selectedItems.add(item);
        } else {
            if (!selectedItems.isSelected(item)) {
                selectedItems.add(item);
            }
        }

        try {
            Fragment medialist = getSupportFragmentManager()
                    .findFragmentByTag(MediaSelectionFragment.class.getSimpleName());
            if (medialist != null && medialist instanceof MediaSelectionFragment) {
                ((MediaSelectionFragment) medialist).refreshMediaGrid();
            }
        } catch (Exception ex) {

        }
        // The grid is refreshed first so its checkmarks match. The pager is then rebuilt so the
        // new selection is previewed.
        updatePager();
    }

    @Override
    public SelectedItemCollection provideSelectedItemCollection() {
        for (int x = 0; x < selectedItems.asList().size(); x++) {
        }
        return selectedItems;
    }

    /**
     * Capture is only possible when captureManager was created in onCreate, that is, when spec.capture
     * was set.
     */
    @Override
    public void capture() {
        if (captureManager != null) {
            // The photo Uri comes back in onActivityResult under REQUEST_CODE_CAPTURE.
            captureManager.dispatchCaptureIntent(this, REQUEST_CODE_CAPTURE);
        }
    }

    /**
     * Starts one of two POST requests; any other code does nothing. Both carry media_type
     * media_library and AppUtils' headers. The delete request needs selectedMediaId to be set
     * first, which onLoanRemoved does before asking for confirmation.
     */
    public void requestApi(int REQUEST_CODE) {
        if (REQUEST_CODE == REQUEST_CODE_LOAD_MEDIA) {
            LoadMediaTask task = new LoadMediaTask();
            task.setUrl(ApiService.getInstance(this).getMediaListingUrl(), this);
            task.setContext(this);
            task.setMethod("post");
            task.addParam("media_type", "media_library");
            task.addParam("reference_id", referenceId);
            task.setHeaders(AppUtils.getHeaders(this));
            task.execute();
        } else if (REQUEST_CODE == REQUEST_CODE_DELETE) {
            DeleteMediaTask task = new DeleteMediaTask();
            task.setUrl(ApiService.getInstance(this).getMediaDeleteUrl(), this);
            task.setContext(this);
            task.setMethod("post");
            task.addParam("media_type", "media_library");
            task.addParam("loan_media_id", selectedMediaId);
            task.setHeaders(AppUtils.getHeaders(this));
            task.execute();
        }
    }

    /**
     * Uploads one file path in three steps. On the main thread a loading placeholder is added to
     * the grid, creating the list and adapter if none exist. In the background the file at path is
     * compressed with ImageLoader. Back on the main thread a multipart POST is sent. Any code
     * other than REQUEST_CODE_UPLOAD does nothing.
     */
    public void uploadMedia(int REQUEST_CODE, String path) {
        if (REQUEST_CODE == REQUEST_CODE_UPLOAD) {

            AppUtils.executeTask(new AsyncTask() {

                private LoanMedium medium;

                @Override
                protected Object doInBackground(Object[] os) {
                    return compressPhoto((Void[]) os);
                }

                @Override
                protected void onPostExecute(Object o) {
                    onCompressed((Void) o);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The placeholder is found again by its uriPath, compared ignoring case, both
                    // in UploadMediaTask and in the retry listener.
                    medium = new LoanMedium();
                    medium.setLoading(true);
                    medium.setUriPath(path);
                    // A placeholder can appear before any listing has arrived. In that case the
                    // list and adapter are created here, and a later listing replaces both.
                    if (MultipleImageSelectorLoanActivity.this.loanMedia == null) {
                        MultipleImageSelectorLoanActivity.this.loanMedia = new ArrayList<>();
                        mediaAdapter = new LoanMediumAdapter(
                                MultipleImageSelectorLoanActivity.this,
                                MultipleImageSelectorLoanActivity.this.loanMedia, loanMediaListener);
                        uploadedGrid.setAdapter(mediaAdapter);
                    }
                    MultipleImageSelectorLoanActivity.this.loanMedia.add(medium);
                    mediaAdapter.notifyDataSetChanged();
                }

                protected Void compressPhoto(Void... urlText) {
                    boolean isJPEG = false;
                    // The format is chosen by a case-insensitive substring test on the path.
                    if (path.toLowerCase().contains(".jpg") || path.toLowerCase().contains(".jpeg")) {
                        isJPEG = true;
                    }

                    if (isJPEG) {
                        // Both branches pass the same size arguments; only the output format
                        // differs.
                        ImageLoader.compressImage(path, 720, 720,
                                1000000, 100,
                                Bitmap.CompressFormat.JPEG);
                    } else {
                        ImageLoader.compressImage(path, 720, 720,
                                1000000, 100,
                                Bitmap.CompressFormat.PNG);
                    }
                    return null;
                }

                protected void onCompressed(Void result) {
                    super.onPostExecute(result);
                    UploadMediaTask uploadTask = new UploadMediaTask();
                    uploadTask.setUrl(ApiService.getInstance(MultipleImageSelectorLoanActivity.this)
                            .getMediaUploadUrl(), MultipleImageSelectorLoanActivity.this);
                    uploadTask.setContext(MultipleImageSelectorLoanActivity.this);
                    uploadTask.setMethod("post");
                    uploadTask.setHeaders(AppUtils.getHeaders((Context) MultipleImageSelectorLoanActivity.this));

                    uploadTask.setMultipart(true);
                    uploadTask.setMultipart(true);

                    uploadTask.setLoanMedia(medium);

                    // Unlike the format test above, this check is case-sensitive. A path ending in
                    // .JPG is compressed as JPEG but sent with the multipart/form-data type.
                    if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png")) {

                        uploadTask.setFile(new TypedFile("image/*", new File(path)));
                    } else {
                        uploadTask.setFile(new TypedFile("multipart/form-data",
                                new File(path)));
                    }

                    uploadTask.addParam("reference_id", referenceId);
                    uploadTask.addParam("media_type", "media_library");
                    // The name sent is the text after the last slash. Example:
                    // /storage/x/IMG_1.jpg gives IMG_1.jpg. A path with no slash is sent whole,
                    // since lastIndexOf returns -1 and substring starts at 0.
                    String media_name = "test";
                    try {
                        media_name = path.substring(path.lastIndexOf("/") + 1);
                    } catch (Exception ex) {

                    }
                    uploadTask.addParam("media_name", media_name);
                    uploadTask.execute();
                }
            });
        }
    }

    /**
     * Fetches the uploaded images for referenceId and rebuilds the grid and the pager from them.
     */
    private class LoadMediaTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                // An invalid response leaves the current list, the grid and the no-data text as
                // they are.
                if (!AppUtils.isValidResponse(response,
                        MultipleImageSelectorLoanActivity.this, new ForceUpdateListener() {
                            @Override
                            public void onUpdateCheck() {

                            }

                            @Override
                            public void onUpdateInfo(ForceUpdate forceUpdate) {

                            }

                            @Override
                            public void onRetry() {

                            }
                        })) {
                    loadingView.hideLoading();
                    return;
                }
                JSONObject loansObj = new JSONObject(response.body);
                // This local shadows the loanMedia field. The field is reached through
                // MultipleImageSelectorLoanActivity.this below.
                MediaListing loanMedia = new MediaListing();
                loanMedia.setStatusCode(loansObj.getInt("status_code"));
                // A parse error anywhere in result, including in a single item, aborts the loop
                // and leaves the model without a result. The status branch below then throws on
                // getResult(), and the catch shows the no-data text.
                try {
                    JSONObject Result = loansObj.getJSONObject("result");
                    JSONArray mediaArr = Result.getJSONArray("loan_media");

                    com.obnomex.slide.agentapp.model.medialisting.Result resultModel =
                            new com.obnomex.slide.agentapp.model.medialisting.Result();

                    ArrayList<LoanMedium> medialistx = new ArrayList<>();
                    for (int x = 0; x < mediaArr.length(); x++) {
                        JSONObject mediaArrObj = new JSONObject(mediaArr.get(x).toString());
                        LoanMedium loanMediumObj = new LoanMedium();
                        loanMediumObj.setId(mediaArrObj.getString("id"));
                        loanMediumObj.setReferenceId(mediaArrObj.getString("reference_id"));
                        loanMediumObj.setMediaName(mediaArrObj.getString("media_name"));

                        JSONObject mediaObj = mediaArrObj.getJSONObject("media_url");
                        MediaUrl mediaUrlObj = new MediaUrl();
                        mediaUrlObj.setName(mediaObj.getString("name"));
                        // The image URL is url.o when url is an object, otherwise url itself as a
                        // string; both go through AppUtils.formatImageUrl. If neither works, the
                        // item has no URL.
                        try {

                            loanMediumObj.setFileGenericUrl(AppUtils.formatImageUrl(
                                    mediaObj.getJSONObject("url").getString("o")));
                        } catch (Exception ex) {
                            try {
                                loanMediumObj.setFileGenericUrl(AppUtils.formatImageUrl(
                                        mediaObj.getString("url")));
                            } catch (Exception ex2) {

                            }
                        }

                        medialistx.add(loanMediumObj);
                    }
                    resultModel.setLoanMedia(medialistx);
                    loanMedia.setResult(resultModel);
                } catch (Exception ex) {

                }
                // Only status code 16065 installs the list; any other value throws into the
                // no-data branch. Both the field and the adapter are replaced, so entries held
                // only in the old list are no longer shown.
                if (loanMedia.getStatusCode() == 16065) {
                    MultipleImageSelectorLoanActivity.this.loanMedia =
                            (ArrayList<LoanMedium>) loanMedia.getResult().getLoanMedia();
                    mediaAdapter = new LoanMediumAdapter(MultipleImageSelectorLoanActivity.this,
                            MultipleImageSelectorLoanActivity.this.loanMedia, loanMediaListener);
                    uploadedGrid.setAdapter(mediaAdapter);
                    viewButtonLayout.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);

                    updatePager();
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception exc) {
                // Any failure, including the thrown status error, shows the no-data text and hides
                // the view buttons. loanMedia is left as it was.
                noDataText.setVisibility(View.VISIBLE);
                viewButtonLayout.setVisibility(View.GONE);


            }
            loadingView.hideLoading();
        }
    }

    /**
     * Deletes selectedMediaId on the server and removes it from the grid.
     */
    private class DeleteMediaTask extends AsyncRequestTask {
        private boolean failed = false;

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                if (!AppUtils.isValidResponse(response, MultipleImageSelectorLoanActivity.this,
                        new ForceUpdateListener() {
                            @Override
                            public void onUpdateCheck() {

                            }

                            @Override
                            public void onUpdateInfo(ForceUpdate forceUpdate) {

                            }

                            @Override
                            public void onRetry() {

                            }
                        })) {
                    failed = true;
                    throw new Exception(getString(R.string.show_error));
                }

                MediaDelete model = new GsonBuilder().create().fromJson(
                        response.body, MediaDelete.class);

                // Only status code 16071 removes the item. The first entry in mediaAdapter's list
                // whose id equals selectedMediaId, ignoring case, is removed.
                if (model.getStatusCode() == 16071) {
                    failed = false;

                    try {
                        for (int x = 0; x < mediaAdapter.getMedia().size(); x++) {
                            if (selectedMediaId.equalsIgnoreCase(mediaAdapter.getMedia().get(x).getId())) {
                                mediaAdapter.getMedia().remove(x);
                                mediaAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } catch (Exception ex) {

                    }
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception exc) {
                failed = true;
            }
            // On failure, the server's error message is shown if AppUtils finds a non-empty one.
            // On success the pager is rebuilt.
            if (failed) {
                try {
                    if (MultipleImageSelectorLoanActivity.this != null) {
                        if (!AppHelper.isEmpty(AppUtils.getErrorMessage(MultipleImageSelectorLoanActivity.this, response))) {
                            AppHelper.showMessageDialog(MultipleImageSelectorLoanActivity.this,
                                    AppUtils.getErrorMessage(MultipleImageSelectorLoanActivity.this, response));
                        }
                    }

                } catch (Exception ex) {

                }
            } else {
                updatePager();
            }
            loadingView.hideLoading();
        }
    }

    /**
     * Sends one upload, then updates the placeholder that uploadMedia added for the same path.
     */
    private class UploadMediaTask extends AsyncRequestTask {
        private boolean failed = false;
        private MediaUploadSave model;
        private LoanMedium loanMedia;

        public void setLoanMedia(LoanMedium loanMedia) {
            this.loanMedia = loanMedia;
        }

        /**
         * No loading overlay is shown for uploads; the placeholder's loading flag shows progress
         * instead.
         */
        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                if (!AppUtils.isValidResponse(response, MultipleImageSelectorLoanActivity.this,
                        new ForceUpdateListener() {
                            @Override
                            public void onUpdateCheck() {

                            }

                            @Override
                            public void onUpdateInfo(ForceUpdate forceUpdate) {

                            }

                            @Override
                            public void onRetry() {

                            }
                        })) {
                    failed = true;
                } else {
                    model = new GsonBuilder().create().fromJson(
                            response.body, MediaUploadSave.class);
                    // Only status code 16069 clears the failed flag. An invalid response or any
                    // other code marks the upload as failed.
                    if (model.getStatusCode() == 16069) {
                        failed = false;
                    } else {
                        throw new Exception(getString(R.string.show_error));
                    }
                }
            } catch (Exception exc) {
                failed = true;
            }
            try {
                if (failed) {
                    // Every entry with the same path is updated, not just the first. Example: the
                    // same file added twice has two placeholders, and this response updates both.
                    for (int x = 0; x < mediaAdapter.getMedia().size(); x++) {
                        try {
                            if (loanMedia.getUriPath().equalsIgnoreCase(mediaAdapter.getMedia().get(x).getUriPath())) {
                                mediaAdapter.getMedia().get(x).setError(true);
                                mediaAdapter.getMedia().get(x).setLoading(false);
                                mediaAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {

                        }
                    }
                } else {
                    for (int x = 0; x < mediaAdapter.getMedia().size(); x++) {
                        try {
                            if (loanMedia.getUriPath().equalsIgnoreCase(mediaAdapter.getMedia().get(x).getUriPath())) {
                                mediaAdapter.getMedia().get(x).setError(false);
                                mediaAdapter.getMedia().get(x).setLoading(false);
                                MediaUrl mediaUrl = new MediaUrl();

                                Url url = new Url();
                                url.setO(model.getResult().getMediaUrl().getUrl().getO());

                                mediaAdapter.getMedia().get(x).setMediaUrl(mediaUrl);
                                mediaAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {

                        }
                    }
                }
                // The no-data text follows the grid's size after the update.
                if (mediaAdapter.getMedia().size() == 0) {
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }

                // The listing is reloaded after every upload, failed or not. LoadMediaTask then
                // replaces the grid's list with the server's list.
                requestApi(REQUEST_CODE_LOAD_MEDIA);
            } catch (Exception ex) {
                try {
                    AppUtils.showError(MultipleImageSelectorLoanActivity.this, ex.getMessage().toString());
                } catch (Exception ex2) {

                }
            }
        }
    }

    // Retries a failed upload or asks before deleting an uploaded image.
    LoanMediumListener loanMediaListener = new LoanMediumListener() {
        // Retry: removes the first entry with this path, then uploadMedia adds a fresh loading
        // placeholder for it and uploads again.
        @Override
        public void onLoanAdded(LoanMedium loanMedia) {
            try {
                for (int x = 0; x < mediaAdapter.getMedia().size(); x++) {
                    if (loanMedia.getUriPath().equalsIgnoreCase(
                            mediaAdapter.getMedia().get(x).getUriPath())) {
                        mediaAdapter.getMedia().remove(x);
                        mediaAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } catch (Exception ex) {

            }
            uploadMedia(REQUEST_CODE_UPLOAD, loanMedia.getUriPath());
        }

        // Delete: finds the entry by id and remembers it in selectedMediaId. The delete request is
        // sent only on confirmation.
        @Override
        public void onLoanRemoved(LoanMedium loanMedia) {
            try {
                for (int x = 0; x < mediaAdapter.getMedia().size(); x++) {
                    if (loanMedia.getId().equalsIgnoreCase(mediaAdapter.getMedia().get(x).getId())) {
                        selectedMediaId = mediaAdapter.getMedia().get(x).getId();
                        AppHelper.showConfirmDialog(MultipleImageSelectorLoanActivity.this,
                                getString(R.string.are_you_sure_you_want_to_delete_this_image),
                                new AppHelper.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        requestApi(REQUEST_CODE_DELETE);
                                    }
                                });
                        break;
                    }
                }
            } catch (Exception ex) {

            }
        }
    };

    @Override
    public void onDone() {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Delegates to AppUtils.createOkHttpClient on every call; this activity does not keep a
     * client.
     */
    @Override
    public OkHttpClient getOkHttpClient() {
        return AppUtils.createOkHttpClient(this);
    }

    /**
     * Called when an album's media has loaded; on any tab other than gallery nothing changes. On
     * the gallery tab the selection is replaced by one item: the row after the cursor's position,
     * which on a fresh cursor is the first media item. Any exception, for instance from reading a
     * cursor with no rows, is swallowed before the selection is touched.
     */
    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        try {
            if (tabLayout.getSelectedTabPosition() == TAB_GALLERY) {
                cursor.moveToNext();
                Item anyItem = Item.valueOf(cursor);
                int selectedCount = selectedItems.count();
                // As in onMediaClick, index 0 is removed count times, which empties the collection
                // before anyItem is added.
                for (int i = 0; i < selectedCount; i++) {
                    Item item =
                            selectedItems.asList().get(0);

                    selectedItems.remove(item);
                }
                selectedItems.add(anyItem);

                try {
                    Fragment medialist = getSupportFragmentManager()
                            .findFragmentByTag(MediaSelectionFragment.class.getSimpleName());
                    if (medialist != null && medialist instanceof MediaSelectionFragment) {
                        ((MediaSelectionFragment) medialist).refreshMediaGrid();
                    }
                } catch (Exception ex) {

                }
                updatePager();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Created in onCreate on the main thread. Its callback only forwards to handleMessage2.
     */
    protected Handler uiHandler;

    /**
     * Returns false for every message, so no message is consumed here.
     */
    protected boolean handleMessage2(Message msg) {
        return false;
    }
}
