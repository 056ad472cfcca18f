package androidx.constraintlayout.core.state

import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.ad.info.AdInfo
import i3.AdInterstitialCallback

/**
 * Kind 22 is the interstitial close callback of UnityBridge's interstitial (content/res a_2 kind
 * 10): any closed ad reports 1013 with 1.
 */
class c_2(
    @JvmField val kind: Int
) : AdInterstitialCallback<AdInfo> {

    override fun onClose(info: AdInfo) {
        UnityMessage.sendMessage(1013, 1)
    }
}
