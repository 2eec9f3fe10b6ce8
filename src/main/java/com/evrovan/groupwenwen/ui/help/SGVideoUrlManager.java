/*
 * Process-wide lookup of URLs by integer type, created lazily through a holder class. setUrl
 * records an override, and getUrl prefers it, then a default entry, then an empty string.
 */
package com.evrovan.groupwenwen.ui.help;

import android.text.TextUtils;
import android.util.SparseArray;

public class SGVideoUrlManager {
    private SparseArray<String> defaultUrls, overrideUrls;

    public static SGVideoUrlManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private final static SGVideoUrlManager INSTANCE = new SGVideoUrlManager();
    }

    private SGVideoUrlManager() {
        defaultUrls = new SparseArray<>();
        overrideUrls = new SparseArray<>();
    }

    public void setUrl(int typeId, String url) {
        overrideUrls.put(typeId, url);
    }

    /**
     * Empty strings count as missing, so after setUrl(1, "") a lookup for type 1 falls through to
     * the default, then to "".
     */
    public String getUrl(int typeId) {
        String url = overrideUrls.get(typeId);
        if (TextUtils.isEmpty(url)) {
            url = defaultUrls.get(typeId);
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
        }
        return url;
    }
}
