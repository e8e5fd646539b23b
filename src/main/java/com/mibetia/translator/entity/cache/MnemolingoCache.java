/*
 * Lazily built singleton set of three-letter codes, filled on the first getInstance call and used
 * to check whether either language of a pair has an entry.
 */
package com.mibetia.translator.entity.cache;

import com.mibetia.translator.entity.sqlite.Lang;

public class MnemolingoCache extends EntityCache<String> {
    private static MnemolingoCache mInstance;
    private static final String TAG = "MnemolingoCache";

    public static MnemolingoCache getInstance(){
        synchronized (TAG) {
            if (MnemolingoCache.mInstance == null){
                MnemolingoCache.mInstance = new MnemolingoCache();
                MnemolingoCache.mInstance.load();
            }

            return MnemolingoCache.mInstance;
        }
    }

    private void load(){
        this.clear();

        this.add("hun");
        this.add("eng");
        this.add("ger");
        this.add("fre");
        this.add("ita");
        this.add("spa");
        this.add("pol");
        this.add("cze");
        this.add("slk");
        this.add("por");
        this.add("tur");
        this.add("gre");
        this.add("rom");
        this.add("rus");
    }

    /**
     * Looks up the from language's lowercased short name by its String hash code, then the to
     * language's, and returns true if either one hits, so only one side of the pair has to be
     * listed.
     */
    public boolean exsistsInMnemolingo(Lang fromLang, Lang toLang) {
        String res = this.getByHashCode(fromLang.getShortDisplayName().toLowerCase().hashCode());

        if (res == null){
            res = this.getByHashCode(toLang.getShortDisplayName().toLowerCase().hashCode());
        }

        return res != null;
    }
}
