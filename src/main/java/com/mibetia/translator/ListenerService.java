/*
 * Receives wearable messages whose path holds a translation request and translates the text with
 * Google translation through TranslateTask. It then sends the result, or the error text, back to
 * the node that asked. The path is split into three fields before the task starts. Each callback
 * starts a background thread that connects a new GoogleApiClient, sends one message and
 * disconnects.
 */
package com.mibetia.translator;

import android.content.Context;
import android.util.Log;

import com.mibetia.translator.async.TranslateTask;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ListenerService extends WearableListenerService {

    private String mMessage;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Holds the path of the most recent message; each new message overwrites it.
        mMessage = messageEvent.getPath();
        // Each reply goes to the node of its own message, even when another arrives meanwhile.
        final String nodeId = messageEvent.getSourceNodeId();

        Log.d("", "Message event path: " + mMessage);
        // The bar is escaped because split takes a regular expression, so "en|es|hello" gives from
        // "en", to "es" and text "hello"; anything after a third bar is not used, and fewer than
        // three fields throws ArrayIndexOutOfBoundsException here.
        String[] variables = mMessage.split("\\|"); // fromLang|toLang|textWord
        String fromLangCode = variables[0];
        String toLangCode = variables[1];
        String textToTranslate = variables[2];
        Log.d("", "Translate from " + fromLangCode + " to "
                + toLangCode + ": " + textToTranslate);
        // Each message gets its own anonymous listener, which no code can pass to removeListener,
        // so every finished task reports back.
        TranslateTask.startTranslate(TranslateTask.TranslatorType.GoogleTranslate,
                new Locale(fromLangCode), new Locale(toLangCode), textToTranslate,
                new TranslateTask.TranslateListener() {
                    @Override
                    public void onTranslateResult(String result) {
                        Log.d("", "Result of translate: " + result);
                        sendResponse(nodeId, result);
                    }

                    @Override
                    public void onTranslateError(Exception exception) {
                        Log.d("", "Error of translate: " + exception.getMessage());
                        // Errors go back over the same channel as results, so the sender receives
                        // the exception message in the same form as a translation.
                        sendResponse(nodeId, exception.getMessage());
                    }
                });
    }

    private void sendResponse(String nodeId, String translatedText) {
        ResponseRunnable runnable = new ResponseRunnable(getApplicationContext(),
                nodeId, translatedText);
        Thread t = new Thread(runnable);
        // Daemon status keeps this thread from holding the process open, and the lowered priority
        // yields to other work.
        t.setDaemon(true);
        t.setPriority(Thread.NORM_PRIORITY - 1);
        t.start();
    }

    private static class ResponseRunnable implements Runnable {
        private Context mContext;
        private String mNodeId;
        private String mResult;

        public ResponseRunnable(Context context, String nodeId, String result) {
            mContext = context;
            mNodeId = nodeId;
            mResult = result;
        }

        @Override
        public void run() {
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(mContext).
                    addApi(Wearable.API)
                    .build();
            // Blocks for up to 20000 ms while connecting, which is why this runs on its own
            // thread.
            googleApiClient.blockingConnect(20000, TimeUnit.MILLISECONDS);
            // The reply text travels as the message path with no data payload, and await blocks
            // until the send completes.
            Wearable.MessageApi.sendMessage(googleApiClient, mNodeId, mResult, null).await();
            googleApiClient.disconnect();
        }
    }
}
