package app.console2;

import af.a0_2;

import com.ixtafen.lib.ui.console.plugins.BaseInfoActivity;

import of.l_2;

/**
 * Adds the received value to the activity under "max_video_key"; a non-String value throws on the
 * cast.
 */
public final class MaxVideoKeyCallback implements l_2 {
    public final BaseInfoActivity activity;

    @Override
    public final Object invoke(Object value) {
        activity.addItem("max_video_key", (String) value);
        return a0_2.a;
    }

    public MaxVideoKeyCallback(BaseInfoActivity activity) {
        this.activity = activity;
    }
}
