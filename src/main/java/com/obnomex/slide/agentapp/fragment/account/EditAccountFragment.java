/*
 * Shows the agent's account details as a read-only list and opens edit screens from it. When the
 * view is created, a background task reads the cached country, province and city lists from
 * SessionManager into fields. When that task finishes on the main thread, loadProfile starts a GET
 * for the profile through ProfileLoadTask. A response with status 3024 becomes MyProfileItem rows,
 * with the host address codes turned into names from those cached lists, and the rows are bound to
 * the ListView. Taps on the first three rows push fragments onto the MeTabFragment navigator; any
 * other status or parse failure shows an error through the LoadingCompound.
 */
package com.obnomex.slide.agentapp.fragment.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.ResetPasswordFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.MyProfileItem;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.profile.ProfileItem;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.province.ProvinceList;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class EditAccountFragment extends SuperRootFragment
{

	private View rootView;

	private RelativeLayout rootLayout;
	private LoadingCompound loadingView;
	private ListView listView;

	private Toolbar toolbar;

	private CountryList countryList;
	private Province provinceList;
	private City cityList;
	private AgentLogin login;
	private MeTabFragment navigator;
	private String countryName;
	private String provinceName;
	private String cityName;

	/**
	 * loadProfile acts only when given this value; the post-load step and the loading view's
	 * listener both pass it.
	 */
	private final int requestCode = 101;

	public void setLogin(AgentLogin login)
	{
		this.login = login;
	}

	/**
	 * This must be set before a row is tapped, because the click handler calls
	 * navigator.pushFragment and hands the navigator to each child fragment.
	 */
	public void setMeTabNavigator(MeTabFragment navigator)
	{
		this.navigator = navigator;
	}

	public void initViews()
	{
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getBaseActivity().onBackPressed();
			}
		});
		rootLayout = rootView.findViewById(R.id.RLRoot);
		AppUtils.setupRootLayout(getActivity(), rootLayout);

		loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
		listView = (ListView) rootView.findViewById(R.id.lv);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.editaccountfragment_layout, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// initViews has to run before the task starts, since ProfileLoadTask later uses
		// loadingView and listView.
		initViews();

		AppUtils.executeTask(new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... voids)
			{
				return loadData(voids);
			}

			@Override
			protected void onPostExecute(Void v)
			{
				finishLoad(v);
			}

			protected Void loadData(Void... voids)
			{
				// These run off the main thread and fill fields that onResponse reads later. If
				// any of them returns null, the lookup loop that uses it throws, and that name
				// falls back to not_available.
				countryList = SessionManager.getInstance(getActivity()).getCountryList();
				provinceList = SessionManager.getInstance(getActivity()).getProvince();
				cityList = SessionManager.getInstance(getActivity()).getCity();
				return null;
			}

			protected void finishLoad(Void v)
			{
				super.onPostExecute(v);
				// The profile request starts only after the cached lists have been read, so they
				// are in place when the response is parsed.
				loadProfile(requestCode);
			}
		});

	}

	public void loadProfile(int requestId)
	{
		// Any other id is ignored, so no request is made.
		if (requestId == requestCode)
		{
			ProfileLoadTask task = new ProfileLoadTask();
			task.setUrl(getApiManager().getProfileUrl(), getBaseActivity());
			task.setContext(getActivity());
			task.setMethod("get");
			task.setHeaders(AppUtils.getHeaders(getActivity()));
			task.execute();
		}
	}

	public class ProfileLoadTask extends AsyncRequestTask
	{

		@Override
		protected void onRequestStart()
		{
			// The listener is installed again on each request start, so a load started from the
			// loading view reruns this same profile request.
			loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener()
			{
				@Override
				public void onStartLoading()
				{
					loadProfile(requestCode);
				}
			});

			loadingView.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse jsonResponse)
		{
			// Loading is stopped before the response check, so it is cleared even when
			// isValidResponse rejects the response and we return early.
			loadingView.hideLoading(true);
			// isValidResponse also gets the fragment; when it returns false, nothing below runs
			// and no error is shown here.
			if (!AppUtils.isValidResponse(jsonResponse, getActivity(), EditAccountFragment.this))
			{
				return;
			}
			// Taken before parsing so the catch block below has text to show even when Gson or a
			// getter throws.
			String message = AppUtils.getErrorMessage(getActivity(), jsonResponse);
			try
			{
				Gson gson = new GsonBuilder().create();
				ProfileItem profile = gson.fromJson(jsonResponse.body, ProfileItem.class);
				int statusCode = profile.getStatusCode();

				// Only status 3024 builds the list; every other code goes to the default branch.
				switch (statusCode)
				{
					case 3024:
					{
						ArrayList<MyProfileItem> myProfileItems = new ArrayList<>();

						MyProfileItem passwordItem = new MyProfileItem();
						passwordItem.setProfile(getString(R.string.password));
						// The password row always shows a fixed mask, never data from the
						// response.
						passwordItem.setDetailprofile("*********");
						passwordItem.setImgResourceId(R.drawable.slide_rightarrow);
						myProfileItems.add(passwordItem);

						try
						{
							// Formats as plus, dialing code, space, number; for example code 44
							// and number 7700 give "+44 7700". Both branches add a row, so
							// position 1 is always the mobile row.
							MyProfileItem mobileItem = new MyProfileItem();
							mobileItem.setProfile(getString(R.string.mobile_no));
							mobileItem.setDetailprofile("+" + profile.getResult().getMobileNo().getDialingCode()
									+ " " + profile.getResult().getMobileNo().getMobileNumber());
							mobileItem.setImgResourceId(R.drawable.slide_rightarrow);
							myProfileItems.add(mobileItem);
						}
						catch (Exception ex)
						{
							MyProfileItem mobileItem = new MyProfileItem();
							mobileItem.setProfile(getString(R.string.mobile_no));
							mobileItem.setDetailprofile(getString(R.string.not_available));
							mobileItem.setImgResourceId(R.drawable.slide_rightarrow);
							myProfileItems.add(mobileItem);
						}

						try
						{
							// If the getter chain throws, the catch adds nothing, so no email row
							// appears; the address block below works the same way.
							MyProfileItem emailitem = new MyProfileItem();
							emailitem.setProfile(getString(R.string.email));
							emailitem.setDetailprofile(profile.getResult().getEmail());
							emailitem.setImgResourceId(R.drawable.slide_rightarrow);
							myProfileItems.add(emailitem);
						}
						catch (Exception ex)
						{

						}

						try
						{
							MyProfileItem addressitem = new MyProfileItem();
							addressitem.setProfile(getString(R.string.address));
							addressitem.setDetailprofile(profile.getResult().getHostAddress().getAddress());
							// The address and location rows use a transparent image instead of the
							// arrow, and the click handler below does nothing for their positions.
							addressitem.setImgResourceId(R.drawable.md_transparent);
							myProfileItems.add(addressitem);
						}
						catch (Exception ex)
						{

						}

						// Resolve the country, province and city codes to names from the cached lists
						countryName = getString(R.string.not_available);
						provinceName = getString(R.string.not_available);
						cityName = getString(R.string.not_available);
						try
						{
							// Codes are compared ignoring case, so "ab" matches "AB". The loop
							// stops at the first country that matches.
							for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult())
							{
								if (result.getCode().compareToIgnoreCase(profile.getResult().getHostAddress().getCountry()) == 0)
								{
									countryName = result.getName();
									break;
								}
							}
						}
						catch (Exception ex)
						{
							countryName = getString(R.string.not_available);
						}

						try
						{
							// Entries are first filtered by country code, then searched for the
							// province code. The break leaves only the inner loop, so the outer
							// loop keeps scanning the remaining countries.
							for (com.obnomex.slide.agentapp.model.province.Result result : provinceList.getResult())
							{
								if (result.getCountryCode().compareToIgnoreCase(profile.getResult().getHostAddress().getCountry()) == 0)
								{
									// Inside this loop the variable hides the provinceList field.
									for (ProvinceList provinceList : result.getProvinceList())
									{
										if (provinceList.getCode().compareToIgnoreCase(profile.getResult().getHostAddress().getProvince()) == 0)
										{
											provinceName = provinceList.getName();
											break;
										}
									}
								}
							}
						}
						catch (Exception ex)
						{
							provinceName = getString(R.string.not_available);
						}

						try
						{
							// Cities are found by province code and then city code; the country is
							// not checked.
							for (com.obnomex.slide.agentapp.model.city.Result result : cityList.getResult())
							{
								if (result.getProvinceCode().compareToIgnoreCase(profile.getResult().getHostAddress().getProvince()) == 0)
								{
									for (CityList cityList : result.getCityList())
									{
										if (cityList.getCode().compareToIgnoreCase(profile.getResult().getHostAddress().getCity()) == 0)
										{
											cityName = cityList.getName();
											break;
										}
									}
								}
							}
						}
						catch (Exception ex)
						{
							cityName = getString(R.string.not_available);
						}

						MyProfileItem item = new MyProfileItem();
						item.setProfile(getString(R.string.country));
						item.setDetailprofile(countryName);
						item.setImgResourceId(R.drawable.md_transparent);
						myProfileItems.add(item);

						MyProfileItem provinceitem = new MyProfileItem();
						provinceitem.setProfile(getString(R.string.province));
						provinceitem.setDetailprofile(
								provinceName);
						provinceitem.setImgResourceId(R.drawable.md_transparent);
						myProfileItems.add(provinceitem);

						MyProfileItem cityitem = new MyProfileItem();
						cityitem.setProfile(getString(R.string.city));
						cityitem.setDetailprofile(cityName);
						cityitem.setImgResourceId(R.drawable.md_transparent);
						myProfileItems.add(cityitem);

						// The order in which rows were added above sets the positions the click
						// handler uses.
						MyProfileAdapter profileAdapter = new MyProfileAdapter(getActivity(), myProfileItems);
						listView.setAdapter(profileAdapter);

						listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{
								// Position 0 opens password reset, 1 opens mobile change and 2
								// opens email change; other positions do nothing.
								switch (position)
								{
									case 0:
									{
										ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
										resetPasswordFragment.setMeTabNavigator(navigator);
										navigator.pushFragment(resetPasswordFragment);
										break;
									}
									case 1:
									{
										ChangeMobileFragment changeMobileFragment = new ChangeMobileFragment();
										changeMobileFragment.setMeTabNavigator(navigator);
										navigator.pushFragment(changeMobileFragment);
										break;
									}
									case 2:
									{
										ChangeEmailFragment changeEmailFragment = new ChangeEmailFragment();
										changeEmailFragment.setMeTabNavigator(navigator);
										navigator.pushFragment(changeEmailFragment);
										break;
									}
									default:
									{

									}
								}
							}
						});
						break;
					}
					default:
					{
						// The profile's own message is used when it is not empty. The exception is
						// thrown only to reach the catch below, which shows message and never the
						// exception's text.
						if (!AppHelper.isEmpty(profile.getMessage().toString()))
						{
							message = profile.getMessage().toString();
						}
						throw new Exception(getResources().getString(R.string.show_error));
					}
				}
			}
			catch (Exception ex)
			{
				// Errors are shown with an empty title, and with an empty body when no message was
				// found.
				if (!AppHelper.isEmpty(message))
				{
					loadingView.showError("", message);
				}
				else
				{
					loadingView.showError("", "");
				}
			}
		}
	}
}
