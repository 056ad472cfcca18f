/*
 * A compound row view that inflates its own layout of a title, a key text and a state icon into
 * itself, then exposes those three child views as fields. The title can come from the standard
 * android:text XML attribute when the view is inflated, or later through setTitle. setContent
 * fills the key text, and setState swaps the icon drawable according to an integer code. A
 * free-form message string is stored alongside so MsgProvider callers can read it.
 */
package com.ixtafen.lib.ui.console.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.galnero.out.hidden.objects.R;

import widget.MsgProvider;

public class StateItemLayout extends LinearLayoutCompat implements MsgProvider {

    public final TextView titleView;
    public final TextView keyView;
    public final ImageView iconView;
    public String msg;

    // Not meant to be called; always throws.
    public StateItemLayout() {
        super(null);
        throw null;
    }

    public StateItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);

        // The layout is inflated with this view as its parent, so the findViewById calls below
        // search inside it; they must come after this call.
        inflate(context, R.layout.ixtafen_console_layout_state_item_layout, this);
        titleView = findViewById(R.id.tvTitle);
        keyView = findViewById(R.id.tvKey);
        iconView = findViewById(R.id.ivState);

        // read attr
        if (attrs != null) {
            // Only the title reads the XML text attribute; the key text starts as the layout
            // defines it.
            titleView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
    }

    public void setContent(String content) {
        keyView.setText(content);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Codes 0, 1, 2 and 4 select the empty, success, fail and warn icons; any other code, such as
     * 3, leaves the current icon unchanged.
     */
    public void setState(int state) {
        switch (state) {
            case 2:
                iconView.setImageResource(R.drawable.ixtafen_console_state_indicator_fail);
                break;
            case 4:
                iconView.setImageResource(R.drawable.ixtafen_console_state_indicator_warn);
                break;
            case 1:
                iconView.setImageResource(R.drawable.ixtafen_console_state_indicator_success);
                break;
            case 0:
                iconView.setImageResource(R.drawable.ixtafen_console_state_indicator_empty);
                break;
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMsg() {
        return msg;
    }
}
