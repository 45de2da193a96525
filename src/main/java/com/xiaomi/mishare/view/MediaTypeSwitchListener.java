/*
 * Maps upload menu choices onto the explorer: video and images switch its media type through
 * FileExplorerView.setMediaType with a fixed key string, and the other choice calls
 * browseOtherFiles.
 */
package com.xiaomi.mishare.view;

import com.xiaomi.mishare.activity.UploadMenuListener;

final class MediaTypeSwitchListener implements UploadMenuListener {
    private FileExplorerView explorer;

    MediaTypeSwitchListener(FileExplorerView explorer) {
        this.explorer = explorer;
    }

    @Override // com.xiaomi.mishare.activity.UploadMenuListener
    public final void onUploadOthers() {
        this.explorer.browseOtherFiles();
    }

    @Override // com.xiaomi.mishare.activity.UploadMenuListener
    public final void onUploadVideo() {
        FileExplorerView.setMediaType(this.explorer, "media_type_video");
    }

    @Override // com.xiaomi.mishare.activity.UploadMenuListener
    public final void onUploadImages() {
        FileExplorerView.setMediaType(this.explorer, "media_type_images");
    }
}
