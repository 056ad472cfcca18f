/*
 * Passes a finished download to ImageLoader2, which decodes the file at the reported path into the
 * view; failures and in-progress updates are ignored.
 */
package com.ixtafen.service.core;

import android.widget.ImageView;

import androidx.annotation.NonNull;

public final class ImageLoadCallback extends FileDownloader.DownloadCallback {
  public final ImageLoader2 loader;
  public final ImageView view;

  public ImageLoadCallback(ImageLoader2 loader, ImageView view) {
    this.loader = loader;
    this.view = view;
  }

  @Override
  public final void onResult(@NonNull FileDownloader.DownloadInfo info, @NonNull FileDownloader.DownloadResult result) {
    // 2 marks a finished download
    if (result.status == 2) {
      loader.loadImage(view, info.path, info.url);
    }
  }
}
