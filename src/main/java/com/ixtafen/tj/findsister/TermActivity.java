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

/**
 * Shares the layout and builder styling of PrivacyPolicyActivity but uses policyType 2. It has no
 * focus-driven entry animation.
 */
public class TermActivity extends AppCompatActivity {
    public static final int defaultValue = 0;
    public WebView webView;
    public TextView titleView;
    public View titleBar;
    public String title;

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        titleBar = findViewById(R.id.rlTitle);
        // With no "title" extra, the terms string resource is shown instead.
        if (title == null) {
            title = getString(R.string.setting_item_terms);
        }
        setContentView(R.layout.private_cypolicy_activity_layout);
        webView = findViewById(com.ixtafen.lib.sdk.R.id.webView);
        titleView = findViewById(R.id.tvTitle);
        titleBar = findViewById(R.id.rlTitle);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        PolicyContentBuilder builder = EwPolicySDK.INSTANCE.createPolicyContent(this);
        // The Google Play build's account, as the SDK defaults it for that channel.
        builder.setPolicyAccount(EwPolicySDK.PolicyAccount.GP_IXTAFEN);
        // Selects the terms document. The privacy screen passes PRIVACY_POLICY.
        builder.setContentType(PolicyContentBuilder.TERMS_OF_SERVICE);
        builder.setTextColor(Color.parseColor("#C85C31"));     // 橙色内容
        String html = builder.create();
        // The HTML goes in as a string with no base URL. Only the account and the colour set on the
        // builder above shape it.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        titleView.setText(title);
        FontManager.changeFont(titleView, "font/ChelaOne-Regular-2.ttf");
    }

}
