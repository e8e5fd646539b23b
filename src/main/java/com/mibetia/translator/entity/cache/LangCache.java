/*
 * Singleton list of supported languages, built lazily on the first getInstance call from a
 * hard-coded table of Lang entries, then sorted by name with the first entry marked through
 * setFirstLang. Static helpers look up a dictionary icon drawable for a language pair by building
 * a resource name from the two languages' short display names, trying both orders.
 */
package com.mibetia.translator.entity.cache;

import com.mibetia.translator.StaticContextApplication;
import com.mibetia.translator.entity.sqlite.Lang;
import com.mibetia.translator.entity.ui.DictWrapper;

import java.util.Collections;
import java.util.Comparator;

public class LangCache extends EntityCache<Lang> {
    private static LangCache mInstance;
    public static final String ENG = "en";
    public static final String DEF_FROM = "es";
    private static final String TAG = "LangCache";

    /**
     * Creation and load happen together under the lock, so no caller gets an instance before load
     * finishes; the lock object is the interned TAG string constant.
     */
    public static LangCache getInstance(){
        synchronized (TAG) {
            if (LangCache.mInstance == null){
                LangCache.mInstance = new LangCache();
                LangCache.mInstance.load();
            }

            return LangCache.mInstance;
        }
    }

    /**
     * Clears first so this table is the only content; add drops any entry whose hashCode matches
     * an earlier one.
     */
    private void load(){
        this.clear();

        this.add(new Lang("tr-TR","tr","tr","tur-TUR","tur-TUR","tur"));
        this.add(new Lang("th-TH","th","th","tha-THA","tha-THA","tha"));
        this.add(new Lang("sv-SE","sv","sv","swe-SWE","swe-SWE","swe"));
        this.add(new Lang("es-MX","es","es","spa-XLA","spa-MEX","spa"));
        this.add(new Lang("es-ES","es","es","spa-ESP","spa-ESP","spa"));
        this.add(new Lang("sk-SK","sk","sk","slk-SVK","slk-SVK","svk"));
        this.add(new Lang("ru-RU","ru","ru","rus-RUS","rus-RUS","rus"));
        this.add(new Lang("ro-RO","ro","ro","ron-ROU","ron-ROU","rou"));
        this.add(new Lang("pt-PT","pt","pt","por-PRT","por-PRT","prt"));
        this.add(new Lang("pt-BR","pt","pt","por-BRA","por-BRA","bra"));
        this.add(new Lang("pl-PL","pl","pl","pol-POL","pol-POL","pol"));
        this.add(new Lang("nb-NO","no","no","nor-NOR","nor-NOR","nor"));
        this.add(new Lang("cmn-Hant-TW","zh-TW","zh-CHT","cmn-TWN","cmn-TWN","chi"));
        this.add(new Lang("cmn-Hans-CN","zh-CN","zh-CHS","cmn-CHN","cmn-CHN","chi"));
        this.add(new Lang("yue-Hant-HK","zh-TW","zh-CHT","yue-CHN","yue-CHN","chi"));
        this.add(new Lang("ko-KR","ko","ko","kor-KOR","kor-KOR","kor"));
        this.add(new Lang("ja-JP","ja","ja","jpn-JPN","jpn-JPN","jpn"));
        this.add(new Lang("it-IT","it","it","ita-ITA","ita-ITA","ita"));
        this.add(new Lang("id-ID","id","id","ind-IDN","ind-IDN","ind"));
        this.add(new Lang("hu-HU","hu","hu","hun-HUN","hun-HUN","hun"));
        this.add(new Lang("de-DE","de","de","deu-DEU","deu-DEU","ger"));
        this.add(new Lang("fr-FR","fr","fr","fra-FRA","fra-FRA","fre"));
        this.add(new Lang("fr-CA","fr","fr","fra-CAN","fra-CAN","fre"));
        this.add(new Lang("fi-FI","fi","fi","fin-FIN","fin-FIN","fin"));
        this.add(new Lang("nl-NL","nl","nl","nld-NLD","nld-NLD","dut"));
        this.add(new Lang("cs-CZ","cs","cs","ces-CZE","ces-CZE","cze"));
        this.add(new Lang("ar-SA","ar","ar","ara-SAU","ara-XWW","ara"));
        this.add(new Lang("ar-EG","ar","ar","ara-EGY","ara-XWW","ara"));
        this.add(new Lang("en-GB","en","en","eng-GBR","eng-GBR","eng"));
        this.add(new Lang("en-AU","en","en","eng-AUS","eng-AUS","eng"));
        this.add(new Lang("en-US","en","en","eng-USA","eng-USA","eng"));
        this.add(new Lang("hi-IN","hi","hi","hin-IND","hin-IND","hin"));

        // Sorts the live list from getList in place by Lang.getName, so the order of the adds
        // above does not matter; the lock taken by getList is already released while the sort
        // runs.
        Collections.sort(this.getList(), new Comparator<Lang>() {
            @Override
            public int compare(Lang lhs, Lang rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        // After sorting, index 0 holds the alphabetically first name. The list cannot be empty
        // here, because the first add after clear always succeeds.
        this.getList().get(0).setFirstLang(true);
    }

    /**
     * Returns a wrapper whose icon is the drawable ID for the pair in whichever order matched, and
     * whose name is the two lowercased short names joined in that same order.
     */
    public static DictWrapper exsistDictLang(Lang fromLang, Lang toLang){
        DictWrapper wrapper = new DictWrapper();

        int dict = getLangIconId(fromLang,toLang);

        // getIdentifier returns 0 when no such drawable exists. If the reverse lookup also misses,
        // icon stays 0 while name uses the to-then-from order.
        if (dict == 0){
            dict = getLangIconId(toLang,fromLang);
            wrapper.icon = dict;
            wrapper.name = toLang.getShortDisplayName()
                    .toLowerCase()+fromLang.getShortDisplayName()
                    .toLowerCase();
        } else {
            wrapper.icon = dict;
            wrapper.name = fromLang.getShortDisplayName()
                    .toLowerCase()+toLang.getShortDisplayName()
                    .toLowerCase();
        }

        return wrapper;
    }

    /**
     * For short names DE and EN this asks for the drawable dict_icon_deen in the app's own
     * package.
     */
    private static int getLangIconId(Lang fromLang,Lang toLang) {
        return StaticContextApplication.getStaticResources().getIdentifier(
                "dict_icon_"+fromLang.getShortDisplayName().toLowerCase()+toLang.getShortDisplayName().toLowerCase()
                ,"drawable"
                ,StaticContextApplication.getAppContext().getPackageName());
    }
}
