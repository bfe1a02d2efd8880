/*
 * Builds a read-only details dialog from its arguments. Each ListItem becomes a horizontal row,
 * with its key as a label on the left and its title aligned to the right. With "isDisable" set,
 * each row view is disabled. showDialog returns without showing anything once the FragmentManager
 * has saved its state, because showing a dialog after that point throws IllegalStateException.
 */
package com.obnomex.slide.agentapp.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.obnomex.slide.model.ListItem;

import java.util.ArrayList;

/**
 * A dialog of label/value rows (the "simpleBeans" argument, a list of ListItem) with an OK
 * button. With "isDisable" the rows are shown read-only.
 */
public class TextDialogFragment extends DialogFragment {

    public static final String ARG_ITEMS = "simpleBeans";
    public static final String ARG_DISABLE = "isDisable";

    /** Shows the dialog, unless the state is already saved. */
    public void showDialog(FragmentManager manager, String tag) {
        if (manager.isStateSaved()) {
            return;
        }
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When no arguments are set, an empty Bundle stands in. Then items is null and disabled is
        // false, so the dialog shows only its OK button.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ArrayList<ListItem> items = args.getParcelableArrayList(ARG_ITEMS);
        boolean disabled = args.getBoolean(ARG_DISABLE, false);

        // Converts 16dp to pixels, truncating. For example, density 2.0 gives 32 px and density
        // 1.5 gives 24 px. The bottom padding is 0, so the button area sits close to the rows.
        int pad = (int) (16 * requireContext().getResources().getDisplayMetrics().density);
        LinearLayout rows = new LinearLayout(requireContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setPadding(pad, pad, pad, 0);
        if (items != null) {
            for (ListItem item : items) {
                LinearLayout row = new LinearLayout(requireContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                TextView label = new TextView(requireContext());
                label.setText(item.getKey());
                // Zero width with weight 1 gives the label all the width the value does not need,
                // which pushes the value to the row's end.
                label.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                TextView value = new TextView(requireContext());
                value.setText(item.getTitle());
                value.setGravity(Gravity.END);
                row.addView(label);
                row.addView(value);
                row.setEnabled(!disabled);
                rows.addView(row);
            }
        }
        // The OK button has no listener, so a click only dismisses the dialog, which is
        // AlertDialog's default.
        return new AlertDialog.Builder(requireContext())
                .setView(rows)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
