/*
 * A labelled switch row that inflates a name label and a switch into itself and takes the label
 * from the android:text XML attribute. It binds the switch to a SwitchCallback: the callback
 * supplies the starting value, and later toggles reach it through a SwitchCheckListener.
 */
package com.ixtafen.lib.ui.console.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import com.ixtafen.lib.console.imp.SwitchCallback;
import com.galnero.out.hidden.objects.R;

import widget.SwitchCheckListener;

public class SwitchLayout extends LinearLayoutCompat {

    public static final int DEFAULT_INDEX = 0;
    public final TextView nameView;
    public final SwitchCompat switchView;

    // Not meant to be called; always throws.
    public SwitchLayout() {
        super(null);
        throw null;
    }

    public SwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);

        inflate(context, R.layout.ixtafen_console_switch_layout, this);
        nameView = findViewById(R.id.tvName);
        switchView = findViewById(R.id.switchCompat);

        // read attr
        if (attrs != null) {
            nameView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * The switch is set from onGet before the new listener is attached, so loading the stored
     * value is not reported back to this callback as a change.
     */
    public void setSwitchCallback(SwitchCallback callback) {
        switchView.setChecked(callback.onGet());
        switchView.setOnCheckedChangeListener(new SwitchCheckListener(callback));
    }
}
