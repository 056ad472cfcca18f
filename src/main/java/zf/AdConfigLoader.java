/*
 * Holds the ad config as a static, nullable JSONObject and offers readText to turn a whole stream
 * into a string.
 */
package zf;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取广告配置文件 ixtafen_ad_config.json
 */
public class AdConfigLoader {
    /**
     * 解析后的广告配置
     */
    @Nullable
    public static JSONObject config;

    /**
     * 读出全部文本并关闭流
     */
    public static String readText(InputStream stream) throws IOException {
        // The stream is closed both on return and on an IOException.
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded as UTF-8, with malformed bytes turned into replacement characters.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
