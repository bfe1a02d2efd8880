/*
 * Requests one runtime permission, first showing a rationale dialog when the platform says one
 * should be shown. Without a rationale, the system request is made at once. Otherwise the dialog
 * carries the request code, the permission and a finish flag in its arguments, and makes the
 * request when OK is pressed. If the dialog closes any other way while the flag is set, a toast
 * appears and the host activity finishes.
 */
package com.obnomex.slide.agentapp.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.obnomex.slide.agentapp.R;

public abstract class PermissionHelper {

    public static void requestPermission(final AppCompatActivity context, int requestCode, String permission, boolean finishOnDismiss) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
            PermissionRationaleDialog.newInstance(requestCode, permission, finishOnDismiss).show(context.getSupportFragmentManager(), "dialog");
        } else {
            ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
        }
    }

    public static class PermissionRationaleDialog extends DialogFragment {

        /**
         * Set again from the arguments in onCreateDialog, so the flag also survives the fragment
         * being recreated.
         */
        private boolean finishOnDismiss = false;

        public static PermissionRationaleDialog newInstance(int requestCode, String permission, boolean finishOnDismiss) {
            final Bundle args = new Bundle();
            args.putInt("requestCode", requestCode);
            args.putString("permission", permission);
            args.putBoolean("finish", finishOnDismiss);
            PermissionRationaleDialog dialog = new PermissionRationaleDialog();
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            final int requestCode = args.getInt("requestCode");
            final String permission = args.getString("permission");
            finishOnDismiss = args.getBoolean("finish");

            // The message is the location rationale string whatever permission was passed.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.permission_rationale_location)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
                            // Clearing the flag before the dialog closes stops onDismiss from
                            // finishing the activity once the user has agreed; Cancel, Back or
                            // tapping outside leave the flag as set.
                            finishOnDismiss = false;
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Runs on every dismissal, including the one that follows OK, which is why the OK
            // handler clears the flag first.
            if (finishOnDismiss) {
                Toast.makeText(getActivity(), R.string.permission_required_toast, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }
}
