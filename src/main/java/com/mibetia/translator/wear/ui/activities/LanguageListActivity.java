/*
 * Shows a wearable list of languages and returns the one the user taps to the activity that
 * started it. The caller passes its selected and excluded languages as int extras, and the
 * excluded one is used to fill the adapter. A tap writes the chosen language's id hash back under
 * the selected-language key and finishes with RESULT_OK.
 */
package com.mibetia.translator.wear.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;

import com.mibetia.translator.R;
import com.mibetia.translator.wear.AppData;
import com.mibetia.translator.wear.data.entities.Lang;
import com.mibetia.translator.wear.ui.adapters.LanguageListAdapter;

public class LanguageListActivity extends Activity implements WearableListView.ClickListener {
    public static final String EXTRA_BASE = LanguageListActivity.class.getName() + "::";
    public static final String EXTRA_SELECTED_LANG = EXTRA_BASE + "SelectedLang";
    public static final String EXTRA_EXCLUDE_LANG = EXTRA_BASE + "ExcludeLang";

    private WearableListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_list);

        Intent intent = getIntent();
        intent.getIntExtra(EXTRA_SELECTED_LANG, 0);
        int excludeLangId = intent.getIntExtra(EXTRA_EXCLUDE_LANG, 0);

        LanguageListAdapter adapter = new LanguageListAdapter(this);
        // A missing exclude extra gives 0, which is still passed to findLangOrDefault.
        adapter.fillAdapter(AppData.getLangProvider().findLangOrDefault(excludeLangId));

        mListView = (WearableListView)findViewById(R.id.wearable_list);
        mListView.setAdapter(adapter);
        mListView.setClickListener(this);
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        Lang lang = (Lang)viewHolder.itemView.getTag(R.id.tag_data);

        // The launching intent is reused as the result, so the caller's extras return with it and
        // only the selected entry is overwritten.
        Intent intent = getIntent();
        intent.putExtra(EXTRA_SELECTED_LANG, lang.getId().hashCode());

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTopEmptyRegionClick() {

    }
}
