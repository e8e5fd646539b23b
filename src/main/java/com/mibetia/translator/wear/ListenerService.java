/*
 * Turns each message from the paired device into a screen, passing the message path itself to
 * ResultActivity as the text. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
 * from a service context, not from an activity.
 */
package com.mibetia.translator.wear;

import android.content.Intent;
import android.util.Log;

import com.mibetia.translator.wear.ui.activities.ResultActivity;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class ListenerService extends WearableListenerService {
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String message = messageEvent.getPath();
        Log.d("", "Message event path: " + message);
        Intent i = new Intent(getApplicationContext(), ResultActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(ResultActivity.EXTRA_TEXT, message);
        startActivity(i);
    }
}
