/*
 * Builds a vertical console tile by inflating the plugin item layout into itself, keeping its icon
 * and name views, and wiring a tap listener in the constructor. setIcon, setName and setClass then
 * fill the tile in.
 */
package plugin;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.galnero.out.hidden.objects.R;

import app.feedback.NavigationClickListener;

/**
 * A plugin tile of the console: an icon over a name. A tap starts the plugin's screen
 * (NavigationClickListener mode 1).
 */
public class PluginItemLayout extends LinearLayoutCompat {

    public static final int LAYOUT_ID = R.layout.ixtafen_console_plugin_item_layout;

    public final ImageView iconView;
    public final TextView nameView;
    /**
     * The screen the tile starts; set with setClass.
     */
    public Class<?> targetActivity;

    public PluginItemLayout(@NonNull Context context, int defStyleAttr) {
        // attrs is always null, so only defStyleAttr styles the tile.
        super(context, null, defStyleAttr);
        setOrientation(VERTICAL);
        // inflate adds the layout as children of this tile, and the lookups below find views only
        // after it has run.
        inflate(context, LAYOUT_ID, this);
        iconView = findViewById(R.id.ivIcon);
        nameView = findViewById(R.id.tvName);
        // Wired before setClass, so a tile can be tapped even while targetActivity is still null.
        setOnClickListener(new NavigationClickListener(1, this, context));
    }

    /**
     * 0 (a plugin registered without an icon) leaves the tile without one.
     */
    public void setIcon(int iconId) {
        iconView.setImageResource(iconId);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setClass(Class<?> activityClass) {
        targetActivity = activityClass;
    }
}
