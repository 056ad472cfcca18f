/*
 * A Runnable that writes the given script text to web_check_env_js_file.txt in the MBRIDGE_OTHER
 * directory, deleting any existing file first and logging any exception instead of throwing it.
 */
package com.mbridge.msdk.envcheck;

import com.mbridge.msdk.foundation.same.directory.DirectoryType;
import com.mbridge.msdk.foundation.same.directory.DirectoryUtil;
import com.mbridge.msdk.foundation.tools.FileUtil;
import com.mbridge.msdk.foundation.tools.LogUtil;

import java.io.File;

/**
 * Replaces the stored web environment check script with the given content.
 */
final class WebCheckEnvWriter implements Runnable {

    public final WebEnvChecker owner;
    public final String jsContent;

    public WebCheckEnvWriter(WebEnvChecker owner, String jsContent) {
        this.owner = owner;
        this.jsContent = jsContent;
    }

    @Override
    public void run() {
        try {
            String directoryPath = DirectoryUtil.getPath(DirectoryType.MBRIDGE_OTHER);
            File file = new File(directoryPath, "web_check_env_js_file.txt");
            if (file.exists()) {
                file.delete();
            }
            // getBytes() encodes with the platform default charset.
            FileUtil.writeBytes(jsContent.getBytes(), file);
        } catch (Exception e) {
            // Any failure, including a NullPointerException when jsContent is null, is logged by
            // message only, so the caller's thread carries on.
            LogUtil.log(WebEnvChecker.getTag(), e.getMessage());
        }
    }
}
