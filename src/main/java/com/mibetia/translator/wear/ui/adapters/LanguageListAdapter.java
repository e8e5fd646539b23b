package com.mibetia.translator.wear.ui.adapters;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetia.translator.R;
import com.mibetia.translator.wear.AppData;
import com.mibetia.translator.wear.LangProvider;
import com.mibetia.translator.wear.data.entities.Lang;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the language list: each language of the LangProvider, in its order, showing its name and
 * holding its Lang in the tag R.id.tag_data.
 */
public class LanguageListAdapter extends WearableListView.Adapter {
    private final LayoutInflater mInflater;
    private final List<Lang> mLanguages = new ArrayList<>();

    public LanguageListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Takes every language but the excluded one, which the other side has chosen.
     */
    public void fillAdapter(Lang exclude) {
        // Clearing first makes a refill replace the list instead of appending to it.
        mLanguages.clear();
        LangProvider provider = AppData.getLangProvider();
        for (int i = 0; i < provider.size(); i++) {
            // A null exclude keeps every language, as equals(null) is false.
            if (!provider.get(i).equals(exclude)) {
                mLanguages.add(provider.get(i));
            }
        }
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WearableListView.ViewHolder(mInflater.inflate(R.layout.language_row, parent, false));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        Lang lang = mLanguages.get(position);
        ((TextView) holder.itemView).setText(lang.getName());
        // A keyed tag needs an id resource as its key; other ints throw.
        holder.itemView.setTag(R.id.tag_data, lang);
    }

    @Override
    public int getItemCount() {
        return mLanguages.size();
    }
}
