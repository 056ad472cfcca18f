/*
 * Shows the privacy policy as HTML in a WebView. onCreate takes the title from the intent's
 * "title" extra or falls back to a string resource, inflates the layout, and loads HTML produced
 * by the policy SDK's builder. onWindowFocusChanged then runs a one-time slide and fade of the web
 * view, title and title bar, but only when the title came from the intent. Back, from the system
 * or the ivBack view, finishes the activity.
 */
package com.ixtafen.tj.findsister;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.policy.builder.PolicyContentBuilder;

import com.ixtafen.policy.EwPolicySDK;
import com.galnero.out.hidden.objects.R;
import com.cyvanix.framework.utils.FontManager;

public class PrivacyPolicyActivity extends AppCompatActivity {
    public static final int defaultValue = 0;
    public boolean hasTitle=false;
    public String title;
    public WebView webView;
    public TextView titleView;
    public boolean isAnim=true;
    public View titleBar;

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title=getIntent().getStringExtra("title");
        // hasTitle must be computed here, before the fallback below overwrites title, or it would
        // always be true.
        hasTitle=title!=null;
        if(title==null){
            title=getString(R.string.setting_item_private);
        }
        // This must come before the findViewById calls below, which would otherwise find no views
        // and return null.
        setContentView(R.layout.private_cypolicy_activity_layout);
        webView=findViewById(com.ixtafen.lib.sdk.R.id.webView);
        titleView=findViewById(R.id.tvTitle);
        titleBar=findViewById(R.id.rlTitle);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        PolicyContentBuilder builder = EwPolicySDK.INSTANCE.createPolicyContent(this);
        // The Google Play build's account, as the SDK defaults it for that channel.
        builder.setPolicyAccount(EwPolicySDK.PolicyAccount.GP_IXTAFEN);
        // Selects which document the builder renders. The terms screen uses TERMS_OF_SERVICE with
        // otherwise identical styling.
        builder.setContentType(PolicyContentBuilder.PRIVACY_POLICY);
        builder.setTextColor(Color.parseColor("#C85C31"));  // 内容字色
        String html = builder.create();
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setText(title);
        FontManager.changeFont(titleView,"font/ChelaOne-Regular-2.ttf");
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isAnim is cleared on the first focus gain, so later focus changes skip the animation;
        // without a title extra the animation never runs.
        if(hasFocus&&isAnim&&hasTitle){
            isAnim=false;
            webView.animate().translationX(0).alpha(1);
            titleView.animate().alpha(1);
            titleBar.animate().translationX(0).alpha(1);
        }
    }
}
