/*
 * Builds and shows a full-screen dialog holding a WebView with the privacy policy or the terms of
 * service, for taskId 0 with a Context payload. The channel name picks the dialog style and the
 * default policy account, and SdkX properties can override the account. The HTML comes from the
 * policy SDK's content builder, and a close button layered over the WebView dismisses the dialog.
 * Creating a WebView and showing a dialog need the main thread.
 */
package app.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.sdkx.R;
import com.ixtafen.policy.builder.PolicyContentBuilder;

import java.util.Arrays;
import java.util.Objects;

public final class PolicyDialogTask implements Runnable {
    public final int taskId;
    public final Object payload;
    public final boolean privacyPolicy;

    public PolicyDialogTask(int taskId, Object payload, boolean privacyPolicy) {
        this.taskId = taskId;
        this.payload = payload;
        this.privacyPolicy = privacyPolicy;
    }

    @Override
    public final void run() {
        int i = taskId;
        // Only taskId 0 has a case; any other id returns without doing anything.
        switch (i) {
            case 0: {
                // Case 0 requires payload to be a Context.
                Context context = (Context) payload;
                FrameLayout view = new FrameLayout(context);
                // On the zhibo channel a ZhiboFullScreenDialog style from the host app replaces
                // the default when it exists; getIdentifier returns 0 when it is missing, which
                // keeps SdkX_FullScreenDialog.
                boolean isZhiboChannel = Objects.equals(SdkXManager.INSTANCE.getChannelName(), "zhibo");
                int styleId = R.style.SdkX_FullScreenDialog;
                if (isZhiboChannel) {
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
                    // Other channels build an AlertDialog that always uses SdkX_FullScreenDialog.
                    dialog = new AlertDialog.Builder(context, R.style.SdkX_FullScreenDialog)
                            .setView(view)
                            .create();
                }

                WebView webView = new WebView(context);
                PolicyContentBuilder builder = EwPolicySDK.INSTANCE.createPolicyContent(context);
                builder.setContentType(privacyPolicy ? PolicyContentBuilder.PRIVACY_POLICY : PolicyContentBuilder.TERMS_OF_SERVICE);
                // True when the channel name equals "Google Play" or the value of
                // SdkX.getChannel(); the result picks the default account.
                boolean isGooglePlay = Arrays.asList("Google Play", SdkX.INSTANCE.getChannel()).contains(SdkXManager.INSTANCE.getChannelName());
                EwPolicySDK.PolicyAccount defaultAccount = isGooglePlay ? EwPolicySDK.PolicyAccount.GP_IXTAFEN : EwPolicySDK.PolicyAccount.MAINLAND_CHINA;
                String name;
                // A valid sdkX_account wins. Next comes a custom account and email that are both
                // valid, with the template of the channel. Otherwise the channel's default account.
                if (SdkX.INSTANCE.isValidValue(SdkX.INSTANCE.getProperty("sdkX_account"))) {
                    // valueOf needs the property to match an enum constant name exactly and throws
                    // IllegalArgumentException otherwise.
                    builder.setPolicyAccount(EwPolicySDK.PolicyAccount.valueOf(SdkX.INSTANCE.getProperty("sdkX_account")));
                } else if (SdkX.INSTANCE.isValidValue(name = SdkX.INSTANCE.getProperty("sdkX_custom_account")) && SdkX.INSTANCE.isValidValue(SdkX.INSTANCE.getProperty("sdkX_custom_email"))) {
                    builder.setPolicyAccount(defaultAccount);
                    // The last argument is true outside the Google Play branch.
                    builder.setCustomPolicyAccount(name, SdkX.INSTANCE.getProperty("sdkX_custom_email"), !isGooglePlay);
                } else {
                    builder.setPolicyAccount(defaultAccount);
                    SdkX.INSTANCE.logInfo("policy account not set, default value used");
                }
                // With a null base URL the generated HTML is loaded directly as UTF-8 text.
                webView.loadDataWithBaseURL(null, builder.create(), "text/html; charset=utf-8", "utf-8", null);

                FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.addView(webView, webParams);

                ImageButton button = new ImageButton(context);
                button.setBackgroundResource(R.drawable.sdkx_close);
                // The listener can capture dialog because each branch assigns it only once.
                button.setOnClickListener(v -> dialog.dismiss());

                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The close button sits in the top-right corner.
                buttonParams.gravity = Gravity.TOP | Gravity.RIGHT;
                // 16 dp are converted to pixels by density and truncated, so density 2.625 gives
                // 42 px and 1.5 gives 24 px.
                buttonParams.rightMargin = buttonParams.topMargin = (int)(16 * context.getResources().getDisplayMetrics().density);

                view.addView(button, buttonParams);
                dialog.show();
                break;
            }
        }
    }
}
