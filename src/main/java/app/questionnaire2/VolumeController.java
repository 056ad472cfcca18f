/*
 * Watches the system volume broadcast for the music stream and reports the before and after levels
 * to one listener. The constructor records the starting volume. registerReceiver attaches a
 * VolumeReceiver that holds this controller weakly, and unregisterReceiver detaches it and drops
 * the listener. onPause and onResume switch reporting off and on, while the recorded volume keeps
 * following every broadcast.
 */
package app.questionnaire2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

/**
 * 音量大小变动监听
 *
 */
public class VolumeController {
    // action
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    // bundle key
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    /**
     * Used for both registering and unregistering, so the two calls always use the same context.
     */
    public final Context context;
    private final AudioManager mAudioManager;

    /**
     * True only between a successful registerReceiver and a successful unregisterReceiver.
     */
    public boolean registered = false;
    /**
     * Read in onReceive, which runs on the main thread because registerReceiver is called without
     * a Handler.
     */
    public boolean paused;
    /**
     * Written directly by VolumeReceiver, which as a nested class can reach this private field.
     */
    private int mLastVolume;
    public Listener volumeChangedListener;
    /**
     * Replaced on every registerReceiver call.
     */
    public VolumeReceiver volumeReceiver;

    /**
     * 监听音量大小变动接口
     */
    public interface Listener {
        /**
         * before is the level at the previous music-stream broadcast, or at construction; current
         * is always above 0.
         */
        void onVolumeChanged(int before, int current);
    }

    /**
     * 构造函数
     *
     * @param context 上下文，在Application或Activity中创建的实例即可
     */
    public VolumeController(Context context) {
        this.context = context;
        // The application context is used for the audio service, so the service handle does not
        // hold the passed context.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);
        // Seeds the baseline so the first broadcast reports a real "before" value.
        mLastVolume = getCurrentMusicVolume();
    }

    /**
     * 获取当前媒体音量
     *
     * @return 返回大小 [AudioManager.STREAM_MUSIC] ， 没有则返回-1
     */
    public int getCurrentMusicVolume() {
        // -1 signals that no audio service was obtained.
        if (null != mAudioManager) {
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return -1;
    }

    /**
     * 前一个媒体音量值
     */
    public int getLastMusicVolume() {
        // The level recorded at the last music-stream broadcast, updated even while paused, rather
        // than the live volume.
        return mLastVolume;
    }

    /**
     * 获取最大媒体音量
     *
     * @return 返回大小 [AudioManager.STREAM_MUSIC] ， 没有则返回15
     */
    public int getMaxMusicVolume() {
        if (null != mAudioManager) {
            return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        // 15 is returned only when no audio service was obtained.
        return 15;
    }

    /**
     * 获取当前监听音量变化的接口
     *
     * @return 如果没有则返回null
     */
    public Listener getVolumeChangedListener() {
        return volumeChangedListener;
    }

    /**
     * 对应Activity中onPause
     */
    public void onPause() {
        // While paused, broadcasts still update mLastVolume but the listener is not called.
        paused = true;
    }

    /**
     * 对应Activity中onResume
     */
    public void onResume() {
        // Changes made while paused are not replayed; the next broadcast reports from the last
        // recorded level.
        paused = false;
    }

    /**
     * 注册广播
     */
    public void registerReceiver() {
        // Calling this twice registers a second receiver and drops the reference to the first,
        // which then can no longer be unregistered here.
        try {
            volumeReceiver = new VolumeReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(VOLUME_CHANGED_ACTION);
            context.registerReceiver(volumeReceiver, intentFilter);
            // Set only after registration succeeds, so unregisterReceiver skips the call when
            // registration threw.
            registered = true;
        } catch (IllegalStateException e) {
            // On failure registered stays false, while volumeReceiver already refers to the new
            // receiver that was never registered.
            e.printStackTrace();
        }
    }

    /**
     * 设置音量变化监听器
     *
     * @param volumeChangedListener 监听器
     */
    public void setVolumeChangedListener(Listener volumeChangedListener) {
        // Read on each broadcast, so it can be set before or after registerReceiver.
        this.volumeChangedListener = volumeChangedListener;
    }

    /**
     * 解绑广播
     */
    public void unregisterReceiver() {
        // Guard avoids unregistering a receiver that was never registered, which would throw.
        if (registered) {
            try {
                context.unregisterReceiver(volumeReceiver);
                // The listener is cleared on unregister, so it must be set again after a later
                // registerReceiver.
                volumeChangedListener = null;
                registered = false;
            } catch (Exception e) {
                // If unregistering throws, registered stays true and the listener is kept, so a
                // later call tries again.
                e.printStackTrace();
            }
        }
    }

    /**
     * 音量变化广播接收者，通过弱引用持有 {@link VolumeController}
     */
    public static class VolumeReceiver extends BroadcastReceiver {
        /**
         * Weak reference so a registered receiver does not keep the observer alive; once it is
         * collected, broadcasts are ignored.
         */
        public final WeakReference<VolumeController> observerRef;

        /**
         * Holds only a weak reference, so reports continue only while something else keeps the
         * controller reachable.
         */
        public VolumeReceiver(VolumeController observer) {
            super();
            observerRef = new WeakReference<>(observer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            VolumeController observer = observerRef.get();
            if (observer == null) return;
            // Only music stream changes count; broadcasts for other streams, or without the stream
            // extra (-1), are ignored.
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
                    && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
                // The level is read from AudioManager when the broadcast arrives, not from the
                // intent's extras.
                int currentVolume = observer.getCurrentMusicVolume();
                int lastVolume = observer.mLastVolume;
                // The baseline is updated before the paused check so the next report after resume
                // starts from the true last volume.
                observer.mLastVolume = currentVolume;
                // E.g. 5 to 7 reports (5, 7); while paused, 7 to 9 only moves the baseline, so
                // after resume 9 to 10 reports (9, 10).
                if (observer.paused) {
                    return;
                }
                Listener volumeChangedListener = observer.getVolumeChangedListener();
                // Without a listener the baseline above has still been updated.
                if (volumeChangedListener == null) return;
                // A change down to 0 is not reported, though the baseline still becomes 0, e.g. 3
                // to 0 is silent and a later 0 to 2 reports before = 0.
                if (currentVolume > 0) {
                    // Nothing compares the two values, so a broadcast whose level has not changed
                    // reports equal before and current.
                    volumeChangedListener.onVolumeChanged(lastVolume, currentVolume);
                }
            }
        }
    }

}
