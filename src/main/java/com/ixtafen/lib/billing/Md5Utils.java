/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, or null when
 * the input is null or empty or the platform has no MD5.
 */
package com.ixtafen.lib.billing;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    @Nullable
    public static String md5(@Nullable String str) {
        try {
            if (str == null || str.isEmpty()) {
                return null;
            }
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes(StandardCharsets.UTF_8));
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                int i = b;
                // Maps a signed byte to 0–255; for example byte -1 becomes 255 and is written as
                // ff.
                if (b < 0) {
                    i = b + 256;
                }
                // Values below 16 get a leading zero so that every byte takes two characters, e.g.
                // 10 becomes 0a.
                if (i < 16) {
                    sb.append("0");
                }
                String hexString = Integer.toHexString(i & 255);
                if (hexString.length() < 2) {
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
