/*
 * Shows a second interstitial layout from an AdInfo: title, description, a formatted comment
 * count, a large image and an app icon. Companion.go starts it with the AdInfo as JSON in the
 * "data" extra, and views come from the same per-id cache as the AdMob screen. No click handlers
 * are set here, and both image URLs are given to the downloader unchanged.
 */
package com.selvinor.ad.dex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.selvinor.ad.dex.AdInfo;
import com.selvinor.ad.dex.R;

import java.util.HashMap;
import java.util.Locale;

public final class TTInterstitialActivity extends AdDexActivity {

    public static final Companion Companion = new Companion();

    public HashMap viewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap viewCache = this.viewCache;
        if(viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks views up once and keeps them by id.
    @Override
    public View _$_findCachedViewById(int id) {
        // The cache is created on first use; an id whose lookup gave null is looked up again on
        // later calls.
        if(viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if(view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onInitView() {
        setContentView(R.layout.ad_dex_tt_interstitial_layout);
        AdInfo adInfo = getAdInfo();
        if(adInfo != null) {
            ((TextView) _$_findCachedViewById(R.id.tvTitle)).setText(adInfo.getName());
            ((TextView) _$_findCachedViewById(R.id.tvTitleSub)).setText(adInfo.getContent());
            // ad_dex_commit is a format pattern. For example, Math.random() of 0.4567 gives
            // (int)456.7 = 456, so 1456 is put into it, formatted with the default locale.
            String str = getString(R.string.ad_dex_commit);
            // Shown comment count is a random number from 1000 to 1999.
            String commitNum = String.format(Locale.getDefault(),str,1000 + (int)(Math.random() * 1000));
            ((TextView) _$_findCachedViewById(R.id.tvCommit)).setText(commitNum);
            // Unlike the AdMob screen, the URLs are not passed through ConstantUtil.getUrl before
            // loading.
            getImageDownloader().load(adInfo.getImageUrl(),(AppCompatImageView) _$_findCachedViewById(R.id.ivImage));
            getImageDownloader().load(adInfo.getApkIcon(),(AppCompatImageView) _$_findCachedViewById(R.id.ivIcon));
        }
    }

    /**
     * Empty because all content is set in onInitView.
     */
    @Override
    public void onLoadData() {

    }

    public static final class Companion{
        public Companion() {
        }

        public final void go(Activity activity, AdInfo info) {
            Intent intent = new Intent(activity,TTInterstitialActivity.class);
            intent.putExtra("data",new Gson().toJson(info));
            activity.startActivity(intent);
        }
    }
}
