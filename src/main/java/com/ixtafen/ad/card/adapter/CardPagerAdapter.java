package com.ixtafen.ad.card.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.ad.card.R;
import com.ixtafen.ad.card.info.AdInfo;
import com.ixtafen.ad.card.info.ConfigInfo;
import com.ixtafen.lib.core.tools.SdkThreadPool;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.service.core.FileDownloader;
import com.ixtafen.service.core.ImageLoader;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardPagerAdapter extends RecyclerView.Adapter<CardPagerAdapter.ViewHolder> {
    private static final Map<String, Bitmap> videoFrameCache = new HashMap<>();

    private final List<AdInfo> infoList;

    private CardPagerAdapter.OnClickListener onClickListener;

    private final ConfigInfo configInfo;

    private final ImageLoader imageLoader = ImageLoader.getInstance();

    public CardPagerAdapter(List<AdInfo> infoList, ConfigInfo config) {
        this.infoList = infoList;
        configInfo = config;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final FileDownloader fileDownloader = new FileDownloader();

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvGo;

        public ViewHolder(View itemView) {
            super(itemView);
            tvGo = itemView.findViewById(R.id.tvGo);
            tvGo.setOnClickListener(this::handleClick);
        }

        /**
         * Position checks guard against clicks that arrive while the item is being removed, when
         * the position is -1 or past the end of the list.
         */
        private void handleClick(View v) {
            int pos = getAdapterPosition();
            if (pos >= 0 && pos < infoList.size()) {
                onClickListener.onClick(ViewHolder.this, infoList.get(pos), pos);
            }
        }
    }

    public class VideoViewHolder extends ViewHolder {
        public static final int VIEW_TYPE_VIDEO = 0;
        public ImageView thumbnail;
        public TextView title;
        public TextView content;

        public FrameLayout textureViewLayout;
        public MediaPlayer mediaPlayer;
        public ProgressBar progressBar;

        public String currentAdId = null; // 当前的adId

        public VideoViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            thumbnail = itemView.findViewById(R.id.ivImage);
            title = itemView.findViewById(R.id.tvTitle);
            content = itemView.findViewById(R.id.tvContent);
            textureViewLayout = itemView.findViewById(R.id.textureViewLayout);
            progressBar = itemView.findViewById(R.id.progressBar);
            initPlayer(context);
        }

        /**
         * Safe to call more than once. Any earlier player is stopped, reset and released, and its
         * errors are ignored, before a new one is made. A fresh TextureView replaces the old one,
         * so its surface listener attaches the new player when the surface becomes available.
         */
        @UiThread
        public void initPlayer(Context context) {
            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e) {
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(true);
            // Returning true marks the error as handled, so the player does not also call its
            // completion listener.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> true);
            textureViewLayout.removeAllViews();
            TextureView textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(new SurfaceListener());
            textureViewLayout.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public class SurfaceListener implements TextureView.SurfaceTextureListener {
            public Surface surface = null;

            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
                surface = new Surface(surfaceTexture);
                try {
                    // The surface can arrive after the player was cleared, so a player is built
                    // before the surface is attached.
                    if (mediaPlayer == null) {
                        initPlayer(itemView.getContext());
                    }
                    mediaPlayer.setSurface(surface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {

            }

            /**
             * Returning false leaves the SurfaceTexture unreleased when the view is detached.
             */
            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {

            }
        }
    }

    public class ImageViewHolder extends ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView content;
        public FrameLayout textureViewLayout;
        public ProgressBar progressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivImage);
            title = itemView.findViewById(R.id.tvTitle);
            content = itemView.findViewById(R.id.tvContent);
            textureViewLayout = itemView.findViewById(R.id.textureViewLayout);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    private void bindImageHolder(Context context, ViewHolder holder, AdInfo AdInfo) {
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        imageHolder.progressBar.setVisibility(View.GONE);
        String button = AdInfo.button;
        // Labels longer than 12 characters switch to a 14sp text size. A holder that is reused
        // later for a shorter label keeps the smaller size.
        if (button != null && button.length() > 12) {
            imageHolder.tvGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
        imageHolder.title.setText(AdInfo.getTitle());
        imageHolder.content.setText(AdInfo.getDesc());
        imageHolder.tvGo.setText(button);
        AdInfo.AdFileDescriptor adFileDescriptor = AdInfo.getAdFileDescriptor();
        // With no local file yet, a placeholder is shown and the image is downloaded. State 2
        // loads the downloaded path. State -1 falls back to a local descriptor if one is now
        // available.
        if (adFileDescriptor == null) {
            imageHolder.image.setVisibility(View.INVISIBLE);
            imageHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageHolder.image.setImageResource(R.drawable.nac_ic_no_img);
            imageHolder.progressBar.setVisibility(View.VISIBLE);
            fileDownloader.download(AdInfo.img, new FileDownloader.OnDownloadCallback() {
                @Override
                public void onDownload(@NonNull FileDownloader.FileInfo fileInfo, @NonNull FileDownloader.Result result) {
                    // The callback can run off the main thread, so view changes are posted through
                    // runOnUiThread.
                    if (result.state == 2) {
                        AdInfo.ad_material_type = "img_online";
                        runOnUiThread(() -> {
                            imageHolder.progressBar.setVisibility(View.INVISIBLE);
                        });
                        loadByGlide(fileInfo.path, imageHolder.image);
                    } else if (result.state == -1) {
                        runOnUiThread(() -> {
                            imageHolder.progressBar.setVisibility(View.INVISIBLE);
                        });
                        AdInfo.AdFileDescriptor adFileDescriptor1 = AdInfo.getAdFileDescriptor();
                        if (adFileDescriptor1 != null) {
                            AdInfo.ad_material_type = "img_local";
                            loadByGlide(adFileDescriptor1.path, imageHolder.image);
                            adFileDescriptor1.close();
                        }
                    }
                }
            });
        } else {
            loadByGlide(adFileDescriptor.path, imageHolder.image);
        }
    }

    private void bindVideoHolder(Context context, ViewHolder holder, AdInfo adInfo) {
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        videoHolder.progressBar.setVisibility(View.GONE);
        String button = adInfo.button;
        if (button != null && button.length() > 12) {
            videoHolder.tvGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
        videoHolder.title.setText(adInfo.getTitle());
        videoHolder.content.setText(adInfo.getDesc());
        videoHolder.tvGo.setText(button);
        videoHolder.textureViewLayout.setVisibility(View.VISIBLE);

        AdInfo.AdFileDescriptor adFileDescriptor = adInfo.getAdFileDescriptor();
        {
            if (adFileDescriptor != null) {
                loadByGlideVideo(adFileDescriptor.path, adFileDescriptor.fileDescriptor, adFileDescriptor.start, adFileDescriptor.length, videoHolder.thumbnail);
            } else {
                videoHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                videoHolder.thumbnail.setImageResource(R.drawable.nac_ic_no_img);
            }
        }

        // Same flow as images. A finished file plays only if this card is current. Otherwise its
        // path is loaded as a still image and the descriptor is closed right away.
        if (adFileDescriptor == null) {
            videoHolder.thumbnail.setVisibility(View.INVISIBLE);
            videoHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            videoHolder.thumbnail.setImageResource(R.drawable.nac_ic_no_img);
            videoHolder.progressBar.setVisibility(View.VISIBLE);
            fileDownloader.download(adInfo.video, new FileDownloader.OnDownloadCallback() {
                @Override
                public void onDownload(@NonNull FileDownloader.FileInfo fileInfo, @NonNull FileDownloader.Result result) {
                    if (result.state == 2) {
                        runOnUiThread(() -> {
                            videoHolder.progressBar.setVisibility(View.INVISIBLE);
                        });
                        // Read again after the download, because the descriptor taken at bind time
                        // was null.
                        AdInfo.AdFileDescriptor adFileDescriptor1 = adInfo.getAdFileDescriptor();
                        if (adInfo.isCurrentItem) {
                            adInfo.ad_material_type = "vid_online";
                            CardPagerAdapter.this.playVideo(context, videoHolder, adFileDescriptor1);
                        } else {
                            adInfo.ad_material_type = "vid_online";
                            loadByGlide(adFileDescriptor1.path, videoHolder.thumbnail);
                            adFileDescriptor1.close();
                        }
                    } else if (result.state == -1) {
                        runOnUiThread(() -> {
                            videoHolder.progressBar.setVisibility(View.INVISIBLE);
                        });
                        AdInfo.AdFileDescriptor adFileDescriptor1 = adInfo.getAdFileDescriptor();
                        if (adFileDescriptor1 != null) {
                            adInfo.ad_material_type = "vid_local";
                            if (adInfo.isCurrentItem) {
                                CardPagerAdapter.this.playVideo(context, videoHolder, adFileDescriptor1);
                            } else {
                                loadByGlide(adFileDescriptor1.path, videoHolder.thumbnail);
                                adFileDescriptor1.close();
                            }
                        }
                    }
                }
            });
        } else {
            initPlayView(context, videoHolder, adInfo, adFileDescriptor);
        }
    }

    private void initPlayView(Context context, VideoViewHolder holder, AdInfo AdInfo, AdInfo.AdFileDescriptor adFileDescriptor) {
        if (AdInfo.isCurrentItem) {
            // The same ad is bound again to this holder, so its player already holds the source
            // and only needs start, not a fresh prepare.
            if (holder.currentAdId != null && holder.currentAdId.equals(AdInfo.adId)) {
                holder.thumbnail.setVisibility(View.GONE);
                runOnIoThread(() -> {
                    startPlayer(holder);
                });
            } else {
                holder.currentAdId = AdInfo.adId;
                playVideo(context, holder, adFileDescriptor);
            }
        } else {
            // The pause runs on the pool, so an exception from the pause never reaches this catch.
            // The catch only covers errors raised while the task is handed to the pool.
            try {
                runOnIoThread(() -> {
                    pauseVideo(holder);
                });
            } catch (Exception e) {
                holder.thumbnail.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Start errors, such as a player that is not prepared yet, are only printed.
     */
    private static void startPlayer(VideoViewHolder holder) {
        try {
            holder.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void pauseVideo(VideoViewHolder holder) {
        if (holder.mediaPlayer.isPlaying()) {
            holder.mediaPlayer.pause();
        }
    }

    private void loadImage(ImageView imageView, String url) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.load(imageView, url);
    }

    private static void setThumbnail(Bitmap bitmap, ImageView imageView) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Runs on the shared pool so prepare() does not block the main thread. reset() comes before
     * setDataSource because the player may still hold an earlier source. The descriptor is closed
     * only after start, since setDataSource reads from it.
     */
    private void playVideo(Context context, VideoViewHolder holder, AdInfo.AdFileDescriptor adFileDescriptor) {
        runOnIoThread(() -> {
            try {
                // The thumbnail stays visible until the first video frame is rendered, so the card
                // never shows an empty surface while the player prepares.
                holder.mediaPlayer.setOnPreparedListener(mp -> {
                    mp.setOnInfoListener((mp1, what, extra) -> {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            runOnUiThread(() -> {
                                hideThumbnail(holder);
                            });
                        }
                        return true;
                    });
                    mp.setLooping(true);
                });

                holder.mediaPlayer.reset();
                holder.mediaPlayer.setDataSource(adFileDescriptor.fileDescriptor, adFileDescriptor.start, adFileDescriptor.length);
                holder.mediaPlayer.prepare();
                holder.mediaPlayer.start();
                adFileDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    holder.initPlayer(context);
                    runOnIoThread(() -> {
                        startVideoPlayback(holder, adFileDescriptor);
                    });
                });
            }
        });
    }

    private static void hideThumbnail(VideoViewHolder holder) {
        holder.thumbnail.setVisibility(View.GONE);
    }

    /**
     * 开始视频播放的逻辑
     *
     */
    private void startVideoPlayback(VideoViewHolder holder, AdInfo.AdFileDescriptor adFileDescriptor) {
        holder.mediaPlayer.setOnPreparedListener(mp -> {
            mp.setOnInfoListener((mp1, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    runOnUiThread(() -> {
                        hideThumbnail(holder);
                    });
                }
                return true;
            });
            mp.setLooping(true);
        });

        try {
            holder.mediaPlayer.setDataSource(adFileDescriptor.fileDescriptor, adFileDescriptor.start, adFileDescriptor.length);
            holder.mediaPlayer.prepare();
            holder.mediaPlayer.start();
            adFileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runIfAlive(Runnable action) {
        if (isDestroyed) {
            return;
        }
        action.run();
    }

    private void runOnUiIfAlive(Runnable action) {
        if (isDestroyed) {
            return;
        }
        action.run();
    }

    private void loadByGlide(String path, ImageView imageView) {
        if (isDestroyed) {
            return;
        }
        runOnUiThread(() -> {
            loadImage(imageView, path);
        });
    }

    @Nullable
    public static Bitmap getVideoThumb(String url, FileDescriptor fd, long start, long length) {
        // The cache is keyed by path and shared by every adapter instance, since it is static. A
        // path seen before never opens a new retriever, even with a different descriptor.
        if (videoFrameCache.containsKey(url)) {
            return videoFrameCache.get(url);
        }
        Bitmap bitmap;
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(fd, start, length);
            bitmap = media.getFrameAtTime();
            // A null or recycled frame is not cached, so a later bind for the same path tries the
            // retriever again.
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            videoFrameCache.put(url, bitmap);
        } catch (Exception e) {
            IxtafenLog.logLibError("IxtafenAdCard", "获取视频帧失败", e);
            return null;
        }
        return bitmap;
    }

    private void loadByGlideVideo(String path, FileDescriptor fd, long start, long length, ImageView imageView) {
        if (isDestroyed) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        runOnIoThread(() -> {
            Bitmap bitmap = getVideoThumb(path, fd, start, length);
            runOnUiThread(() -> {
                setThumbnail(bitmap, imageView);
            });
        });
    }

    /**
     * isDestroyed is checked on the calling thread and again on the pool thread just before the
     * task runs.
     */
    private void runOnIoThread(Runnable runnable) {
        if (isDestroyed) {
            return;
        }
        SdkThreadPool.run(() -> runIfAlive(runnable));
    }

    /**
     * Runs at once when already on the main looper, otherwise posts through the handler. The
     * posted task checks isDestroyed again, because the adapter may be destroyed while the task
     * waits in the queue.
     */
    private void runOnUiThread(Runnable runnable) {
        if (isDestroyed) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> runOnUiIfAlive(runnable));
        } else {
            runnable.run();
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return infoList.get(position).getType();
    }

    private boolean isDestroyed = false;

    /**
     * Sets the flag first, so that work already queued on the pool or the handler finds it and
     * returns without running. The cached frames are recycled and cleared here for all instances,
     * because the map is static.
     */
    public void onDestroy() {
        isDestroyed = true;
        fileDownloader.stop();
        // setThumbnail skips recycled bitmaps, so a frame posted after this loop is never drawn.
        for (Bitmap bitmap : videoFrameCache.values()) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        videoFrameCache.clear();
        imageLoader.onDestroy();
    }

    public interface OnClickListener {
        void onClick(ViewHolder holder, AdInfo adInfo, int pos);
    }

    public void setOnClickListener(CardPagerAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        AdInfo AdInfo = infoList.get(position);
        if (AdInfo.getType() == 0) {
            bindVideoHolder(context, holder, AdInfo);
        } else if (AdInfo.getType() == 1) {
            bindImageHolder(context, holder, AdInfo);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type other than 0 gets the image layout. onBindViewHolder only binds types 0
        // and 1, so any other type stays unbound.
        if (viewType == VideoViewHolder.VIEW_TYPE_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nac_item_video_layout, parent, false);
            return new VideoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nac_item_image_layout, parent, false);
            return new ImageViewHolder(view);
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the id makes the next bind of this holder call playVideo again, instead of only
        // restarting the player.
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).currentAdId = null;
        }
    }

}
