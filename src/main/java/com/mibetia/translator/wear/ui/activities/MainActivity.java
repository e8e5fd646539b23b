/*
 * Lets the user pick a source and a target language, records speech in the source language and
 * sends the recognized text with both language codes to a connected wearable node. Each of the two
 * language labels keeps its Lang in a view tag, which is loaded from and saved to private
 * preferences as an int id hash. Tapping a label opens LanguageListActivity, and its result
 * updates that label. Tapping start launches the speech recognizer, whose result is sent from a
 * background thread over a short-lived Wearable client.
 */
package com.mibetia.translator.wear.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetia.translator.R;
import com.mibetia.translator.wear.AppData;
import com.mibetia.translator.wear.data.entities.Lang;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes separate the three kinds of result in onActivityResult; any OK result whose
     * code matches neither selection code is treated as speech.
     */
    private static final int SPEECH_REQUEST_CODE = 0xBE88;
    private static final int REQ_SELECTION_1 = 0x7FFF;
    private static final int REQ_SELECTION_2 = 0x8009;

    private static final String PREF_BASE = MainActivity.class.getName() + "::";
    private static final String PREF_LANG1_CODE = PREF_BASE + "Lang1Code";
    private static final String PREF_LANG2_CODE = PREF_BASE + "Lang2Code";

    private Button mStartButton;
    private TextView mLanguageName1Text;
    private TextView mLanguageName2Text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mLanguageName1Text = (TextView)findViewById(R.id.language_name_1);
        mLanguageName2Text = (TextView)findViewById(R.id.language_name_2);

        mLanguageName1Text.setOnClickListener(this);
        mLanguageName2Text.setOnClickListener(this);

        loadSelection(mLanguageName1Text);
        loadSelection(mLanguageName2Text);

        mStartButton = (Button)findViewById(R.id.start_button);
        mStartButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Read for every OK result, though only the two selection branches use it; the id is
            // the hash form written by LanguageListActivity.
            int id = data.getIntExtra(LanguageListActivity.EXTRA_SELECTED_LANG, 0);
            Lang lang = AppData.getLangProvider().findLangOrDefault(id);

            if (requestCode == REQ_SELECTION_1) {
                setLanguageNameAt(mLanguageName1Text, lang);
            }
            else if(requestCode == REQ_SELECTION_2) {
                setLanguageNameAt(mLanguageName2Text, lang);
            }
            else {
                final List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the first recognition candidate is sent.
                final String spokenText = results.get(0);

                Log.d("", "The text you've spoken: " + spokenText);

                // blockingConnect and await block the calling thread, so the connection and the
                // send run off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // A fresh client is built for each message and disconnected at the end,
                        // independent of any other client in the app.
                        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                            .addApi(Wearable.API)
                            .build();

                        // Waits at most 20 seconds for the connection before the node query runs.
                        googleApiClient.blockingConnect(20000, TimeUnit.MILLISECONDS);

                        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
                        List<Node> nodeList = nodes.getNodes();
                        if (nodeList.size() == 0) {
                            // With no node, a 150 ms vibration and a toast tell the user nothing
                            // was sent.
                            Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(150);

                            Log.e("", "There is no node connected!");

                            // Toasts must be shown from the UI thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, "There is no node connected!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        else {
                            // The language pair comes from the label tags as they are when the
                            // thread reaches this point.
                            Lang langFrom = (Lang)mLanguageName1Text.getTag(R.id.tag_data);
                            Lang langTo = (Lang)mLanguageName2Text.getTag(R.id.tag_data);

                            // With several nodes, only the first in the list receives the message.
                            String nodeId = nodeList.get(0).getId();
                            Log.d("", "The node I've found: " + nodeId);

                            // Send "from|to|text" to the first connected node
                            Wearable.MessageApi.sendMessage(googleApiClient, nodeId,
                                langFrom.getCode() + "|" + langTo.getCode() + "|" + spokenText, null).await();
                        }

                        googleApiClient.disconnect();
                    }
                }).start();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mStartButton) {
            displaySpeechRecognizer();
        }
        else if (view == mLanguageName1Text) {
            // The tapped label's language is passed as the one to select and the other label's as
            // the one to exclude; the second branch mirrors this.
            Intent intent = createListIntent(
                (Lang)mLanguageName1Text.getTag(R.id.tag_data),
                (Lang)mLanguageName2Text.getTag(R.id.tag_data));

            startActivityForResult(intent, REQ_SELECTION_1);
        }
        else if (view == mLanguageName2Text) {
            Intent intent = createListIntent(
                (Lang)mLanguageName2Text.getTag(R.id.tag_data),
                (Lang)mLanguageName1Text.getTag(R.id.tag_data));

            startActivityForResult(intent, REQ_SELECTION_2);
        }
    }

    /**
     * Languages travel as the hash code of their id, the same int form stored in preferences and
     * returned by LanguageListActivity, so all three can be given to findLangOrDefault.
     */
    private Intent createListIntent(Lang toSelect, Lang toExclude) {
        Intent intent = new Intent(getApplicationContext(), LanguageListActivity.class);
        intent.putExtra(LanguageListActivity.EXTRA_SELECTED_LANG, toSelect.getId().hashCode());
        intent.putExtra(LanguageListActivity.EXTRA_EXCLUDE_LANG, toExclude.getId().hashCode());
        return intent;
    }

    /**
     * Later reads depend on the tag set here, and the choice is saved each time, including when
     * loadSelection restores it.
     */
    private void setLanguageNameAt(TextView textview, Lang lang) {
        textview.setText(lang.getName());
        textview.setTag(R.id.tag_data, lang);
        saveSelection(textview, lang);
    }

    private void loadSelection(TextView textview) {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // Any view other than the first label maps to the second key; a key never written gives id
        // 0.
        String prefKey = textview.getId() == R.id.language_name_1 ? PREF_LANG1_CODE : PREF_LANG2_CODE;
        int id = preferences.getInt(prefKey, 0);
        Lang lang = AppData.getLangProvider().findLangOrDefault(id);
        setLanguageNameAt(textview, lang);
    }

    private void saveSelection(TextView textview, Lang lang) {
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        String prefKey = textview.getId() == R.id.language_name_1 ? PREF_LANG1_CODE : PREF_LANG2_CODE;
        // commit writes synchronously, so the choice is on disk before this returns.
        editor.putInt(prefKey, lang.getId().hashCode()).commit();
    }

    private void displaySpeechRecognizer() {
        Lang langFrom = (Lang)mLanguageName1Text.getTag(R.id.tag_data);
        // Recognition uses the source language's speech-to-text locale; the recognizer's reply
        // comes back under SPEECH_REQUEST_CODE.
        String lang = langFrom.getGoogleSTT();

        Log.d("", "Translate from " + lang);

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
        startActivityForResult(intent, SPEECH_REQUEST_CODE);
    }
}
