package app.console;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.ixtafen.lib.ui.console.IIxtafenConsoleActivity;
import com.ixtafen.lib.ui.console.plugins.BaseInfoActivity;
import com.ixtafen.lib.ui.console.plugins.SdkVersionActivity;
import com.facebook.internal.i0_2;
import com.elvovia.ad.internal.layouter.h_2;
import com.google.android.material.textfield.s_2;
import com.inmobi.media.O6;
import com.inmobi.media.o8_2;
import com.vungle.ads.NativeAd;

import net.pubnative.lite.sdk.models.Ad;
import net.pubnative.lite.sdk.models.ContentInfoIconAction;
import net.pubnative.lite.sdk.views.cta.HyBidCTAView;
import net.pubnative.lite.sdk.vpaid.vast.ViewControllerVast;

import pf.l_2;

/**
 * One listener class serves many click handlers. The type picks how the target is cast and used,
 * so the target must match its type or onClick throws ClassCastException.
 */
public final class ActionClickListener implements
  android.view.View.OnClickListener {
    public final int type;
    public final Object target;

    public ActionClickListener(Object target,
                               int type) {
      this.type = type;
      this.target = target;
    }

    @Override
    public final void onClick(View view) {
    	switch (type) {
    		case 0: {
          IIxtafenConsoleActivity activity = (com.ixtafen.lib.ui.console.IIxtafenConsoleActivity) target;
    		  int i = com.ixtafen.lib.ui.console.IIxtafenConsoleActivity.DEFAULT_VALUE;
      		activity.finish();
    		}
    		break;
    		case 1: {
          BaseInfoActivity activity = (com.ixtafen.lib.ui.console.plugins.BaseInfoActivity) target;
    		  int i = com.ixtafen.lib.ui.console.plugins.BaseInfoActivity.DEFAULT_INDEX;
      		activity.finish();
    		}
    		break;
			  case 2: {
          SdkVersionActivity activity = (com.ixtafen.lib.ui.console.plugins.SdkVersionActivity) target;
			  int i = com.ixtafen.lib.ui.console.plugins.SdkVersionActivity.DEFAULT_INDEX;
      		activity.finish();
			  }
			  break;
			  case 3: {
          i0_2 dialog = (i0_2) target;
			  int i = i0_2.o;
      	l_2.f(dialog, "this$0");
        dialog.cancel();
			  }
			  break;
			  case 4: {
			  ((h_2)target).b(view);
			  }
			  break;
			  case 5: {
          s_2 layout = (s_2) target;
          if ((layout.f) != null) {
            // The cursor is read before the masking is toggled so it can be put back after the
            // transformation method changes.
            int cursorPos =
                    (layout.f).getSelectionEnd();
            if ((
                    (layout.f)) != null && ((layout.f).getTransformationMethod() instanceof PasswordTransformationMethod)) {
              (layout.f)
                      .setTransformationMethod(null);
            }
            else {
              (layout.f).setTransformationMethod(PasswordTransformationMethod
                      .getInstance());
            }
            // getSelectionEnd returns -1 when there is no selection, so the cursor is restored
            // only for a real position.
            if (cursorPos >= 0) {
              (layout.f)
                      .setSelection(cursorPos);
            }
            layout.q();
          }
        }
        break;
			  case 6: {
        O6.a((O6) target, view);
			  }
			  break;
			  case 7: {
        o8_2.a((o8_2) target, view);
			  }
			  break;
			  case 8: {
        NativeAd.c((NativeAd)target, view);
			  }
			  break;
			  case 9: {
        Ad.c((ContentInfoIconAction) target, view);
      }
			  break;
			  case 10:
        HyBidCTAView.a((net.pubnative.lite.sdk.views.cta.HyBidCTAView) target, view);
        break;
        // Any type outside 0 to 10 lands here, so the target must then be a ViewControllerVast.
        default: {
          ViewControllerVast.a((net.pubnative.lite.sdk.vpaid.vast.ViewControllerVast) target, view);
        }
        break;
    	}
    }
}
