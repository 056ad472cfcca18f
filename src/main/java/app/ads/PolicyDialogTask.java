package app.ads;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.policy.PolicyHelper;
import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.sdkx.R;
import com.inmobi.media.g8_2;
import policy.PolicyHtmlBuilder;

import java.util.Objects;

public final class PolicyDialogTask implements Runnable {
    public final int taskId;
    public final Object payload;
    public final boolean enabled;

    public PolicyDialogTask(int taskId, Object payload, boolean enabled) {
        this.taskId = taskId;
        this.payload = payload;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        int i = taskId;
        switch (i) {
            case 0: {
                // Case 0 requires payload to be a Context. Any other taskId casts payload to g8_2
                // instead.
                Context context = (Context) payload;
                boolean enabled = this.enabled;
                FrameLayout view = new FrameLayout(context);
                boolean isZhiboChannel = Objects.equals(SdkXManager.channelName, "zhibo");
                int styleId = R.style.SdkX_FullScreenDialog;
                if (isZhiboChannel) {
                    // getIdentifier returns 0 when the style is absent, which leaves the bundled
                    // full-screen style in place.
                    int id = context.getResources().getIdentifier("ZhiboFullScreenDialog", "style", context.getPackageName());
                    if (id != 0) {
                        styleId = id;
                    }
                }
                AppCompatDialog dialog;
                if (isZhiboChannel) {
                    dialog = new AppCompatDialog(context, styleId);
                    dialog.setContentView(view);
                } else {
                    // Other channels always use the bundled style. The looked-up style applies
                    // only to the zhibo dialog.
                    dialog = new AlertDialog.Builder(context, R.style.SdkX_FullScreenDialog)
                            .setView(view)
                            .create();
                }

                WebView webView = new WebView(context);
                EwPolicySDK policySdk = EwPolicySDK.a;

                PolicyHtmlBuilder builder = new PolicyHtmlBuilder(context);
                builder.mode = enabled ? 1 : 2;
                String array[] = new String[]{"Google Play", SdkX.channel};
                // True when the channel name equals "Google Play" or SdkX.channel.
                boolean isGooglePlay = h6.a_2.t(array).contains(SdkXManager.channelName);

                String name;
                int accountType;
                String email;
                boolean isPresent = true;
                // A valid sdkX_account wins. Next comes a custom account and email that are both
                // valid. Otherwise a default account type is used: 3 for Google Play channels, 1
                // for others.
                if (SdkX.isValidValue(SdkX.getProperty("sdkX_account"))) {
                    builder.setAccount(PolicyHelper.parseAccountName(SdkX.getProperty("sdkX_account")));
                } else if (SdkX.isValidValue(name = SdkX.getProperty("sdkX_custom_account")) && SdkX.isValidValue(SdkX.getProperty("sdkX_custom_email"))) {
                    accountType = isGooglePlay ? 3 : 1;
                    builder.setAccount(accountType);
                    if (isGooglePlay) {
                        email = SdkX.getProperty("sdkX_custom_email");
                        builder.accountName = name;
                        builder.email = email;
                        // The two branches differ only in nonGooglePlay, which is always the
                        // inverse of isGooglePlay.
                        builder.nonGooglePlay = false;
                    } else {
                        email = SdkX.getProperty("sdkX_custom_email");
                        builder.accountName = name;
                        builder.email = email;
                        builder.nonGooglePlay = true;
                    }
                } else {
                    isPresent = false;
                }

                if (!isPresent) {
                    accountType = isGooglePlay ? 3 : 1;
                    builder.setAccount(accountType);
                    SdkX.logInfo("policy account not set, default value used");
                }

                webView.loadDataWithBaseURL(null, builder.build(), "text/html; charset=utf-8", "utf-8", null);

                FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(-1, -1);
                view.addView(webView, webParams);

                ImageButton button = new ImageButton(context);
                button.setBackgroundResource(R.drawable.sdkx_close);
                button.setOnClickListener(new com.applovin.impl.mediation.debugger.ui.testmode.d_2(dialog, 1));

                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(-2, -2);
                // 53 is Gravity.TOP | Gravity.RIGHT, which places the close button in the
                // top-right corner.
                buttonParams.gravity = 53;
                // 16 dp is converted to pixels and truncated. At density 2.75 this gives 44 px.
                buttonParams.rightMargin = buttonParams.topMargin = (int)(16 * context.getResources().getDisplayMetrics().density);

                view.addView(button, buttonParams);
                dialog.show();
                break;
            }
            default:
                g8_2.x((g8_2) payload, enabled);
                break;
        }
    }
}
