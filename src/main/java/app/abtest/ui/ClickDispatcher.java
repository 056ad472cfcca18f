/*
 * One click listener class serves two kinds of view and picks its handler by kind. Kind 0 is a
 * parameter row in ABHistoryAdapter: the click walks from the inner row out to the enclosing test
 * row, finds that test's ABValueInfo and activity, and opens a shared EditDialog whose
 * ABEditListener writes the edit back. Kind 1 starts CheckListActivity from the console activity.
 * The target's type must match the kind, or the cast throws ClassCastException.
 */
package app.abtest.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.media3.exoplayer.analytics.g0_2;

import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.ixtafen.lib.ui.config.ABTestAdapter;
import com.ixtafen.lib.ui.config.EditDialog;
import com.ixtafen.lib.ui.config.IABTestActivity;
import com.ixtafen.lib.ui.console.IIxtafenConsoleActivity;
import com.ixtafen.lib.ui.console.plugins.CheckListActivity;
import com.safedk.android.utils.Logger;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View v) {
        // kind selects which target's click handling runs
        switch (this.kind) {
            case 0:

                ABHistoryAdapter.ParameterViewHolder parameterViewHolder = (ABHistoryAdapter.ParameterViewHolder) this.target;
                // A click that arrives before a host is attached does nothing.
                if (parameterViewHolder.adapter.host != null) {
                    // getAdapterPosition returns -1 (NO_POSITION) while the row is being removed
                    // or rebound, so the range check keeps items.get from throwing.
                    int i = parameterViewHolder.getAdapterPosition();
                    if (i >= 0 && i < parameterViewHolder.adapter.items.size()) {
                        ABHistoryAdapter historyAdapter = parameterViewHolder.adapter;
                        g0_2 host = historyAdapter.host;
                        ABParameterInfo parameterInfo = historyAdapter.items.get(i);
                        ABTestAdapter.HistoryViewHolder holder = (ABTestAdapter.HistoryViewHolder) host.c;
                        if (holder.adapter.listener != null) {
                            int position = holder.getAdapterPosition();
                            // The outer test row gets the same range check, and its position is
                            // later handed to ABEditListener for the row refresh.
                            if (position >= 0 && position < holder.adapter.items.size()) {
                                ABValueInfo valueInfo = (ABValueInfo) holder.adapter.items.get(position);
                                IABTestActivity abTestActivity = (IABTestActivity) ((androidx.media3.exoplayer.source.d_2) holder.adapter.listener).c;
                                int defaultValue = IABTestActivity.DEFAULT_POS;
                                // Locking on the activity makes the lazily created dialog get
                                // built only once. It also sets the dialog's listener and text as
                                // one step.
                                synchronized (abTestActivity) {
                                    if (abTestActivity.editDialog == null) {
                                        abTestActivity.editDialog = new EditDialog(abTestActivity);
                                    }
                                    EditDialog editDialog = abTestActivity.editDialog;
                                    // Each click replaces the listener, so a confirm writes to the
                                    // parameter clicked most recently.
                                    editDialog.listener = new ABEditListener(position, parameterInfo, valueInfo, abTestActivity);
                                    String value = parameterInfo.value;
                                    editDialog.show();
                                    // The current value goes into the input after show(), so the
                                    // dialog opens already holding the stored value.
                                    editDialog.dataInput.setText(value);
                                }
                            }
                        }
                    }
                }
                return;

            // Kind 1 ignores which view was clicked and only needs the console activity as
            // context.
            case 1:

                IIxtafenConsoleActivity ixtafenConsoleActivity = (IIxtafenConsoleActivity) this.target;
                int value = IIxtafenConsoleActivity.DEFAULT_VALUE;
                startActivityWithLog(ixtafenConsoleActivity, new Intent(ixtafenConsoleActivity, CheckListActivity.class));
                return;

        }
    }

    public ClickDispatcher(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    // Logs the call before starting the activity; a null intent is ignored
    public static void startActivityWithLog(Context context, Intent intent) {
        // The log line is written even when the intent is null, and a null intent then returns
        // without starting anything.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
