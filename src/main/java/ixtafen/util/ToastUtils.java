/*
 * Shows long toasts through one inflated TextView and one Toast held in static fields and reused
 * on every call; also offers a reflective class lookup.
 */
package ixtafen.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ixtafen.lib.sdk.R;

import sdk.AppHolder;

public final class ToastUtils {
    public static TextView toastView;
    public static Toast toast;

    @Nullable
    public static <T> Class<T> loadClass(String className) {
        try {
            // A missing class gives null instead of an exception; the cast to Class<T> is
            // unchecked.
            return (Class<T>) Class.forName(className);
        } catch (Exception e) {
            return null;
        }
    }

    public static void showToast(String s) {
        Context context = AppHolder.context;
        // Without an application context nothing is shown.
        if (context == null) return;
        if (toastView == null) {
            toastView = (TextView) LayoutInflater.from(context).inflate(R.layout.ixtafen_sdk_toast_layout, null, false);
        }
        if (toast == null) {
            toast = new Toast(context);
        }
        toastView.setText(s);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
