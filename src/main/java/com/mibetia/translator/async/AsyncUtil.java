/*
 * Provides network helpers for the translators. One returns a bearer token for the Microsoft
 * translator, fetched with an OAuth client-credentials form POST and cached. The other sends a GET
 * and returns the response body as a string. The token object is created once in the static
 * initializer and refreshed in place under a lock, so every caller shares the same instance.
 * Service base addresses come from SERVICES_ADDRESS_PROPERTY when it is set.
 */
package com.mibetia.translator.async;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AsyncUtil {

    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";

    /**
     * System property that, when set (for example to http://127.0.0.1:8080), sends the Google,
     * Microsoft token and Bing calls to that server instead of the services' own addresses.
     */
    public static final String SERVICES_ADDRESS_PROPERTY = "translator.services.address";

    /**
     * Starts with expiry 0, so the first obtainBingAccessToken call fetches a token.
     */
    private static BingAccessToken mBingAccessToken;
    private static final String TAG = "AsyncUtil";

    static {
        mBingAccessToken = new BingAccessToken();
    }

    public static BingAccessToken obtainBingAccessToken() throws Exception {
        // The lock makes concurrent callers wait for one refresh; the next caller then finds the
        // token unexpired and returns it without a request.
        synchronized (TAG) {
            if (mBingAccessToken.isExpired()) {
                HttpClient httpclient = new DefaultHttpClient();

                // Create a new HttpPost and set header
                HttpPost httppost = new HttpPost(System.getProperty(SERVICES_ADDRESS_PROPERTY,
                        "https://datamarket.accesscontrol.windows.net") + "/v2/OAuth2-13");

                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("client_id",
                        "YOUR_CLIENT_ID"));
                nameValuePairs.add(new BasicNameValuePair("client_secret",
                        "YOUR_CLIENT_SECRET"));
                nameValuePairs.add(new BasicNameValuePair("scope", "http://api.microsofttranslator.com"));
                nameValuePairs.add(new BasicNameValuePair("grant_type", "client_credentials"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                String result = EntityUtils.toString(response.getEntity());
                JSONObject json = new JSONObject(result);
                // Expiry is moved one minute early, so an expires_in of 600 seconds gives (600 -
                // 60) * 1000 = 540000 ms from now.
                int expireMillis = (json.getInt("expires_in") - 60) * 1000;
                mBingAccessToken.refresh(json.getString("access_token"), System.currentTimeMillis() + expireMillis);
            }

            return mBingAccessToken;
        }
    }

    public static String obtainStream(String urlStr) throws Exception {
        URL url = new URL(urlStr);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        BufferedInputStream is;
        // getResponseCode sends the request; for any status other than 200 the error body is read
        // instead, so callers receive the service's error text rather than an exception.
        int status = conn.getResponseCode();
        if (status == HttpURLConnection.HTTP_OK) {
            is = new BufferedInputStream(conn.getInputStream());
        } else {
            is = new BufferedInputStream(conn.getErrorStream());
        }
        ByteArrayBuffer buffer = new ByteArrayBuffer(100);
        try {
            // Reads one byte at a time into a growable buffer, and the buffered stream keeps each
            // read from going to the connection directly.
            for (int read; (read = is.read()) != -1; ) {
                buffer.append((byte) read);
            }
        } finally {
            is.close();
        }
        // Bytes are decoded with the platform default charset.
        return new String(buffer.toByteArray());
    }

}
