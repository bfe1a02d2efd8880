/*
 * Feeds a list view with one row per SelectFlag, each showing the entry's name and a flag image
 * that AppUtils.loadFlag fills in using the shared CountryList. The mode given to the constructor
 * picks which of the entry's two currency values the flag is loaded for: 0 uses
 * getCountryCurrencyFrom, any other number uses getCountryCurrencyTo. Rows are recycled through a
 * view holder stored as the row view's tag, so the child views are looked up only once per row.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.SelectFlag;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;

import java.util.ArrayList;

public class CountryFlagAdapter extends BaseAdapter {


  private CountryList countryList;
  private Activity activity;
  private ArrayList<SelectFlag> flags = new ArrayList<>();
  private int mode = 0;

  @Override
  public Object getItem(int i) {
    return getFlag(i);
  }

  public CountryFlagAdapter(Activity _activity, ArrayList<SelectFlag> _flags, int _mode, CountryList _countryList) {
    this.activity = _activity;
    this.flags = _flags;
    this.mode = _mode;
    this
        .countryList = _countryList;
  }

  @Override
  public int getCount() {
    // A null list makes size() throw a NullPointerException, which the catch reports as 0 rows.
    try {
      return flags.size();
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Every row reports id 0, so rows can only be told apart by position.
   */
  @Override
  public long getItemId(int i) {
    return 0;
  }

  public SelectFlag getFlag(int i) {
    return flags.get(i);
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    SelectFlag selectFlag = getFlag(i);
    CountryFlagAdapter.CountryFlagViewHolder holder = null;
    // With no recycled view, the cell layout is inflated and its image and title views are cached
    // in a new holder on the tag. A recycled row skips the lookups and takes that holder back.
    if (view == null) {
      holder = new CountryFlagAdapter.CountryFlagViewHolder();
      LayoutInflater vi = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = vi.inflate(R.layout.slide_cell_selectcountryadapter, viewGroup, false);
      holder.flagImage = (ImageView) view.findViewById(R.id.ivLogo);
      holder.nameText = (TextView) view.findViewById(R.id.tvTitle);

      view.setTag(holder);

    } else {

      holder = (CountryFlagAdapter.CountryFlagViewHolder) view.getTag();
    }

    if (this.mode == 0) {
      holder
          .nameText.setText(
          selectFlag.getName());
      AppUtils.loadFlag(this.activity, selectFlag
          .getCountryCurrencyFrom(), holder.flagImage, countryList);


    } else {

      holder.nameText.setText(selectFlag.getName());
      AppUtils.loadFlag(this.activity, selectFlag
          .getCountryCurrencyTo(), holder.flagImage, countryList);

    }

    return view;
  }


  public static class CountryFlagViewHolder {

    ImageView flagImage;
    TextView nameText;

  }
}
