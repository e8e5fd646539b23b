/*
 * Shows the text passed in its EXTRA_TEXT extra and closes when the close button is tapped.
 */
package com.mibetia.translator.wear.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibetia.translator.R;

public class ResultActivity extends Activity
{
    /**
     * Keys carry the class name as prefix so they stay apart from other extras on the same intent.
     */
    private static final String EXTRA_BASE = ResultActivity.class.getName() + "::";
    public static final String EXTRA_TEXT = EXTRA_BASE + "Text";

    private TextView mResultText;
    private Button mCloseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result);

        mResultText = (TextView)findViewById(R.id.translated_text);
        mResultText.setText(getIntent().getStringExtra(EXTRA_TEXT));

        mCloseButton = (Button)findViewById(R.id.close_button);
        mCloseButton.setOnClickListener(mCloseListener);
    }

    /**
     * The listener is a field initialized at construction, so it exists before onCreate attaches
     * it; tapping close only finishes the activity.
     */
    private View.OnClickListener mCloseListener =
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
}
