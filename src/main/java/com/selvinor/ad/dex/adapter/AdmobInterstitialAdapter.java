/*
 * Recycler adapter that shows one image for each URL string in its list. Each holder looks up its
 * ivImage view once, and each binding loads the image for that position through the
 * ImageDownloader instance. AdMobInterstitialActivity passes in its own imageUrls list and calls
 * notifyDataSetChanged after changing it.
 */
package com.selvinor.ad.dex.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyvanix.framework.base.BaseRecyclerAdapter;
import com.cyvanix.framework.ui.BaseRecyclerView;
import com.cyvanix.framework.utils.ImageDownloader;
import com.selvinor.ad.dex.ConstantUtil;
import com.selvinor.ad.dex.R;

import java.util.List;

public final class AdmobInterstitialAdapter extends BaseRecyclerAdapter<AdmobInterstitialAdapter.Holder,String> {

    public final ImageDownloader imageDownloader;
    public AdmobInterstitialAdapter(List<String> list) {
        // The list and the item layout go to the base adapter, and the downloader comes from
        // ImageDownloader.getInstance.
        super(list, R.layout.ad_dex_admob_interstitial_item_img_layout);
        imageDownloader = ImageDownloader.getInstance();
    }

    public final class Holder extends BaseRecyclerView.BaseViewHolder{

        public final AppCompatImageView ivImage;

        public Holder(View itemView) {
            super(itemView);
            // The view is found once per holder, so binding only has to load the image.
            AppCompatImageView ivImage = (AppCompatImageView) itemView.findViewById(R.id.ivImage);
            this.ivImage = ivImage;
        }

        @Override
        public void onInitView(View itemView) {
        }

        public final AppCompatImageView getIvImage() {
            return ivImage;
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, String info, int position) {
        // The string is turned into a URL by ConstantUtil.getUrl before loading, as the activity
        // does for the icon.
        imageDownloader.load(ConstantUtil.INSTANCE.getUrl(info),holder.getIvImage());
    }

    @Override
    public Holder onGetHolder(View view, int i) {
        // The view-type argument i is not used; every item uses the same holder type.
        return new Holder(view);
    }
}
