package app.abtest.ui;

import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.ixtafen.lib.ui.config.EditDialog;
import com.ixtafen.lib.ui.config.IABTestActivity;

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
}
