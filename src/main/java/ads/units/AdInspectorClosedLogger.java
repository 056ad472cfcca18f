/*
 * Handles the close callback of the ad inspector by writing one info log line: the error's code
 * and message when an error is passed, or a fixed message when the error is null.
 */
package ads.units;

import androidx.annotation.Nullable;

import com.ixtafen.lib.log.IxtafenLog;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.OnAdInspectorClosedListener;

/**
 * Logs the error reported when the ad inspector closes.
 */
public final class AdInspectorClosedLogger implements OnAdInspectorClosedListener {
    @Override
    public void onAdInspectorClosed(@Nullable AdInspectorError adInspectorError) {
        if (adInspectorError != null) {
            IxtafenLog.i("启动广告测试器失败:" + adInspectorError.getCode() + "," + adInspectorError.getMessage());
        } else {
            IxtafenLog.i("启动广告测试器失败:未知原因");
        }
    }
}
