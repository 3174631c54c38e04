/*
 * Runs on IntentService's worker thread, one intent at a time. Messages with neither title nor
 * content are dropped, a missing title falls back to the channel name, and each notification is
 * posted under a new id.
 */
package com.zalrerel.connector.component;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.zalrerel.connector.R;
import com.zalrerel.connector.util.NotificationUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 推送消息服务：把推送来的消息（extras "title"、"content"）显示为通知，
 * 使用 NotificationUtils 创建的通知渠道。
 */
public class MessageIntentService extends IntentService {

    /**
     * Every message gets its own notification id, so a new one does not replace the last.
     */
    private static final AtomicInteger NOTIFICATION_ID =
            new AtomicInteger((int) (System.currentTimeMillis() & 0x3fffffff));

    public MessageIntentService() {
        super("MessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries nothing to show.
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        // A message is shown if at least one of the two texts is present; content alone gets the
        // channel name as its title.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = NotificationUtils.CHANNEL_NAME;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotificationUtils.CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        // incrementAndGet gives each call a distinct id. The start value is the time masked to 30
        // bits, so it is non-negative and far from int overflow.
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID.incrementAndGet(), builder.build());
    }
}
