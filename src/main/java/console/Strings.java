/*
 * Links a console toggle to IxtafenServiceConfig's test flag and to a stored string preference,
 * the same pattern as DetailedLogSwitch.
 */
package console;

import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.service.core.IxtafenServiceConfig;

import ixtafen.util.PrefsCache;

/**
 * Console switch "云端服务测试模式": the cloud-config service reads the test server's rules, kept
 * across starts. The rules already loaded stay until the next download.
 */
public final class Strings implements SwitchCallback {
    @Override
    public void onChange(boolean isOpen) {
        IxtafenServiceConfig.setTest(isOpen);
        // The flag changes first. The "true" or "false" text is what a later start reads back.
        PrefsCache.putString("ixtafen_service_is_test", String.valueOf(isOpen));
    }

    @Override
    public boolean onGet() {
        // Reports the live flag, not the stored text.
        return IxtafenServiceConfig.isTest();
    }
}
