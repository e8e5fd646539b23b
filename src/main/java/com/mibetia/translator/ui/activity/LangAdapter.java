package com.mibetia.translator.ui.activity;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibetia.translator.R;
import com.mibetia.translator.StaticContextApplication;
import com.mibetia.translator.entity.cache.LangCache;
import com.mibetia.translator.entity.sqlite.Lang;
import com.mibetia.translator.entity.ui.LangSection;
import com.mibetia.translator.entity.ui.LangSeparator;
import com.mibetia.translator.storage.sharedpref.LangsSharedPref;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for handling language list rows.
 */
public class LangAdapter extends BaseAdapter {
    /**
     * LayoutInflater for this adapter.
     */
    private static LayoutInflater mInflater = LayoutInflater
            .from(StaticContextApplication.getAppContext());
    /**
     * List for contain of all language relating list rows.
     */
    private List<Object> mList = new ArrayList<Object>();

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are stable only until load rebuilds the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object item = getItem(position);

        if (item instanceof Lang) {
            ViewHolder holder;

            // Reuse an old view if we can, otherwise create a new one.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.lang, null);
                // Creates a ViewHolder and store a reference to
                // the child view.
                holder = new ViewHolder();
                holder.lang = (TextView) convertView.findViewById(R.id.lang);
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access
                // to the TextView.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data to display in this row.
            Lang lang = (Lang) item;
            holder.lang.setText(lang.getName());
            if (lang.isHighlighted()) {
                holder.lang.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                holder.lang.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
        } else if (item instanceof LangSection) {
            // Section and separator rows are inflated fresh each time and carry no tag, so they
            // are never mistaken for language rows.
            convertView = mInflater.inflate(R.layout.lang_section, null);
            // Bind the data to display in this row.
            LangSection section = (LangSection) item;
            ((TextView) convertView.findViewById(R.id.section)).setText(section.getSection());
        } else if (item instanceof LangSeparator) {
            convertView = mInflater.inflate(R.layout.lang_separator, null);
        }

        return convertView;
    }

    /**
     * Load last used languages and add them to list.
     *
     * @param isRight
     *            Flag that indicates just use right last languages.
     */
    public void load(boolean isRight) {
        mList.clear();
        mList.add(new LangSection(
                StaticContextApplication.getStaticString(R.string.recently_used)));

        // Reset last langs to list
        String latests;
        if (isRight) {
            latests = LangsSharedPref.getInstance().getLastLangsRight();
        } else {
            latests = LangsSharedPref.getInstance().getLastLangsLeft();
        }

        if ((latests != null) && latests.length() > 0) {
            // The stored recent languages are joined with ";" and each entry is looked up in the
            // cache by its string hash code.
            String[] langsStr = latests.split(";");
            for (int i = 0; i < langsStr.length; i++) {
                Lang lang = LangCache.getInstance().getByHashCode(langsStr[i].hashCode());
                // Copy the cached lang object, as it is also present in the all languages part
                Lang langNew = new Lang(lang.getGoogleSTT(), lang.getGoogleTranslateId(),
                        lang.getBingTranslateId(), lang.getNuanceSTT(), lang.getNuanceTTS(),
                        lang.getShortDisplayName());
                langNew.setHighlighted(true);
                // The last used language must be set individually
                if (i == (langsStr.length - 1)) {
                    // Only the last entry in the stored list gets the last-highlighted mark; for
                    // "a;b;c" that is "c".
                    langNew.setLastHighlighted(true);
                }
                mList.add(langNew);
            }
        }
        // Add a separator between last used and all languages
        mList.add(new LangSeparator());
        // Add all languages section
        mList.add(new LangSection(StaticContextApplication.getStaticString(R.string.all_languages)));
        // The all-languages part adds the cached objects themselves, which is why the recent rows
        // above are copies.
        mList.addAll(LangCache.getInstance().getList());

        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only language rows can be clicked; section and separator rows are disabled.
        if (getItem(position) instanceof Lang) {
            return true;
        }
        return false;
    }

    /**
     * Holder for views of the lang rows.
     */
    private class ViewHolder {
        public TextView lang;
    }
}
