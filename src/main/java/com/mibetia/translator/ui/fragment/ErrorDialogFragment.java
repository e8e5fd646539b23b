/*
 * Shows the Google Play services error dialog built from an error code and request code in the
 * fragment arguments, and passes its dismissal on to an optional listener.
 */
package com.mibetia.translator.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesUtil;

public class ErrorDialogFragment extends BaseDialogFragment {
    public static final String EXTRA_BASE = ErrorDialogFragment.class.getName() + "::";
    public static final String EXTRA_ERROR_CODE = EXTRA_BASE + "ErrorCode";
    public static final String EXTRA_REQUEST_CODE = EXTRA_BASE + "RequestCode";
    DialogInterface.OnDismissListener mDismissListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is created; a missing key reads as 0.
        int errorCode = getArguments().getInt(EXTRA_ERROR_CODE, 0);
        int requestCode = getArguments().getInt(EXTRA_REQUEST_CODE, 0);
        return GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(), requestCode);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The framework's own dismissal handling runs first; with no listener set, nothing more
        // happens.
        if (mDismissListener != null)
            mDismissListener.onDismiss(dialog);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener l) {
        mDismissListener = l;
    }
}
