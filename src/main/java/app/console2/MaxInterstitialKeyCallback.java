/*
 * Kotlin callback that adds the received value to the held activity under "max_interstitial_key",
 * cast to String, so a non-String argument other than null throws ClassCastException; it returns
 * Unit.
 */
package app.console2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.ixtafen.lib.ui.console.plugins.BaseInfoActivity;

public final class MaxInterstitialKeyCallback implements Function1<Object, Unit> {

    public final BaseInfoActivity activity;

    @Override
    public final Unit invoke(Object value) {
        activity.addItem("max_interstitial_key", (String) value);
        return Unit.INSTANCE;
    }

    public MaxInterstitialKeyCallback(BaseInfoActivity activity) {
        this.activity = activity;
    }
}
