/*
 * Lets the user enter, or edit, a remittance recipient and posts it to the server. Callers
 * configure it through the setters before it is shown. onViewCreated wires the views and
 * listeners. Each onResume requests the country list, fills the form from recipientDetails or
 * prefillRecipient, reads cached lookup data on a background task and requests the remittance
 * attributes. The inner AsyncRequestTask classes handle the responses: they fill the nationality,
 * relationship and purpose pickers, and they check the payout modes of the matched remittance
 * service. On submit the form is validated by recipient type and sent as POST parameters to the
 * add or update URL, after which the screen pops back or opens the collection-mode screen.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.FirstCountryListener;
import com.welvevik.countryflagsdemo.SecondCountryListener;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.address.AddressFragment;
import com.obnomex.slide.agentapp.forms.MessageListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.MaxLengthValidator;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.ConsolidateAddress;
import com.obnomex.slide.agentapp.model.SaveLogin;
import com.obnomex.slide.agentapp.model.SimpleData;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.profile.ProfileImageUrl;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.recipientdetails.Attribute;
import com.obnomex.slide.agentapp.model.recipientdetails.RecipientDetails;
import com.obnomex.slide.agentapp.model.recipientlist.Recipient;
import com.obnomex.slide.agentapp.model.remittance.AdditionalInfo.AdditionalInfo;
import com.obnomex.slide.agentapp.model.remittance.AdditionalInfo.InfoList;
import com.obnomex.slide.agentapp.model.remittance.AdditionalInfo.None;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.CashInPaymentMode;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode;
import com.obnomex.slide.agentapp.model.remittance.CashInCashOutPaymentMode.PaymentMode;
import com.obnomex.slide.agentapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.agentapp.model.remittanceattributes.Attributes;
import com.obnomex.slide.agentapp.model.remittanceattributes.Value;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.obnomex.slide.agentapp.view.AutocompletePopup;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;

import media.photo.picker.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.RequestCallback;
import pasca.common.lib.objects.JsonResponse;

import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Implements both country listeners because the dial-code picker can report a choice through
 * either callback, and both callbacks are handled the same way.
 */
public class AddRecipientFragment extends SuperRootFragment implements FirstCountryListener, SecondCountryListener {
	/**
	 * Value of mode that selects the add-mode branches: the discard-changes prompt on back, no
	 * copying of the full name into the alias, and the success path that hands editRecipient to
	 * recipientCallback. It is a mutable static, so every instance sees the same value.
	 */
	public static int modeAdd = 1;
	private ClearableEditText holderNameInput;
	private LinearLayout bankContainer;
	private PhotoPicker photoPicker;
	private AutocompletePopup  relationshipDropDown, nationalityDropDown,purposeDropDown;
	/**
	 * Server ids of the picked purpose, nationality and relationship. They are filled from saved
	 * attributes, prefillRecipient or picker taps, and submitRecipient posts them instead of the
	 * shown text.
	 */
	private String purposeId;
	private String nationalityId;
	private String relationshipId;
	private String countryCode;
	private InfoList incomeSourceList, purposeList;
	private CountryList countryList;
	private Province provinceList;
	private City cityList;
	private Attributes attributes;
	/**
	 * Residential address with its country, province, city and postal codes. It comes from
	 * setConsolidateAddress or is assembled in prefillForm from saved attributes. Its country code
	 * picks the destination currency in loadLookupData, and its parts are posted by
	 * submitRecipient.
	 */
	private ConsolidateAddress consolidateAddress;
	private com.obnomex.slide.agentapp.model.remittanceattributes.Result idTypeAttribute, relationshipAttribute, nationalityAttribute;
	private CountryCurrency countryCurrency;
	private String fromCurrency, toCurrency;
	private String remittanceServiceId;
	private PaymentMode paymentMode;
	private View rootView;
	private AppCompatButton submitButton24;
	private RelativeLayout rootLayout;
	private LinearLayout  mobileContainer;
	private LinearLayout phoneCodeLayout;
	private LinearLayout  dummyFocusView;
	private LoadingCompound loadingView;
	private Spinner phoneCodeSpinner;
	private EditText  aliasInput;
	private EditText fullNameInput;
	private EditText residentialAddressInput;
	private TextInputLayout fullNameLayout;
	private TextInputLayout  residentialAddressLayout;
	private TextInputLayout  identificationTypeLayout;
	private TextInputLayout  nationalityLayout;
	private TextInputLayout relationshipLayout, purposeLayout;
	private TextInputLayout bankNoLayout;
	private ImageView avatarImage;
	private ClearableAutoCompleteTextViewAsDropDown relationshipText, nationalityText,bankText,purposeText;
	private ClearableEditText mobileInput;
	private ClearableEditText bankNoInput;
	private ArrayList<CashOutPaymentMode> cashOutModes;
	private ArrayList<CashInPaymentMode> cashInModes;
	private PaymentModeList paymentModeList;
	ArrayList<com.obnomex.slide.agentapp.model.paymentmode.Result> paymentModes;
	/**
	 * typedFirstName is the first word of the full name, kept for prefillForm's alias choice.
	 * dialingCode holds dial digits without the plus sign. countryCodeSelected is the ISO code
	 * used for the picker title and the address screen.
	 */
	private String typedFirstName, dialingCode, countryCodeSelected;
	/**
	 * Absolute path of the image chosen from the gallery; prefillForm shows the copy only while
	 * fromSavedRecipient is set.
	 */
	private String photoPath, photoPathCopy;
	/**
	 * When true, prefillForm blanks the purpose text after everything else has been filled in.
	 */
	private boolean clearPurpose = false;
	private String countryCodeHint;
	private UserLogin userLogin;
	private RemittanceFragment recipientCallback;
	private Recipient editRecipient;
	private RecipientDetails recipientDetails;
	private HomeTabFragment navigator;
	private int mode;
	private RemittanceService remittanceService;
	private String draftId;
	private ProfileImageUrl profileImageUrl;
	private Recipient prefillRecipient;
	private ArrayList<Recipient> recipientList = new ArrayList<>();
	/**
	 * Turns on the prefillRecipient overrides in prefillForm and the matching branch in
	 * onCountryListLoaded.
	 */
	private boolean fromSavedRecipient = false;
	/**
	 * Values copied out of recipientDetails attributes by prefillForm. They start empty so the
	 * AppUtils.isEmpty checks skip fields the saved recipient lacks. They are never reset, so they
	 * keep their values across resumes.
	 */
	String fullName = "";
	String residentialAddress = "";
	String nationality = "";
	String nationalityIdText = "";
	String relationship = "";
	String relationshipIdText = "";
	String purpose = "";
	String purposeIdText = "";
	String city = "";
	String province = "";
	String country = "";
	String postalCode = "";
	/**
	 * Set to false just before this screen pops itself after a confirmed discard, an empty-form
	 * back or a successful save.
	 */
	public boolean returnToPrevious = true;
	/**
	 * Purpose options from the latest attributes response. The submit handler accepts the purpose
	 * text only if it equals one of these names, ignoring case, so until that response arrives
	 * every submit stops at the purpose field.
	 */
	ArrayList<SimpleData> purposes = new ArrayList<>();
	/**
	 * When set, a successful save with no recipientCallback opens the collection-mode screen for
	 * the new recipient.
	 */
	private boolean openRemittanceOnAdd = false;

	public void setCountryCodeHint(String countryCodeHint) {
		this.countryCodeHint = countryCodeHint;
	}

	/**
	 * Address read by prefillForm, loadLookupData and submitRecipient; it must be set before
	 * onResume for a new recipient to get a remittance service match.
	 */
	public void setConsolidateAddress(ConsolidateAddress consolidateAddress) {
		this.consolidateAddress = consolidateAddress;
	}

	public void setUserLogin(UserLogin userLogin) {
		this.userLogin = userLogin;
	}

	public void setFromSavedRecipient(boolean fromSavedRecipient) {
		this.fromSavedRecipient = fromSavedRecipient;
	}

	public void setRecipientCallback(RemittanceFragment recipientCallback) {
		this.recipientCallback = recipientCallback;
	}

	public void setEditRecipient(Recipient editRecipient) {
		this.editRecipient = editRecipient;
	}

	public void setRecipientDetails(RecipientDetails recipientDetails) {
		this.recipientDetails = recipientDetails;
	}

	public void setNavigator(HomeTabFragment navigator) {
		this.navigator = navigator;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setRemittanceService(RemittanceService remittanceService) {
		this.remittanceService = remittanceService;
	}

	public void setDraftId(String draftId) {
		this.draftId = draftId;
	}

	public void setProfileImageUrl(ProfileImageUrl profileImageUrl){
		this.profileImageUrl = profileImageUrl;
	}



	public void setPrefillRecipient(Recipient prefillRecipient) {
		this.prefillRecipient = prefillRecipient;
	}

	/**
	 * Sends toolbar navigation through onBackPressed, so it gets the same discard confirmation as
	 * the system back action.
	 */
	Toolbar.OnClickListener toolbarNavListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	public void setOpenRemittanceOnAdd(boolean openRemittanceOnAdd){
		this.openRemittanceOnAdd = openRemittanceOnAdd;
	}

	/**
	 * Looks up every view of the inflated layout into fields and sets up the toolbar and root
	 * layout. It needs rootView from onCreateView and must run before anything touches these
	 * fields, which is why onViewCreated calls it first.
	 */
	private void initViews() {
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		AppUtils.setupToolbar(getActivity(), toolbar, toolbarNavListener, this, false);
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
		AppUtils.setupRootLayout(getActivity(), rootLayout);
		mobileContainer = (LinearLayout) rootView.findViewById(R.id.llMobileContainer);
		phoneCodeLayout = (LinearLayout) rootView.findViewById(R.id.LLPhoneCode);
		dummyFocusView = (LinearLayout) rootView.findViewById(R.id.LLDummyFocusView);
		phoneCodeSpinner = (Spinner) rootView.findViewById(R.id.spinner2);
		submitButton24 = (AppCompatButton) rootView.findViewById(R.id.btnAdd);
		loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
		aliasInput = (EditText) rootView.findViewById(R.id.etAlias);
		fullNameInput = (EditText) rootView.findViewById(R.id.etFullName);
		residentialAddressInput = (EditText) rootView.findViewById(R.id.etResidentialAddress);
		nationalityText = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actNationality);
		relationshipText = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actRelationship);
		bankText = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actBank);
		purposeText = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.actPurpose);
		mobileInput = (ClearableEditText) rootView.findViewById(R.id.etMobileNo);
		fullNameLayout = (TextInputLayout) rootView.findViewById(R.id.tiFullName);
		residentialAddressLayout = (TextInputLayout) rootView.findViewById(R.id.tiResidentialAddress);
		identificationTypeLayout = (TextInputLayout) rootView.findViewById(R.id.tiIdentificationType);
		nationalityLayout = (TextInputLayout) rootView.findViewById(R.id.tiNationality);
		relationshipLayout = (TextInputLayout) rootView.findViewById(R.id.tiRelationship);
		purposeLayout = (TextInputLayout) rootView.findViewById(R.id.tiPurpose);
		bankNoLayout = (TextInputLayout) rootView.findViewById(R.id.tiBankNo);
		// Placed after the three layouts and three text views it toggles have been assigned. The
		// nationality, relationship and purpose pickers start hidden until some address is known.
		setOptionalFieldsVisible(false);
		bankNoInput = (ClearableEditText) rootView.findViewById(R.id.etBankNo);
		holderNameInput = (ClearableEditText) rootView.findViewById(R.id.etHolderName);
		bankContainer = (LinearLayout) rootView.findViewById(R.id.llBankContainer);
		avatarImage = (ImageView) rootView.findViewById(R.id.ivProfile);
		photoPicker = PhotoPicker.newInstance(getActivity());
	}

	/**
	 * Fills the form from recipientDetails, choosing which fields are visible and how the alias is
	 * picked according to the recipient type, then applies the prefillRecipient overrides when
	 * fromSavedRecipient is set. It runs on every resume and reads consolidateAddress and
	 * typedFirstName, so values set between resumes are reflected in the form.
	 */
	private void prefillForm() {
		// The identification-type field is hidden for every recipient type and for a new
		// recipient.
		identificationTypeLayout.setVisibility(View.GONE);

		// Copies each known attribute code into its string field. Codes are compared ignoring
		// case, unknown codes are ignored, and when a code appears twice the last value wins.
		// Nationality, relationship and purpose also keep the server value id.
		if (recipientDetails != null) {
			for (Attribute attribute : recipientDetails.getResult().getAttributes()) {
				if (attribute.getAttributeCode().equalsIgnoreCase("full_name")) {
					fullName = attribute.getValue();
				} else if (attribute.getAttributeCode().equalsIgnoreCase("residential_address")) {
					residentialAddress = attribute.getValue();
				} else if (attribute.getAttributeCode().equalsIgnoreCase("nationality")) {
					nationality = attribute.getValue();

					nationalityIdText = attribute.getAttributeValueId();
				} else if (attribute.getAttributeCode().equalsIgnoreCase("relationship_to_sender")) {
					relationshipIdText = attribute.getAttributeValueId();
					relationship = attribute.getValue();
				} else if (attribute.getAttributeCode().equalsIgnoreCase("remittance_purpose")) {
					purpose = attribute.getValue();
					purposeIdText = attribute.getAttributeValueId();
				} else if (attribute.getAttributeCode().equalsIgnoreCase("residential_country")) {
					country = attribute.getValue();
				} else if (attribute.getAttributeCode().equalsIgnoreCase("residential_province")) {
					province = attribute.getValue();
				} else if (attribute.getAttributeCode().equalsIgnoreCase("residential_city")) {
					city = attribute.getValue();
				} else if (attribute.getAttributeCode().equalsIgnoreCase("residential_post_code")) {
					postalCode = attribute.getValue();
				}
			}

			String recipientType = recipientDetails.getResult().getRecipientType();

			// non_kyc hides the mobile and nationality fields and prefers the saved alias over a
			// first name typed into the full-name field.
			if (recipientType.equals("non_kyc")) {
				mobileContainer.setVisibility(View.GONE);
				nationalityLayout.setVisibility(View.GONE);

				if(!AppUtils.isEmpty(recipientDetails.getResult().getRecipientAlias())){
					aliasInput.setText(recipientDetails.getResult().getRecipientAlias());
				} else{
					if(!AppUtils.isEmpty(typedFirstName)){
						aliasInput.setText(typedFirstName);
					}
				}

				if (!AppUtils.isEmpty(fullName)) {
					fullNameInput.setText(fullName);
				}

				// An address already supplied wins over the saved one. Otherwise the saved
				// attributes are packed into a new ConsolidateAddress, so submitRecipient has
				// codes to post. The pickers are shown only when some address exists.
				if(consolidateAddress != null){
					residentialAddressInput.setText(consolidateAddress.getConsolidateAddress());
					setOptionalFieldsVisible(true);
				} else{
					if(!AppUtils.isEmpty(residentialAddress)){
						residentialAddressInput.setText(residentialAddress);
						consolidateAddress = new ConsolidateAddress();
						consolidateAddress.setCityCode(city);
						consolidateAddress.setConsolidateAddress(residentialAddress);
						consolidateAddress.setCountryCode(country);
						consolidateAddress.setProvinceCode(province);
						consolidateAddress.setPostalCode(postalCode);
						setOptionalFieldsVisible(true);
					}
				}

				if (!AppUtils.isEmpty(relationship)) {
					relationshipText.setText(relationship);
				}
				if (!AppUtils.isEmpty(relationshipIdText)) {
					relationshipId = relationshipIdText;
				}
				if (!AppUtils.isEmpty(nationality)) {
					nationalityText.setText(nationality);
				}
				if (!AppUtils.isEmpty(nationalityIdText)) {
					nationalityId = nationalityIdText;
				}
			} else if (recipientType.equals("kyc")) {

				residentialAddressLayout.setVisibility(View.GONE);
				mobileContainer.setVisibility(View.GONE);
				fullNameLayout.setVisibility(View.GONE);
				nationalityLayout.setVisibility(View.GONE);
				identificationTypeLayout.setVisibility(View.GONE);

				if(consolidateAddress == null){
					consolidateAddress = new ConsolidateAddress();
					consolidateAddress.setCityCode(city);
					consolidateAddress.setConsolidateAddress(residentialAddress);
					consolidateAddress.setCountryCode(country);
					consolidateAddress.setProvinceCode(province);
					consolidateAddress.setPostalCode(postalCode);
					setOptionalFieldsVisible(true);
				}

				// For kyc, and for non_member below, a typed first name wins over the saved alias.
				// This is the reverse of the non_kyc rule. When neither exists, the alias field is
				// left unchanged.
				if(!AppUtils.isEmpty(recipientDetails.getResult().getRecipientAlias())) {
					if(!AppUtils.isEmpty(typedFirstName)){
						aliasInput.setText(typedFirstName);
					} else{
						aliasInput.setText(recipientDetails.getResult().getRecipientAlias());
					}
				} else{
					if(!AppUtils.isEmpty(typedFirstName)){
						aliasInput.setText(typedFirstName);
					}
				}

				if (!AppUtils.isEmpty(relationship)) {
					relationshipText.setText(relationship);
				}
				if (!AppUtils.isEmpty(relationshipIdText)) {
					relationshipId = relationshipIdText;
				}
				if (!AppUtils.isEmpty(nationality)) {
					nationalityText.setText(nationality);
				}
				if (!AppUtils.isEmpty(nationalityIdText)) {
					nationalityId = nationalityIdText;
				}
			} else if (recipientType.equals("non_member")) {
				if(!AppUtils.isEmpty(recipientDetails.getResult().getRecipientAlias())){
					if(!AppUtils.isEmpty(typedFirstName)){
						aliasInput.setText(typedFirstName);
					} else{
						aliasInput.setText(recipientDetails.getResult().getRecipientAlias());
					}
				} else{
					if(!AppUtils.isEmpty(typedFirstName)){
						aliasInput.setText(typedFirstName);
					}
				}

				if (!AppUtils.isEmpty(fullName)) {
					fullNameInput.setText(fullName);
				}

				if(consolidateAddress != null){
					residentialAddressInput.setText(consolidateAddress.getConsolidateAddress());
					setOptionalFieldsVisible(true);
				} else{
					if(!AppUtils.isEmpty(residentialAddress)){
						residentialAddressInput.setText(residentialAddress);
						consolidateAddress = new ConsolidateAddress();
						consolidateAddress.setCityCode(city);
						consolidateAddress.setConsolidateAddress(residentialAddress);
						consolidateAddress.setCountryCode(country);
						consolidateAddress.setProvinceCode(province);
						consolidateAddress.setPostalCode(postalCode);
						setOptionalFieldsVisible(true);
					}
				}

				if (!AppUtils.isEmpty(nationality)) {
					nationalityText.setText(nationality);
				}
				if (!AppUtils.isEmpty(nationalityIdText)) {
					nationalityId = nationalityIdText;
				}

				if (!AppUtils.isEmpty(recipientDetails.getResult().getRecipientMobileNumber())) {
					mobileInput.setText(recipientDetails.getResult().getRecipientMobileNumber());
				}

				if (!AppUtils.isEmpty(relationship)) {
					relationshipText.setText(relationship);
				}
				if (!AppUtils.isEmpty(relationshipIdText)) {
					relationshipId = relationshipIdText;
				}
			} else{
				if(consolidateAddress != null){
					residentialAddressInput.setText(consolidateAddress.getConsolidateAddress());
					setOptionalFieldsVisible(true);
				}
			}


			// A saved purpose equal to the localized others string is blanked so the user must
			// pick a specific purpose; purposeId is still copied just below.
			if (!AppUtils.isEmpty(purpose)) {
				if(purpose.equalsIgnoreCase(getString(R.string.others))){
					purposeText.setText("");
				} else{
					purposeText.setText(purpose);
				}
			} else{
				purposeText.setText("");
			}

			if (!AppUtils.isEmpty(purposeIdText)) {
				purposeId = purposeIdText;
			}

			if(clearPurpose){
				purposeText.setText("");
			}

			// Uses the signed URL from getPhotoImageUrl().getUrl().getS() when it is present and
			// non-empty, and the default avatar drawable otherwise. The try keeps a failure in
			// that call chain from skipping the saved-recipient block after it.
			try {
				String profileImageUrl = "";

				if((recipientDetails.getResult().getPhotoImageUrl() != null)) {
					profileImageUrl = recipientDetails.getResult().getPhotoImageUrl().getUrl().getS();
				}

				if ((!AppUtils.isEmpty(profileImageUrl))) {
					ImageLoader.loadImage(getActivity(), profileImageUrl, avatarImage, R.drawable.slide_image_avatar);
				} else{
					ImageLoader.loadImage(getActivity(), R.drawable.slide_image_avatar, avatarImage);
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		} else{
			if(consolidateAddress != null){
				residentialAddressInput.setText(consolidateAddress.getConsolidateAddress());
				setOptionalFieldsVisible(true);
			}
		}

		// For a recipient picked from the saved list, the gallery photo and the prefillRecipient
		// values replace whatever the branches above set, including the three picked ids.
		if(fromSavedRecipient){
			if(!AppUtils.isEmpty(photoPathCopy)){
				ImageLoader.loadImage(getActivity(), photoPathCopy, avatarImage);
			}

			if(prefillRecipient != null){
				try {
					fullNameInput.setText(prefillRecipient.getFull_name());
					aliasInput.setText(prefillRecipient.getAlias());
					mobileInput.setText(prefillRecipient.getMobile_number());
					relationshipText.setText(prefillRecipient.getRelationship_tosender());
					relationshipId = prefillRecipient.getRelationship_tosender_id();
					nationalityText.setText(prefillRecipient.getNationality());
					nationalityId = prefillRecipient.getNationality_id();
					purposeText.setText(prefillRecipient.getRemittance_purpose());
					purposeId = prefillRecipient.getRemittance_purpose_id();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the cached lookup data from SessionManager on a background thread. Then, on the main
	 * thread, it builds the nationality and relationship pickers and matches a remittance service.
	 * Each section has its own try, so a missing list disables only its own part. Because this
	 * runs on every resume, the popups and listeners are rebuilt each time.
	 */
	private void loadLookupData() {
		AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// The spinner is hidden in onPostExecute after the source currency is found, or by
				// the request responses.
				loadingView.showLoading();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					countryList = SessionManager.getInstance(getActivity()).getCountryList();
					provinceList = SessionManager.getInstance(getActivity()).getProvince();
					cityList = SessionManager.getInstance(getActivity()).getCity();
					attributes = SessionManager.getInstance(getActivity()).getRemittanceAttributes();
					countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
					paymentModeList = SessionManager.getInstance(getActivity()).getPaymentModeList();
					// These lookups feed the ID-type, relationship and nationality lists. If any
					// read above them throws, these fields keep their values from an earlier
					// resume, and onPostExecute still runs.
					idTypeAttribute = AppUtils.findAttribute(attributes, "id_type");
					relationshipAttribute = AppUtils.findAttribute(attributes, "relationship_to_sender");
					nationalityAttribute = AppUtils.findAttribute(attributes, "nationality");
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				try {
					ArrayList<SimpleData> nationalities = new ArrayList<SimpleData>();

					// Nationality options come from the list with no country key, as id and
					// display-name pairs.
					for (Value list : nationalityAttribute.getList().getNone()) {
						SimpleData data = new SimpleData();

						data.setName(list.getValue());
						data.setId(list.getId());

						nationalities.add(data);
					}

					ArrayList<SimpleData> sortedData = new ArrayList<>();

					// Sorts alphabetically ignoring case, for example Chinese before indian before
					// Malaysian.
					Collections.sort(nationalities, new Comparator() {

						@Override
						public int compare(Object lhs, Object rhs) {
							return compareNames((SimpleData) lhs, (SimpleData) rhs);
						}

						public int compareNames(SimpleData s1, SimpleData s2) {
							return s1.getName().compareToIgnoreCase(s2.getName());
						}
					});

					// move the preferred nationalities to the top, in this order, when present
					int finalPosition = 0;
					// Each scan removes the entry at its counted index and then breaks at once;
					// stopping right after the removal keeps the for-each from throwing
					// ConcurrentModificationException. Example: sorted Bangladeshi, Chinese,
					// Indian, Singaporean ends as Singaporean, Bangladeshi, Indian, Chinese.
					for(SimpleData data:nationalities){
						if(data.getName().equalsIgnoreCase("Singaporean")){
							sortedData.add(data);
							nationalities.remove(finalPosition);
							break;
						}

						finalPosition++;
					}

					finalPosition = 0;
					for(SimpleData data:nationalities){
						if(data.getName().equalsIgnoreCase("Indonesian")){
							sortedData.add(data);
							nationalities.remove(finalPosition);
							break;
						}

						finalPosition++;
					}

					finalPosition = 0;
					for(SimpleData data:nationalities){
						// Filipino and Burmese use a case-sensitive contains, so a longer name
						// that holds the word also matches; the other six need an exact match
						// ignoring case.
						if(data.getName().contains("Filipino")){
							sortedData.add(data);
							nationalities.remove(finalPosition);
							break;
						}

						finalPosition++;
					}

					finalPosition = 0;
					for(SimpleData data:nationalities){
						if(data.getName().equalsIgnoreCase("Bangladeshi")){
							sortedData.add(data);
							nationalities.remove(finalPosition);
							break;
						}

						finalPosition++;
					}

					finalPosition = 0;
					for(SimpleData data:nationalities){
						if(data.getName().equalsIgnoreCase("Indian")){
							sortedData.add(data);
							nationalities.remove(finalPosition);
							break;
						}

						finalPosition++;
					}

					finalPosition = 0;
					for(SimpleData data:nationalities){
						if(data.getName().equalsIgnoreCase("Malaysian")){
							sortedData.add(data);
							nationalities.remove(finalPosition);
							break;
						}

						finalPosition++;
					}

					finalPosition = 0;
					for(SimpleData data:nationalities){
						if(data.getName().equalsIgnoreCase("Vietnamese")){
							sortedData.add(data);
							nationalities.remove(finalPosition);
							break;
						}

						finalPosition++;
					}

					finalPosition = 0;
					for(SimpleData data:nationalities){
						if(data.getName().contains("Burmese")){
							sortedData.add(data);
							nationalities.remove(finalPosition);
							break;
						}

						finalPosition++;
					}

					// Whatever was not moved follows in alphabetical order.
					sortedData.addAll(nationalities);

					final SimpleDataAdapter nationalityAdapter = new SimpleDataAdapter(getActivity(), sortedData);
					nationalityAdapter.setArrowAligned(true);
					nationalityAdapter.setFilterEnabled(true);

					// The initial popup text is read from nationalityText at this point, which is
					// why prefillForm runs before loadLookupData in onResume.
					nationalityDropDown = new AutocompletePopup(getActivity(), getString(R.string.select_nationality), nationalityText.getText().toString(), 11001, nationalityText, nationalityAdapter, nationalityAdapter, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Stores both the shown name and the server id; only the id is posted
							// as nationality by submitRecipient.
							nationalityText.setText(nationalityAdapter.getItemAt(position).getName());
							nationalityId = nationalityAdapter.getItemAt(position).getId();

							try{
								buildIdentificationTypes();
							} catch (Exception e){
								e.printStackTrace();
							}
						}
					});
					// Moves focus to the dummy view and hides the keyboard so the field is filled
					// only through the popup. It then opens the popup seeded with the current text
					// and still passes the event to handleTouch. Returning true consumes the
					// touch.
					nationalityText.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							dummyFocusView.requestFocus();
							AppUtils.hideKeyboard(getActivity());
							nationalityDropDown.setPendingText(nationalityText.getText().toString());
							nationalityDropDown.show();

							nationalityText.handleTouch(v, event);

							return true;
						}
					});

					// Covers focus that arrives without a touch, for example from keyboard
					// navigation, with the same redirect-and-open behaviour.
					nationalityText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								dummyFocusView.requestFocus();

								AppUtils.hideKeyboard(getActivity());

								nationalityDropDown.setPendingText(nationalityText.getText().toString());
								nationalityDropDown.show();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// The source currency is the first country-currency entry whose country code
					// equals the agent's host country, ignoring case. If none matches,
					// fromCurrency keeps its earlier value.
					for (com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult : countryCurrency.getResult()) {
						if (currencyResult.getCountryCode().compareToIgnoreCase(userLogin.getResult().getHostAddress().getCountry().toString()) == 0) {
							fromCurrency = currencyResult.getCode();
							break;
						}
					}

					loadingView.hideLoading();

					// Without an address no service match is attempted and nothing is disabled;
					// the check happens on a later resume once an address exists.
					if (consolidateAddress != null) {
						String countryCode = consolidateAddress.getCountryCode();

						// Reset on every pass so an id matched on an earlier resume cannot survive
						// a change of destination country.
						remittanceServiceId = "";

						if (!AppUtils.isEmpty(countryCode)) {
							for (com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult : countryCurrency.getResult()) {
								if (currencyResult.getCountryCode().compareToIgnoreCase(countryCode) == 0) {
									toCurrency = currencyResult.getCode();
									break;
								}
							}

							// Takes the first service whose source and destination currency codes
							// both equal the ones found, for example SGD to IDR. If the address
							// country has no currency entry, toCurrency keeps its earlier value.
							for (int i = 0; i < remittanceService.getResult().size(); i++) {
								if (remittanceService.getResult().get(i).getFromCountryCurrencyCode().equals(fromCurrency) && remittanceService.getResult().get(i).getToCountryCurrencyCode().equals(toCurrency)) {
									remittanceServiceId = remittanceService.getResult().get(i).getId();
									break;
								}
							}
						}

						// A match requests that service's payout modes. No match disables saving
						// by hiding the submit button, the pickers and the bank fields, and shows
						// a warning whose button only closes it.
						if (!AppUtils.isEmpty(remittanceServiceId)) {
							fetchRemittanceService();
							fetchAdditionalInfo();
						} else {
							fetchAdditionalInfo();
							submitButton24.setVisibility(View.GONE);
							setOptionalFieldsVisible(false);
							AppUtils.showAlertDialog(getActivity(), getString(
									R.string.slide_msg_oops), getString(
									R.string.slide_warning_no_remittance_service),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									});
							bankContainer.setVisibility(View.GONE);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					ArrayList<SimpleData> relationships = new ArrayList<SimpleData>();

					// Relationships keep the server's order; unlike nationalities they are not
					// sorted.
					for (Value list : relationshipAttribute.getList().getNone()) {
						SimpleData data = new SimpleData();

						data.setName(list.getValue());
						data.setId(list.getId());

						relationships.add(data);
					}


					final SimpleDataAdapter relationshipAdapter = new SimpleDataAdapter(getActivity(), relationships);
					relationshipAdapter.setArrowAligned(true);
					relationshipAdapter.setFilterEnabled(true);

					relationshipDropDown = new AutocompletePopup(getActivity(), getString(R.string.relationship_to_sender), relationshipText.getText().toString(), 11001, relationshipText, relationshipAdapter, relationshipAdapter, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							relationshipText.setText(relationshipAdapter.getItemAt(position).getName());
							relationshipId = relationshipAdapter.getItemAt(position).getId();
						}
					});
					relationshipText.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							dummyFocusView.requestFocus();
							AppUtils.hideKeyboard(getActivity());
							relationshipDropDown.setPendingText(relationshipText.getText().toString());
							relationshipDropDown.show();

							relationshipText.handleTouch(v, event);
							return true;
						}
					});

					relationshipText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								dummyFocusView.requestFocus();
								AppUtils.hideKeyboard(getActivity());

								relationshipDropDown.setPendingText(relationshipText.getText().toString());
								relationshipDropDown.show();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Called outside the try blocks because buildIdentificationTypes catches its own
				// failures.
				buildIdentificationTypes();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		fetchCountryList();
		prefillForm();
		loadLookupData();
		fetchAdditionalInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the views are looked up later in
		// onViewCreated.
		rootView = inflater.inflate(R.layout.fragment_add_recipient, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews();

		// Outside add mode, copies the first space-separated word of the full name into the alias
		// on every change and keeps it in typedFirstName for prefillForm. Example: John Doe gives
		// John, a name with no space is copied whole, and a leading space gives an empty first
		// word.
		fullNameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if(mode != modeAdd) {
						if (fullNameInput.getText().toString().contains(" ")) {
							typedFirstName = fullNameInput.getText().toString().split(" ")[0];

							aliasInput.setText(typedFirstName);
						} else {
							typedFirstName = fullNameInput.getText().toString();

							aliasInput.setText(typedFirstName);
						}
					}
				} catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Forwards a tap anywhere on the phone-code row to the spinner, but only once
		// secondCountrySpinner has been set.
		phoneCodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(secondCountrySpinner != null){
					phoneCodeSpinner.performClick();
				}
			}
		});

		// Opens the address screen with the cached lists, the current address and the user login,
		// and registers this fragment as its listener. The second setCountryCode call, with
		// countryCodeSelected, comes after the hint. When editing, the current form values are
		// passed along as a Recipient snapshot.
		residentialAddressInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressFragment addressFragment = new AddressFragment();
				if(!AppUtils.isEmpty(countryCodeHint)){
					addressFragment.setCountryCode(countryCodeHint);
				}
				addressFragment.setCountryList(countryList);
				addressFragment.setProvinceList(provinceList);
				addressFragment.setCityList(cityList);
				addressFragment.setAddress(consolidateAddress);
				addressFragment.setMode(103);
				addressFragment.setCountryCode(countryCodeSelected);
				addressFragment.setUserLogin(userLogin);
				addressFragment.setAddressListener(AddRecipientFragment.this);

				if(buildRecipient()!= null) {
					addressFragment.setRecipient(buildRecipient());
				}

				navigator.pushFragment(addressFragment);
			}
		});

		// register button click event listener
		submitButton24.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focusing the button takes focus away from the field being typed in before its
				// value is read.
				v.requestFocus();

				// While the bank section shows, a lone dash in the bank, account-number or
				// holder-name field counts as empty: the first such field, in that order, is
				// cleared and focused, and the submit stops.
				if(bankContainer.getVisibility() == View.VISIBLE) {
					if (bankText.getText().toString().equalsIgnoreCase("-")){
						bankText.setText("");
						bankText.requestFocus();
						return;
					} else if(bankNoInput.getText().toString().equalsIgnoreCase("-")){
						bankNoInput.setText("");
						bankNoInput.requestFocus();
						return;
					} else if(holderNameInput.getText().toString().equalsIgnoreCase("-")){
						holderNameInput.setText("");
						holderNameInput.requestFocus();
						return;
					}
				}

				// The purpose text must match a loaded purpose name ignoring case; otherwise it is
				// cleared and focused, and the submit stops.
				boolean purposeExists = false;
				for(SimpleData data: purposes) {
					if(data.getName().equalsIgnoreCase(purposeText.getText().toString())) {
						purposeExists = true;
						break;
					}
				}

				if(!purposeExists) {
					purposeText.setText("");
					purposeText.requestFocus();
					return;
				}

				validateAndSubmit();
				
				// Logged whenever the purpose check passes, even when validateAndSubmit then stops
				// on a validation error.
				AppUtils.trackEvent(getActivity(), "Remittance-Oversea", "Add New Recipient", "");
			}
		});

		// Offers a gallery option in a bottom sheet. The picked file's absolute path goes into
		// photoPath and photoPathCopy through the activity's image-picker callback. The avatar
		// view itself is redrawn only by prefillForm.
		avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoPicker.attach(v);
				new BottomSheet.Builder(getActivity())
						.title(getResources().getString(R.string.select_image))
						.sheet(R.menu.menu_select_gallery)
						.listener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == R.id.menu_item_gallery) {
									getBaseActivity().setImagePickerCallback(new pl.aprilapps.easyphotopicker.DefaultCallback() {
										@Override
										public void onImagePicked(File file, EasyImage.ImageSource source, int type) {
											photoPath = file.getAbsolutePath();
											photoPathCopy = photoPath;
										}
									});
									EasyImage.openGallery(getActivity(), 0);
								}
							}
						})
						.show();
			}
		});
	}

	/**
	 * Shows or hides the nationality, relationship and purpose pickers together, setting both each
	 * layout and its inner text view.
	 */
	public void setOptionalFieldsVisible(boolean visible){
		if(visible){
			nationalityLayout.setVisibility(View.VISIBLE);
			nationalityText.setVisibility(View.VISIBLE);
			relationshipText.setVisibility(View.VISIBLE);
			relationshipLayout.setVisibility(View.VISIBLE);
			purposeText.setVisibility(View.VISIBLE);
			purposeLayout.setVisibility(View.VISIBLE);
		} else{
			nationalityLayout.setVisibility(View.GONE);
			nationalityText.setVisibility(View.GONE);
			relationshipText.setVisibility(View.GONE);
			relationshipLayout.setVisibility(View.GONE);
			purposeText.setVisibility(View.GONE);
			purposeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Collects ID-type options into a local list according to countryCode: the SG list for SG, the
	 * getID list for KH, and the SG list for anything else. If the country comparison or the
	 * chosen list throws, the SG list is read instead, and the outer catch absorbs a failure of
	 * that fallback.
	 */
	public void buildIdentificationTypes() {
		try {
			ArrayList<SimpleData> identificationTypes = new ArrayList<SimpleData>();

			try {
				if (countryCode.compareToIgnoreCase("SG") == 0) {
					for (Value list : idTypeAttribute.getList().getSG()) {
						SimpleData data = new SimpleData();

						data.setName(list.getValue());
						data.setId(list.getId());

						identificationTypes.add(data);
					}
				} else if (countryCode.compareToIgnoreCase("KH") == 0) {
					for (Value list : idTypeAttribute.getList().getID()) {
						SimpleData data = new SimpleData();

						data.setName(list.getValue());
						data.setId(list.getId());

						identificationTypes.add(data);
					}
				} else {
					for (Value list : idTypeAttribute.getList().getSG()) {
						SimpleData data = new SimpleData();

						data.setName(list.getValue());
						data.setId(list.getId());

						identificationTypes.add(data);
					}
				}
			} catch (Exception e){
				for (Value list : idTypeAttribute.getList().getSG()) {
					SimpleData data = new SimpleData();

					data.setName(list.getValue());
					data.setId(list.getId());

					identificationTypes.add(data);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a country list only when its status code is 1002; any other code leaves the picker
	 * untouched and fromSavedRecipient set.
	 */
	public void onCountryListLoaded(final CountryList countryList, final boolean saveToSession) {
		if (countryList.getStatusCode() == 1002) {
			AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
				// Read in the background to provide the logged-in user's country as a fallback
				// selection.
				SaveLogin saveLogin;

				@Override
				protected Void doInBackground(Void... params) {
					try {
						saveLogin = SessionManager.getInstance(
								getActivity()).getSaveLogin();

						// Stored in the session only when the caller asks; CountryListRequest
						// passes false.
						if (saveToSession) {
							SessionManager.getInstance(getActivity()).saveCountryList(countryList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);

					try {
						boolean dialExists = false;

						// For a saved recipient the selection comes from the first country whose
						// dialing code equals the recipient's, ignoring case. A row that throws
						// during the comparison is skipped.
						if (recipientDetails != null) {
							if(!fromSavedRecipient) {
								for (com.obnomex.slide.agentapp.model.countrylist.Result countryDetails : countryList.getResult()) {
									try {
										if (countryDetails.getDialingCode().compareToIgnoreCase(recipientDetails.getResult().getRecipientDialingCode()) == 0) {
											dialExists = true;

											countryCodeSelected = countryDetails.getCode();

											break;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							// A matched or earlier selection titles the picker. Otherwise the
							// login country becomes the selection, but the title uses the
							// residential country attribute read by prefillForm.
							if (!AppHelper.isEmpty(countryCodeSelected)) {
								loadCountryFlagsWithTitle(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, countryCodeSelected);
							} else {
								if (!dialExists) {
									countryCodeSelected = saveLogin.getCountrycode();
								}
								loadCountryFlagsWithTitle(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, country);
							}
						} else {
							// A non-empty dialingCode means a country was already picked, so that
							// selection is reused. Otherwise the selection comes from the hint or
							// the login country, while the title uses the detected country, and
							// the listener reloads the picker when detection reports a result
							// later.
							if(!AppHelper.isEmpty(dialingCode)){
								loadCountryFlagsWithTitle(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, countryCodeSelected);
							} else{
								if(!AppUtils.isEmpty(countryCodeHint)){
									countryCodeSelected = countryCodeHint;
								} else{
									countryCodeSelected = saveLogin.getCountrycode();
								}

								loadCountryFlagsWithTitle(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, AppUtils.detectCountryCode(getActivity(), new MessageListener() {
									@Override
									public void onMessage(String message) {
										loadCountryFlagsWithTitle(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, message);
									}
								}));
							}
						}

						// A prefilled recipient has the last word: its residing country titles the
						// picker, or countryCodeSelected when it has none.
						if (prefillRecipient != null) {
							if (prefillRecipient.getResiding_country_code() != null) {
								loadCountryFlagsWithTitle(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, prefillRecipient.getResiding_country_code());
							} else{
								loadCountryFlagsWithTitle(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, countryCodeSelected);
							}
						}
					} catch (Exception e) {
						// Any failure above falls back to an untitled flag list, still followed by
						// the prefilled recipient's country when there is one.
						loadCountryFlags(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2);

						if (prefillRecipient != null) {
							loadCountryFlagsWithTitle(countryList, rootView, AddRecipientFragment.this, AddRecipientFragment.this, 2, prefillRecipient.getResiding_country_code());
						}
					}

					// Cleared here so that the saved-recipient paths, in this method and in
					// prefillForm, run only until the first country list is handled.
					fromSavedRecipient = false;
				}
			});
		}

	}

	@Override
	public void onFirstCountrySelected(Country country) {
		try {
			firstDialCode = country.getDialCode();
			firstDialCode = firstDialCode.substring(1);
			dialingCode = firstDialCode;
			firstCountryIso = country.getIsoCode();
			countryCodeSelected = firstCountryIso;
			countryCodeHint = countryCodeSelected;

			if(firstDialCode.equalsIgnoreCase("65")) {
				mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			} else{
				mobileInput.setFilters(new InputFilter[]{});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSecondCountrySelected(Country country) {
		try {
			firstDialCode = country.getDialCode();
			firstDialCode = firstDialCode.substring(1);
			dialingCode = firstDialCode;
			firstCountryIso = country.getIsoCode();
			countryCodeSelected = firstCountryIso;
			countryCodeHint = countryCodeSelected;

			if(firstDialCode.equalsIgnoreCase("65")) {
				mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			} else{
				mobileInput.setFilters(new InputFilter[]{});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Snapshots the current form values, including firstDialCode and the three picked ids, for the
	 * address screen. The two branches are identical; with neither editRecipient nor
	 * recipientDetails set, the result is null.
	 */
	private Recipient buildRecipient() {
		Recipient recipient = null;

		if(editRecipient != null){
			recipient = new Recipient();
			recipient.setFull_name(fullNameInput.getText().toString());
			recipient.setAlias(aliasInput.getText().toString());
			recipient.setMobile_number(mobileInput.getText().toString());
			recipient.setDialing_code(firstDialCode);
			recipient.setRelationship_tosender(relationshipText.getText().toString());
			recipient.setRelationship_tosender_id(relationshipId);
			recipient.setNationality(nationalityText.getText().toString());
			recipient.setNationality_id(nationalityId);
			recipient.setRemittance_purpose(purposeText.getText().toString());
			recipient.setRemittance_purpose_id(purposeId);
		} else if(recipientDetails != null){
			recipient = new Recipient();
			recipient.setFull_name(fullNameInput.getText().toString());
			recipient.setAlias(aliasInput.getText().toString());
			recipient.setMobile_number(mobileInput.getText().toString());
			recipient.setDialing_code(firstDialCode);
			recipient.setRelationship_tosender(relationshipText.getText().toString());
			recipient.setRelationship_tosender_id(relationshipId);
			recipient.setNationality(nationalityText.getText().toString());
			recipient.setNationality_id(nationalityId);
			recipient.setRemittance_purpose(purposeText.getText().toString());
			recipient.setRemittance_purpose_id(purposeId);
		}
		return recipient;
	}

	@Override
	public void onBackPressed() {
		if(aliasInput.getText().length() == 0 && bankNoInput.getText().length() == 0 && fullNameInput.getText().length() == 0 && holderNameInput.getText().length() == 0 && mobileInput.getText().length() == 0 && residentialAddressInput.getText().length() == 0 && bankText.getText().length() == 0 && nationalityText.getText().length() == 0 && purposeText.getText().length() == 0 && relationshipText.getText().length() == 0){
			returnToPrevious = false;
			getBaseActivity().onBackPressed();
		} else{
			if(mode == modeAdd){
				AppHelper.showConfirmDialog(getActivity(), getString(R.string.discard_changes), new AppHelper.ConfirmCallback() {
					@Override
					public void onConfirm() {
						returnToPrevious = false;
						getBaseActivity().onBackPressed();
					}
				});
			} else{
				AppHelper.showConfirmDialog(getActivity(), getString(R.string.cancel_add_new_recipient), new AppHelper.ConfirmCallback() {
					@Override
					public void onConfirm() {
						returnToPrevious = false;
						getBaseActivity().onBackPressed();
					}
				});
			}
		}
	}

	private void validateAndSubmit() {
		// A leading zero is rejected with a message before any other validation runs.
		if(!AppUtils.isEditTextEmpty(mobileInput) && mobileInput.getText().toString().startsWith("0")){
			AppUtils.showMessage(getActivity(), getString(R.string.mobileno_cannot_have_leading_zero));
			return;
		}

		// alias
		Validate aliasVal = new Validate(aliasInput);
		aliasVal.addValidator(new NotEmptyValidator(getActivity()));

		// full_name
		Validate fullNameVal = new Validate(fullNameInput);
		fullNameVal.addValidator(new NotEmptyValidator(getActivity()));

		// residential_address
		Validate residentialAddressVal = new Validate(residentialAddressInput);
		residentialAddressVal.addValidator(new NotEmptyValidator(getActivity()));

		Validate mobileNoVal = new Validate(mobileInput);
		mobileNoVal.addValidator(new NotEmptyValidator(getActivity()));

		// Needs firstDialCode set by a country pick. For 65 the minimum and maximum validators
		// together require exactly 8 characters.
		if(firstDialCode.equalsIgnoreCase("65")) {
			mobileNoVal.addValidator(new MinLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
			mobileNoVal.addValidator(new MaxLengthValidator(getActivity(), getString(R.string.min_length_mobile_number_msg), 8));
		}

		Validate nationalityVal = new Validate(nationalityText);
		nationalityVal.addValidator(new NotEmptyValidator(getActivity()));

		Validate relationshipVal = new Validate(relationshipText);
		relationshipVal.addValidator(new NotEmptyValidator(getActivity()));

		Validate purposeVal = new Validate(purposeText);
		purposeVal.addValidator(new NotEmptyValidator(getActivity()));

		Form formValidator = new Form();

		// Chooses the checks by type: non_kyc checks name, address and relationship; kyc checks
		// only relationship; non_member, unknown types and new recipients check name, address,
		// mobile, relationship and nationality.
		if(recipientDetails != null){
			String recipientType = recipientDetails.getResult().getRecipientType();

			if(recipientType.equals("non_kyc")) {
				formValidator.addValidates(fullNameVal);
				formValidator.addValidates(residentialAddressVal);
				formValidator.addValidates(relationshipVal);
			} else if(recipientType.equals("kyc")) {
				formValidator.addValidates(relationshipVal);
			} else{
				formValidator.addValidates(fullNameVal);
				formValidator.addValidates(residentialAddressVal);
				formValidator.addValidates(mobileNoVal);
				formValidator.addValidates(relationshipVal);
				formValidator.addValidates(nationalityVal);
			}

		} else{
			formValidator.addValidates(fullNameVal);
			formValidator.addValidates(residentialAddressVal);
			formValidator.addValidates(mobileNoVal);
			formValidator.addValidates(relationshipVal);
			formValidator.addValidates(nationalityVal);
		}

		// Alias and purpose are required for every recipient type.
		formValidator.addValidates(aliasVal);
		formValidator.addValidates(purposeVal);

		if(formValidator.validate()){
			// Runs only after the form passes. A visible Singapore mobile number must begin with 8
			// or 9, so 91234567 passes and 61234567 gets an error.
			if(mobileContainer.getVisibility() == View.VISIBLE && firstDialCode.equalsIgnoreCase("65") && !mobileInput.getText().toString().startsWith("8") && !mobileInput.getText().toString().startsWith("9")) {
				mobileInput.setError("Invalid mobile no.");
				return;
			}

			submitRecipient();
		}
	}

	/**
	 * Builds the POST request parameter by parameter: which fields go depends on the recipient
	 * type, and four common fields are always added. The response is handled by
	 * AddRecipientRequest.
	 */
	private void submitRecipient() {
		AddRecipientRequest addRecipientRequest = new AddRecipientRequest();

		// A recipient that already has an id goes to the update URL, a new one to the add URL.
		// recipient_id is added below whenever recipientDetails has one.
		if(recipientDetails != null && !AppUtils.isEmpty(recipientDetails.getResult().getId())) {
			addRecipientRequest.setUrl(getApiManager().getUpdateRecipientUrl(), getBaseActivity());
		} else{
			addRecipientRequest.setUrl(getApiManager().getAddRecipientUrl(), getBaseActivity());
		}

		addRecipientRequest.setHeaders(AppUtils.getHeaders((Context) getActivity()));
		addRecipientRequest.setContext(getActivity());
		addRecipientRequest.setMethod("post");

		if(recipientDetails != null && !AppUtils.isEmpty(recipientDetails.getResult().getId())){
			addRecipientRequest.addPostParam("recipient_id", recipientDetails.getResult().getId());
		}
		
		if(recipientDetails != null) {
			String recipientType = recipientDetails.getResult().getRecipientType();

			// The non_kyc and non_member branches read consolidateAddress, which must be set by
			// now. It comes either from the address screen or from the copy built in
			// prefillForm.
			if(recipientType.equals("non_kyc")) {
				addRecipientRequest.addPostParam("full_name", fullNameInput.getText().toString().trim());
				addRecipientRequest.addPostParam("residing_address", consolidateAddress.getConsolidateAddress());
				addRecipientRequest.addPostParam("residing_country_code", consolidateAddress.getCountryCode());
				addRecipientRequest.addPostParam("residing_city_code", consolidateAddress.getCityCode());
				addRecipientRequest.addPostParam("residing_province_code", consolidateAddress.getProvinceCode());
				addRecipientRequest.addPostParam("residing_postal_code", consolidateAddress.getPostalCode());
				addRecipientRequest.addPostParam("recipient_type", "non_kyc");

				if(!AppUtils.isEmpty(recipientDetails.getResult().getRecipientUserProfileId())) {

				}

				addRecipientRequest.addPostParam("nationality", nationalityId);
			} else if(recipientType.equals("kyc")) {
				// kyc posts only its type and nationality besides the common fields.
				addRecipientRequest.addPostParam("recipient_type", "kyc");

				if(!AppUtils.isEmpty(recipientDetails.getResult().getRecipientUserProfileId())) {

				}

				addRecipientRequest.addPostParam("nationality", nationalityId);
			} else{
				// Besides the address parts, non_member sends the trimmed mobile number and
				// dialingCode without the plus, for example 65.
				addRecipientRequest.addPostParam("full_name", fullNameInput.getText().toString().trim());
				addRecipientRequest.addPostParam("residing_address", consolidateAddress.getConsolidateAddress());
				addRecipientRequest.addPostParam("residing_country_code", consolidateAddress.getCountryCode());
				addRecipientRequest.addPostParam("residing_city_code", consolidateAddress.getCityCode());
				addRecipientRequest.addPostParam("residing_province_code", consolidateAddress.getProvinceCode());
				addRecipientRequest.addPostParam("residing_postal_code", consolidateAddress.getPostalCode());
				addRecipientRequest.addPostParam("mobile_number", mobileInput.getText().toString().trim());
				addRecipientRequest.addPostParam("dialing_code", dialingCode);
				addRecipientRequest.addPostParam("nationality", nationalityId);
				addRecipientRequest.addPostParam("recipient_type", "non_member");
			}
		} else{
			// A new recipient is always posted as non_member, with the full set of personal,
			// address and mobile fields.
			addRecipientRequest.addPostParam("full_name", fullNameInput.getText().toString().trim());
			addRecipientRequest.addPostParam("residing_address", consolidateAddress.getConsolidateAddress());
			addRecipientRequest.addPostParam("residing_country_code", consolidateAddress.getCountryCode());
			addRecipientRequest.addPostParam("residing_city_code", consolidateAddress.getCityCode());
			addRecipientRequest.addPostParam("residing_province_code", consolidateAddress.getProvinceCode());
			addRecipientRequest.addPostParam("residing_postal_code", consolidateAddress.getPostalCode());
			addRecipientRequest.addPostParam("mobile_number", mobileInput.getText().toString().trim());
			addRecipientRequest.addPostParam("dialing_code", dialingCode);
			addRecipientRequest.addPostParam("nationality", nationalityId);
			addRecipientRequest.addPostParam("recipient_type", "non_member");
		}

		// The common fields are the sender's profile id and the ids picked for purpose and
		// relationship, plus the trimmed alias.
		addRecipientRequest.addPostParam("user_profile_id", userLogin.getResult().getId());
		addRecipientRequest.addPostParam("remittance_purpose", purposeId);
		addRecipientRequest.addPostParam("alias", aliasInput.getText().toString().trim());
		addRecipientRequest.addPostParam("relationship_to_sender", relationshipId);

		addRecipientRequest.execute();
	}

	/**
	 * GETs the remittance attributes with the cache key getRemitAttributeAll and a cache time of
	 * 30, with no activity callback. The response is handled by AdditionalInfoRequest.
	 */
	private void fetchAdditionalInfo() {
		AdditionalInfoRequest additionalInfoRequest = new AdditionalInfoRequest();
		additionalInfoRequest.setUrl(getApiManager().getRemittanceAttributesUrl(), (RequestCallback) null);
		additionalInfoRequest.setContext(getActivity());
		additionalInfoRequest.setMethod("get");
		additionalInfoRequest.setHeaders(AppUtils.getHeaders((Context) getActivity()));
		additionalInfoRequest.setCache(getActivity(), true, "getRemitAttributeAll", 30);
		additionalInfoRequest.execute();
	}

	/**
	 * Requests the payment modes of remittanceServiceId, sent as the id query parameter. The
	 * response is handled by PaymentModeRequest.
	 */
	private void fetchRemittanceService() {
		PaymentModeRequest additionalInfoRequest = new PaymentModeRequest();
		additionalInfoRequest.setUrl(getApiManager().getPaymentModeUrl(), (RequestCallback) null);
		additionalInfoRequest.setContext(getActivity());
		additionalInfoRequest.setMethod("get");
		additionalInfoRequest.setHeaders(AppUtils.getHeaders((Context) getActivity()));
		additionalInfoRequest.addQueryParam("id", remittanceServiceId);
		additionalInfoRequest.execute();
	}

	/**
	 * Asks for page 1 with a limit of 100, so at most 100 countries arrive. The cache time is 7 *
	 * 24 * 60 = 10080, in the same unit as the 30 used for the attributes.
	 */
	private void fetchCountryList() {
		CountryListRequest countryListRequest = new CountryListRequest();
		countryListRequest.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
		countryListRequest.setContext(getActivity());
		countryListRequest.setMethod("get");
		countryListRequest.setCache(getActivity(), true, "getCountryList", 7 * 24 * 60);
		countryListRequest.addQueryParam("page", 1);
		countryListRequest.addQueryParam("limit", 100);
		countryListRequest.setHeaders(AppUtils.getHeaders((Context) getActivity()));
		countryListRequest.execute();
	}

	/**
	 * Handles the add or update response: on success it pops back or opens the collection-mode
	 * screen, and otherwise it shows a message.
	 */
	private class AddRecipientRequest extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingView.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse response) {
			loadingView.hideLoading();

			// Computed first so that it can serve as the fallback message when parsing or handling
			// fails.
			String errMsg = AppUtils.getErrorMessage(getActivity(), response);

			try {
				Gson gson = new GsonBuilder().create();
				com.obnomex.slide.agentapp.model.addrecipient.AddRecipient addRecipient = gson.fromJson(response.body, com.obnomex.slide.agentapp.model.addrecipient.AddRecipient.class);

				if (response != null) {
					// Status 4301 or 4298 counts as success.
					if (addRecipient.getStatusCode() == 4301 || addRecipient.getStatusCode() == 4298) {
						if (mode == modeAdd) {
							// In add mode the remittance screen is told to auto-select
							// editRecipient without going back to its list or forcing the payment
							// list.
							if(recipientCallback != null) {
								recipientCallback.setSelectedRecipient(editRecipient);
								recipientCallback.setPendingAutoSelect(true);
								recipientCallback.setReturnToList(false);
								recipientCallback.setForcePaymentList(false);
							}

							returnToPrevious = false;

							// Gives editRecipient the flag of its residing country from the
							// country list.
							if(editRecipient != null && editRecipient.getResiding_country_code() != null) {
								for (com.obnomex.slide.agentapp.model.countrylist.Result countryList : countryList.getResult()) {
									if (countryList.getCode().equalsIgnoreCase(editRecipient.getResiding_country_code())) {
										// A URL carrying a security token keeps only the part
										// before the query, so flag.png?x-amz-security-token=abc
										// becomes flag.png; other flags use the getO URL.
										if (countryList.getFlagImageUrl().getUrl().getS().contains("x-amz-security-token=")) {
											String flagImageUrl = countryList.getFlagImageUrl().getUrl().getS().split("\\?")[0];
											editRecipient.setFlag_image_url(flagImageUrl);
										} else {
											editRecipient.setFlag_image_url(countryList.getFlagImageUrl().getUrl().getO());
										}


									}
								}
							}

							getBaseActivity().onBackPressed();
						} else {
							// Otherwise the screen pops back to a waiting callback, or, with no
							// callback, opens collection mode only when openRemittanceOnAdd is
							// set; in any other case it stays open.
							returnToPrevious = false;

							if(recipientCallback != null) {
								recipientCallback.setPendingAutoSelect(true);

								getBaseActivity().onBackPressed();
							} else{
								if(openRemittanceOnAdd) {
									CollectionModeFragment collectionModeFragment = new CollectionModeFragment();
									collectionModeFragment.setUserLogin(userLogin);
									collectionModeFragment.setHomeCallback(navigator);

									collectionModeFragment.setRemittanceService(remittanceService);
									collectionModeFragment.setReturnToPrevious(true);
									collectionModeFragment.setEditing(true);
									collectionModeFragment.setDialingCode(dialingCode);
									// The new recipient's id comes from the add response, and the
									// destination country comes from the address.
									collectionModeFragment.setRecipientId(addRecipient.getResult().getId());
									collectionModeFragment.setCountryCode(consolidateAddress.getCountryCode());
									collectionModeFragment.setFromRecipientFlow(openRemittanceOnAdd);

									navigator.pushFragment(collectionModeFragment);
								}
							}
						}
					} else {
						// Any other status shows the server's message.
						AppHelper.showMessageDialog(getActivity(), addRecipient.getMessage().toString());
					}
				} else {

					if (!AppHelper.isEmpty(addRecipient.getMessage().toString())) {
						errMsg = addRecipient.getMessage().toString();
					}
					throw new Exception(getResources().getString(R.string.show_error));
				}
			} catch (Exception e) {
				// Parsing or handling failures show errMsg, or the server's message when it was
				// readable.
				AppHelper.showMessageDialog(getActivity(), errMsg);
			}
		}
	}

	/**
	 * Parses the remittance attributes and builds the purpose picker from them.
	 */
	private class AdditionalInfoRequest extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingView.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse response) {
			if (!AppUtils.isValidResponse(response, getActivity(), AddRecipientFragment.this))
				return;

			loadingView.hideLoading();

			try {
				Gson gson = new GsonBuilder().create();
				AdditionalInfo additionalInfo = gson.fromJson(response.body, AdditionalInfo.class);

				// Only status 3056 is processed.
				if (additionalInfo.getStatusCode() == 3056) {
					for (com.obnomex.slide.agentapp.model.remittance.AdditionalInfo.Result result : additionalInfo.getResult()) {
						if (result.getAttribute().getCode().equalsIgnoreCase("income_source")) {
							incomeSourceList = result.getList();
						} else if (result.getAttribute().getCode().equalsIgnoreCase("remittance_purpose")) {
							purposeList = result.getList();
						}
					}

					try {
						ArrayList<SimpleData> sources = new ArrayList<SimpleData>();
						// Replaced with a new list before refilling, so repeated responses do not
						// pile up duplicate purposes.
						AddRecipientFragment.this.purposes = new ArrayList<>();

						// Income sources are built into their own adapter next to the purposes.
						for (None list : incomeSourceList.getNone()) {
							SimpleData data = new SimpleData();

							data.setName(list.getValue());
							data.setId(list.getId());

							sources.add(data);
						}

						for (None list : purposeList.getNone()) {
							SimpleData data = new SimpleData();

							data.setName(list.getValue());
							data.setId(list.getId());

							AddRecipientFragment.this.purposes.add(data);
						}

						final SimpleDataAdapter sourceAdapter = new SimpleDataAdapter(getActivity(), sources);
						sourceAdapter.setArrowAligned(true);


						final SimpleDataAdapter purposeAdapter = new SimpleDataAdapter(getActivity(), AddRecipientFragment.this.purposes);
						purposeAdapter.setArrowAligned(true);
						purposeAdapter.setFilterEnabled(true);

						purposeDropDown = new AutocompletePopup(getActivity(), getString(R.string.purposeremit), purposeText.getText().toString(), 11001, purposeText, purposeAdapter, purposeAdapter, new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								purposeText.setText(purposeAdapter.getItemAt(position).getName());
								purposeId = purposeAdapter.getItemAt(position).getId();
							}
						});
						purposeText.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								dummyFocusView.requestFocus();
								AppUtils.hideKeyboard(getActivity());
								purposeDropDown.setPendingText(purposeText.getText().toString());
								purposeDropDown.show();
								purposeText.handleTouch(v, event);
								return true;
							}
						});
						// Unlike the touch listener, a focus change opens the popup without moving
						// focus or hiding the keyboard.
						purposeText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									purposeDropDown.setPendingText(purposeText.getText().toString());
									purposeDropDown.show();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			}
		}

	}

	/**
	 * Handles the payout modes of the matched remittance service; a failure status disables
	 * saving.
	 */
	private class PaymentModeRequest extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingView.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse response) {
			if (!AppUtils.isValidResponse(response, getActivity(), AddRecipientFragment.this))
				return;

			loadingView.hideLoading();

			try {
				Gson gson = new GsonBuilder().create();
				paymentMode = gson.fromJson(response.body, PaymentMode.class);

				// This status arrives as a string, so 9200 is compared as text.
				if (paymentMode.getStatusCode().equalsIgnoreCase("9200")) {
					// Requests the attributes again once payout modes are confirmed.
					fetchAdditionalInfo();

					cashInModes = paymentMode.getResult().getCashInPaymentMode();
					cashOutModes = paymentMode.getResult().getCashOutPaymentMode();

					ArrayList<SimpleData> payouts = new ArrayList<SimpleData>();

					// Payout names are looked up by payment code in the cached paymentModeList.
					for (CashOutPaymentMode cashOutPaymentMode : cashOutModes) {
						SimpleData data = new SimpleData();

						data.setName(AppUtils.getPaymentModeName(cashOutPaymentMode.getPaymentCode(), paymentModeList));
						data.setId(cashOutPaymentMode.getPaymentCode());

						payouts.add(data);
					}

					paymentModes = new ArrayList<>();

					// Keeps the order of paymentModeList and adds an entry once for each cash-out
					// mode with the same code, so a code that appears twice among the cash-out
					// modes adds its entry twice.
					for (com.obnomex.slide.agentapp.model.paymentmode.Result paymentResult : paymentModeList.getResult()) {
						for (CashOutPaymentMode cashOutPaymentMode : cashOutModes) {
							if (cashOutPaymentMode.getPaymentCode().equalsIgnoreCase(paymentResult.getCode())) {
								paymentModes.add(paymentResult);
							}
						}
					}
				} else {
					// Same disabled state as a failed service match in loadLookupData.
					submitButton24.setVisibility(View.GONE);
					setOptionalFieldsVisible(false);
					AppUtils.showAlertDialog(getActivity(), getString(
							R.string.slide_msg_oops), getString(
							R.string.slide_warning_no_remittance_service),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					bankContainer.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Parses the country list into the countryList field and hands it to onCountryListLoaded
	 * without saving it to the session. No loading indicator is shown for this request.
	 */
	private class CountryListRequest extends AsyncRequestTask {
		@Override
		protected void onResponse(JsonResponse response) {
			try {
				Gson gson = new GsonBuilder().create();
				countryList = gson.fromJson(response.body, CountryList.class);
				onCountryListLoaded(countryList, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onRequestStart() {
		}

	}
}
