/*
 * Runs one translation per AsyncTask, against either Google's translate endpoint or Microsoft's,
 * and hands the text or the exception to a listener. startTranslate counts characters, registers
 * the task under its listener in two maps kept in step under one lock, and executes it with from,
 * to and text. doInBackground picks the endpoint by type and stores failures in the exception
 * field rather than throwing. onPostExecute delivers only to a listener that is still registered,
 * so removeListener stops delivery but not the request.
 */
package com.mibetia.translator.async;

import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.mibetia.translator.storage.sharedpref.GASharedPref;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TranslateTask extends AsyncTask<String, Void, String> {

    private static final String GOOGLE_API_URL =
            "%s/language/translate/v2?key=%s&source=%s&target=%s&q=%s";

    private static final String TAG = TranslateTask.class.getName();

    /**
     * Both maps change together under the TRANSLATE_MAP lock; the reverse map lets a finished task
     * find its listener, and the forward one lets removeListener find the task.
     */
    private static Map<TranslateListener, TranslateTask> TRANSLATE_MAP =
            new HashMap<TranslateListener, TranslateTask>();

    private static Map<TranslateTask, TranslateListener> TRANSLATE_MAP_REV =
            new HashMap<TranslateTask, TranslateListener>();

    /**
     * Set by the background methods instead of throwing; a non-null value makes onPostExecute
     * report an error.
     */
    private Exception exception;

    private TranslatorType type;


    public static void startTranslate(TranslatorType type, Locale from, Locale to,
                                      String text, TranslateListener listener) {
        synchronized (TRANSLATE_MAP) {
            if(type.equals(TranslatorType.GoogleTranslate)) {
                // Characters are counted at request time, whether or not the translation later
                // succeeds.
                GASharedPref.getInstance().addGoogleCharacterCount(text);
            }
            if(type.equals(TranslatorType.BingTranslate)){
                GASharedPref.getInstance().addBingCharacterCount(text);
            }
            TranslateTask translateTask = new TranslateTask(type);
            TRANSLATE_MAP.put(listener, translateTask);
            TRANSLATE_MAP_REV.put(translateTask, listener);
            translateTask.execute(from.getLanguage(), to.getLanguage(), text);
        }
    }

    public static void removeListener(TranslateListener listener) {
        synchronized (TRANSLATE_MAP) {
            TranslateTask translateTask = TRANSLATE_MAP.remove(listener);
            // For a listener that is not registered, both removals find nothing; a removed task
            // still runs, but its result is dropped.
            TRANSLATE_MAP_REV.remove(translateTask);
        }
    }

    private TranslateTask(TranslatorType type) {
        this.type = type;
    }

    public enum TranslatorType {
        GoogleTranslate,
        BingTranslate
    }

    public interface TranslateListener {
        void onTranslateResult(String result);

        void onTranslateError(Exception exception);
    }

    @Override
    protected String doInBackground(String... params) {
        String results = null;

        if (type == TranslatorType.GoogleTranslate) {
            results = executeGoogleTranslate(params);
        } else if (type == TranslatorType.BingTranslate) {
            results = executeBingTranslate(params);
        }

        return results;
    }

    @Override
    protected void onPostExecute(String result) {
        synchronized (TRANSLATE_MAP) {
            // A task that is absent from the map had its listener removed, so its outcome is
            // discarded.
            if (TRANSLATE_MAP_REV.containsKey(this)) {
                TranslateListener listener = TRANSLATE_MAP_REV.remove(this);
                TRANSLATE_MAP.remove(listener);
                if (exception != null) {
                    listener.onTranslateError(exception);
                } else {
                    listener.onTranslateResult(result);
                }
            }
        }
    }

    private String executeGoogleTranslate(String... params) {
        String translation = null;
        try {
            String urlStr = String.format(GOOGLE_API_URL,
                    System.getProperty(AsyncUtil.SERVICES_ADDRESS_PROPERTY, "https://www.googleapis.com"),
                    AsyncUtil.GOOGLE_API_KEY, params[0],
                    params[1], URLEncoder.encode(params[2], "UTF-8"));
            // When fetching fails, obtainStream returns an empty string, which JSONObject rejects,
            // so the exception passed on is the parse error.
            String streamContent = obtainStream(urlStr);
            JSONObject json = new JSONObject(streamContent);
            // A reply without a data object counts as an API error; its message is returned as the
            // translation with no exception set, so it reaches onTranslateResult.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                translation = data.getJSONArray("translations")
                        .getJSONObject(0)
                        .getString("translatedText");
            } else {
                // No data: use the error message returned by the API
                translation = json.getJSONObject("error").getString("message");
            }
            // Decodes HTML entities the API puts in the text, e.g. &#39; becomes an apostrophe.
            translation = Html.fromHtml(translation).toString();
        } catch (Exception e) {
            Log.e(TAG, "Error while trying to translate!", e);
            exception = e;
        }
        return translation;
    }

    private String executeBingTranslate(String... params) {
        String translation = null;

        try {
            HttpClient httpclient = new DefaultHttpClient();

            String url = String.format(
                    System.getProperty(AsyncUtil.SERVICES_ADDRESS_PROPERTY, "https://api.microsofttranslator.com")
                            + "/V2/Http.svc/Translate?" +
                            "text=%s&from=%s&to=%s&contentType=text/plain",
                    URLEncoder.encode(params[2], "UTF-8"), params[0], params[1]);

            // Create a new HttpGet and set header
            HttpGet httpget = new HttpGet(url);

            // Fetches or reuses the shared bearer token; a failure to obtain it lands in the catch
            // below.
            httpget.setHeader("Authorization",
                    "Bearer " + AsyncUtil.obtainBingAccessToken().getAccessToken());
            // Execute HTTP Get Request
            HttpResponse response = httpclient.execute(httpget);
            // The body is an XML string element, e.g. <string xmlns="a/">Hola</string> yields
            // Hola, the text between the three characters /"> and </string>.
            translation = EntityUtils.toString(response.getEntity());
            // Strip the surrounding <string> XML element
            translation = translation.substring(
                    translation.indexOf("/\">") + 3,
                    translation.indexOf("</string>"));
        } catch (Exception e) {
            Log.e(TAG, "Error while trying to translate!", e);
            exception = e;
        }
        return translation;
    }

    /**
     * Wraps AsyncUtil.obtainStream so that errors are recorded in the exception field and an empty
     * string comes back instead of a throw.
     */
    private String obtainStream(String urlStr) {
        String result = "";

        try {
            result = AsyncUtil.obtainStream(urlStr);
        } catch (Exception e) {
            Log.e(TAG, "Error while trying to translate!", e);
            exception = e;
        }

        return result;
    }
}
