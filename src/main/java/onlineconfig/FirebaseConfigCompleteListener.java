/*
 * Chains Remote Config's fetch-and-activate onto the completed settings task and logs the outcome
 * to IxtafenLog.
 */
package onlineconfig;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtafen.lib.config.ConfigHelper;
import com.ixtafen.lib.log.IxtafenLog;

/**
 * Once the settings are in place, fetches the remote config and activates it.
 */
public final class FirebaseConfigCompleteListener implements OnCompleteListener<Void> {
    public final FirebaseRemoteConfig remoteConfig;
    public final ConfigHelper.ConfigSource listener;

    public FirebaseConfigCompleteListener(FirebaseRemoteConfig remoteConfig, ConfigHelper.ConfigSource listener) {
        this.remoteConfig = remoteConfig;
        this.listener = listener;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // task is not inspected, so the fetch starts even when the settings task failed.
        remoteConfig.fetchAndActivate().addOnCompleteListener(fetch -> {
            if (fetch.isSuccessful()) {
                // getResult is true when activation changed the active values, and false when the
                // fetched ones were already active.
                IxtafenLog.logConfig("Firebase", "在线参数拉取完成, 有更新:" + fetch.getResult());
            } else {
                // The error is only logged; nothing retries.
                IxtafenLog.logConfig("Firebase", "在线参数拉取失败:" + fetch.getException());
            }
        });
    }
}
