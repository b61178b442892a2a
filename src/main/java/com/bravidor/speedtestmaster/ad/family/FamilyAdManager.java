/*
 * Hands out in-app ads in round-robin order from a list parsed from the "app_ad" online-config
 * JSON. The list is filled lazily by the first getNextAd call that finds it empty, and is then
 * kept for the life of the singleton.
 */
package com.bravidor.speedtestmaster.ad.family;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravidor.speedtestmaster.bean.InternalAdVO;
import com.bravidor.speedtestmaster.utils.OnlineConfig;

import java.util.ArrayList;
import java.util.List;

public class FamilyAdManager {
    /**
     * Filled only inside getNextAd and never cleared, so a later change to the online config is
     * not picked up.
     */
    private List<InternalAdVO> ads = new ArrayList<>();

    /**
     * Returns null when the config value is empty, which getNextAd treats the same as an empty
     * list.
     */
    private List<InternalAdVO> loadAdsFromConfig() {
        String json = OnlineConfig.getString("app_ad");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<List<InternalAdVO>>() {}.getType());
        } else {
            return null;
        }
    }

    public static FamilyAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public InternalAdVO getNextAd(InternalAdVO curAd) {
        if (CollectionUtils.isEmpty(ads)) {
            List<InternalAdVO> tmp = loadAdsFromConfig();
            // With no ads configured it returns null, and the next call tries the config again.
            if (CollectionUtils.isEmpty(tmp)) return null;
            ads.addAll(tmp);
        }
        // A null current ad starts the cycle at the first entry.
        if (curAd == null) return ads.get(0);
        // Relies on InternalAdVO equality. An ad not in the list, or the last ad, wraps to the
        // first. Example: with 3 ads, index 2 goes back to 0.
        int index = ads.indexOf(curAd);
        if (index >= 0 && ++index < ads.size()) {
            return ads.get(index);
        }
        return ads.get(0);
    }

    private static class InstanceHolder {

        private final static FamilyAdManager INSTANCE = new FamilyAdManager();
    }
}
