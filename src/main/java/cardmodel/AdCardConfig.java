/*
 * Holds the ad card settings and the list of candidate ads, pruned against the packages installed
 * on the device. addItem fills items from config, skips apps that are already present and marks
 * the first kept ad as focused. isAvailable checks enabled and then runs init again, which filters
 * once more and reorders by weight. Every package test goes through queryInstalled, so the list
 * matches the device as of the last call. setWeight changes weights in place, and the new order
 * shows only after the next init.
 */
package cardmodel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Ad card config. items holds only ads whose package is not installed on the device, ordered by
 * weight after init().
 */
public class AdCardConfig {
    public int offset = 3;
    public int cdTime = 60;
    public int maxShow = 2;
    public boolean enabled;
    public long closeStartDelay = 3000;
    public int loopCount = 3;

    public ArrayList<AdCardItem> items = new ArrayList<>();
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
     * Skips ads whose app is already installed. The first ad added becomes the focused item.
     */
    public void addItem(Context context, AdCardItem info) {
        if (!queryInstalled(context, info.pkg)) {
            AdCardItem item = new AdCardItem().copy(info);
            // focused is true only for the item added to an empty list, so three kept ads give
            // true, false, false. init later reorders without touching focused, so the focused ad
            // need not stay first.
            item.focused = items.isEmpty();
            items.add(item);
        }
    }

    /**
     * Initialises first, so ads installed since loading are dropped before deciding.
     */
    public boolean isAvailable(Context context) {
        if (enabled == false)
            return false;
        init(context);
        return items != null && !items.isEmpty();
    }

    /**
     * Drops ads whose app is now installed and sorts the rest by weight, highest first. The sort
     * is stable, so equal weights keep their order. It works on a copy because items is cleared
     * and refilled.
     */
    public void init(Context context) {
        if (items == null || items.isEmpty())
            return;

        AdCardConfig config = this;
        ArrayList<AdCardItem> temInfoList = new ArrayList<>(config.items);
        ArrayList<AdCardItem> needInfoList = new ArrayList<>();
        for (AdCardItem item : temInfoList) {
            if (!queryInstalled(context, item.pkg)) {
                needInfoList.add(item);
            }
        }
        // Comparing o2 with o1 puts larger weights first: weights 1, 5, 3 become 5, 3, 1.
        Collections.sort(needInfoList, (o1, o2) -> Integer.compare(o2.weight, o1.weight));
        config.items.clear();
        config.items.addAll(needInfoList);
    }

    /**
     * Updates weight on every entry with the same package; it takes effect on the next init().
     */
    public void setWeight(AdCardItem info) {
        if (items == null || items.isEmpty())
            return;

        for (AdCardItem item : items) {
            if (item.pkg.equals(info.pkg)) {
                item.weight = info.weight;
            }
        }
    }
}
