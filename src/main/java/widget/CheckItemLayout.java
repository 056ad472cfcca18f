/*
 * Builds a console row by inflating the check item layout into itself and keeping its title, event
 * name and state views; the setters only push values into them. Orientation stays at
 * LinearLayoutCompat's default, horizontal.
 */
package widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.galnero.out.hidden.objects.R;

/**
 * One entry of a check list: its title, the event or key it checks, and a state icon. The console
 * lists the first entries of each check list with it, and the check-list screen all of them.
 */
public class CheckItemLayout extends LinearLayoutCompat {

    public final TextView titleView;
    public final TextView eventNameView;
    public final ImageView stateView;

    public CheckItemLayout(@NonNull Context context, int defStyleAttr) {
        // attrs is always null, so only defStyleAttr styles the row.
        super(context, null, defStyleAttr);
        // Must come before the lookups below, which find the children this inflate adds.
        inflate(context, R.layout.ixtafen_console_check_item_layout, this);
        titleView = findViewById(R.id.tvTitle);
        eventNameView = findViewById(R.id.tvEventName);
        stateView = findViewById(R.id.ivState);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setEventName(String eventName) {
        eventNameView.setText(eventName);
    }

    /**
     * The states of CheckStatus: 0 not checked yet, 1 passed, 2 failed. Any other value leaves the
     * icon as it is.
     */
    public void setState(int state) {
        // setState(2) after setState(1) swaps the success indicator for the fail one.
        switch (state) {
            case 0:
                stateView.setImageResource(R.drawable.ixtafen_console_state_indicator_empty);
                break;
            case 1:
                stateView.setImageResource(R.drawable.ixtafen_console_state_indicator_success);
                break;
            case 2:
                stateView.setImageResource(R.drawable.ixtafen_console_state_indicator_fail);
                break;
        }
    }
}
