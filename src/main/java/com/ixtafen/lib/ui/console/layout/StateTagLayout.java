/*
 * A one-line tag view that inflates a single text view into itself and takes its starting text
 * from the android:text XML attribute. It colours the tag by swapping the text view's background
 * drawable according to an integer state. It also carries a message string that is returned
 * through MsgProvider.
 */
package com.ixtafen.lib.ui.console.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.galnero.out.hidden.objects.R;

import widget.MsgProvider;

public class StateTagLayout extends LinearLayoutCompat implements MsgProvider {

    public final TextView tagView;
    public String msg;

    public StateTagLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateTagLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);

        // The tag view can only be looked up once this inflation has added it as a child.
        inflate(context, R.layout.ixtafen_console_layout_state_tag_layout, this);
        tagView = findViewById(R.id.tvTag);

        // read attr
        if (attrs != null) {
            tagView.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
    }

    public void setText(String text) {
        tagView.setText(text);
    }

    /**
     * Here code 3 selects the empty background, while 1, 2 and 4 select success, fail and warn; 0
     * and any other code keep the current background.
     */
    public void setState(int state) {
        switch (state) {
            case 3:
                tagView.setBackgroundResource(R.drawable.ixtafen_console_state_tag_empty);
                break;
            case 1:
                tagView.setBackgroundResource(R.drawable.ixtafen_console_state_tag_success);
                break;
            case 2:
                tagView.setBackgroundResource(R.drawable.ixtafen_console_state_tag_fail);
                break;
            case 4:
                tagView.setBackgroundResource(R.drawable.ixtafen_console_state_tag_warn);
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
