package com.mibetia.translator.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;

public class BaseDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must run here, before onCreateDialog builds the dialog, or the style is
        // ignored.
        super.onCreate(savedInstanceState);
        // Set style to force the dialogs to be Holo
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }
}
