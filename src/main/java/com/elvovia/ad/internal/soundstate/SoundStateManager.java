/*
 * Tracks the ad's sound state and the player's sound state together in one SoundStateInfo, which
 * is replaced as a whole rather than changed. The player state comes from a MediaConfig (ENABLED,
 * DISABLED or UNSPECIFIED when absent) and is refreshed each time a cache change is reported,
 * under lock.
 */
package com.elvovia.ad.internal.soundstate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.cache.CacheItem;
import com.elvovia.ad.internal.cache.CacheListener;
import com.elvovia.ad.internal.media_config.MediaConfig;

public class SoundStateManager implements CacheListener {

    @NonNull
    public final Object lock = new Object();

    @NonNull
    public SoundStateInfo state;

    public SoundStateManager(@NonNull SoundState initialAdSoundState, @Nullable MediaConfig videoMediaConfig) {
        // The player sound state starts from videoMediaConfig, or UNSPECIFIED when it is null.
        SoundState initialPlayerSoundState = toSoundState(videoMediaConfig);
        state = new SoundStateInfo(initialAdSoundState, initialPlayerSoundState);
    }

    @NonNull
    public static SoundState toSoundState(@Nullable MediaConfig mediaConfig) {
        if (mediaConfig == null) {
            return SoundState.UNSPECIFIED;
        }
        return mediaConfig.soundEnabled ? SoundState.ENABLED : SoundState.DISABLED;
    }

    @Override
    public void onCacheChanged(@NonNull CacheItem cacheItem) {
        SoundState state = toSoundState(cacheItem.mediaConfig);
        synchronized (lock) {
            // The ad sound state is carried over unchanged and only the player state is replaced,
            // and the new pair is published inside lock so code that also synchronizes on lock
            // sees both values from the same update.
            this.state = new SoundStateInfo(this.state.adSoundState, state);
        }
    }

}
