/*
 * Merges an incremental region update into the country, province and city lists kept by
 * SessionManager. The body's "result" object carries "country", "province" and "city" arrays plus
 * an "updated_at" number; each non-empty array is decoded with Gson, merged with the stored list
 * by code and saved straight away, in that order. Countries merge as one flat list, while
 * provinces are grouped by country code and cities by province code, so those merge first by group
 * and then by item. Each incoming item's deleted_at and updated_at decide whether it is added,
 * replaces a stored item or removes one. setActivity must be called first, since every
 * SessionManager call uses the activity.
 */
package com.obnomex.slide.agentapp.task;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.province.ProvinceList;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

public class RegionSyncTask extends AsyncRequestTask {

    private Activity activity;

    private int retryCount = 0;

    public RegionSyncTask() {

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResponse(JsonResponse response) {

        try {
            // Any JSON or Gson error anywhere in the method lands in the catch, which only prints
            // the stack trace; sections already merged before the error stay saved.
            JSONObject root = new JSONObject(response.body);
            JSONObject json = root.getJSONObject("result");
            if (json == null)
                return;

            boolean needToUpdate = false;

            // getJSONArray throws when the key is absent, so a response without "country" skips
            // every section and the timestamp; a missing "province" or "city" likewise ends the
            // method, after the earlier sections were saved.
            JSONArray checkArr = json.getJSONArray("country");
            if (checkArr != null && checkArr.length() > 0) {
                /**
                 * Merge value
                 */
                CountryList countryObj = SessionManager.getInstance(activity).getCountryList();
                // Nothing stored yet merges into an empty list.
                if (countryObj == null) { countryObj = new CountryList(); countryObj.setResult(new ArrayList<com.obnomex.slide.agentapp.model.countrylist.Result>()); }
                // Stored entries matched by code are removed from this list as incoming items are
                // processed, so what is left at the end are the stored entries the response did
                // not name.
                List<com.obnomex.slide.agentapp.model.countrylist.Result> countryResultList = countryObj.getResult();
                // Output list: kept incoming items first, untouched stored entries appended after.
                ArrayList<com.obnomex.slide.agentapp.model.countrylist.Result> copiedL = new ArrayList<>();

                List<com.obnomex.slide.agentapp.model.countrylist.Result> checkResultList = (List<com.obnomex.slide.agentapp.model.countrylist.Result>) new Gson().fromJson(checkArr.toString(), new TypeToken<List<com.obnomex.slide.agentapp.model.countrylist.Result>>() {
                }.getType());

                for (int i = 0; i < checkResultList.size(); i++) {
                    com.obnomex.slide.agentapp.model.countrylist.Result cres = checkResultList.get(i);

                    if (cres == null) {
                        continue;
                    }
                    // An item with neither timestamp is new and is kept even when no stored entry
                    // has its code; any stored entry with the same code is still removed below, so
                    // the incoming copy replaces it.
                    if (cres.getDeleted_at() == null && cres.getUpdated_at() == null)
                        copiedL.add(cres);

                    String code = cres.getCode();
                    // Every stored entry with this code is removed, not only the first. A set
                    // deleted_at drops the country, updated_at alone adds the incoming copy once
                    // per removed match, and an update whose code is not stored adds nothing.
                    ListIterator<com.obnomex.slide.agentapp.model.countrylist.Result> iterator = countryResultList.listIterator();
                    while (iterator.hasNext()) {
                        com.obnomex.slide.agentapp.model.countrylist.Result countryResult = iterator.next();
                        if (countryResult.getCode().equals(code)) {
                            iterator.remove();

                            if (cres.getDeleted_at() == null && cres.getUpdated_at() != null)
                                copiedL.add(cres);
                        }
                    }


                }


                // Example: stored [A, B, C] and incoming A with updated_at, B with deleted_at and
                // D with no timestamps give [A', D] plus leftover [C], so [A', D, C].
                copiedL.addAll(countryResultList);
                countryObj.setResult(copiedL);

                SessionManager.getInstance(activity).saveCountryList(countryObj);

                needToUpdate = true;
            }

            checkArr = json.getJSONArray("province");
            if (checkArr != null && checkArr.length() > 0) {
                /**
                 * Merge value
                 */
                Province proObj = SessionManager.getInstance(activity).getProvince();
                if (proObj == null) { proObj = new Province(); proObj.setResult(new ArrayList<com.obnomex.slide.agentapp.model.province.Result>()); }
                // Provinces are stored as one group per country code, each holding its own
                // province list, so the merge works on groups first and on items inside a group
                // second.
                List<com.obnomex.slide.agentapp.model.province.Result> provinceResultList = proObj.getResult();
                ArrayList<com.obnomex.slide.agentapp.model.province.Result> copedProList = new ArrayList<>();

                List<com.obnomex.slide.agentapp.model.province.Result> checkResultList = (List<com.obnomex.slide.agentapp.model.province.Result>) new Gson().fromJson(checkArr.toString(), new TypeToken<List<com.obnomex.slide.agentapp.model.province.Result>>() {
                }.getType());


                for (int i = 0; i < checkResultList.size(); i++) {
                    com.obnomex.slide.agentapp.model.province.Result provR = checkResultList.get(i);

                    if (provR == null)
                        continue;

                    // A group with no province entries is skipped, leaving any stored group for
                    // that country as it is.
                    if (provR.getProvinceList() == null || provR.getProvinceList().size() == 0)
                        continue;

                    String countrycode = provR.getCountryCode();

                    com.obnomex.slide.agentapp.model.province.Result c_targetRes = null;
                    boolean countryFound = false;
                    // Only the first stored group with this country code is taken; removing it
                    // here keeps it from being appended again with the leftovers at the end.
                    ListIterator<com.obnomex.slide.agentapp.model.province.Result> iterator = provinceResultList.listIterator();
                    while (iterator.hasNext()) {

                        com.obnomex.slide.agentapp.model.province.Result provinceResult = iterator.next();
                        if (provinceResult.getCountryCode().equals(countrycode)) {
                            iterator.remove();
                            countryFound = true;
                            c_targetRes = provinceResult;
                            break;
                        }
                    }

                    // A country with no stored group takes the incoming group whole, including
                    // entries flagged deleted or updated, with no per-item filtering.
                    if (!countryFound) {
                        copedProList.add(provR);

                    } else {
                        List<ProvinceList> prL = c_targetRes.getProvinceList();
                        List<com.obnomex.slide.agentapp.model.province.ProvinceList> copiedListP = new ArrayList<>();

                        for (int cc = 0; cc < provR.getProvinceList().size(); cc++) {
                            ProvinceList prObj = provR.getProvinceList().get(cc);

                            String prCode = prObj.getCode();
                            // Unlike the country merge, an entry with neither timestamp is added
                            // without removing a stored province of the same code.
                            if (prObj.getDeletedAt() == null && prObj.getUpdatedAt() == null) {
                                copiedListP.add(prObj);

                            } else {
                                // Any other entry removes every stored province with its code and
                                // is re-added only when deleted_at is null and updated_at is set,
                                // so a deletion just drops it.
                                ListIterator<com.obnomex.slide.agentapp.model.province.ProvinceList> prIterator = prL.listIterator();
                                while (prIterator.hasNext()) {
                                    ProvinceList prolist = prIterator.next();
                                    if (prolist.getCode().equals(prCode)) {
                                        prIterator.remove();

                                        if (prObj.getDeletedAt() == null && prObj.getUpdatedAt() != null) {
                                            copiedListP.add(prObj);
                                        }
                                    }
                                }
                            }
                        }

                        // Incoming entries come before the group's remaining stored provinces.
                        // Example: stored SG {P1, P2} and incoming SG {P2 deleted, P4 new} give
                        // {P4} plus {P1}, so SG {P4, P1}.
                        copiedListP.addAll(prL);
                        c_targetRes.setProvinceList(copiedListP);

                        // The stored group object is kept with its list replaced, so its other
                        // fields survive the merge.
                        copedProList.add(c_targetRes);
                    }

                }

                // Groups the response did not touch keep their stored content and follow the
                // merged ones.
                copedProList.addAll(provinceResultList);
                proObj.setResult(copedProList);

                SessionManager.getInstance(activity).saveProvince(proObj);
                needToUpdate = true;
            }

            checkArr = json.getJSONArray("city");
            if (checkArr != null && checkArr.length() > 0) {
                /**
                 * Merge value
                 */
                City cityObj = SessionManager.getInstance(activity).getCity();
                if (cityObj == null) { cityObj = new City(); cityObj.setResult(new ArrayList<com.obnomex.slide.agentapp.model.city.Result>()); }
                // Same two-level merge as for provinces, with cities grouped by province code.
                List<com.obnomex.slide.agentapp.model.city.Result> cityResultList = cityObj.getResult();
                ArrayList<com.obnomex.slide.agentapp.model.city.Result> copedCityList = new ArrayList<>();

                List<com.obnomex.slide.agentapp.model.city.Result> checkResultList = (List<com.obnomex.slide.agentapp.model.city.Result>) new Gson().fromJson(checkArr.toString(), new TypeToken<List<com.obnomex.slide.agentapp.model.city.Result>>() {
                }.getType());

                for (int i = 0; i < checkResultList.size(); i++) {
                    com.obnomex.slide.agentapp.model.city.Result cityRes = checkResultList.get(i);

                    if (cityRes == null)
                        continue;

                    if(cityRes.getCityList() ==null || cityRes.getCityList().size() == 0)
                        continue;

                    String provinceCode = cityRes.getProvinceCode();

                    com.obnomex.slide.agentapp.model.city.Result c_targetRes = null;
                    boolean provinceFound = false;
                    ListIterator<com.obnomex.slide.agentapp.model.city.Result> iterator = cityResultList.listIterator();
                    while (iterator.hasNext()) {

                        com.obnomex.slide.agentapp.model.city.Result cityObj2 = iterator.next();
                        // Only the first matching stored group is taken, and it is removed so it
                        // is not appended again with the leftovers.
                        if (cityObj2.getProvinceCode().equals(provinceCode)) {
                            iterator.remove();
                            provinceFound = true;
                            c_targetRes = cityObj2;
                            break;
                        }
                    }

                    // A province with no stored group takes the incoming group whole, unfiltered.
                    if (!provinceFound) {
                        copedCityList.add(cityRes);

                    } else {
                        List<CityList> detailCityL = c_targetRes.getCityList();
                        List<CityList> copiedListC = new ArrayList<>();

                        for (int cc = 0; cc < cityRes.getCityList().size(); cc++) {
                            CityList ctObj = cityRes.getCityList().get(cc);

                            String cityCode = ctObj.getCode();
                            // New cities with neither timestamp are added with no removal; any
                            // other entry drops every stored city of that code and returns only
                            // when updated and not deleted.
                            if (ctObj.getDeletedAt() == null && ctObj.getUpdatedAt() == null) {
                                copiedListC.add(ctObj);

                            } else {
                                ListIterator<CityList> cityIterator = detailCityL.listIterator();
                                while (cityIterator.hasNext()) {
                                    CityList cityObj2 = cityIterator.next();
                                    if (cityObj2.getCode().equals(cityCode)) {
                                        cityIterator.remove();

                                        if (ctObj.getDeletedAt() == null && ctObj.getUpdatedAt() != null) {
                                            copiedListC.add(ctObj);
                                        }
                                    }
                                }
                            }
                        }

                        // Example: stored {C1, C2} and incoming {C1 updated, C3 new} give [C1',
                        // C3] plus leftover [C2], so {C1', C3, C2}.
                        copiedListC.addAll(detailCityL);
                        c_targetRes.setCityList(copiedListC);

                        copedCityList.add(c_targetRes);
                    }

                }

                copedCityList.addAll(cityResultList);
                cityObj.setResult(copedCityList);

                SessionManager.getInstance(activity).saveCity(cityObj);
                needToUpdate = true;
            }


            // getLong throws when updated_at is missing or not a number, which ends in the catch
            // after all three sections were saved. The value is stored as a decimal string only
            // when positive and at least one section merged, so three empty arrays leave the
            // stored timestamp unchanged.
            long updated_at = json.getLong("updated_at");
            if (updated_at > 0 && needToUpdate) {
                SessionManager.getInstance(activity).saveRegionUpdatedAt(String.valueOf(updated_at));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestComplete() {
    }
}
