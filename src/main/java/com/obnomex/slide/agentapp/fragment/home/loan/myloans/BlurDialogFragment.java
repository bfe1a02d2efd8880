/*
 * Builds a modal dialog over a blurred background whose content is set entirely through setters
 * before it is shown: callers set texts, flags and listeners, then onCreateDialog inflates one
 * layout and shows or hides its views according to those fields. The blur settings go into the
 * argument bundle in newInstance, are read back in onAttach, and reach the base class through the
 * overridden getters. Amount entry in the second text field keeps amountValue and amountText in
 * step on each text change and reformats the field when focus changes. IME Done hands off to one
 * of two listener fragments according to actionMode. In drop-down amount mode, setupDropDown fills
 * a spinner-like text view from items and records the chosen key in selectedKey.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.model.ItemAdapter;
import com.obnomex.slide.model.ListItem;
import com.google.android.material.textfield.TextInputLayout;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.view.AutoCompleteTextViewAsDropDown;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.blur.BaseBlurDialogFragment;

/**
 * The mode flags are independent booleans, and onCreateDialog applies them in a fixed order, so
 * when several flags are set, the last block that touches a view decides whether it is visible.
 */
public class BlurDialogFragment extends BaseBlurDialogFragment {

    private android.widget.TextView titleView;

    private TextView descriptionView;

    private TextView deleteView;

    private ClearableEditText nameEdit;

    private ClearableEditText name2Edit;

    private TextView iconLabelView;

    private TextView currencyView;

    private AppCompatButton createButton;

    private AppCompatButton noButton;

    private AppCompatButton yesButton;

    private TextInputLayout name1Layout;

    private TextInputLayout name2InputLayout;

    private TextInputLayout dropDownInputLayout;

    private ImageView iconView;

    private ImageView largeIconView;

    private RatingBar ratingBar;

    private LinearLayout slideImageLayout;

    private LinearLayout slideButtonLayout;

    private LinearLayout name2Layout;

    private LinearLayout dropDownLayout;

    private String title;

    private String description;

    /**
     * Set only in dropDownMode or dropDownAmountMode, when description parses as a number; it
     * holds the Double.toString form, so "1500" becomes "1500.0".
     */
    private String valueText;

    /**
     * Current amount of name2Edit as text; it is written from amountInput at setup, by the text
     * listener on each change and by the focus listener.
     */
    private String amountText;

    private Spanned descriptionSpanned;

    private String hint1;

    private String hint2;

    private String hint3;

    private String buttonText;

    /**
     * Initial amount passed in through setAmount; it is parsed only when nameMode, dropDownMode or
     * dropDownAmountMode is on.
     */
    private String amountInput;

    private boolean deletable;

    private boolean hideTitle;

    private String iconUrl;

    private String iconLabel;

    /**
     * Zero means no resource, and then largeIconView is not loaded.
     */
    private int iconResId;

    private boolean nameMode;

    private boolean dropDownMode;

    private boolean dropDownAmountMode;

    private boolean showSlideImage;

    private boolean ratingMode;

    private boolean ratingEnabled;

    private boolean debugEffect;

    private boolean dimmingEffect;

    private float downScaleFactor;

    /**
     * Numeric amount parsed from name2Edit; unparsable text resets it to 0, and a value of 0 makes
     * focus gain clear the field.
     */
    private double amountValue = 0;

    private int blurRadius;

    private float rating;

    private Result currency;

    private View.OnClickListener primaryClickListener;

    private View.OnClickListener secondaryClickListener;

    private BorrowerBusinessPlanFragment actionListener;

    private AddSupplierFragment dropDownListener;

    /**
     * These values are compared with actionMode in the Done handler to choose which listener
     * method runs.
     */
    public static int MODE_DEFAULT = 0;

    public static int MODE_FIRST = 1;

    public static int MODE_SECOND = 2;

    public static int MODE_THIRD = 3;

    private int actionMode = MODE_DEFAULT;

    /**
     * Source list for the drop-down, empty by default; it must not be null when dropDownAmountMode
     * is on, because setupDropDown calls size() on it.
     */
    List<ListItem> items = new ArrayList<>();

    private ItemAdapter<ListItem> dropDownAdapter;

    private AutoCompleteTextViewAsDropDown dropDownView;

    /**
     * Key of the chosen drop-down item; it stays null unless setupDropDown runs with at least one
     * item.
     */
    private String selectedKey;

    /**
     * Key to preselect in the drop-down, matched against item keys without regard to case.
     */
    private String selectedKeyInput;

    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    public void setPrimaryClickListener(android.view.View.OnClickListener primaryClickListener) {
        this.primaryClickListener = primaryClickListener;
    }

    /**
     * Returns null until onCreateDialog has run, because the view is looked up there.
     */
    public ClearableEditText getNameEdit() {
        return nameEdit;
    }

    public ClearableEditText getName2Edit() {
        return name2Edit;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public void setDescriptionSpanned(Spanned descriptionSpanned) {

        this.descriptionSpanned = descriptionSpanned;
    }

    public String getValueText() {

        return valueText;
    }

    public void setValueText(String valueText) {

        this.valueText = valueText;
    }

    /**
     * Returns the last normalized amount, so typing "12" yields "12.0" and unparsable text yields
     * "0.0".
     */
    public String getAmountText() {

        return amountText;
    }

    public void setSecondaryClickListener(android.view.View.OnClickListener secondaryClickListener) {

        this.secondaryClickListener = secondaryClickListener;
    }

    public void setHint1(String hint1) {

        this.hint1 = hint1;
    }

    public void setHint2(String hint2) {

        this.hint2 = hint2;
    }

    public void setHint3(String hint3) {

        this.hint3 = hint3;
    }

    public void setSelectedKeyInput(String selectedKeyInput) {

        this.selectedKeyInput = selectedKeyInput;
    }

    public String getSelectedKey() {

        return selectedKey;
    }

    public void setButtonText(String buttonText) {

        this.buttonText = buttonText;
    }

    /**
     * Stores the initial amount text that onCreateDialog parses and shows in name2Edit.
     */
    public void setAmount(String amountInput) {

        this.amountInput = amountInput;
    }

    public void setDeletable(boolean deletable) {

        this.deletable = deletable;
    }

    public void setHideTitle(boolean hideTitle) {

        this.hideTitle = hideTitle;
    }

    public void setIconUrl(String iconUrl) {

        this.iconUrl = iconUrl;
    }

    public void setIconLabel(String iconLabel) {

        this.iconLabel = iconLabel;
    }

    public void setIconResId(int iconResId) {

        this.iconResId = iconResId;
    }

    public void setNameMode(boolean nameMode) {

        this.nameMode = nameMode;
    }

    public void setDropDownMode(boolean dropDownMode) {

        this.dropDownMode = dropDownMode;
    }

    public void setDropDownAmountMode(boolean dropDownAmountMode) {

        this.dropDownAmountMode = dropDownAmountMode;
    }

    public void setShowSlideImage(boolean showSlideImage) {

        this.showSlideImage = showSlideImage;
    }

    public void setRatingMode(boolean ratingMode) {

        this.ratingMode = ratingMode;
    }

    public void setRatingEnabled(boolean ratingEnabled) {

        this.ratingEnabled = ratingEnabled;
    }

    public void setCurrency(Result currency) {

        this.currency = currency;
    }

    public void setRating(float rating) {

        this.rating = rating;
    }

    public void setActionListener(BorrowerBusinessPlanFragment actionListener) {

        this.actionListener = actionListener;
    }

    /**
     * Expects one of the MODE_ constants; any other value makes Done call nothing on
     * actionListener.
     */
    public void setActionMode(int actionMode) {

        this.actionMode = actionMode;
    }

    public void setDropDownListener(AddSupplierFragment dropDownListener) {

        this.dropDownListener = dropDownListener;
    }

    /**
     * Use this factory rather than the constructor: onAttach reads getArguments() unconditionally,
     * and with no bundle set that read would throw.
     */
    public static BlurDialogFragment newInstance(int blur, float downScaleFactor, boolean dimmingEffect, boolean debugEffect) {
        BlurDialogFragment pa = new BlurDialogFragment();
        Bundle args = new Bundle();
        args.putInt("bundle_key_blur_radius", blur);
        args.putFloat("bundle_key_down_scale_factor", downScaleFactor);
        args.putBoolean("bundle_key_dimming_effect", dimmingEffect);
        args.putBoolean("bundle_key_debug_effect", debugEffect);
        pa.setArguments(args);
        return pa;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with a null parent because the dialog, not an existing view group, hosts the
        // view.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_pop_up_blur, null);

        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(dialogView, true)
                .build();

        // Views are looked up through the dialog's custom view, so every view field refers to the
        // instance the dialog shows.
        View customView = dialog.getCustomView();

        titleView = customView.findViewById(R.id.tvTitle);
        deleteView = customView.findViewById(R.id.tvDelete);
        name1Layout = customView.findViewById(R.id.tiName);
        name2InputLayout  = customView.findViewById(R.id.tiName2);
        dropDownInputLayout = customView.findViewById(R.id.tiDropDown);
        createButton = customView.findViewById(R.id.btnCreate);
        nameEdit = customView.findViewById(R.id.edtName);
        name2Edit = customView.findViewById(R.id.edtName2);
        descriptionView = customView.findViewById(R.id.tvDesc);
        slideImageLayout = customView.findViewById(R.id.LLSlideImage);
        slideButtonLayout = customView.findViewById(R.id.LLSlideButton);
        name2Layout  = customView.findViewById(R.id.LLName2);
        dropDownLayout  = customView.findViewById(R.id.LLDropDown);
        iconView = customView.findViewById(R.id.ivIcon);
        largeIconView = customView.findViewById(R.id.ivIconLarge);
        iconLabelView = customView.findViewById(R.id.tvIcon);
        currencyView = customView.findViewById(R.id.tvName2Currency);
        ratingBar = customView.findViewById(R.id.rbStars);
        noButton = customView.findViewById(R.id.btnNo);
        yesButton = customView.findViewById(R.id.btnYes);
        dropDownView = customView.findViewById(R.id.dropDown);
        // Lets the keyboard move from the first field to the next one.
        nameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // All setup sits in one try block; if any step throws, the trace is printed and the dialog
        // is still returned, configured only up to that step.
        try {
            // A plain description replaces the first input field with read-only text.
            if (!AppHelper.isEmpty(description)) {
                nameEdit.setVisibility(View.GONE);
                name1Layout.setVisibility(View.GONE);
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(description);
            }

            // Runs after the plain description, so when both are set the spanned text is the one
            // shown; it also applies the title text and colour.
            if (descriptionSpanned != null) {
                titleView.setTextColor(getResources().getColor(R.color.slide_primary_color));
                titleView.setText(title);
                nameEdit.setVisibility(View.GONE);
                name1Layout.setVisibility(View.GONE);
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(descriptionSpanned);
            }

            // hint1 replaces any title set above, and nameMode and the drop-down modes also use it
            // as a field hint.
            if (!AppHelper.isEmpty(hint1)) {
                titleView.setText(hint1);
            }

            if (!AppHelper.isEmpty(buttonText)) {
                createButton.setText(buttonText);
            }

            // Shows only the second field with a currency label and hides the first input.
            if (nameMode) {
                name1Layout.setVisibility(View.GONE);
                name2Layout.setVisibility(View.VISIBLE);
                currencyView.setVisibility(View.VISIBLE);
                name2InputLayout.setHint(hint1);
                // With amountInput "250", amountValue becomes 250.0 and amountText "250.0" before
                // formatting; with "abc", parsing fails, amountText stays "abc" and amountValue
                // keeps its previous value.
                if (!AppHelper.isEmpty(amountInput)) {
                    amountText = amountInput;
                    try {
                        amountValue = Double.parseDouble(amountInput);
                        amountText = String.valueOf(amountValue);
                    } catch (Exception ignored) {

                    }
                    name2Edit.setText(AppUtils.formatAmount(currency, amountText));
                }
                // With no currency, the label keeps whatever text the layout gives it.
                if (currency != null)  currencyView.setText(currency.getCurrencyCode().toUpperCase());;
            }

            // Shows both fields and treats description as the numeric value for the first field
            // instead of as text.
            if (dropDownMode) {
                name1Layout.setVisibility(View.VISIBLE);
                name1Layout.setHint(hint1);
                name2InputLayout.setHint(hint2);
                name2Layout.setVisibility(View.VISIBLE);
                currencyView.setVisibility(View.VISIBLE);
                nameEdit.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.GONE);

                if (!AppHelper.isEmpty(description)) {
                    // If parsing fails, val stays empty, so formatAmount receives an empty string
                    // and valueText is not changed.
                    String val = "";
                    try {
                        val = String.valueOf(Double.parseDouble(description));
                        valueText = val;
                    } catch (Exception ignored) {
                    }

                    nameEdit.setText(AppUtils.formatAmount(currency, val));
                }
                if (!AppHelper.isEmpty(amountInput)) {
                    amountText = amountInput;
                    try {
                        amountValue = Double.parseDouble(amountInput);
                        amountText = String.valueOf(amountValue);
                    } catch (Exception ignored) {

                    }
                    name2Edit.setText(AppUtils.formatAmount(currency, amountText));
                }
                if (currency != null)  currencyView.setText(currency.getCurrencyCode().toUpperCase());
            }

            // Same field setup as dropDownMode, plus the drop-down row; setupDropDown runs last so
            // that items and selectedKeyInput set earlier are used.
            if (dropDownAmountMode) {
                name1Layout.setVisibility(View.VISIBLE);
                name1Layout.setHint(hint1);
                name2InputLayout.setHint(hint2);
                name2Layout.setVisibility(View.VISIBLE);
                dropDownInputLayout.setHint(hint3);
                dropDownLayout.setVisibility(View.VISIBLE);

                currencyView.setVisibility(View.VISIBLE);
                nameEdit.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.GONE);

                if (!AppHelper.isEmpty(description)) {
                    if (!AppHelper.isEmpty(description)) {
                        String val = "";
                        try {
                            val = String.valueOf(Double.parseDouble(description));
                            valueText = val;
                        } catch (Exception ignored) {
                        }

                        nameEdit.setText(AppUtils.formatAmount(currency, val));
                    }
                }
                if (!AppHelper.isEmpty(amountInput)) {
                    amountText = amountInput;
                    try {
                        amountValue = Double.parseDouble(amountInput);
                        amountText = String.valueOf(amountValue);
                    } catch (Exception ignored) {

                    }
                    name2Edit.setText(AppUtils.formatAmount(currency, amountText));
                }
                if (currency != null)  currencyView.setText(currency.getCurrencyCode().toUpperCase());

                setupDropDown();
            }

            if (!AppHelper.isEmpty(iconUrl)) {

                // The drawable argument is passed to the loader as a fallback image for iconView.
                ImageLoader.loadImage(getActivity(), iconUrl, iconView, R.drawable.icn_add_buyer);
            }

            if (iconResId != 0) {

                ImageLoader.loadImage(getActivity(), iconResId, largeIconView);
            }

            // An empty label shows "-"; ratingEnabled, handled below, can overwrite this text.
            if (!AppHelper.isEmpty(iconLabel)) {

                iconLabelView.setText(iconLabel);

            } else {

                iconLabelView.setText("-");
            }

            // Hides the first field and the create button and shows the slide layouts and the star
            // bar; setStar has its own try so a failure there does not skip the rest of the setup.
            if (ratingMode) {
                titleView.setTextColor(getResources().getColor(R.color.slide_primary_color));
                slideImageLayout.setVisibility(View.VISIBLE);
                slideButtonLayout.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
                name1Layout.setVisibility(View.GONE);
                createButton.setVisibility(View.GONE);
                try {
                    ratingBar.setStar(rating);
                } catch (Exception e) {e.printStackTrace();}
            }

            if (showSlideImage) {

                slideImageLayout.setVisibility(View.VISIBLE);
            }

            // Uses the large icon in place of the small one, and shows descriptionSpanned in the
            // icon label instead of in the description view.
            if (ratingEnabled) {
                name1Layout.setVisibility(View.GONE);
                descriptionView.setVisibility(View.GONE);
                titleView.setText(title);
                slideImageLayout.setVisibility(View.VISIBLE);
                largeIconView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                if (descriptionSpanned != null) {
                    iconLabelView.setText(descriptionSpanned);
                } else {
                    iconLabelView.setText("-");
                }
            }

            if (deletable) {

                deleteView.setVisibility(View.VISIBLE);
            }

            if (hideTitle) {

                titleView.setVisibility(View.GONE);
            }

            // The primary listener is shared by createButton and yesButton, and the secondary one
            // by deleteView and noButton, so each handler must cope with either view as the
            // source.
            if (primaryClickListener != null) {

                createButton.setOnClickListener(primaryClickListener);
            }

            if (secondaryClickListener != null) {

                deleteView.setOnClickListener(secondaryClickListener);
            }

            if (secondaryClickListener != null) {

                noButton.setOnClickListener(secondaryClickListener);
            }

            if (primaryClickListener != null) {

                yesButton.setOnClickListener(primaryClickListener);
            }

            // Reparses on every change; "12.5" gives 12.5 and "12.5", while "" or "1,000" fail to
            // parse and reset both values to 0.0 and "0.0".
            name2Edit.setOnTextListener(new ClearableEditText.OnTextListener() {
                @Override
                public void onTextChanged(String text) {

                    String amount = text;

                    try {
                        amountValue = Double.parseDouble(amount);
                        amount = String.valueOf(amountValue);
                        amountText = amount;
                    } catch (Exception ex) {
                        amountValue = Double.parseDouble("0");
                        amount = String.valueOf(amountValue);
                        amountText = amount;
                    }
                }
            });

            // Handles only IME Done and consumes it; any other action returns false so the default
            // handling still runs.
            name2Edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            // Moving focus to the button takes it away from name2Edit, which fires
                            // the focus listener below and reformats the amount.
                            createButton.requestFocus();
                            // actionListener takes precedence; dropDownListener is called only
                            // when no actionListener is set and only in MODE_DEFAULT.
                            if (actionListener != null) {
                                if (actionMode == MODE_DEFAULT) {
                                    actionListener.validateAmount();

                                } else if (actionMode == MODE_FIRST) {
                                    actionListener.validateAmountEdit();

                                } else if (actionMode == MODE_SECOND) {
                                    actionListener.validateNameAmount();

                                } else if (actionMode == MODE_THIRD) {
                                    actionListener.validateNameAmountEdit();
                                }

                            } else if (dropDownListener != null) {
                                if (actionMode == MODE_DEFAULT) {
                                    dropDownListener.submitAmount();
                                }
                            }

                            // Keyboard and focus cleanup runs after the listener call, and any
                            // exception in this block is swallowed so Done is still consumed.
                            AppUtils.hideKeyboard(getActivity());
                            AppUtils.clearFocus(getActivity());
                            AppUtils.hideKeyboard(getActivity(), name2Edit);
                        } catch (Exception ex) {

                        }

                        return true;
                    }

                    return false;
                }
            });

            if (name2Edit != null) {
                // On focus loss the amount is shown formatted with the currency; on focus gain the
                // field shows the plain formatted number for editing, or is cleared when
                // amountValue is 0, so the user does not have to delete a zero first.
                name2Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        try {
                            if (!b) {
                                amountText = AppUtils.formatAmount(amountValue);
                                name2Edit.setText(AppUtils.formatAmount(currency, amountText));
                            } else {
                                if (amountValue == 0) {
                                    name2Edit.setText("");

                                } else {
                                    name2Edit.setText(AppUtils.formatAmount(amountValue));
                                    amountText = AppUtils.formatAmount(amountValue);
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
            }

        } catch (Exception e) {e.printStackTrace();}

        return dialog;
    }

    /**
     * Runs before onCreateDialog, so the blur getters already hold the values from newInstance
     * when the base class asks for them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        blurRadius = args.getInt("bundle_key_blur_radius");
        downScaleFactor = args.getFloat("bundle_key_down_scale_factor");
        dimmingEffect = args.getBoolean("bundle_key_dimming_effect");
        debugEffect = args.getBoolean("bundle_key_debug_effect");
    }

    /**
     * These getters supply the blur settings read in onAttach to BaseBlurDialogFragment.
     */
    @Override
    protected boolean isDebugEnabled() {
        return debugEffect;
    }

    @Override
    protected float getDownScaleFactor() {
        return downScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return blurRadius;
    }

    /**
     * Blur is always on, whatever the arguments say.
     */
    @Override
    protected boolean isBlurEnabled() {
        return true;
    }

    /**
     * Preselects the first item, then overrides that with any item whose key matches
     * selectedKeyInput; if several match, the last one wins. With keys "A" and "B" and input "b",
     * the view shows B's title and selectedKey is "B"; with no match it stays on "A".
     */
    private void setupDropDown() {
        dropDownAdapter = new ItemAdapter<>(getActivity(), items);
        dropDownAdapter.setDropDownViewResource(R.layout.spinner_style_drop);
        dropDownAdapter.setSpinnerLayout(true);
        dropDownView.setAdapter(dropDownAdapter);

        if (items.size() > 0) {

            dropDownView.setText(items.get(0).getTitle());
            selectedKey = items.get(0).getKey();

            if (!AppUtils.isEmpty(selectedKeyInput)) {
                for (ListItem item : items) {
                    if (item.getKey().equalsIgnoreCase(selectedKeyInput)) {

                        dropDownView.setText(item.getTitle());
                        selectedKey = item.getKey();
                    }
                }
            }
        }

        // Text colour is reset on both open and close, and the adapter is refreshed so visible
        // rows are redrawn.
        dropDownView.setSpinnerEventsListener(new AutoCompleteTextViewAsDropDown.SpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(AutoCompleteTextViewAsDropDown spin) {
                dropDownAdapter.setTextColor(Color.BLACK);
                dropDownAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSpinnerClosed(AutoCompleteTextViewAsDropDown spin) {
                dropDownAdapter.setTextColor(Color.BLACK);
                dropDownAdapter.notifyDataSetChanged();
            }
        });

        // Returns true for every touch, so the view's own text-editing touch handling never runs;
        // the list opens only on ACTION_UP, after the keyboard is hidden.
        dropDownView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.requestFocus();

                    AppUtils.hideKeyboard(getActivity());

                    dropDownView.showDropDown();
                    dropDownView.adjustDropDown();
                    dropDownView.handleTouch(v, event);
                }

                return true;
            }
        });

        dropDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is read from items, the same list given to the adapter.
                selectedKey = items.get(i).getKey();
            }
        });

        dropDownAdapter.notifyDataSetChanged();
    }
}
