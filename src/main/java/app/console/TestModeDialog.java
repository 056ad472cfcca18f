/*
 * Dialog over the console activity that offers MAX and AdMob items plus a close button. Each item
 * gets a click listener first, and runtime checks then decide whether it is shown or gone. The
 * static mode field is final and fixed at 0.
 */
package app.console;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.sdk.SdkFlags;
import classcheck.ClassChecker;
import sdk.AppHolder;

import com.ixtafen.lib.ui.console.IIxtafenConsoleActivity;

public final class TestModeDialog extends Dialog {
    public static final int mode;

    static {
        mode = 0;
    }

    public TestModeDialog(@NonNull IIxtafenConsoleActivity context) {
        // The activity is the Context both for the dialog style and for the inflater that builds
        // the content view.
        super(context, com.galnero.out.hidden.objects.R.style.IxtafenSdk_Dialog);
        setContentView(LayoutInflater.from(context).inflate(com.galnero.out.hidden.objects.R.layout.ixtafen_console_dialog_layout, null));
        // Listeners are attached before visibility is decided, so an item set to GONE still holds
        // its listener.
        findViewById(com.galnero.out.hidden.objects.R.id.itemMax).setOnClickListener(new com.applovin.impl.mediation.debugger.ui.testmode.b_2(context, 2));
        findViewById(com.galnero.out.hidden.objects.R.id.itemAdmob).setOnClickListener(new com.applovin.impl.mediation.debugger.ui.testmode.c_2(context, 1));
        // Whether the MAX item appears depends only on SdkFlags.isMaxEnabled(), which is checked
        // each time a dialog is constructed.
        if (SdkFlags.isMaxEnabled()) {
            findViewById(com.galnero.out.hidden.objects.R.id.itemMax).setVisibility(View.VISIBLE);
        } else {
            findViewById(com.galnero.out.hidden.objects.R.id.itemMax).setVisibility(View.GONE);
        }
        // Both conditions must hold. The second looks up the adapter by fully qualified class
        // name, so AdMob being enabled is not enough on its own to show the item.
        if (AppHolder.isAdmobEnabled() && ClassChecker.exists("com.google.ads.mediation.unity.UnityAdapter")) {
            findViewById(com.galnero.out.hidden.objects.R.id.itemAdmob).setVisibility(View.VISIBLE);
        } else {
            findViewById(com.galnero.out.hidden.objects.R.id.itemAdmob).setVisibility(View.GONE);
        }
        // The close listener gets this dialog, while the two item listeners get the activity.
        findViewById(com.ixtafen.lib.sdk.R.id.ivClose).setOnClickListener(new com.applovin.impl.mediation.debugger.ui.testmode.d_2(this, 4));
    }
}
