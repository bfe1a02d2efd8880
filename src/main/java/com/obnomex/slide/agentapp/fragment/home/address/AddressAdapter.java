/*
 * Supplies country, province or city names to an AdapterView, with the list kind fixed by type at
 * construction. Rows and quick-scroll letters read from address, the shown copy. The filter
 * searches fullAddress and writes the matches back into address, so fullAddress must be set before
 * filtering and must hold the unfiltered lists.
 */
package com.obnomex.slide.agentapp.fragment.home.address;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.Address;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrylist.Result;
import com.obnomex.slide.agentapp.model.province.ProvinceList;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter implements Filterable, Scrollable {
    private Activity context;
    /**
     * When false, performFiltering returns empty results and publishResults leaves address
     * unchanged, only refreshing the view.
     */
    private boolean filtered;
    // 0 = country, 1 = province, 2 = city
    private int type;
    /**
     * Each filter pass overwrites address. The filter reads only fullAddress, so matches come from
     * the full lists and not from the previous result.
     */
    private Address fullAddress, address;

    public void setFullAddress(Address fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public int getType() {
        return type;
    }

    public AddressAdapter(Activity context, Address address, int type) {
        this.context = context;
        this.address = address;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Any exception, such as a null list in address, yields zero rows instead of propagating
        // to the list view.
        try {
            if (type == 0) {
                return address.getCountry().size();
            } else if (type == 1) {
                return address.getProvince().size();
            } else if (type == 2) {
                return address.getCity().size();
            } else return 0;
        } catch (Exception exception) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // position indexes the current, possibly filtered list in address, not the one in
        // fullAddress.
        if (type == 0) {
            return address.getCountry().get(position);
        } else if (type == 1) {
            return address.getProvince().get(position);
        } else if (type == 2) {
            return address.getCity().get(position);
        } else return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so inflation and findViewById
        // run only for new rows; the text is still set on every call.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.slide_cell_addressadapter, parent, false);
            holder.textView = rowView.findViewById(R.id.tvText);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }


        if (type == 0) {
            holder.textView.setText(address.getCountry().get(position).getName());
        } else if (type == 1) {
            holder.textView.setText(address.getProvince().get(position).getName());
        } else if (type == 2) {
            holder.textView.setText(address.getCity().get(position).getName());
        }

        return rowView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public static class ViewHolder {
        TextView textView;
    }

    private Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object value) {
            return resultToString(value);
        }

        // Casts by type, so a value must be of the kind the adapter was built for: Result for 0,
        // ProvinceList for 1, CityList for 2.
        public String resultToString(Object value) {
            if (type == 0) {
                return ((Result) value).getName();
            } else if (type == 1) {
                return ((ProvinceList) value).getName();
            } else if (type == 2) {
                return ((CityList) value).getName();
            } else return "";
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            // The query and each name are both lowercased and trimmed, so the test is a
            // case-insensitive substring match; "  Ja " becomes "ja" and matches both Japan and
            // Jamaica.
            final String filterPattern = constraint.toString().toLowerCase().trim();
            int count = 0;
            if (filtered) {
                switch (type) {
                    case 0:
                        List<Result> originalCountries = fullAddress.getCountry();
                        count = originalCountries.size();
                        // Sized to the full count because every item could match; matches keep the
                        // order of the full list.
                        final List<Result> countries = new ArrayList<>(count);
                        for (int i = 0; i < count; i++) {
                            if (originalCountries.get(i).getName().toLowerCase().trim().contains(filterPattern)) {
                                countries.add(originalCountries.get(i));
                            }
                        }
                        results.values = countries;
                        results.count = countries.size();
                        break;
                    case 1:
                        List<ProvinceList> originalProvinces = fullAddress.getProvince();
                        count = originalProvinces.size();
                        final List<ProvinceList> provinces = new ArrayList<>(count);
                        for (int i = 0; i < count; i++) {
                            if (originalProvinces.get(i).getName().toLowerCase().trim().contains(filterPattern)) {
                                provinces.add(originalProvinces.get(i));
                            }
                        }
                        results.values = provinces;
                        results.count = provinces.size();
                        break;
                    case 2:
                        List<CityList> originalCities = fullAddress.getCity();
                        count = originalCities.size();
                        final List<CityList> cities = new ArrayList<>(count);
                        for (int i = 0; i < count; i++) {
                            if (originalCities.get(i).getName().toLowerCase().trim().contains(filterPattern)) {
                                cities.add(originalCities.get(i));
                            }
                        }
                        results.values = cities;
                        results.count = cities.size();
                        break;
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The casts hold because performFiltering built an ArrayList of the same kind for this
            // type. Android calls this on the UI thread after performFiltering has run on a worker
            // thread.
            if (filtered) {
                switch (type) {
                    case 0:
                        address.setCountry((ArrayList<Result>) results.values);
                        break;
                    case 1:
                        address.setProvince((ArrayList<ProvinceList>) results.values);
                        break;
                    case 2:
                        address.setCity((ArrayList<CityList>) results.values);
                        break;
                }
            }
            notifyDataSetChanged();
        }
    };

    /**
     * Quick-scroll shows the first letter of the row's name; an empty name or an out-of-range
     * position throws inside the try and gives an empty indicator.
     */
    @Override
    public String getIndicatorForPosition(int position, int section) {
        try {
            if (type == 0) {
                return Character.toString(address.getCountry().get(position).getName().charAt(0));
            } else if (type == 1) {
                return Character.toString(address.getProvince().get(position).getName().charAt(0));
            } else if (type == 2) {
                return Character.toString(address.getCity().get(position).getName().charAt(0));
            } else return "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int getScrollPosition(int position, int section) {
        // Scroll positions map one to one onto rows, and section is ignored.
        return position;
    }
}
