/*
 * Shows an app-install interstitial ad built from an AdInfo: a title, a short text, a description,
 * a rating, a rating-user count, a download count, an icon and a list of screenshots. Companion.go
 * puts the AdInfo into the "data" extra as JSON and starts the screen, and onInitView then reads
 * it back through the inherited getAdInfo. The screenshot list is shared with the adapter, so
 * refilling it and then notifying the adapter redraws the images. The install button passes the
 * ad's package name to installApp, and the close button finishes the screen.
 */
package com.selvinor.ad.dex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.cyvanix.framework.ui.BaseRecyclerView;
import com.cyvanix.framework.utils.Tools;
import com.selvinor.ad.dex.AdInfo;
import com.selvinor.ad.dex.ConstantUtil;
import com.selvinor.ad.dex.R;
import com.selvinor.ad.dex.adapter.AdmobInterstitialAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class AdMobInterstitialActivity extends AdDexActivity {

    /**
     * One static instance, so callers start this screen with Companion.go.
     */
    public static final Companion Companion = new Companion();

    /**
     * Maps a view id to its found view; it stays null until the first _$_findCachedViewById call
     * creates it.
     */
    public HashMap viewCache;
    public final List<String> imageUrls = new ArrayList<>();
    /**
     * The adapter gets this same list, so onInitView changes its contents instead of building a
     * new adapter.
     */
    public final AdmobInterstitialAdapter imageAdapter = new AdmobInterstitialAdapter(imageUrls);

    public AdMobInterstitialActivity() {
    }

    @Override
    public void onInitView() {
        setContentView(R.layout.ad_dex_admob_interstitial_layout);

        BaseRecyclerView recyclerView = (BaseRecyclerView) _$_findCachedViewById(R.id.recyclerView);
        recyclerView.toListView(0, false);
        recyclerView.setAdapter(imageAdapter);

        AdInfo adInfo = getAdInfo();
        if(adInfo != null) {
            ((TextView) _$_findCachedViewById(R.id.tvTitle)).setText(adInfo.getName());
            ((TextView) _$_findCachedViewById(R.id.tvTitleShort)).setText(adInfo.getContentShort());
            ((TextView) _$_findCachedViewById(R.id.tvTitleSub)).setText(adInfo.getContent());
            ((TextView) _$_findCachedViewById(R.id.tvStar)).setText(adInfo.getStar());
            ((TextView) _$_findCachedViewById(R.id.tvNumP)).setText(adInfo.getStarUser());
            ((TextView) _$_findCachedViewById(R.id.tvDownloadNum)).setText(adInfo.getDownloadNum());
            // The list is cleared before it is filled, so running this again does not repeat
            // screenshots.
            imageUrls.clear();
            String[] imageUrlList = adInfo.getImageUrlList();
            // A null array leaves the list empty, and the adapter is notified only after items are
            // added.
            if(imageUrlList != null) {
                imageUrls.addAll(Arrays.asList(imageUrlList));
                imageAdapter.notifyDataSetChanged();
            }
            // The icon path goes through ConstantUtil.getUrl first, the same way the adapter
            // treats each screenshot string.
            getImageDownloader().load(ConstantUtil.INSTANCE.getUrl(adInfo.getApkIcon()),(AppCompatImageView) _$_findCachedViewById(R.id.ivIcon));
        }
        ((AppCompatButton) _$_findCachedViewById(R.id.btInstall)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Tools.cantOnclik() returns true, the tap does nothing.
                if(Tools.cantOnclik()) return;
                // The AdInfo is read again when the button is clicked rather than taken from the
                // earlier local.
                AdInfo adInfo = getAdInfo();
                if(adInfo != null) {
                    String pkg = adInfo.getApkPkg();
                    // With no AdInfo or no package name, the tap has no effect.
                    if(pkg != null) {
                        installApp(pkg);
                    }
                }
            }
        });
        ((AppCompatImageView) _$_findCachedViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Tools.cantOnclik()) return;
                finish();
            }
        });
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap viewCache = this.viewCache;
        // The map is emptied but kept, so later lookups reuse it.
        if(viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks views up once and keeps them by id.
    @Override
    public View _$_findCachedViewById(int id) {
        if(viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // Ids whose lookup gave null are stored as null, which reads as missing, so they are
        // searched again on every call.
        if(view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Nothing is loaded here; onInitView already fills the screen.
     */
    @Override
    public void onLoadData() {
    }

    // Back is ignored; the ad is closed only through the close button.
    @Override
    public void onBackPressed() {
    }

    public static final class Companion{
        public Companion() {
        }

        public final void go(Activity activity,AdInfo info) {
            Intent intent = new Intent(activity,AdMobInterstitialActivity.class);
            // Gson writes the whole AdInfo to JSON under "data", and the started screen reads its
            // ad from that extra.
            intent.putExtra("data",new Gson().toJson(info));
            activity.startActivity(intent);
        }
    }
}
