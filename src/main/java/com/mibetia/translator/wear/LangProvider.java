/*
 * Builds the fixed table of languages the app offers and gives read-only, list-style access to it.
 * Each entry carries a speech id, two translation service ids, speech recognition and speech
 * output ids, and a short label. The list is then sorted by the display name each Lang reads from
 * string resources. Lookups by position, by Lang equality, or by an int made from an id's hash all
 * use this one list.
 */
package com.mibetia.translator.wear;

import com.mibetia.translator.wear.data.entities.Lang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LangProvider {
    /**
     * Filled once by load() in the constructor and not changed afterwards by this class; its order
     * is the sorted display-name order.
     */
    private List<Lang> mLanguages;

    public LangProvider() {
        mLanguages = new ArrayList<>();
        load();
    }

    private void load() {
        mLanguages.add(new Lang("tr-TR", "tr", "tr", "tur-TUR", "tur-TUR", "tur"));
        mLanguages.add(new Lang("th-TH", "th", "th", "tha-THA", "tha-THA", "tha"));
        mLanguages.add(new Lang("sv-SE", "sv", "sv", "swe-SWE", "swe-SWE", "swe"));
        // Mexican Spanish differs from the Spain entry in both Nuance ids: spa-XLA is its id and
        // equality key, while spa-MEX is used for speech output.
        mLanguages.add(new Lang("es-MX", "es", "es", "spa-XLA", "spa-MEX", "spa"));
        mLanguages.add(new Lang("es-ES", "es", "es", "spa-ESP", "spa-ESP", "spa"));
        mLanguages.add(new Lang("sk-SK", "sk", "sk", "slk-SVK", "slk-SVK", "svk"));
        mLanguages.add(new Lang("ru-RU", "ru", "ru", "rus-RUS", "rus-RUS", "rus"));
        mLanguages.add(new Lang("ro-RO", "ro", "ro", "ron-ROU", "ron-ROU", "rou"));
        mLanguages.add(new Lang("pt-PT", "pt", "pt", "por-PRT", "por-PRT", "prt"));
        mLanguages.add(new Lang("pt-BR", "pt", "pt", "por-BRA", "por-BRA", "bra"));
        mLanguages.add(new Lang("pl-PL", "pl", "pl", "pol-POL", "pol-POL", "pol"));
        mLanguages.add(new Lang("nb-NO", "no", "no", "nor-NOR", "nor-NOR", "nor"));
        mLanguages.add(new Lang("cmn-Hant-TW", "zh-TW", "zh-CHT", "cmn-TWN", "cmn-TWN", "chi"));
        mLanguages.add(new Lang("cmn-Hans-CN", "zh-CN", "zh-CHS", "cmn-CHN", "cmn-CHN", "chi"));
        mLanguages.add(new Lang("yue-Hant-HK", "zh-TW", "zh-CHT", "yue-CHN", "yue-CHN", "chi"));
        mLanguages.add(new Lang("ko-KR", "ko", "ko", "kor-KOR", "kor-KOR", "kor"));
        mLanguages.add(new Lang("ja-JP", "ja", "ja", "jpn-JPN", "jpn-JPN", "jpn"));
        mLanguages.add(new Lang("it-IT", "it", "it", "ita-ITA", "ita-ITA", "ita"));
        mLanguages.add(new Lang("id-ID", "id", "id", "ind-IDN", "ind-IDN", "ind"));
        mLanguages.add(new Lang("hu-HU", "hu", "hu", "hun-HUN", "hun-HUN", "hun"));
        mLanguages.add(new Lang("de-DE", "de", "de", "deu-DEU", "deu-DEU", "ger"));
        mLanguages.add(new Lang("fr-FR", "fr", "fr", "fra-FRA", "fra-FRA", "fre"));
        // This entry has its own id fra-CAN, so it stays a separate language.
        mLanguages.add(new Lang("fr-CA", "fr", "fr", "fra-CAN", "fra-CAN", "fre"));
        mLanguages.add(new Lang("fi-FI", "fi", "fi", "fin-FIN", "fin-FIN", "fin"));
        mLanguages.add(new Lang("nl-NL", "nl", "nl", "nld-NLD", "nld-NLD", "dut"));
        mLanguages.add(new Lang("cs-CZ", "cs", "cs", "ces-CZE", "ces-CZE", "cze"));
        // Both Arabic entries share the speech output id ara-XWW but keep distinct ids, so they
        // count as separate languages.
        mLanguages.add(new Lang("ar-SA", "ar", "ar", "ara-SAU", "ara-XWW", "ara"));
        mLanguages.add(new Lang("ar-EG", "ar", "ar", "ara-EGY", "ara-XWW", "ara"));
        mLanguages.add(new Lang("en-GB", "en", "en", "eng-GBR", "eng-GBR", "eng"));
        mLanguages.add(new Lang("en-AU", "en", "en", "eng-AUS", "eng-AUS", "eng"));
        mLanguages.add(new Lang("en-US", "en", "en", "eng-USA", "eng-USA", "eng"));
        mLanguages.add(new Lang("hi-IN", "hi", "hi", "hin-IND", "hin-IND", "hin"));

        // Sorts by the localized display name, so the final order depends on the loaded string
        // resources, and so does every index that get and indexOf use. compareTo is case-sensitive
        // and compares character codes.
        Collections.sort(mLanguages, new Comparator<Lang>() {
            @Override
            public int compare(Lang lhs, Lang rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
    }

    /**
     * Relies on Lang.equals, which compares ids.
     */
    public boolean contains(Object object) {
        return mLanguages.contains(object);
    }

    public Lang get(int location) {
        return mLanguages.get(location);
    }

    public int indexOf(Object object) {
        return mLanguages.indexOf(object);
    }

    public boolean isEmpty() {
        return mLanguages.isEmpty();
    }

    public int lastIndexOf(Object object) {
        return mLanguages.lastIndexOf(object);
    }

    public int size() {
        return mLanguages.size();
    }

    /**
     * Matches langId against each id's String.hashCode, so passing "eng-USA".hashCode() returns
     * the en-US entry. If two ids share a hash, the first match in sorted order wins. An unknown
     * value falls back to the first language in sorted order, and null comes back only when the
     * list is empty.
     */
    public Lang findLangOrDefault(int langId) {
        Lang selected = null;
        for (Lang lang : mLanguages) {
            if (lang.getId().hashCode() == langId) {
                selected = lang;
                break;
            }
        }
        if (selected == null && !isEmpty()) {
            selected = mLanguages.get(0);
        }
        return selected;
    }
}
