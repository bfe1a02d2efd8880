/*
 * Shows a form for adding, editing or deleting one plot of a farmer, and sends each of these
 * actions as a POST request through an AsyncRequestTask subclass, along with a land ownership
 * dictionary lookup and a deed image upload. The host sets the farmer profile, the edit mode and,
 * when editing, a "plot_detail_info" argument before the view is created. onViewCreated then
 * restores per-farmer drafts from SessionStore, fills in the plot passed as an argument, sets up
 * the ownership dropdown and requests its entries. Clicks call submitAction with a flag that picks
 * which request to build from the current form values. The coordinates field opens a map screen,
 * and the deed field opens the camera or gallery and uploads the chosen image. Each task's
 * onResponse parses the body with Gson and passes success to a matching result method or shows an
 * error.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obnomex.slide.model.ItemAdapter;
import com.obnomex.slide.model.ListItem;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.LocationMapsActivity;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.listener.CompletionListener;
import com.obnomex.slide.agentapp.model.farmer.FarmerProfile;
import com.obnomex.slide.agentapp.model.farmer.PlotAddModel;
import com.obnomex.slide.agentapp.model.farmer.PlotDeleteModel;
import com.obnomex.slide.agentapp.model.farmer.PlotDictListModel;
import com.obnomex.slide.agentapp.model.farmer.PlotListModel;
import com.obnomex.slide.agentapp.model.farmer.PlotUpdateModel;
import com.obnomex.slide.agentapp.model.farmer.UploadPlotFileModel;
import com.obnomex.slide.agentapp.view.AutoCompleteTextViewAsDropDown;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

public class AddPlotFragment extends SuperRootFragment {

    /**
     * Set in onCreateView and released in onDestroyView. The bound view fields are only usable
     * between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.etPlotName)
    EditText etPlotName;
    @BindView(R.id.etLandAreaHectares)
    EditText etLandAreaHectares;
    @BindView(R.id.etAgeOfPlot)
    EditText etAgeOfPlot;
    /**
     * Clicking it opens the camera or gallery choice. It only displays the deed name; the value
     * sent to the server comes from landTitleDeed.
     */
    @BindView(R.id.etLandTitleDeep)
    EditText etLandTitleDeep;
    @BindView(R.id.etTenure)
    EditText etTenure;

    @BindView(R.id.llSoilQuality)
    LinearLayout llSoilQuality;
    @BindView(R.id.rbGood)
    RadioButton rbGood;
    @BindView(R.id.rbAverage)
    RadioButton rbAverage;
    @BindView(R.id.rbBad)
    RadioButton rbBad;
    /**
     * Its tag forms the draft key and each child's text is the stored value, so the group needs a
     * tag and every child must be a RadioButton (initForm casts each one).
     */
    @BindView(R.id.rgSoilQuality)
    RadioGroup rgSoilQuality;

    @BindView(R.id.etNoOfTrees)
    EditText etNoOfTrees;
    @BindView(R.id.etNoOfProductiveTrees)
    EditText etNoOfProductiveTrees;
    /**
     * Holds the coordinates as text. submitAction splits it on the comma, and a click opens
     * LocationMapsActivity.
     */
    @BindView(R.id.etCoordinates)
    EditText etCoordinates;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvYouMayAdd)
    TextView tvYouMayAdd;

    @BindView(R.id.tiPlotName)
    TextInputLayout tiPlotName;
    @BindView(R.id.tiLandAreaHectares)
    TextInputLayout tiLandAreaHectares;
    @BindView(R.id.tiAgeOfPlot)
    TextInputLayout tiAgeOfPlot;
    @BindView(R.id.tiTenure)
    TextInputLayout tiTenure;
    @BindView(R.id.tiNoOfTrees)
    TextInputLayout tiNoOfTrees;
    @BindView(R.id.tiNoOfProductiveTrees)
    TextInputLayout tiNoOfProductiveTrees;
    @BindView(R.id.tiCoordinates)
    TextInputLayout tiCoordinates;

    @BindView(R.id.btnDelete)
    Button btnDelete;

    @BindView(R.id.tb_title)
    TextView tbTitle;
    /**
     * Shown as Save only in edit mode; clicking it sends the update request.
     */
    @BindView(R.id.tvRight)
    TextView tbTvRight;
    @BindView(R.id.tvHeaderName)
    TextView tvHeaderName;
    @BindView(R.id.tvHeaderDes)
    TextView tvHeaderDes;

    /**
     * Shown while an add, update, delete or upload request runs; the dictionary request does not
     * use it.
     */
    @BindView(R.id.ld)
    LoadingCompound loadingView;

    private View rootView;
    private MyFarmTabFragment parentFragment;
    private FarmerProfile farmerProfile;
    /**
     * Read by initForm during onViewCreated, so setEditMode only takes effect when it is called
     * before the view is created.
     */
    private boolean editMode = false;
    /**
     * Backing list for the ownership dropdown. onViewCreated gives it a fresh list before building
     * the adapter, and onDictListResult appends to it.
     */
    List<ListItem> landOwnershipItems = new ArrayList<>();
    List<ListItem> otherDictItems = new ArrayList<>();
    @BindView(R.id.tiLandOwnershipStatus)
    TextInputLayout tiLandOwnershipStatus;
    @BindView(R.id.tiLandTitleDeep)
    TextInputLayout tiLandTitleDeep;
    @BindView(R.id.actLandOwnershipStatus)
    AutoCompleteTextViewAsDropDown actLandOwnershipStatus;

    /**
     * Both are created in onViewCreated, so they are null until it runs.
     */
    ItemAdapter landOwnershipAdapter, otherDictAdapter;

    /**
     * Server-side deed file name, taken from the plot argument or from a successful upload.
     * submitAction sends it as land_title_deed, whatever etLandTitleDeep displays.
     */
    String landTitleDeed;
    /**
     * URL returned with the most recent successful upload.
     */
    String landTitleUrl;

    public void setParentFragment(MyFarmTabFragment f) {
        parentFragment = f;
    }

    /**
     * Must be set before the view is created. Draft keys, the add request and the upload all call
     * farmerProfile.getId().
     */
    public void setFarmerProfile(FarmerProfile farmerProfile) {
        this.farmerProfile = farmerProfile;
    }

    public void setEditMode(boolean ed) {
        this.editMode = ed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_add_plot, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initForm runs before loadPlotArguments, so a plot passed as an argument overwrites any
        // restored draft text. Because the draft watchers are already attached, those setText
        // calls also store the plot's values as the new draft.
        super.onViewCreated(view, savedInstanceState);
        initForm();
        loadPlotArguments();

        // The adapter is built on this new list, so later entries must be added to
        // landOwnershipItems rather than assigned to it, or the dropdown will not see them.
        landOwnershipItems = new ArrayList<>();
        landOwnershipAdapter = new ItemAdapter<ListItem>(getActivity(), landOwnershipItems);
        landOwnershipAdapter.setDropDownViewResource(R.layout.spinner_style_drop);
        landOwnershipAdapter.setSpinnerLayout(true);
        actLandOwnershipStatus.setAdapter(landOwnershipAdapter);

        // Set up like the ownership adapter; onDictListResult fills it for any dictionary whose
        // code is not land_ownership_status.
        otherDictItems = new ArrayList<>();
        otherDictAdapter = new ItemAdapter<ListItem>(getActivity(), otherDictItems);
        otherDictAdapter.setDropDownViewResource(R.layout.spinner_style_drop);
        otherDictAdapter.setSpinnerLayout(true);

        // Opening and closing both reset the item text colour to black and refresh the list.
        actLandOwnershipStatus.setSpinnerEventsListener(new AutoCompleteTextViewAsDropDown.SpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(AutoCompleteTextViewAsDropDown view) {
                landOwnershipAdapter.setTextColor(Color.BLACK);
                landOwnershipAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSpinnerClosed(AutoCompleteTextViewAsDropDown view) {
                landOwnershipAdapter.setTextColor(Color.BLACK);
                landOwnershipAdapter.notifyDataSetChanged();
            }
        });
        // Returning true consumes every touch, so the view's own touch handling never runs. On
        // release the field takes focus, hides the keyboard and opens the dropdown instead.
        actLandOwnershipStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    actLandOwnershipStatus.showDropDown();
                    actLandOwnershipStatus.prepareDropDown();
                    actLandOwnershipStatus.handleTouch(v, event);
                }
                return true;
            }
        });
        // Puts the chosen item's title into the field. submitAction later reads this displayed
        // text as land_ownership_status.
        actLandOwnershipStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                actLandOwnershipStatus.setText(landOwnershipItems.get(position).getTitle());
            }
        });

        // Requested last, once landOwnershipAdapter exists, because the response handler adds to
        // its list and notifies it. submitAction still reads the whole form before switching, so
        // all bound views must exist here.
        submitAction(LAND_OWNERSHIP_STATUS_DICT_ID);

    }

    /**
     * Flags for the switch in submitAction; each selects one request. The values only need to
     * differ from one another.
     */
    private final static int LAND_OWNERSHIP_STATUS_DICT_ID = 101;
    private final static int ADD_PLOT_ID = 102;
    private final static int UPDATE_PLOT_ID = 104;
    private final static int DELETE_PLOT_ID = 105;

    /**
     * Sets up the toolbar and buttons for edit or add mode, restores per-farmer drafts and keeps
     * soil quality saved. In edit mode the toolbar Save text and the delete button replace the
     * submit button; add mode does the reverse.
     */
    private void initForm() {
        ivBack.setVisibility(View.VISIBLE);
        if (this.editMode) {
            tbTitle.setText(getString(R.string.edit_plot));
            tvHeaderDes.setText(getString(R.string.edit_your_plot_information));
            tbTvRight.setVisibility(View.VISIBLE);
            tbTvRight.setText(getString(R.string.save));
            tvYouMayAdd.setVisibility(View.GONE);
            btnSubmit.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            tbTitle.setText(getString(R.string._add_plot));
            tvHeaderDes.setText(getString(R.string.add_your_first_plot_now));
            tbTvRight.setVisibility(View.GONE);
            tvYouMayAdd.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
        }

        // Only six plain text fields take part in drafts. Coordinates, ownership status and title
        // deed are skipped below, so they get neither restored text nor a watcher.
        final List<TextView> fields = new ArrayList<>();
        fields.add(etPlotName);
        fields.add(etLandAreaHectares);
        fields.add(etAgeOfPlot);
        fields.add(actLandOwnershipStatus);
        fields.add(etLandTitleDeep);
        fields.add(etTenure);
        fields.add(etNoOfTrees);
        fields.add(etNoOfProductiveTrees);
        fields.add(etCoordinates);
        // Draft values are kept per farmer, keyed by profile id plus the view's tag
        for (TextView field : fields) {
            // Every listed field needs a tag, since getTag().toString() is called on each. For
            // example, a field tagged plotName for profile id 7 uses the key 7plotName.
            if (!field.getTag().toString().equals("etCoordinates")
                    && !field.getTag().toString().equals("actLandOwnershipStatus")
                    && !field.getTag().toString().equals("etLandTitleDeep"))
                restoreFieldValue(field);
        }
        // Stores the checked button's text under the group's tag for this farmer. The listener is
        // registered before the restore loop below, so restoring a choice writes it again.
        rgSoilQuality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                SessionStore.getInstance(getContext()).savePreference(farmerProfile.getId() + group.getTag().toString(), checkedRadioButton.getText().toString());
            }
        });
        // Checks the child whose text equals the stored value. If no child's text matches, nothing
        // is changed.
        for (int i = 0; i < rgSoilQuality.getChildCount(); i++) {
            if (((RadioButton) rgSoilQuality.getChildAt(i)).getText().toString().equals(SessionStore.getInstance(getContext()).getPreference(farmerProfile.getId() + rgSoilQuality.getTag().toString()))) {
                rgSoilQuality.check(rgSoilQuality.getChildAt(i).getId());
            }
        }
    }

    /**
     * Fills the field only when its stored draft is non-empty, so an empty draft leaves the
     * layout's text in place.
     */
    private void restoreFieldValue(final TextView field) {
        if (!AppUtils.isEmpty(SessionStore.getInstance(getContext()).getPreference(farmerProfile.getId() + field.getTag().toString()))
                && !field.getTag().toString().equals("etCoordinates")
                && !field.getTag().toString().equals("actLandOwnershipStatus")
                && !field.getTag().toString().equals("etLandTitleDeep"))
            field.setText(SessionStore.getInstance(getContext()).getPreference(farmerProfile.getId() + field.getTag().toString()));
        // The watcher is attached after setText and in every case, so the restore itself is not
        // written back.
        watchFieldText(field);
    }

    /**
     * After every edit the whole current text is saved under the same farmer-and-tag key, so
     * clearing the field also clears the draft.
     */
    private void watchFieldText(final TextView field) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including programmatic setText calls such as those in
                // loadPlotArguments.
                SessionStore.getInstance(getContext()).savePreference(farmerProfile.getId() + field.getTag().toString(), field.getText().toString());
            }
        });
    }

    /**
     * Runs only when arguments exist and reads the PlotListModel.ResultBean stored under
     * plot_detail_info.
     */
    private void loadPlotArguments() {
        if (getArguments() != null) {
            PlotListModel.ResultBean resultBean = (PlotListModel.ResultBean) getArguments().getSerializable("plot_detail_info");
            String plot_id = resultBean.getId();
            String user_profile_id = resultBean.getUser_profile_id();
            String plot_name = resultBean.getPlot_name();
            String land_area = resultBean.getLand_area();
            String plot_age = resultBean.getPlot_age();
            String land_ownership_status = resultBean.getLand_ownership_status();
            // Kept in full so that an update resends the existing deed unless a new upload
            // replaces it.
            landTitleDeed = resultBean.getLand_title_deed();
            String start_year = resultBean.getStart_year();
            String soil_quality = resultBean.getSoil_quality();
            String tree_no = resultBean.getTree_no();
            String produtive_trees_no = resultBean.getProdutive_trees_no();
            String longitude = resultBean.getLongitude();
            String latitude = resultBean.getLatitude();

            etPlotName.setText(plot_name);
            etLandAreaHectares.setText(land_area);
            etAgeOfPlot.setText(plot_age);
            actLandOwnershipStatus.setText(land_ownership_status);
            // The prefix is removed only for display, so "upload/plot/deed.jpg" shows as
            // "deed.jpg". landTitleDeed keeps the full value, and it may be null here.
            if(landTitleDeed != null && landTitleDeed.contains("upload/plot/")) {
                etLandTitleDeep.setText(landTitleDeed.replace("upload/plot/", ""));
            }else{
                etLandTitleDeep.setText(landTitleDeed);
            }
            etTenure.setText(start_year);
            // Matches the stored string against each button's label. A value that equals no label
            // leaves the group as initForm left it.
            for (int i = 0; i < rgSoilQuality.getChildCount(); i++) {
                if (((RadioButton) rgSoilQuality.getChildAt(i)).getText().toString().equals(soil_quality)) {
                    ((RadioButton) rgSoilQuality.getChildAt(i)).setChecked(true);
                }
            }
            etNoOfTrees.setText(tree_no);
            etNoOfProductiveTrees.setText(produtive_trees_no);
            // Example: latitude 1.5 and longitude 2.5 give "1.5, 2.5", which submitAction splits
            // back on the comma.
            etCoordinates.setText(latitude + ", " + longitude);
        }
    }

    /**
     * One handler for every clickable view. Save, submit and delete each send a request built from
     * whatever the form holds at that moment.
     */
    @OnClick({R.id.ivBack, R.id.tvRight, R.id.btnSubmit, R.id.btnDelete, R.id.etCoordinates, R.id.etLandTitleDeep})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            getBaseActivity().onBackPressed();
        } else if (id == R.id.tvRight) {
            submitAction(UPDATE_PLOT_ID);
        } else if (id == R.id.btnSubmit) {
            submitAction(ADD_PLOT_ID);
        } else if (id == R.id.btnDelete) {
            submitAction(DELETE_PLOT_ID);
        } else if (id == R.id.etCoordinates) {
            Intent intent = new Intent(getActivity(), LocationMapsActivity.class);
            // Started from the activity with request code 1, so the result reaches the activity's
            // onActivityResult first.
            getActivity().startActivityForResult(intent, 1);
        } else if (id == R.id.etLandTitleDeep) {
            // In both branches the picker callback is installed on the base activity before the
            // camera or gallery opens, so the chosen file goes to uploadPlotFile. Both sources use
            // the same file name prefix.
            AppUtils.showImageSourceDialog(getActivity(), new AppUtils.ImageSourceListener() {
                @Override
                public void onCameraSelected() {

                    getBaseActivity().setImagePickerCallback(new DefaultCallback() {
                        @Override
                        public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                            // Exceptions here are only printed, so the user sees no message.
                            try {
                                String path = imageFile.getAbsolutePath();
                                uploadPlotFile("file_source_land_", path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    openCamera();
                }

                @Override
                public void onGallerySelected() {
                    getBaseActivity().setImagePickerCallback(new DefaultCallback() {
                        @Override
                        public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                            try {
                                String path = imageFile.getAbsolutePath();
                                uploadPlotFile("file_source_land_", path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    openGallery();
                }
            });
        }
    }

    /**
     * Asks for camera and storage permissions and opens the document picker with type value 1 once
     * they are granted. onRefresh opens the picker without checking any result.
     */
    public void openGallery() {
        requestPermissions2(
                Arrays.asList(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                new CompletionListener() {
                    @Override
                    public void onComplete(String status, boolean allowed) {
                        if (allowed) {
                            // A denied request does nothing; the user is not told.
                            EasyImage.openDocuments(AddPlotFragment.this.getActivity(), 1);
                        }
                    }

                    @Override
                    public void onRefresh() {
                        EasyImage.openDocuments(AddPlotFragment.this.getActivity(), 1);
                    }
                });
    }

    /**
     * Same permission set as openGallery; it differs only in the EasyImage call made once
     * allowed.
     */
    public void openCamera() {
        requestPermissions2(
                Arrays.asList(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                new CompletionListener() {
                    @Override
                    public void onComplete(String status, boolean allowed) {
                        if (allowed) {
                            // The type value, 0 here and 1 for the gallery, is passed back to
                            // onImagePicked as its type argument, which the callbacks in
                            // onViewClicked ignore.
                            EasyImage.openCamera(AddPlotFragment.this.getActivity(), 0);
                        }
                    }

                    @Override
                    public void onRefresh() {
                        EasyImage.openCamera(AddPlotFragment.this.getActivity(), 0);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields. A request still in flight then finds loadingView
        // null and drops its response.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Builds and starts one request, chosen by flag, from a snapshot of the current form. A flag
     * that matches no case sends nothing.
     */
    public void submitAction(int flag) {

        // Stays null when no plot argument was given, which is the case when adding.
        String id = null;
        if (getArguments() != null && getArguments().getSerializable("plot_detail_info") != null) {
            PlotListModel.ResultBean resultBean = (PlotListModel.ResultBean) getArguments().getSerializable("plot_detail_info");
            id = resultBean.getId();
        }
        // Empty when no button is checked. Otherwise the value comes from the good, average or bad
        // string resource, not from the button's text.
        String soil_quality = "";
        int selectedId = rgSoilQuality.getCheckedRadioButtonId();
        if (selectedId == R.id.rbGood) {
            soil_quality = getString(R.string.good);
        } else if (selectedId == R.id.rbAverage) {
            soil_quality = getString(R.string.average);
        } else if (selectedId == R.id.rbBad) {
            soil_quality = getString(R.string.bad);
        }

        String plot_name = etPlotName.getText().toString();
        String land_area = etLandAreaHectares.getText().toString();
        String plot_age = etAgeOfPlot.getText().toString();
        String land_ownership_status = actLandOwnershipStatus.getText().toString();
        // Taken from the field, not from etLandTitleDeep, whose text is the shortened display
        // name.
        String land_title_deed = this.landTitleDeed;
        String start_year = etTenure.getText().toString();
        String tree_no = etNoOfTrees.getText().toString();
        String produtive_trees_no = etNoOfProductiveTrees.getText().toString();

        // Both stay empty when the coordinates field is empty.
        String longitude = "";
        String latitude = "";
        try {
            // Coordinates field holds "latitude, longitude"
            if (!TextUtils.isEmpty(etCoordinates.getText().toString())) {
                // Example: "12.35, 78.90" splits into "12.35" and " 78.90", and removing spaces
                // gives latitude 12.35 and longitude 78.90. Text without a comma sets latitude,
                // then index 1 throws, so longitude stays empty.
                latitude = etCoordinates.getText().toString().split(",")[0].replace(" ", "");
                longitude = etCoordinates.getText().toString().split(",")[1].replace(" ", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (flag) {
            // Asks only for the land_ownership_status dictionary; DictListTask handles the reply.
            case LAND_OWNERSHIP_STATUS_DICT_ID:
                DictListTask dictListTask = new DictListTask();
                dictListTask.setUrl(getApiManager().getPlotDictionaryUrl(), getBaseActivity());
                dictListTask.setContext(getActivity());
                dictListTask.setMethod("post");
                dictListTask.addParam("dictionary", "land_ownership_status");
                dictListTask.setHeaders(AppUtils.getHeaders(getActivity()));
                dictListTask.execute();
                break;
            // Creates a plot under farmerProfile, so the profile must be set. Empty text fields
            // are sent as empty strings.
            case ADD_PLOT_ID:
                AddPlotTask addPlotTask = new AddPlotTask();
                addPlotTask.setUrl(getApiManager().getAddPlotUrl(), getBaseActivity());
                addPlotTask.setContext(getActivity());
                addPlotTask.setMethod("post");
                addPlotTask.addParam("user_profile_id", farmerProfile.getId());
                addPlotTask.addParam("plot_name", plot_name);
                addPlotTask.addParam("land_area", land_area);
                addPlotTask.addParam("plot_age", plot_age);
                addPlotTask.addParam("land_ownership_status", land_ownership_status);
                // Null unless a plot argument or an upload set landTitleDeed.
                addPlotTask.addParam("land_title_deed", land_title_deed);
                addPlotTask.addParam("start_year", start_year);
                addPlotTask.addParam("soil_quality", soil_quality);
                addPlotTask.addParam("tree_no", tree_no);
                addPlotTask.addParam("produtive_trees_no", produtive_trees_no);
                addPlotTask.addParam("longitude", longitude);
                addPlotTask.addParam("latitude", latitude);
                addPlotTask.setHeaders(AppUtils.getHeaders(getActivity()));
                addPlotTask.execute();
                break;
            // Sends the same fields as the add request, keyed by the plot id instead of
            // user_profile_id.
            case UPDATE_PLOT_ID:
                UpdatePlotTask updatePlotTask = new UpdatePlotTask();
                updatePlotTask.setUrl(getApiManager().getUpdatePlotUrl(), getBaseActivity());
                updatePlotTask.setContext(getActivity());
                updatePlotTask.setMethod("post");
                // Null when the fragment has no plot argument.
                updatePlotTask.addParam("id", id);
                updatePlotTask.addParam("plot_name", plot_name);
                updatePlotTask.addParam("land_area", land_area);
                updatePlotTask.addParam("plot_age", plot_age);
                updatePlotTask.addParam("land_ownership_status", land_ownership_status);
                updatePlotTask.addParam("land_title_deed", land_title_deed);
                updatePlotTask.addParam("start_year", start_year);
                updatePlotTask.addParam("soil_quality", soil_quality);
                updatePlotTask.addParam("tree_no", tree_no);
                updatePlotTask.addParam("produtive_trees_no", produtive_trees_no);
                updatePlotTask.addParam("longitude", longitude);
                updatePlotTask.addParam("latitude", latitude);
                updatePlotTask.setHeaders(AppUtils.getHeaders(getActivity()));
                updatePlotTask.execute();
                break;
            // Only the plot id is sent.
            case DELETE_PLOT_ID:
                DeletePlotTask deletePlotTask = new DeletePlotTask();
                deletePlotTask.setUrl(getApiManager().getDeletePlotUrl(), getBaseActivity());
                deletePlotTask.setContext(getActivity());
                deletePlotTask.setMethod("post");
                deletePlotTask.addParam("id", id);
                deletePlotTask.setHeaders(AppUtils.getHeaders(getActivity()));
                deletePlotTask.execute();
                break;
        }
    }

    /**
     * path is an absolute file path. The file goes as multipart together with user_profile_id,
     * so farmerProfile must be set.
     */
    public void uploadPlotFile(String filename, String path) {
        // A new task is made per upload, because each AsyncRequestTask is configured and executed
        // once here.
        UploadFileTask uploadFileTask = new UploadFileTask();
        uploadFileTask.setFileName(filename);
        uploadFileTask.setUrl(getApiManager().getUploadPlotFileUrl(), getBaseActivity());
        uploadFileTask.setContext(getActivity());
        uploadFileTask.setMethod("post");
        uploadFileTask.addParam("user_profile_id", farmerProfile.getId());
        uploadFileTask.setMultipart(true);
        uploadFileTask.setMultipart(true);
        uploadFileTask.setHeaders(AppUtils.getHeaders(getActivity()));
        // The file part is sent with the multipart/form-data type rather than the image's own
        // type.
        TypedFile file = new TypedFile("multipart/form-data", new File(path));
        uploadFileTask.setFile(file);
        uploadFileTask.execute();
    }

    /**
     * Shows the loading view during the upload. On a valid response that carries a result, it
     * passes the parsed model to onUploadResult.
     */
    private class UploadFileTask extends AsyncRequestTask {

        private String fileName;

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        @Override
        protected void onRequestStart() {
            // Runs when the request starts, while the view is still bound.
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            // A null loadingView means onDestroyView has already unbound the views, so the
            // response is dropped without touching the UI.
            if (loadingView == null) return;
            loadingView.hideLoading();
            // The server's error text is read before validation so the catch can show it. Any
            // failure ends in the catch: an invalid response, a Gson parse error or a missing
            // result. The catch shows s when it is non-empty and a generic error otherwise; the
            // exception's own message is not shown.
            String s = AppUtils.getErrorMessage(getActivity(), jsonResponse);

            try {
                if (AppUtils.isValidResponse(jsonResponse, getActivity(), AddPlotFragment.this))
                {
                    UploadPlotFileModel model = new GsonBuilder()
                            .create()
                            .fromJson(jsonResponse.body, UploadPlotFileModel.class);
                    if (model != null && model.getResult() != null)
                        onUploadResult(model);
                    else
                        throw new Exception(s);
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                if (!AppHelper.isEmpty(s))
                    AppHelper.showMessageDialog(getActivity(), s);
                else
                    AppHelper.showUnknownResponseError(getActivity());
            }
        }
    }

    /**
     * Stores the uploaded file's name and URL, so the next add or update sends the new deed name.
     */
    public void onUploadResult(UploadPlotFileModel model) {
        if (model != null && model.getResult() != null) {
            // The full name, including any upload/plot/ prefix, is kept for the request; only the
            // displayed text is shortened.
            this.landTitleDeed = model.getResult().getName();
            this.landTitleUrl = model.getResult().getUrl();
            etLandTitleDeep.setText(landTitleDeed.replace("upload/plot/", ""));
        }
    }

    /**
     * Counts any body that parses to a model as success and does not check a result flag, unlike
     * update and add.
     */
    private class DeletePlotTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            if (loadingView == null) return;
            loadingView.hideLoading();
            String s = AppUtils.getErrorMessage(getActivity(), jsonResponse);

            try {
                if (AppUtils.isValidResponse(jsonResponse, getActivity(), AddPlotFragment.this))
                {
                    PlotDeleteModel model = new GsonBuilder()
                            .create()
                            .fromJson(jsonResponse.body, PlotDeleteModel.class);
                    // Gson returns null for an empty body, so that case also ends in the catch.
                    if (model != null)
                        onDeleteResult(model);
                    else
                        throw new Exception(s);
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                if (!AppHelper.isEmpty(s))
                    AppHelper.showMessageDialog(getActivity(), s);
                else
                    AppHelper.showUnknownResponseError(getActivity());
            }
        }
    }

    /**
     * Shows the server's message, then leaves the screen through the activity's back handling.
     */
    public void onDeleteResult(PlotDeleteModel model) {
        if (model != null) {
            Toast.makeText(getContext(), model.getMessage(), Toast.LENGTH_SHORT).show();
            getBaseActivity().onBackPressed();
        }
    }

    /**
     * Succeeds only when the parsed model reports isResult true; a false result goes to the catch,
     * which shows s.
     */
    private class UpdatePlotTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            if (loadingView == null) return;
            loadingView.hideLoading();
            String s = AppUtils.getErrorMessage(getActivity(), jsonResponse);

            try {
                if (AppUtils.isValidResponse(jsonResponse, getActivity(), AddPlotFragment.this))
                {
                    PlotUpdateModel model = new GsonBuilder()
                            .create()
                            .fromJson(jsonResponse.body, PlotUpdateModel.class);
                    // A valid response whose result flag is false still counts as failure here.
                    if (model != null && model.isResult())
                        onUpdateResult(model);
                    else
                        throw new Exception(s);
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                if (!AppHelper.isEmpty(s))
                    AppHelper.showMessageDialog(getActivity(), s);
                else
                    AppHelper.showUnknownResponseError(getActivity());
            }
        }
    }

    /**
     * Ends the same way as delete: a toast with the server message, then back.
     */
    public void onUpdateResult(PlotUpdateModel model) {
        if (model != null) {
            Toast.makeText(getContext(), model.getMessage(), Toast.LENGTH_SHORT).show();
            getBaseActivity().onBackPressed();
        }
    }

    /**
     * On success it leaves the screen directly and shows no message, unlike update and delete.
     */
    private class AddPlotTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            if (loadingView == null) return;
            loadingView.hideLoading();
            String s = AppUtils.getErrorMessage(getActivity(), jsonResponse);

            try {
                if (AppUtils.isValidResponse(jsonResponse, getActivity(), AddPlotFragment.this))
                {
                    PlotAddModel model = new GsonBuilder()
                            .create()
                            .fromJson(jsonResponse.body, PlotAddModel.class);
                    // isResult must be true. The screen closes without reading anything else from
                    // the model.
                    if (model != null && model.isResult())
                        getBaseActivity().onBackPressed();
                    else
                        throw new Exception(s);
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                if (!AppHelper.isEmpty(s))
                    AppHelper.showMessageDialog(getActivity(), s);
                else
                    AppHelper.showUnknownResponseError(getActivity());
            }
        }
    }

    /**
     * Runs without the loading view, so the ownership list fills in silently. There is no check
     * for unbound views before the adapters are updated.
     */
    private class DictListTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            // Unlike the other tasks, the catch shows the exception's own message. That is s, the
            // show_error string or a Gson error message.
            try {
                String s = AppUtils.getErrorMessage(getActivity(), jsonResponse);

                if (AppUtils.isValidResponse(jsonResponse, getActivity(), AddPlotFragment.this))
                {
                    PlotDictListModel dictListModel = new GsonBuilder()
                            .create()
                            .fromJson(jsonResponse.body, PlotDictListModel.class);

                    if (dictListModel != null)
                        onDictListResult(dictListModel);
                    else
                        throw new Exception(s);
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                // Shown as a short toast rather than a dialog.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sorts entries by the dictionary code in the response and turns each code and value pair into
     * a ListItem.
     */
    public void onDictListResult(PlotDictListModel model) {
        // Entries are appended to what the list already holds, then the adapter is told to redraw.
        if (model != null && model.getResult().getDictionary().getCode().equals("land_ownership_status")) {
            for (PlotDictListModel.ResultBean.ListBean result : model.getResult().getList()) {
                landOwnershipItems.add(new ListItem(result.getCode(), result.getValue()));
            }
            landOwnershipAdapter.notifyDataSetChanged();
        } else {
            // Any code other than land_ownership_status fills otherDictItems instead.
            for (PlotDictListModel.ResultBean.ListBean result : model.getResult().getList()) {
                otherDictItems.add(new ListItem(result.getCode(), result.getValue()));
            }
            otherDictAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the map screen's answer, which comes with request code 1 and result code 3. Missing
     * extras default to 0.00.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 3) {
                if (data != null) {
                    // Each value is formatted with two decimals in Locale.US, so the decimal
                    // separator is a dot and cannot clash with the comma that submitAction splits
                    // on. For example, 12.3456 and 78.9 become "12.35,78.90".
                    etCoordinates.setText(String.format(Locale.US, "%.2f", data.getDoubleExtra("latitude", 0.00)) + "," + String.format(Locale.US, "%.2f", data.getDoubleExtra("longitude", 0.00)));
                }
            }
        }
    }
}
