/*
 * Dialog button listener that looks up a typed key in the store held by ConfigRegistry.holder and
 * toasts where the value came from and what it is. The field's text goes through s_2.z0 and is
 * checked with n_2.Q. A key that passes goes to holder.store.getValue with a null second argument.
 * ValueSourceMapper then turns the result's source into an ordinal, and that ordinal picks one of
 * ten fixed labels.
 */
package debug.config;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import configvalue.ConfigValueResult;

import mapping.ValueSourceMapper;

import remoteconfig.ConfigRegistry;

import xf.n_2;
import xf.s_2;

public final class RemoteConfigDetailListener implements DialogInterface.OnClickListener {
    public final EditText editText;
    public final Context context;

    public RemoteConfigDetailListener(Context context, AppCompatEditText appCompatEditText) {
        this.editText = appCompatEditText;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String key = s_2.z0(editText.getText().toString()).toString();
        if (!n_2.Q(key)) {
            ConfigRegistry.Holder holder = ConfigRegistry.holder;
            // Calling getClass on the holder makes a null holder fail here with a
            // NullPointerException before the store is read.
            holder.getClass();
            ConfigValueResult result = holder.store.getValue(key, null);
            String sourceLabel;
            // Ordinals 0 through 9 each pick their own label; any other ordinal reaches the
            // default branch and throws g9.n_2, so no toast is shown.
            switch (ValueSourceMapper.ordinalOf(result.getSource())) {
                case 0:
                    sourceLabel = "\u5e94\u7528\u5185\u9ed8\u8ba4\u503c";
                    break;
                case 1:
                    sourceLabel = "\u5e94\u7528\u5185\u9ed8\u8ba4\u4f7f\u7528\u503c";
                    break;
                case 2:
                    sourceLabel = "\u672c\u5730\u914d\u7f6e\u503c";
                    break;
                case 3:
                    sourceLabel = "\u4e0a\u6b21\u4f7f\u7528\u503c";
                    break;
                case 4:
                    sourceLabel = "\u670d\u52a1\u5668\u8fd4\u56de\u503c";
                    break;
                case 5:
                    sourceLabel = "\u670d\u52a1\u5668\u6761\u4ef6\u5339\u914d";
                    break;
                case 6:
                    sourceLabel = "\u5e94\u7528\u5185\u9650\u5b9a\u503c";
                    break;
                case 7:
                    sourceLabel = "\u670d\u52a1\u5668\u9650\u5b9a\u503c";
                    break;
                case 8:
                    sourceLabel = "ADB\u9650\u5b9a\u503c";
                    break;
                case 9:
                    sourceLabel = "\u8c03\u8bd5\u9650\u5b9a\u503c";
                    break;
                default:
                    throw new g9.n_2();
            }
            // The toast text is built from the label, " --> " and the result's value, and 0 is the
            // short toast duration.
            Toast.makeText(context, android.support.v4.media.a_2.i(sourceLabel, " --> ").append(result.getValue()).toString(), 0).show();
        } else {
            Toast.makeText(context, "\u65e0\u6548key", 0).show();
        }
    }
}
