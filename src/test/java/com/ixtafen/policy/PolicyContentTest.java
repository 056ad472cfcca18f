/*
 * Robolectric tests of PolicyContentBuilder filling the raw policy and terms templates. Each test
 * builds HTML from a preset or custom account and checks through assertFilled that no placeholder
 * is left. It then looks for the account's name, contact or colours in the result, and a builder
 * with no account set must throw.
 */
package com.ixtafen.policy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtafen.policy.builder.PolicyContentBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The policy and terms HTML built from the raw templates with their placeholders filled. */
@RunWith(RobolectricTestRunner.class)
public class PolicyContentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void assertFilled(String html) {
        // These four placeholders must be replaced in every template, and each failure names the
        // placeholder that was left.
        for (String placeholder : new String[]{"[ixtafen]", "[website]", "[ewForeColor]", "[ewBgColor]"}) {
            assertFalse(placeholder, html.contains(placeholder));
        }
    }

    @Test
    public void accountAndColoursFillThePolicy() {
        String html = EwPolicySDK.INSTANCE.createPolicyContent(context)
                .setPolicyAccount(EwPolicySDK.PolicyAccount.GP_IXTAFEN)
                .setTextColor(0xFF112233)
                .setBackgroundColor(0x0000AB)
                .create();
        assertFilled(html);
        assertTrue(html.contains("Studio Beta"));
        // 0xFF112233 becomes #112233 and 0x0000AB becomes #0000ab, so the alpha byte is dropped
        // and hex digits are lowercase.
        assertTrue(html.contains("color: #112233; background-color: #0000ab"));
        assertTrue(html.contains("privacy@policy-owner.example"));
    }

    @Test
    public void customAccountReplacesNameAndEmail() {
        String html = new PolicyContentBuilder(context)
                .setCustomPolicyAccount("Find Out Games", "help@find-out.example", false)
                .setContentType(PolicyContentBuilder.TERMS_OF_SERVICE)
                .create();
        assertFilled(html);
        assertTrue(html.contains("Terms of Service"));
        assertTrue(html.contains("Find Out Games") && html.contains("help@find-out.example"));
        // The preset contact address is absent, so the custom email replaces it rather than being
        // added alongside it.
        assertFalse(html.contains("privacy@policy-owner.example"));
    }

    @Test
    public void mainlandPolicyLinksTheWebsiteOfAPresetAccountOnly() {
        String preset = new PolicyContentBuilder(context).setPolicyAccount(EwPolicySDK.PolicyAccount.MAINLAND_CHINA).create();
        assertFilled(preset);
        assertTrue(preset.contains("href=\"https://www.policy-owner.example/\">Sample Mainland Co.</a>"));

        String custom = new PolicyContentBuilder(context).setCustomPolicyAccount("本地公司", "a@b.example", true).create();
        assertFilled(custom);
        // A custom mainland account gets no link to the preset account's website.
        assertFalse(custom.contains("policy-owner.example/"));
    }

    @Test
    public void noAccountIsAnError() {
        // Without a preset or custom account, create() throws a RuntimeException.
        assertThrows(RuntimeException.class, () -> new PolicyContentBuilder(context).create());
    }
}
