package app.abtest.ui;

import com.ixtafen.lib.config.IxtafenABTest;
import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.ixtafen.lib.ui.config.EditDialog;
import com.ixtafen.lib.ui.config.IABTestActivity;

import ixtafen.util.GsonHolder;

/**
 * Captures the row state at the moment the edit dialog opens; the fields are final, so each
 * opening gets a new listener.
 */
public final class ABEditListener implements EditDialog.DialogListener {
    public final IABTestActivity activity;
    public final ABValueInfo valueInfo;
    public final ABParameterInfo parameterInfo;
    public final int position;

    public ABEditListener(int position, ABParameterInfo parameterInfo, ABValueInfo valueInfo, IABTestActivity activity) {
        this.activity = activity;
        this.valueInfo = valueInfo;
        this.parameterInfo = parameterInfo;
        this.position = position;
    }

    /**
     * Applies the edited value: the row's test carries it, and it is kept as an admin value, which
     * IxtafenABTest.getString answers before any other source and which ConfigInitTask restores at
     * the next start (debug builds, as this screen).
     */
    @Override
    public void onConfirm(String value) {
        parameterInfo.value = value;
        valueInfo.parameterMap.put(parameterInfo.key, value);
        IxtafenABTest.activeInfos.put(valueInfo.name, valueInfo);
        IxtafenABTest.saveString("ab_test_admin_history", GsonHolder.getGson().toJson(IxtafenABTest.activeInfos));
        activity.adapter.notifyItemChanged(position);
    }
}
