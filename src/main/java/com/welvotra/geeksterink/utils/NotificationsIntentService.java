/*
 * Subscribes the device to, or unsubscribes it from, the Parse push channel named news, doing the
 * work in an IntentService so it runs off the calling thread. subscribeOnNotifications packs the
 * wanted state into an intent extra and starts the service, which reads it back in onHandleIntent.
 */
package com.welvotra.geeksterink.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.parse.ParsePush;

public class NotificationsIntentService extends IntentService {
    public static final String NOTIFICATION_INTENT_SERVICE =
            "com.welvotra.geeksterink.notification_service";

    public static final String IS_NEWS_ALERT_ENABLED =
            "com.welvotra.geeksterink.is_news_alert_enabled";
    public static final String NEWS = "news";

    public NotificationsIntentService() {
        super(NOTIFICATION_INTENT_SERVICE);
    }

    public static void subscribeOnNotifications(Context context,
                                                boolean isNewsAlertEnabled){
        Intent intent = new Intent(context, NotificationsIntentService.class);
        intent.putExtra(IS_NEWS_ALERT_ENABLED, isNewsAlertEnabled);
        context.startService(intent);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no wanted state, so nothing is changed.
        if (intent == null){
            return;
        }
        // A missing extra reads as false and so unsubscribes.
        boolean isNewsAlertEnabled = intent.getBooleanExtra(IS_NEWS_ALERT_ENABLED, false);

        handleSubscribeOnNotifications(isNewsAlertEnabled);
    }

    private void handleSubscribeOnNotifications(boolean isNewsAlertEnabled) {
        subscribeOnNews(isNewsAlertEnabled);
    }

    private static void subscribeOnNews(boolean isNewsAlertEnabled) {
        if (isNewsAlertEnabled) {
            // Both calls return at once; Parse finishes the change in the background.
            ParsePush.subscribeInBackground(NEWS);
        } else {
            ParsePush.unsubscribeInBackground(NEWS);
        }
    }
}
