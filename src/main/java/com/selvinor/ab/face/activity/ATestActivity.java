/*
 * Shows one AdInfo record as a full-screen page. The launcher turns the record into JSON under the
 * "data" extra and starts the activity. onInitView binds the record's name, texts, rating,
 * download count, icon and screenshot URL list to the layout. The URL list belongs to the activity
 * and is shared by reference with the adapter, so it is refilled in place and the adapter is then
 * notified. The install button passes the record's package name to installApp, and the close icon
 * finishes the activity.
 */
package com.selvinor.ab.face.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import ad.face.lib.ui.activity.BaseActivity;
import ad.face.lib.ui.adapter.ImageAdapter;

import remote.image.util.url.ImageUrlHelper;

import com.google.gson.Gson;
import com.cyvanix.framework.ui.BaseRecyclerView;
import com.cyvanix.framework.utils.Tools;
import com.selvinor.ab.face.AdInfo;
import com.selvinor.ab.face.R;

import g.g.d_2;
import g.h.b.g_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class ATestActivity extends BaseActivity {
    /**
     * A single shared launcher, so callers start this screen through ATestActivity.launcher.start
     * instead of building the intent themselves.
     */
    public static final Launcher launcher = new Launcher();
    public final List<String> imageUrls = new ArrayList<>();
    public final ImageAdapter imageAdapter = new ImageAdapter(imageUrls);

    public static final class Launcher {
        /**
         * Both arguments must be non-null, or the call throws before any intent is built. The
         * record is carried as a Gson JSON string, so its fields must be ones Gson can serialize.
         */
        public final void start(Activity context, AdInfo info) {
            if (context == null) {
                g_2.a("activity");
                throw null;
            }
            if (info == null) {
                g_2.a("info");
                throw null;
            }
            Intent intent = new Intent(context, ATestActivity.class);
            String json = new Gson().toJson(info);
            intent.putExtra("data", json);
            context.startActivity(intent);
        }
    }

    @Override
    public void onInitView() {
        setContentView(R.layout.ad_dex_admob_interstitial_layout);
        ((BaseRecyclerView) _$_findCachedViewById(R.id.recyclerView)).toListView(0, false);
        BaseRecyclerView baseRecyclerView = (BaseRecyclerView) _$_findCachedViewById(R.id.recyclerView);
        g_2.a((Object) baseRecyclerView, "recyclerView");
        baseRecyclerView.setAdapter(imageAdapter);
        // getAdInfo comes from the base class. When it returns null, the text views and icon keep
        // their layout defaults and the list stays empty, but both click handlers are still
        // installed.
        AdInfo info = getAdInfo();
        if (info != null) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.tvTitle);
            g_2.a((Object) textView, "tvTitle");
            textView.setText(info.getName());
            TextView textView2 = (TextView) _$_findCachedViewById(R.id.tvTitleShort);
            g_2.a((Object) textView2, "tvTitleShort");
            textView2.setText(info.getContentShort());
            TextView textView3 = (TextView) _$_findCachedViewById(R.id.tvTitleSub);
            g_2.a((Object) textView3, "tvTitleSub");
            textView3.setText(info.getContent());
            TextView textView4 = (TextView) _$_findCachedViewById(R.id.tvStar);
            g_2.a((Object) textView4, "tvStar");
            textView4.setText(info.getStar());
            TextView textView5 = (TextView) _$_findCachedViewById(R.id.tvNumP);
            g_2.a((Object) textView5, "tvNumP");
            textView5.setText(info.getStarUser());
            TextView textView6 = (TextView) _$_findCachedViewById(R.id.tvDownloadNum);
            g_2.a((Object) textView6, "tvDownloadNum");
            textView6.setText(info.getDownloadNum());
            // Cleared before refilling so that a repeated onInitView does not append a second copy
            // of the URLs.
            imageUrls.clear();
            String[] imageUrlList = info.getImageUrlList();
            if (imageUrlList != null) {
                Collection list = imageUrls;
                if (list == null) {
                    g_2.a("$this$addAll");
                    throw null;
                }
                list.addAll(d_2.a(imageUrlList));
                // The list is changed outside the adapter, so without this call the recycler view
                // would keep showing its old rows.
                imageAdapter.notifyDataSetChanged();
            }
            getImageLoader().load(ImageUrlHelper.INSTANCE.toUrl(info.getApkIcon()), (AppCompatImageView) _$_findCachedViewById(R.id.ivIcon));
        }
        ((AppCompatButton) _$_findCachedViewById(R.id.btInstall)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The tap is ignored when Tools.cantOnclik returns true. The record is read again
                // at click time, and nothing happens if it or its package name is null.
                if (!Tools.cantOnclik()) {
                    AdInfo info = getAdInfo();
                    if (info != null) {
                        String apkPkg = info.getApkPkg();
                        if (apkPkg != null) {
                            ATestActivity.this.installApp(apkPkg);
                        }
                    }
                }
            }
        });
        ((AppCompatImageView) _$_findCachedViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (!Tools.cantOnclik()) {
                    ATestActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Created lazily as a map from view id to the View found for that id, and shared by every
     * lookup in this activity.
     */
    public HashMap _$_findViewCache;

    /**
     * Looks up each id once and then answers from the cache: the two recyclerView lookups in
     * onInitView call findViewById only once. A null result is stored but counts as a miss next
     * time, so an absent id is searched again on every call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
