/*
 * Shows a full-screen, non-cancelable dialog with a horizontally paged carousel of ad cards taken
 * from a ConfigInfo, where the centred card is full size and its neighbours are shrunk. Each time
 * the window gains focus, the config is refreshed and its ads are copied into a list the adapter
 * shares. The page callback and the focus handler keep the isCurrentItem flags of type-0 cards in
 * step with the visible page and report selections to an optional listener. A card click reports
 * the click, opens its link or store page, zeroes its weight and reloads the list. Showing
 * registers a message receiver so a "destroy" message can dismiss the dialog. Dismissing reports
 * the close, releases the adapter and unregisters the receiver.
 */
package com.ixtafen.ad.card.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.ixtafen.ad.card.R;
import com.ixtafen.ad.card.adapter.CardPagerAdapter;
import com.ixtafen.ad.card.info.AdInfo;
import com.ixtafen.ad.card.info.ConfigInfo;
import com.ixtafen.ad.card.listener.OnNativeAdCardListener;
import com.ixtafen.lib.core.tools.SdkThreadPool;
import com.ixtafen.lib.message.IxtafenMessage;
import com.ixtafen.lib.message.Message;
import com.ixtafen.lib.message.MessageFactory;

import java.util.ArrayList;
import java.util.List;

public class NativeAdCardDialog extends Dialog {

    /**
     * Set true by show and cleared only by the close button, so it stays true when the dialog is
     * dismissed any other way, such as by a "destroy" message.
     */
    public static boolean mSaveInstanceShowing;

    private final ConfigInfo configInfo;
    private final ViewPager2 viewPager;
    private final CardPagerAdapter adapter;
    /**
     * Passed by reference to the adapter, so loadData and dismiss change its contents in place
     * rather than replacing it, and then notify the adapter.
     */
    private final List<AdInfo> adInfoList = new ArrayList<>();
    public @Nullable OnNativeAdCardListener onNativeAdCardListener;
    private final DialogMessageFactory mMessageFactory = new DialogMessageFactory();
    /**
     * Mirrors the window focus; onPageSelected reports a selection only while this is true.
     */
    private boolean hasFocus = false;
    /**
     * adId of the last ad reported as selected, null until the first report and again after
     * dismiss; the focus handler re-reports only when this is set and differs from the current
     * card.
     */
    private String lastAdId = null;
    /**
     * Makes the padding setup and entry animation in onWindowFocusChanged run once, on the first
     * focus gain.
     */
    private boolean isFirstStart = true;

    public NativeAdCardDialog(@NonNull Context context, @NonNull ConfigInfo configInfo) {
        super(context, R.style.nacDialog);
        setContentView(R.layout.nac_activity_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        //remove statusBar
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //make it fullscreen in the cutout
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        this.configInfo = configInfo;
        viewPager = findViewById(R.id.viewPager);
        adapter = new CardPagerAdapter(adInfoList, configInfo);
        viewPager.setAdapter(adapter);
        // The pager starts translucent and at 80% size; the first focus gain animates it to full
        // size and opacity.
        viewPager.setAlpha(.8F);
        viewPager.setScaleX(.8F);
        viewPager.setScaleY(.8F);
        // Keeps one page built on each side, so the neighbours can be drawn into the padding added
        // on first focus.
        viewPager.setOffscreenPageLimit(1);
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        compositePageTransformer.addTransformer(new MarginPageTransformer(0));
        compositePageTransformer.addTransformer(new ScalePageTransformer());
        viewPager.setPageTransformer(compositePageTransformer);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            // Guards against repeated callbacks for the same page, which would otherwise re-report
            // the selection and re-notify the adapter.
            int lastSelectedPosition = -1;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if(lastSelectedPosition != position) {
                    lastSelectedPosition = position;
                    // The list is empty before the first loadData and after dismiss, so the
                    // position may not exist yet.
                    if(adInfoList.size() > position) {
                        AdInfo adInfo = adInfoList.get(position);
                        adInfo.isCurrentItem = true;
                        adapter.notifyItemChanged(position);
                        if(hasFocus) {
                            lastAdId = adInfo.adId;
                            OnNativeAdCardListener listener = onNativeAdCardListener;
                            // The listener is copied to a local so the task still has it if
                            // dismiss later nulls the field; unlike the other callbacks in this
                            // class, this one goes through SdkThreadPool.run.
                            if(listener != null) SdkThreadPool.run(() -> listener.onAdSelect(adInfo));
                        }
                        // At the first page only the following card can be a neighbour, e.g.
                        // swiping back from 1 to 0 clears card 1's flag if it is type 0.
                        if(position == 0) {
                            if(adInfoList.size() > 1) {
                                AdInfo second = adInfoList.get(position + 1);
                                if(second.getType() == 0) {
                                    second.isCurrentItem = false;
                                    adapter.notifyItemChanged(position + 1);
                                }
                            }
                        }
                        // For later pages both neighbours are cleared when they are type 0, e.g.
                        // selecting 2 of 5 cards clears cards 1 and 3; on the last page the size
                        // check skips the missing next card.
                        if(position > 0) {
                            if(adInfoList.size() > position + 1) {
                                AdInfo next = adInfoList.get(position + 1);
                                next.isCurrentItem = false;
                                if(next.getType() == 0) {
                                    next.isCurrentItem = false;
                                    adapter.notifyItemChanged(position + 1);
                                }
                            }
                            AdInfo last = adInfoList.get(position - 1);
                            if(last.getType() == 0) {
                                last.isCurrentItem = false;
                                adapter.notifyItemChanged(position - 1);
                            }
                        }
                    }
                }
            }
        });
        adapter.setOnClickListener((holder, adInfo, position) -> openAdItem(context, configInfo, holder, adInfo, position));
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(configInfo.getTitle());
        ImageView ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this::closeAd);
        // The close button starts invisible and disabled, fades in after
        // configInfo.closeStartDelay milliseconds, and is enabled only if the dialog is still
        // showing when the fade ends.
        ivClose.setEnabled(false);
        ivClose.setAlpha(0);
        ivClose.animate().alpha(1).setStartDelay(configInfo.closeStartDelay).setListener(new Animator.AnimatorListener(){

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(isShowing())
                    ivClose.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void downloading(Context context, String link, String name) {

    }

    @Override
    public void dismiss() {
        // The window closes first, then the listener is told synchronously, before it is nulled so
        // that later events reach no one.
        super.dismiss();
        if(onNativeAdCardListener != null) onNativeAdCardListener.onClose();
        adapter.onDestroy();
        adInfoList.clear();
        onNativeAdCardListener = null;
        lastAdId = null;
        IxtafenMessage.unregisterMessage(mMessageFactory);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;
        // On the first focus gain the decor view has been measured, so the side padding that
        // centres one card can be computed from its real width.
        if(hasFocus && isFirstStart) {
            isFirstStart = false;
            // anim
            int width = getWindow().getDecorView().getWidth();
            // Pixel example: portrait width 1080 and item width 600 give (1080 - 600) / 2 = 240 on
            // each side; landscape width 2340 uses 1.7 × 600 = 1020, giving (2340 - 1020) / 2 =
            // 660.
            int i = width < getWindow().getDecorView().getHeight()
                    ? (int) ((width - getContext().getResources().getDimension(R.dimen.nac_native_item_width)) / 2f)
                    : (int) ((width - getContext().getResources().getDimension(R.dimen.nac_native_item_width) * 1.7f) / 2f);
            View vp = viewPager.getChildAt(0); // View是封装了RecyclerView的，所以需要先取出RecyclerView
            if (vp instanceof RecyclerView) {
                vp.setPadding(i, 0, i, 0);//需要在RecyclerView添加padding，否则没有把第一个和最后一个分开
                ((RecyclerView) vp).setClipToPadding(false);//需要设置padding
                ((RecyclerView) vp).setClipChildren(false);//需要设置padding
                vp.requestLayout();
            }
            // Grows the pager from 0.8 to full scale and opacity with an overshoot of tension 2.
            viewPager.animate().scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(new OvershootInterpolator(2f));
        }
        // Every focus gain reloads the ads, for example after returning from a link opened by a
        // click, so weights changed by the config take effect.
        if(hasFocus) loadData(getContext());
        int currentItem = viewPager.getCurrentItem();
        // On focus loss the visible type-0 card loses its current flag; on focus gain the block
        // below sets it again.
        if(!hasFocus) {
            if(adInfoList.size() > currentItem) {
                AdInfo adInfo = adInfoList.get(currentItem);
                if(adInfo.getType() == 0) {
                    adInfo.isCurrentItem = false;
                    adapter.notifyItemChanged(currentItem);
                }
            }
        } else {
            if(adInfoList.size() > currentItem) {
                AdInfo adInfo = adInfoList.get(currentItem);
                // Reports only when an earlier report exists and the visible card changed while
                // the window was unfocused.
                if(lastAdId != null && !adInfo.adId.equals(lastAdId) && onNativeAdCardListener != null) {
                    lastAdId = adInfo.adId;
                    onNativeAdCardListener.onAdSelect(adInfo); // 切了一屏了才上报曝光
                }
                if(adInfo.getType() == 0) {
                    adInfo.isCurrentItem = true;
                    adapter.notifyItemChanged(currentItem);
                }
            }
            // Reapplies the scale transformer to the pages after the reload and flag changes.
            viewPager.requestTransform();
        }
    }

    private void closeAd(View v) {
        // The only path that clears the static showing flag before dismissing.
        mSaveInstanceShowing = false;
        dismiss();
    }

    private void openAdItem(Context context, ConfigInfo configInfo, CardPagerAdapter.ViewHolder holder, AdInfo adInfo, int position) {
        if(onNativeAdCardListener != null) {
            onNativeAdCardListener.onAdClick(adInfo);
        }
        // click item open link
        try {
            // With no link, a store details URL is built from the package name and sent to the
            // Play Store app; if that app is missing, the failure is caught and printed.
            if(adInfo.link == null || adInfo.link.isEmpty()) {
                String url = "https://play.google.com/store/apps/details?id=" + adInfo.pkg;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.setPackage("com.android.vending");
                context.startActivity(i);
            } else {
                String link = adInfo.link;
                if(link.endsWith("apk")) {
                    downloading(context, link, adInfo.getTitle());
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 关闭点击的广告并刷新列表
        try {
            // Zeroing the weight and storing it in the config before reloading lets the next allAd
            // call apply the new weight.
            adInfo.weight = 0;
            configInfo.setWeight(adInfo);
            refresh(context);
            // The reloaded list may be shorter than before, e.g. position 2 in a list now holding
            // 2 cards is skipped.
            if(position < adInfoList.size()) {
                adapter.notifyItemChanged(position);
                viewPager.requestTransform();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData(Context context) {
        // Refreshes the config with the passed context, but reads the ads with the dialog's own
        // context.
        configInfo.refresh(context);
        adInfoList.clear();
        adInfoList.addAll(configInfo.allAd(getContext()));
        // Marks the first card current so it is highlighted before any page event arrives.
        if(!adInfoList.isEmpty()) adInfoList.get(0).isCurrentItem = true;
        adapter.notifyDataSetChanged();
    }
    private void refresh(Context context) { // 刷新以应用最新权重
        loadData(context);
    }

    public void setOnNativeAdCardListener(@Nullable OnNativeAdCardListener onNativeAdCardListener) {
        this.onNativeAdCardListener = onNativeAdCardListener;
    }

    @Override
    public void show() {
        // Registered before super.show, so the receiver is in place by the time the window
        // appears; dismiss unregisters it.
        IxtafenMessage.registerMessage(mMessageFactory);
        super.show();
        mSaveInstanceShowing = true;
        try {
            // The size is forced after super.show, once the window is set up, overriding any size
            // from the style; failures are printed and do not stop onShow.
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            if(attributes != null) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            getWindow().setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(onNativeAdCardListener != null) onNativeAdCardListener.onShow();
    }

    /**
     * A non-static inner class, so a received message can check and dismiss this dialog instance.
     */
    public class DialogMessageFactory extends MessageFactory {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onReceive(@NonNull Message message) {
            // Only the "destroy" message in the "IxtafenAdCard" namespace closes the dialog.
            if(message.getName().equals("destroy")) {
                // Also prevents a second dismiss, and a second onClose, if the dialog is already
                // closed.
                if(isShowing()) { // 只有开启显示时才实际关闭及上报
                    dismiss();
                }
            }
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public @NonNull String onGetNameSpace() {
            // The namespace used for this receiver when it is registered with IxtafenMessage.
            return "IxtafenAdCard";
        }
    }

    public static class ScalePageTransformer implements ViewPager2.PageTransformer {

        /**
         * Scale falls linearly from 1 at the centre to 0.8 one page away, e.g. position 0.5 gives
         * 0.8 + 0.5 × 0.2 = 0.9 and position -1 gives 0.8, matching the off-screen value.
         */
        public void transformPage(@NonNull View page, float position) {

            // Anything outside of [1, -1] are beyond the visible area.
            if (position < -1F || position > 1F) {
                // Preemptively scale down pages that aren't about to be visible.
                page.setScaleX(.8F);
                page.setScaleY(.8F);
            } else {
                // The scale should be at its max if the page is fully centered (position = 0).
                // Linearly interpolate between 1 and 0 to get the position as a percentage.
                final float absPosition = 1 - Math.abs(position);
                // From there - get the current scale which is a proportion between .8F and 1F
                final float currentScale = .8F + (absPosition * .2F);
                // Set that as the page's scale
                page.setScaleX(currentScale);
                page.setScaleY(currentScale);
            }
        }

    }
}
