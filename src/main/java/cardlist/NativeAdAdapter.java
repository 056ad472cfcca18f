/*
 * A RecyclerView adapter that binds each AdCardItem to an image page or a video page, downloading
 * the material through its own FileDownloader when the item has no local file descriptor yet.
 * Binding picks the holder by mediaType and fills in the caption, text and button. It then either
 * loads the image or prepares the holder's looping MediaPlayer, which plays on a TextureView
 * surface. Slow work such as decoding, frame extraction and prepare runs on TaskExecutor's pool,
 * and view changes come back through runOnUiThread. Both paths check released, so setting it stops
 * pending work, and first video frames are cached in the static bitmapCache by path.
 */
package cardlist;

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

import com.galnero.out.hidden.objects.R;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.service.core.FileDownloader;
import com.ixtafen.service.core.ImageLoader2;

import cardmodel.AdCardItem;
import ixtafen.util.TaskExecutor;

import java.io.FileDescriptor;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages of the ad card dialog: one card per item, an image or a looping video, with its
 * caption, text and button.
 */
public class NativeAdAdapter extends RecyclerView.Adapter<NativeAdAdapter.ViewHolder> {
    /**
     * First frames of the videos by path, shared by every instance; the dialog recycles and
     * clears them when it closes.
     */
    public static final Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * The list is held by reference, not copied. Item counts, view types, binding and click
     * handling all index straight into it, so it must not change without notifying the adapter.
     */
    private final List<AdCardItem> infoList;

    /**
     * This must be set before any button click, because handleClick calls it without a null check.
     */
    public NativeAdAdapter.OnClickListener clickListener;

    /**
     * ImageLoader2's shared instance, and loadImage hands decoding to it on the pool.
     */
    private final ImageLoader2 imageLoader = ImageLoader2.instance;

    /**
     * The dialog turns the shared image loader off when it closes; a new list turns it on again.
     */
    public NativeAdAdapter(List<AdCardItem> infoList) {
        this.infoList = infoList;
        // stopped is static, so clearing it here turns loading back on for every adapter, not just
        // this one.
        ImageLoader2.stopped = false;
    }

    /**
     * Bound to the main looper, so tasks that runOnUiThread posts from pool or download threads
     * run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Downloads this list's materials; stopped when the dialog closes.
     */
    public final FileDownloader timer = new FileDownloader();

    /**
     * Base holder for both page types. It holds only the button, so clicks are handled the same
     * way for images and videos.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvGo;

        public ViewHolder(View itemView) {
            super(itemView);
            tvGo = itemView.findViewById(R.id.tvGo);
            // The position is read when the click happens, not at bind time, so an item that has
            // moved reports its current position.
            tvGo.setOnClickListener(this::handleClick);
        }

        /**
         * Position checks guard against clicks that arrive while the item is being removed, when
         * the position is -1 or past the end of the list.
         */
        private void handleClick(View v) {
            int pos = getAdapterPosition();
            if (pos >= 0 && pos < infoList.size()) {
                clickListener.onClick(ViewHolder.this, infoList.get(pos), pos);
            }
        }
    }

    public class VideoViewHolder extends ViewHolder {
        /**
         * Video items get this holder only when their mediaType equals this 0, since
         * getItemViewType returns mediaType. bindVideoHolder casts to this class, so a video item
         * with any other type value would throw ClassCastException.
         */
        public static final int VIEW_TYPE_VIDEO = 0;
        public ImageView thumbnail;
        public TextView title;
        public TextView content;

        public FrameLayout textureViewLayout;
        public MediaPlayer mediaPlayer;
        public ProgressBar progressBar;

        /**
         * The ad whose source mediaPlayer already holds. initPlayView compares it to choose
         * between a plain restart and a full playVideo, and onViewRecycled clears it.
         */
        public String currentAdId = null; // 当前的adId

        public VideoViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            thumbnail = itemView.findViewById(R.id.ivImage);
            title = itemView.findViewById(R.id.tvTitle);
            content = itemView.findViewById(R.id.tvContent);
            textureViewLayout = itemView.findViewById(R.id.textureViewLayout);
            progressBar = itemView.findViewById(R.id.progressBar);
            // Each holder gets its own player and TextureView when it is built, before its first
            // bind.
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
            /**
             * The latest Surface built for this view, which is handed to the holder's current
             * player.
             */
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

    /**
     * The image page. bindImageHolder uses image, title, content, progressBar and the inherited
     * button.
     */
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

    /**
     * The cast is unchecked, so this must only be called for an item whose type produced an
     * ImageViewHolder. A mismatch throws ClassCastException.
     */
    private void bindImageHolder(Context context, ViewHolder holder, AdCardItem item) {
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        // The spinner is hidden first, so a reused holder never shows a stale one when the file is
        // already local.
        imageHolder.progressBar.setVisibility(View.GONE);
        String button = item.buttonText;
        // Labels longer than 12 characters switch to a 14sp text size. A holder that is reused
        // later for a shorter label keeps the smaller size.
        if (button != null && button.length() > 12) {
            imageHolder.tvGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
        imageHolder.title.setText(item.caption);
        imageHolder.content.setText(item.alternativeText);
        imageHolder.tvGo.setText(button);
        AdCardItem.AdFileDescriptor adFileDescriptor = item.getAdFileDescriptor();
        // With no local file yet, a placeholder is shown and the image is downloaded. State 2
        // loads the downloaded path. State -1 falls back to a local descriptor if one is now
        // available.
        if (adFileDescriptor == null) {
            imageHolder.image.setVisibility(View.INVISIBLE);
            imageHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageHolder.image.setImageResource(R.drawable.nac_ic_no_img);
            imageHolder.progressBar.setVisibility(View.VISIBLE);
            // The view is tagged before the download starts, so a result that arrives after the
            // view was rebound can be told apart by the loader.
            imageHolder.image.setTag(item.previewUrl);
            // The callback captures this bind's item and holder, so it updates them even if the
            // holder has meanwhile been bound to another card.
            timer.download(item.previewUrl, new FileDownloader.DownloadCallback() {
                @Override
                public void onResult(@NonNull FileDownloader.DownloadInfo fileInfo, @NonNull FileDownloader.DownloadResult result) {
                    // The callback can run off the main thread, so view changes are posted through
                    // runOnUiThread.
                    if (result.status == 2) {
                        // materialType records where the shown image came from: img_online after a
                        // finished download, img_local from the fallback.
                        item.materialType = "img_online";
                        runOnUiThread(() -> {
                            imageHolder.progressBar.setVisibility(View.INVISIBLE);
                        });
                        loadByGlide(fileInfo.path, item.previewUrl, imageHolder.image);
                    } else if (result.status == -1) {
                        runOnUiThread(() -> {
                            imageHolder.progressBar.setVisibility(View.INVISIBLE);
                        });
                        AdCardItem.AdFileDescriptor adFileDescriptor1 = item.getAdFileDescriptor();
                        if (adFileDescriptor1 != null) {
                            item.materialType = "img_local";
                            loadByGlide(adFileDescriptor1.path, item.previewUrl, imageHolder.image);
                            // The descriptor is closed right after its path is handed over,
                            // because loadByGlide needs only the path.
                            adFileDescriptor1.close();
                        }
                    }
                }
            });
        } else {
            imageHolder.image.setTag(item.previewUrl);
            loadByGlide(adFileDescriptor.path, item.previewUrl, imageHolder.image);
            adFileDescriptor.close();
        }
    }

    /**
     * Same unchecked cast as bindImageHolder, so this needs a VideoViewHolder. The button label
     * rule of 12 characters and 14sp applies here too.
     */
    private void bindVideoHolder(Context context, ViewHolder holder, AdCardItem adInfo) {
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        videoHolder.progressBar.setVisibility(View.GONE);
        String button = adInfo.buttonText;
        if (button != null && button.length() > 12) {
            videoHolder.tvGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
        videoHolder.title.setText(adInfo.caption);
        videoHolder.content.setText(adInfo.alternativeText);
        videoHolder.tvGo.setText(button);
        videoHolder.textureViewLayout.setVisibility(View.VISIBLE);

        AdCardItem.AdFileDescriptor adFileDescriptor = adInfo.getAdFileDescriptor();
        {
            if (adFileDescriptor != null) {
                // With a local file, the first frame is shown as the thumbnail at once, and
                // initPlayView later decides whether the video plays.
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
            // Videos are downloaded from videoUrl rather than previewUrl, and no view tag is set
            // for them.
            timer.download(adInfo.videoUrl, new FileDownloader.DownloadCallback() {
                @Override
                public void onResult(@NonNull FileDownloader.DownloadInfo fileInfo, @NonNull FileDownloader.DownloadResult result) {
                    if (result.status == 2) {
                        runOnUiThread(() -> {
                            videoHolder.progressBar.setVisibility(View.INVISIBLE);
                        });
                        // Read again after the download, because the descriptor taken at bind time
                        // was null.
                        AdCardItem.AdFileDescriptor adFileDescriptor1 = adInfo.getAdFileDescriptor();
                        if (adInfo.focused) {
                            adInfo.materialType = "vid_online";
                            // playVideo closes this descriptor itself after start.
                            NativeAdAdapter.this.playVideo(context, videoHolder, adFileDescriptor1);
                        } else {
                            adInfo.materialType = "vid_online";
                            loadByGlideVideo(adFileDescriptor1.path, adFileDescriptor1.fileDescriptor, adFileDescriptor1.start, adFileDescriptor1.length, videoHolder.thumbnail);
                        }
                    } else if (result.status == -1) {
                        runOnUiThread(() -> {
                            videoHolder.progressBar.setVisibility(View.INVISIBLE);
                        });
                        AdCardItem.AdFileDescriptor adFileDescriptor1 = adInfo.getAdFileDescriptor();
                        if (adFileDescriptor1 != null) {
                            // vid_local marks the fallback path, as img_local does for images.
                            adInfo.materialType = "vid_local";
                            if (adInfo.focused) {
                                NativeAdAdapter.this.playVideo(context, videoHolder, adFileDescriptor1);
                            } else {
                                loadByGlideVideo(adFileDescriptor1.path, adFileDescriptor1.fileDescriptor, adFileDescriptor1.start, adFileDescriptor1.length, videoHolder.thumbnail);
                            }
                        }
                    }
                }
            });
        } else {
            // With a file already present, initPlayView chooses between restarting the player, a
            // fresh prepare and pausing.
            initPlayView(context, videoHolder, adInfo, adFileDescriptor);
        }
    }

    /**
     * focused decides whether the video plays or pauses, and currentAdId decides whether the
     * player's source can be reused. Example: binding ad A while focused calls playVideo, and
     * binding A again to the same holder only calls start.
     */
    private void initPlayView(Context context, VideoViewHolder holder, AdCardItem item, AdCardItem.AdFileDescriptor adFileDescriptor) {
        if (item.focused) {
            // The same ad is bound again to this holder, so its player already holds the source
            // and only needs start, not a fresh prepare.
            if (holder.currentAdId != null && holder.currentAdId.equals(item.adId)) {
                holder.thumbnail.setVisibility(View.GONE);
                // The thumbnail is hidden right away, without waiting for a rendering-start event,
                // and start runs on the pool.
                runOnIoThread(() -> {
                    startPlayer(holder);
                });
            } else {
                // The id is recorded before playVideo reaches the pool, so a rebind during prepare
                // counts as the same ad.
                holder.currentAdId = item.adId;
                playVideo(context, holder, adFileDescriptor);
            }
        } else {
            // The pause runs on the pool, so an exception from the pause never reaches this catch.
            // The catch only covers errors raised while the task is handed to the pool.
            try {
                runOnIoThread(() -> {
                    // The frame returned here is not used. The call only makes sure this path's
                    // first frame is in bitmapCache.
                    getVideoThumb(adFileDescriptor.path, adFileDescriptor.fileDescriptor, adFileDescriptor.start, adFileDescriptor.length);
                    adFileDescriptor.close();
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

    /**
     * Only a playing player is paused, so a paused or never-started one is left as it is. Unlike
     * startPlayer, nothing is caught here.
     */
    private static void pauseVideo(VideoViewHolder holder) {
        if (holder.mediaPlayer.isPlaying()) {
            holder.mediaPlayer.pause();
        }
    }

    /**
     * Decodes the file at path off the main thread; the loader draws it only while the view's tag
     * is still url, so a view rebound to another card meanwhile keeps its own image.
     */
    private void loadImage(ImageView imageView, String path, String url) {
        // Visibility and scale are set on the calling thread, which is the main thread when this
        // is reached through loadByGlide.
        imageView.setVisibility(View.VISIBLE);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        runOnIoThread(() -> imageLoader.loadImage(imageView, path, url));
    }

    /**
     * A null or recycled bitmap leaves the placeholder in place. The recycled check matters
     * because the dialog recycles the cached frames when it closes.
     */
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
    private void playVideo(Context context, VideoViewHolder holder, AdCardItem.AdFileDescriptor adFileDescriptor) {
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
                        // Returning true marks every info event as handled.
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
    private void startVideoPlayback(VideoViewHolder holder, AdCardItem.AdFileDescriptor adFileDescriptor) {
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

    /**
     * Guard for the task that runOnIoThread submits, so a task queued before release does nothing.
     */
    private void runIfAlive(Runnable action) {
        if (released) {
            return;
        }
        action.run();
    }

    /**
     * Guard for the handler post. It runs the action on whichever thread calls it, which is the
     * main thread when it comes from the handler.
     */
    private void runOnUiIfAlive(Runnable action) {
        if (released) {
            return;
        }
        action.run();
    }

    /**
     * Moves to the main thread for loadImage, which then hands the decoding to the pool. Download
     * callbacks call this directly from their own threads.
     */
    private void loadByGlide(String path, String url, ImageView imageView) {
        if (released) {
            return;
        }
        runOnUiThread(() -> {
            loadImage(imageView, path, url);
        });
    }

    /**
     * static synchronized locks the class, so frame extraction for all adapters runs one call at a
     * time. The check-then-put on bitmapCache can therefore never extract one path twice at once.
     */
    @Nullable
    public static synchronized Bitmap getVideoThumb(String url, FileDescriptor fd, long start, long length) {
        // The cache is keyed by path and shared by every adapter instance, since it is static. A
        // path seen before never opens a new retriever, even with a different descriptor.
        if (bitmapCache.containsKey(url)) {
            return bitmapCache.get(url);
        }
        Bitmap bitmap;
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(fd, start, length);
            // With no time given, the retriever returns a representative frame of its own
            // choosing.
            bitmap = media.getFrameAtTime();
            // A null or recycled frame is not cached, so a later bind for the same path tries the
            // retriever again.
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            bitmapCache.put(url, bitmap);
        } catch (Exception e) {
            IxtafenLog.logLibError("IxtafenAdCard", "获取视频帧失败", e);
            return null;
        }
        return bitmap;
    }

    /**
     * Visibility is set on the main thread, the frame is extracted on the pool, and the bitmap
     * goes back to the main thread. Each hop checks released again.
     */
    private void loadByGlideVideo(String path, FileDescriptor fd, long start, long length, ImageView imageView) {
        if (released) {
            return;
        }
        runOnUiThread(() -> imageView.setVisibility(View.VISIBLE));
        runOnIoThread(() -> {
            Bitmap bitmap = getVideoThumb(path, fd, start, length);
            runOnUiThread(() -> {
                setThumbnail(bitmap, imageView);
            });
        });
    }

    /**
     * released is checked on the calling thread and again on the pool thread just before the
     * task runs.
     */
    private void runOnIoThread(Runnable runnable) {
        if (released) {
            return;
        }
        TaskExecutor.execute(() -> runIfAlive(runnable));
    }

    /**
     * Runs at once when already on the main looper, otherwise posts through the handler. The
     * posted task checks released again, because the adapter may be released while the task
     * waits in the queue.
     */
    private void runOnUiThread(Runnable runnable) {
        if (released) {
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
        // mediaType becomes the view type that onCreateViewHolder compares to VIEW_TYPE_VIDEO.
        return infoList.get(position).mediaType;
    }

    /**
     * Set when the dialog closes, so that work already queued on the pool or the handler finds it
     * and returns without running.
     */
    public boolean released = false;

    /**
     * handleClick has already checked pos against infoList when it makes this call, so item is the
     * entry at pos at that moment.
     */
    public interface OnClickListener {
        void onClick(ViewHolder holder, AdCardItem item, int pos);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The context is the item view's context. Video binding later passes it to initPlayer when
        // a player has to be rebuilt.
        Context context = holder.itemView.getContext();
        AdCardItem item = infoList.get(position);
        if (item.mediaType == AdCardItem.TYPE_VIDEO) {
            bindVideoHolder(context, holder, item);
        } else if (item.mediaType == AdCardItem.TYPE_IMAGE) {
            bindImageHolder(context, holder, item);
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
