/*
 * Loads bundled files into memory through an Android Context, either an asset by path as raw bytes
 * or a raw resource by id as UTF-8 text. Each method returns null when reading fails, and closes
 * its streams in a finally block, ignoring close errors.
 */
package com.ixtafen.policy.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PolicyFileUtil {

    public static byte[] readAssetsFile(Context context, String name) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = context.getAssets().open(name);
            baos = new ByteArrayOutputStream();
            // Copies through a 1024-byte buffer, so a 2500-byte asset takes reads of 1024, 1024
            // and 452 bytes before read returns -1.
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = is.read(b)) != -1) {
                baos.write(b, 0, len);
                baos.flush();
            }
            return baos.toByteArray();

        } catch (IOException ioException) {
            ioException.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static String readRawFile(Context context, int id) {
        InputStream is = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            is = context.getResources().openRawResource(id);
            reader = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String s = "";
            // Line endings become a single newline each, so "a\r\nb" yields "a\nb\n", and an empty
            // file yields an empty string.
            while ((s = br.readLine()) != null) {
                sb.append(s);
                sb.append("\n");
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only after a caught exception, since the try block returns on success.
        return null;
    }
}
