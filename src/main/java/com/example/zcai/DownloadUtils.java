/*
 * Downloads a file into the public Downloads folder with the system DownloadManager. When a
 * download-complete broadcast arrives, it either opens the package installer on the finished file
 * or shows a failure toast. The constructor enqueues the request, keeps its id and registers the
 * receiver. The receiver then reads that id's row.
 */
package com.example.zcai;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

//下载新版APK，下载完成后打开安装界面
public class DownloadUtils {
    private final DownloadManager downloadManager;
    private final long downloadId;

    /**
     * Enqueuing starts the download at once. downloadId is assigned before the receiver is
     * registered, so any broadcast the receiver gets can already query the right row.
     */
    public DownloadUtils(Context context, String url, String name) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        downloadId = downloadManager.enqueue(request);
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor registers it.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's own download id is never read, so every completion broadcast
            // triggers a lookup of this object's downloadId.
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(install);
                    // The receiver unregisters only on a success or failure status. A row in any
                    // other status leaves it listening. After a terminal status, later broadcasts
                    // no longer reach it, so the toast or installer is not repeated.
                    context.unregisterReceiver(this);
                } else if (status == DownloadManager.STATUS_FAILED) {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    context.unregisterReceiver(this);
                }
            }
            cursor.close();
        }
    };
}
