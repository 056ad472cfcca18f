/*
 * Shows ad cards in a full-screen, non-cancelable dialog as a horizontally paged carousel that
 * scales neighbouring pages down. loadItems rebuilds the items list, which the adapter shares,
 * from the AdCardConfig. The page-change callback and onWindowFocusChanged set each card's focused
 * flag and redraw it, and report shown ads to the listener. A card click goes to openItem, which
 * reports it, opens the link, gives the card weight 0 and reloads. show registers a message
 * receiver and dismiss unregisters it after stopping the adapter and emptying the static bitmap
 * and image caches.
 */
package app.nativead;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import com.ixtafen.lib.message.IxtafenMessage;
import com.ixtafen.lib.message.Message;
import com.ixtafen.lib.message.MessageFactory;
import com.ixtafen.service.core.ImageLoader2;
import com.galnero.out.hidden.objects.R;

import ixtafen.util.TaskExecutor;

import cardlist.NativeAdAdapter;

import cardmodel.AdCardConfig;
import cardmodel.AdCardItem;

import cardlistener.AdItemListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class NativeAdDialog extends Dialog {

    /**
     * Handed to the adapter in the constructor, so every change is made to this list in place and
     * then followed by an adapter notify call.
     */
    public final ArrayList items = new ArrayList();
    public final NativeAdAdapter adapter;
    public final AdCardConfig config;
    public final ViewPager2 pager;
    /**
     * Registered in show and unregistered in dismiss.
     */
    public final MessageReceiver messageReceiver = new MessageReceiver();

    public static final class CardPageTransformer implements ViewPager2.PageTransformer {
        @Override
        public final void transformPage(@NonNull View view, float position) {
            // Between -1 and 1 the scale falls linearly from 1 at the centre to 0.8 at one page
            // away; for example position 0.5 gives 1 - 0.5 * 0.2 = 0.9. Beyond that it stays 0.8.
            if (!(position < -1.0F) && !(position > 1.0F)) {
                float scale = 1.0F - Math.abs(position * (1.0F - 0.8F));
                view.setScaleX(scale);
                view.setScaleY(scale);
            } else {
                view.setScaleX(0.8F);
                view.setScaleY(0.8F);
            }
        }
    }

    /**
     * May be null; every use checks it first, and dismiss clears it.
     */
    @Nullable
    public AdItemListener listener;

    public NativeAdDialog(@NonNull Context context, @NonNull AdCardConfig config) {
        super(context, R.style.nacDialog);
        
        setContentView(R.layout.nac_activity_layout);
        // With both off, neither back nor an outside tap closes the dialog, leaving the close
        // button or a "destroy" message.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The content draws behind the system bars, and from API 28 into the display cutout on
        // short edges.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        this.config = config;
        pager = (ViewPager2) findViewById(R.id.viewPager);
        adapter = new NativeAdAdapter(items);
        pager.setAdapter(adapter);
        // These starting values are animated to 1 on the first window focus.
        pager.setAlpha(0.8F);
        pager.setScaleX(0.8F);
        pager.setScaleY(0.8F);

        // Keeps one page on each side laid out, so neighbours stay visible at the edges once
        // padding is added in onWindowFocusChanged.
        pager.setOffscreenPageLimit(1);
        CompositePageTransformer transformer = new CompositePageTransformer();
        transformer.addTransformer(new MarginPageTransformer(0));
        transformer.addTransformer(new CardPageTransformer());
        pager.setPageTransformer(transformer);

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Starts at -1 so the first selection, usually 0, passes the check; selecting the same
            // page again does nothing.
            private int lastPosition = -1;

            @Override
            public final void onPageSelected(int position) {
                super.onPageSelected(position);
                if (lastPosition != position) {
                    lastPosition = position;
                    // Guards the case where the pager selects a page before loadItems has filled
                    // the list.
                    if (items.size() > position) {
                        AdCardItem aci = (AdCardItem) items.get(position);
                        aci.focused = true;
                        NativeAdAdapter adapter = NativeAdDialog.this.adapter;
                        adapter.notifyItemChanged(position);
                        // The show event is only reported while the window has focus. pendingId
                        // records the reported ad so onWindowFocusChanged does not report it
                        // again.
                        if (NativeAdDialog.this.focused) {
                            NativeAdDialog.this.pendingId = aci.adId;
                            final AdItemListener shownListener = NativeAdDialog.this.listener;
                            if (shownListener != null) {
                                final AdCardItem shown = aci;
                                // The listener and card are captured in final locals, so the task
                                // still runs if dismiss clears the field first.
                                TaskExecutor.execute(() -> shownListener.onAdShow(shown));
                            }
                        }
                        // Only the selected card should stay focused. Neighbours that are videos are
                        // unfocused and redrawn.
                        if (position == 0 && items.size() > 1) {
                            // At position 0 only the next card is a neighbour.
                            ArrayList list = items;
                            int position1 = position + 1;
                            aci = (AdCardItem) list.get(position1);
                            if(aci.mediaType == AdCardItem.TYPE_VIDEO) {
                                aci.focused = false;
                                NativeAdAdapter adapter1 = NativeAdDialog.this.adapter;
                                adapter1.notifyItemChanged(position1);
                            }
                        }

                        // For example, selecting position 2 of 5 clears focus on card 3, and on
                        // card 1 only if it is a video.
                        if (position > 0) {
                            if (items.size() > position + 1) {
                                AdCardItem item =
                                        (AdCardItem) items.get(position + 1);
                                // The next card loses focus whatever its type, but it is only
                                // redrawn when it is a video.
                                item.focused = false;
                                if (item.mediaType == AdCardItem.TYPE_VIDEO) {
                                    item.focused = false;
                                    adapter.notifyItemChanged(position + 1);
                                }
                            }
                            aci = (AdCardItem) items.get(position - 1);
                            if (aci.mediaType == AdCardItem.TYPE_VIDEO) {
                                aci.focused = false;
                                adapter.notifyItemChanged(position - 1);
                            }
                        }
                    }
                }

            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        final NativeAdAdapter mAdapter = adapter;
        // Card clicks reach openItem with the constructor's context and config.
        mAdapter.clickListener = (holder, item, position) -> openItem(context, config, item, position);
        ((TextView) findViewById(R.id.tvTitle)).setText(config.title);
        // The close button id comes from the SDK's resources, not the app's.
        final ImageView iv = findViewById(com.ixtafen.lib.sdk.R.id.ivClose);
        // Mode 0 makes the click call this dialog's dismiss.
        iv.setOnClickListener(new ActionClickListener(this, 0));
        // The close button stays hidden and disabled until it fades in after
        // config.closeStartDelay.
        iv.setEnabled(false);
        iv.setAlpha(0F);
        // The delay is in milliseconds.
        iv.animate().alpha(1.0F).setStartDelay(config.closeStartDelay)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        // The button is enabled only if the dialog is still showing when the fade
                        // ends.
                        if (NativeAdDialog.this.isShowing()) {
                            iv.setEnabled(true);
                        }
                    }

                    @Override
                    public final void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public final void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public final void onAnimationStart(Animator animator) {
                    }
                });
    }

    public final void loadItems(Context context) {
        // config.init runs before config.items is read.
        config.init(context);
        items.clear();
        ArrayList cards = config.items;
        ArrayList list = new ArrayList();
        if (cards != null && !cards.isEmpty()) {
            // More than one card: repeat the whole set loopCount times
            if (config.items.size() > 1) {
                // If loopCount is 0 or less, a multi-card config yields no items. The list holds
                // the same card objects repeated. With 3 cards and loopCount 2 there are 6
                // entries, and entries 0 and 3 are one object, so focus flags are shared between
                // repeats.
                for (int i = 0; i < config.loopCount; i++) {
                    list.addAll(config.items);
                }
            } else {
                // A single card is added once whatever loopCount is.
                list.addAll(config.items);
            }
            // Clearing focus on the distinct config cards clears every entry, because entries are
            // the same objects.
            Iterator iterator = config.items.iterator();
            while (iterator.hasNext()) {
                ((AdCardItem) iterator.next()).focused = false;
            }
        }
        items.addAll(list);
        // The first entry is the only one left focused. With an empty config, items stays empty.
        if (!items.isEmpty()) {
            ((AdCardItem) items.get(0)).focused = true;
        }
    }

    /**
     * Tells the listener, opens the card's link (a store page when it has none) and gives the card
     * weight 0, so the reloaded list moves it to the end.
     */
    public final void openItem(Context context, AdCardConfig config, AdCardItem item, int position) {
        // The listener hears of the click before the link is tried, even if opening it then fails.
        if (listener != null) {
            listener.onAdClick(item);
        }
        try {
            // With no link, the store page for item.pkg opens in the Play Store app; a link ending
            // in "apk" is not opened.
            if (item.link == null || item.link.isEmpty()) {
                String url = "https://play.google.com/store/apps/details?id=" + item.pkg;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // Restricted to the store package; if it is absent, startActivity throws, and the
                // exception is caught and printed below.
                i.setPackage("com.android.vending");
                context.startActivity(i);
            } else if (!item.link.endsWith("apk")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(item.link));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // position is checked again because the reloaded list may be shorter.
            item.weight = 0;
            // Runs in its own try block, so a failure to open the link does not stop the reload.
            config.setWeight(item);
            loadItems(context);
            // The adapter is only notified when the clicked position is still in range.
            if (position < items.size()) {
                adapter.notifyDataSetChanged();
                pager.requestTransform();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Id of the last ad reported through onAdShow. It stays null until the page callback reports
     * one while the window has focus.
     */
    public String pendingId = null;
    /**
     * Mirrors the window's focus, and is read by the page callback.
     */
    public boolean focused = false;

    @Override
    public final void dismiss() {
        // The window closes first. Then the listener gets onAdCancel while it is still set, before
        // it is cleared below.
        super.dismiss();
        final AdItemListener listener = this.listener;
        if (listener != null) {
            listener.onAdCancel();
        }

        adapter.released = true;
        adapter.timer.stop();
        // bitmapCache is static and shared, so it is locked while its bitmaps are recycled and
        // cleared. A recycled bitmap cannot be drawn afterwards.
        synchronized (NativeAdAdapter.bitmapCache) {
            for (Bitmap bitmap : NativeAdAdapter.bitmapCache.values()) {
                if (bitmap != null) bitmap.recycle();
            }
            NativeAdAdapter.bitmapCache.clear();
        }
        // Static ImageLoader2 state is changed here, so it affects any other user of that loader.
        ImageLoader2.stopped = true;
        if (ImageLoader2.memoryCache.size() > 0) {
            ImageLoader2.memoryCache.evictAll();
        }
        items.clear();
        this.listener = null;
        pendingId = null;
        IxtafenMessage.unregisterMessage(messageReceiver);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Stored before any other step, so the page callback sees the new focus state.
        focused = hasFocus;
        if (hasFocus)  {
            // Decor view sizes are only known once the window is laid out, so centring is done
            // once, on the first focus.
            if (firstFocus) {
                firstFocus = false;
                int screenHeight =
                        NativeAdDialog.this.getWindow().getDecorView().getHeight();
                int screenWidth =
                        NativeAdDialog.this.getWindow().getDecorView().getWidth();
                boolean isPortrait = screenWidth < screenHeight;
                float maxCardWidth = getContext().getResources().getDimension(R.dimen.nac_native_item_width) * 1.7F;
                float itemWidth = getContext().getResources().getDimension(R.dimen.nac_native_item_width);
                // Portrait centres one item width; landscape centres 1.7 item widths. For example,
                // a width of 1080 with a 300px item in portrait gives padding 780, so spacing is
                // 390 on each side.
                float padding = (float) screenWidth - ( isPortrait ? itemWidth : maxCardWidth);
                int spacing = (int) (padding / 2F);
                // The pager's first child is its internal RecyclerView. Padding it with clipping
                // off lets neighbouring pages show beside the centred card.
                View view = pager.getChildAt(0);
                if (view instanceof RecyclerView) {
                    view.setPadding(spacing,  0, spacing, 0);
                    RecyclerView recyclerView = (RecyclerView) view;
                    recyclerView.setClipToPadding(false);
                    recyclerView.setClipChildren(false);
                    view.requestLayout();
                }
                // Grows the pager from its 0.8 starting scale and alpha to full size, with an
                // overshoot of tension 2.
                pager.animate().scaleX(1F).scaleY(1F).alpha(1F).setInterpolator(new OvershootInterpolator(2F));
            }
        }
        if (hasFocus) {
            // Each focus gain reloads from config, picking up weight changes and resetting focus
            // to the first card, before the current card is handled below.
            loadItems(getContext());
            adapter.notifyDataSetChanged();
        }
        int position = pager.getCurrentItem();
        // On losing focus, only a video card at the current position is unfocused and redrawn.
        if (!hasFocus) {
            if (items.size() > position) {
                AdCardItem aci = (AdCardItem) items.get(position);
                if (aci.mediaType == AdCardItem.TYPE_VIDEO) {
                    aci.focused = false;
                    adapter.notifyItemChanged(position);
                }
            }
        } else {
            if (items.size() > position) {
                AdCardItem aci = (AdCardItem) items.get(position);
                // On regaining focus, a show is reported only if one was already recorded and the
                // current card differs. For example, a reload after a click may put a different
                // card at the current position.
                if (pendingId != null
                        && !aci.adId.equals(this.pendingId)) {
                    this.pendingId = aci.adId;
                    AdItemListener listener = this.listener;
                    if (listener != null) {
                        listener.onAdShow(aci);
                    }
                }
                if (aci.mediaType == AdCardItem.TYPE_VIDEO) {
                    aci.focused = true;
                    adapter.notifyItemChanged(position);
                }
            }
            // Reapplies the page transforms so the scales match the refreshed pages.
            pager.requestTransform();
        }
    }

    public boolean firstFocus = true;

    @Override
    public final void show() {
        // Registered before the window appears, so a "destroy" message is handled as soon as
        // isShowing is true.
        IxtafenMessage.registerMessage(messageReceiver);
        super.show();
        try {
            final Window window = getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                // Window attributes are reset after super.show so the dialog fills the screen.
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            window.setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final AdItemListener listener = this.listener;
        if (listener != null) {
            // onAdShowed fires once per show call, after the window is up.
            listener.onAdShowed();
        }
    }

    /**
     * Not static, so onReceive can call the dialog's isShowing and dismiss.
     */
    public final class MessageReceiver extends MessageFactory {
        @Override
        public final void onReceive(@NonNull Message message) {
            // Only the "destroy" message in the "IxtafenAdCard" namespace is acted on, and only
            // while the dialog is showing.
            if (message.getName().equals("destroy") && isShowing()) {
                dismiss();
            }
        }

        @NonNull
        @Override
        public final String onGetNameSpace() {
            return "IxtafenAdCard";
        }
    }
}
