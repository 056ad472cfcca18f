package com.ixtafen.ad.card.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ad card config. adList holds only ads whose package is not installed on the device, ordered by
 * weight after refresh().
 */
public class ConfigInfo {
    public int offset = 3;
    public int cdTime = 60;
    public int maxShow = 2;
    public boolean isOpen;
    public long closeStartDelay = 3000;
    public int loopCount = 3;

    public List<AdInfo> adList = new ArrayList<>();
    public String title;

    /**
     * A missing package throws NameNotFoundException, which is read as not installed.
     */
    private Boolean queryInstalled(Context context, String packageName) {
        Boolean installed;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            installed = packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Skips ads whose app is already installed. The first ad added becomes the current item.
     */
    public void addAdInfo(Context context,AdInfo info) {
        if (!queryInstalled(context, info.pkg)) {
            AdInfo adInfo = new AdInfo().copy(info);
            adInfo.isCurrentItem = adList.isEmpty();
            adList.add(adInfo);
        }
    }

    /**
     * With more than one ad the list is repeated loopCount times, e.g. 2 ads and loopCount 3 give
     * 6 entries sharing the same objects. Every isCurrentItem flag is cleared afterwards.
     */
    public List<AdInfo> allAd(Context context) {
        if (adList == null || adList.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<AdInfo> datas = new ArrayList<>();
        if (adList.size() > 1) for (int i = 0; i < loopCount; i++) datas.addAll(adList);
        else datas.addAll(adList);

        for (AdInfo adInfo : adList) {
            adInfo.isCurrentItem = false;
        }

        return datas;
    }

    /**
     * Refreshes first, so ads installed since loading are dropped before deciding.
     */
    public boolean canShow(Context context) {
        if (isOpen == false)
            return false;
        refresh(context);
        return adList != null && !adList.isEmpty();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Drops ads whose app is now installed and sorts the rest by weight, highest first. The sort
     * is stable, so equal weights keep their order. It works on a copy because adList is cleared
     * and refilled.
     */
    public void refresh(Context context) {
        if (adList == null || adList.isEmpty())
            return;

        ConfigInfo configInfo = this;
        ArrayList<AdInfo> temInfoList = new ArrayList<>(configInfo.adList);
        ArrayList<AdInfo> needInfoList = new ArrayList<>();
        for (AdInfo adInfo : temInfoList) {
            if (!queryInstalled(context, adInfo.pkg)) {
                needInfoList.add(adInfo);
            }
        }
        Collections.sort(needInfoList, (o1, o2) -> Integer.compare(o2.weight, o1.weight));
        configInfo.adList.clear();
        configInfo.adList.addAll(needInfoList);
    }

    /**
     * Updates weight on every entry with the same package; it takes effect on the next refresh().
     */
    public void setWeight(AdInfo info) {
        if (adList == null || adList.isEmpty())
            return;

        for (AdInfo adInfo : adList) {
            if (adInfo.pkg.equals(info.pkg)) {
                adInfo.weight = info.weight;
            }
        }
    }
}
