/*
 * Runs one deferred action on two captured values, with the action chosen by the integer kind
 * given at construction. Kind 9 ends a feedback submission with a loading stop and a failure
 * toast. Kind 10 builds user info from the currently signed-in auth user and passes it, or null,
 * to a callback. Kind 12 shows a native ad in the main activity's layout unless the stored
 * remove-ad flag is set.
 */
package androidx.constraintlayout.motion.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;
import com.ixtafen.feedback.view.FeedbackAnimView;
import com.ixtafen.findout.google.info.MsgUserInfo;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.lib.sdk.R;
import com.ixtafen.tj.findsister.MainActivity;
import com.ixtafen.tj.findsister.info.yifan.NativeAdData;
import com.cyvanix.framework.utils.SharedPreferencesHelper;

import app.questionnaire2.AdFlags;
import app.startup.LoginHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one of several deferred actions, selected by {@code kind}, on the two captured values.
 */
public final class a_2 implements Runnable {
    /**
     * Set once in the constructor; the runtime types of first and second depend on kind.
     */
    public final Object first;
    public final Object second;
    public final int kind;

    /**
     * kind picks the branch in run(). first and second must have the types that branch casts to,
     * or run() throws ClassCastException.
     */
    public a_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Any kind other than 9, 10 or 12 falls out of the switch and does nothing.
        switch (this.kind) {
        case 9:
            FeedbackAnimView animView = (FeedbackAnimView)this.first;
            Context toastContext = (Context)this.second;
            // Loading stops before the failure toast appears; the 0 duration is
            // Toast.LENGTH_SHORT.
            animView.stopLoading();
            Toast.makeText(toastContext, R.string.feedback_submit_failed, 0).show();
            return;
        case 10:
            LoginHelper loginHelper = (LoginHelper)this.first;
            @SuppressWarnings("unchecked")
            Function1<MsgUserInfo, Unit> function = (Function1<MsgUserInfo, Unit>)this.second;
            Intrinsics.checkNotNullParameter(loginHelper, "this$0");
            Intrinsics.checkNotNullParameter(function, "$function");
            FirebaseUser user = loginHelper.getAuth().getCurrentUser();
            // A null current user means nobody is signed in; the callback still runs with null, so
            // the caller hears back in both cases.
            if (user != null) {
                MsgUserInfo info = new MsgUserInfo();
                info.setUID(user.getUid());
                info.setUserName(user.getDisplayName());
                String uid = user.getUid();
                Intrinsics.checkNotNullExpressionValue(uid, "user.uid");
                // The uid prefix alone picks the platform label: a uid starting with "x-fbi" gets
                // the first label, and every other uid gets the second.
                info.setPlatformName(uid.startsWith("x-fbi") ? "facebook" : "google");
                function.invoke(info);
                return;
            } else {
                function.invoke((MsgUserInfo)null);
                return;
            }
        case 12:
            NativeAdData adData = (NativeAdData)this.first;
            Activity activity = (Activity)this.second;
            Intrinsics.checkNotNullParameter(activity, "$activity");
            // A true stored flag means ads are removed, so nothing is shown; the AdFlags default
            // applies when no value is stored.
            if (!SharedPreferencesHelper.getValue("is_remove_ad", ((Boolean)AdFlags.IS_REMOVE_AD.getDefaultValue()).booleanValue())) {
                if (adData != null) {
                    // The activity must be a MainActivity here, or this cast throws
                    // ClassCastException.
                    FrameLayout nativeLayout = ((MainActivity)activity).getViewBidding().nativeLayout;
                    Intrinsics.checkNotNullExpressionValue(nativeLayout, "activity as MainActivity).viewBidding.nativeLayout");
                    SceneInfo sceneInfo = (new SceneInfo.Builder()).setAdId(String.valueOf(adData.getHuaweiSceneId())).build();
                    IxtafenAd.showNative(activity, sceneInfo, nativeLayout);
                    return;
                }

                // Ad data that is null is only logged, and no ad is shown.
                IxtafenLog.i("showNative:null");
                return;
            }

            return;
        }
    }
}
