/*
 * A popup that shows a searchable, fast-scrollable list centred over the window, filters the
 * supplied adapter as the user types, and writes the picked item's name back into the search
 * field. The integer type code decides how the adapter is cast, both for filtering and for reading
 * the clicked value, so the adapter passed in must be of the class that code expects or the cast
 * throws ClassCastException. Callers construct it, may call setActivity and setPendingText, then
 * call show. A click forwards to the caller's listener and dismisses the popup.
 */
package com.obnomex.slide.agentapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.andraskindler.quickscroll.QuickScroll;
import com.andraskindler.quickscroll.Scrollable;
import com.google.android.material.textfield.TextInputLayout;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.StringListAdapter;
import com.obnomex.slide.agentapp.fragment.QuickScrollStringAdapter;
import com.obnomex.slide.agentapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.agentapp.fragment.home.BankValueAdapter;
import com.obnomex.slide.agentapp.fragment.home.address.AddressAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrylist.Result;
import com.obnomex.slide.agentapp.model.province.ProvinceList;

import pasca.common.lib.helper.ClearableEditText;

public class AutocompletePopup extends PopupWindow {

    private Context context;
    private View contentView;
    private  Toolbar toolbar;
    private TextInputLayout searchLayout;
    private ClearableEditText searchInput;
    private ListView listView;
    private QuickScroll quickScroll;
    private BaseAdapter adapter;
    private String title;
    /**
     * The constructor always replaces this initial value with its type argument.
     */
    private int type = 11001;
    private View anchor;
    private static final int listType = R.layout.autocomplete_popup_windown;
    private Scrollable indexer;
    private Activity activity;
    /**
     * Held until show() runs, so text set after construction still reaches the search field and,
     * unlike preText, passes through the filter watcher.
     */
    private String pendingText;

    public AutocompletePopup(Context context, final String title, String preText, final int type, View anchor, final BaseAdapter adapter, Scrollable indexer, final AdapterView.OnItemClickListener listener){
        super(context);
        this.context = context;
        this.title = title;
        this.type = type;
        this.adapter = adapter;
        this.anchor = anchor;
        this.indexer = indexer;
        contentView = LayoutInflater.from(context).inflate(listType, null);
        setContentView(contentView);

        toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);

        TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        searchLayout = (TextInputLayout) contentView.findViewById(R.id.tiSearch);
        searchInput = (ClearableEditText) contentView.findViewById(R.id.etSearch);
        searchLayout.setHint(title);

        // The text watcher is attached further down, so this prefill does not start a filter pass.
        if(!AppUtils.isEmpty(preText)){
            searchInput.setText(preText);
        }

        listView = (ListView) contentView.findViewById(R.id.lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = null;
                // Codes 11001 and 11004 read a name from their own adapter accessors, and 11005
                // reads one by address level. Every other code, including 11002 and 11003, falls
                // back to the item's toString().
                if(type==11001){
                    value = ((SimpleDataAdapter)adapter).getItemAt(position).getName();
                }else if(type == 11004){
                    value = ((BankValueAdapter)adapter).getValueAt(position).getValue();
                }else if(type == 11005){
                    // the address adapter lists countries, provinces or cities depending on its level
                    int typeId = ((AddressAdapter) adapter).getType();
                    // Each level cast requires getItem to return that model class at that level.
                    // Any unknown level uses toString() instead.
                    switch (typeId){
                        case 0:
                            value = ((Result)adapter.getItem(position)).getName();
                            break;
                        case 1:
                            value = ((ProvinceList)adapter.getItem(position)).getName();
                            break;
                        case 2:
                            value = ((CityList)adapter.getItem(position)).getName();
                            break;
                        default:
                            value = adapter.getItem(position).toString();
                    }
                }else{
                    value = adapter.getItem(position).toString();
                }
                // Setting the text fires afterTextChanged, so the list is filtered by the chosen
                // value before the caller's listener runs and the popup closes. The position
                // passed on refers to the list as it was when clicked.
                searchInput.setText(value);
                listener.onItemClick(parent, view, position,id);
                dismiss();
            }
        });

        quickScroll = (QuickScroll) contentView.findViewById(R.id.quickScroll);
        quickScroll.init(3, listView, indexer, 1);
        quickScroll.setScrollBarListener(new QuickScroll.ScrollBarListener() {
            @Override
            public void onDrag() {
                // The keyboard is hidden only if setActivity was called. Any exception is printed
                // and swallowed so a drag never crashes the popup.
                try{
                    if(activity!=null){
                        AppUtils.hideKeyboard(activity);
                        AppUtils.hideKeyboard(activity, searchInput);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        quickScroll.setFixedSize(1);
        quickScroll.setTextSize(1, 48);

        // Full width with content height. Outside touches plus a non-null background drawable let
        // a tap outside dismiss the popup on older Android versions, and focusability lets the
        // search field take keyboard input.
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);

        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the five known codes filter. For any other code, typing leaves the list
                // unchanged.
                switch (type){
                    case 11001:
                        ((SimpleDataAdapter)adapter).getFilter().filter(editable.toString());
                        break;
                    case 11002:
                        ((QuickScrollStringAdapter)adapter).getFilter().filter(editable.toString());
                        break;
                    case 11003:
                        ((StringListAdapter)adapter).getFilter().filter(editable.toString());
                        break;
                    case 11004:
                        ((BankValueAdapter)adapter).getFilter().filter(editable.toString());
                        break;
                    case 11005:
                        ((AddressAdapter)adapter).getFilter().filter(editable.toString());
                        break;
                }
            }
        });
    }

    /**
     * Without this, dragging the scroll bar leaves the soft keyboard open.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }
    /**
     * The pending text is applied before the popup appears, so the watcher filters the list first.
     * The anchor only identifies the window, and the popup is centred in it with no offset.
     */
    public void show() {
        if(!AppUtils.isEmpty(pendingText)){
            searchInput.setText(pendingText);
        }
        this.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
