/*
 * Runs one of three start-up jobs on whatever thread executes it, chosen by taskType. With 0 it
 * copies every file under the app's ads asset folder into FileDownloader's home directory and then
 * calls IxtafenServiceConfig.fetchConfig; with 1 it calls yc_2.d; any other value calls
 * SessionManager.b. Each copy target is FileDownloader.getHomePath() plus the asset name, so
 * FileDownloader.init must have run first, or the targets become bare relative names.
 */
package com.ixtafen.service.core;

import android.content.Context;

import com.inmobi.media.yc_2;

import io.bidmachine.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class BackgroundTask implements Runnable{
    public final Context context;
    public final int taskType;

    public BackgroundTask(Context context,int taskType) {
        this.taskType=taskType;
        this.context = context;
    }


    @Override
    public final void run() {
        switch (taskType){
            case 0:
                final Context context = this.context;
                HashMap adCache = IxtafenServiceConfig.adCache;
                try {
                    String[] fileNames = context.getAssets().list("ads");
                    if (fileNames != null) {
                        for (String fileName : fileNames) {
                            StringBuilder pathBuilder = new StringBuilder();
                            pathBuilder.append(FileDownloader.getHomePath());
                            pathBuilder.append(fileName);
                            String targetPath = pathBuilder.toString();
                            // A file that already exists is left untouched, so a bundled asset
                            // never overwrites a downloaded or earlier copied file. An asset named
                            // like a URL's last segment, such as banner.png, lands where
                            // FileDownloader.getFile looks for that URL.
                            if (targetPath == null || targetPath.equals("") || !new File(targetPath).exists()) {
                                InputStream input = context.getAssets().open("ads/" + fileName);
                                if (input != null) {
                                    try {
                                        FileOutputStream fileOutputStream = new FileOutputStream(targetPath);
                                        byte[] buffer = new byte[16 * 1024];
                                        while (true) {
                                            int p = input.read(buffer);
                                            // read returns -1 at end of stream, and any value not
                                            // above zero ends the copy.
                                            if (p <= 0) {
                                                break;
                                            }
                                            fileOutputStream.write(buffer, 0, p);
                                        }
                                        fileOutputStream.flush();
                                        input.close();
                                        fileOutputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs after the copy loop even when listing the assets threw.
                IxtafenServiceConfig.fetchConfig();
                break;
            case 1:
                yc_2.d(this.context);
                break;
            default:
                SessionManager.b(this.context);
                break;
        }
    }
}
