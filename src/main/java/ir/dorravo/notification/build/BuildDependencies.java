/*
 * Bundles the objects a notification build needs into one holder: the Android context, settings,
 * the error tracker, a file downloader, a storage used for notification configuration and the
 * Moshi wrapper. Each field is final and set once in the constructor, so callers can pass a single
 * object instead of six separate ones.
 */
package ir.dorravo.notification.build;

import android.content.Context;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.internal.MetrixStorage;
import ir.dorravo.notification.utils.FileDownloader;

public final class BuildDependencies {
    public final Context context;
    public final NotificationSettings notificationSettings;
    public final NotificationErrorTracker errorHandler;
    public final FileDownloader fileDownloader;
    public final MetrixStorage notificationConfig;
    public final MetrixMoshi moshi;

    public BuildDependencies(Context context, NotificationSettings notificationSettings,
            NotificationErrorTracker errorHandler, FileDownloader fileDownloader,
            MetrixStorage notificationConfig, MetrixMoshi moshi) {
        this.context = context;
        this.notificationSettings = notificationSettings;
        this.errorHandler = errorHandler;
        this.fileDownloader = fileDownloader;
        this.notificationConfig = notificationConfig;
        this.moshi = moshi;
    }
}
