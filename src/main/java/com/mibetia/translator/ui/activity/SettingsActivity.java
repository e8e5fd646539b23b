/*
 * Builds a settings screen whose controls read and write shared-preference singletons: the
 * translator engine, one of nine colour designs, speech after translation and the purchase state.
 * Each control is set from its stored value when the screen is created and writes back as soon as
 * it changes, so there is no separate save step. The remaining buttons clear the history in the
 * database, log analytics events and hand off to other apps through intents. The buy flow relies
 * on the activity that StaticContextApplication reports as current being a MainActivity, which
 * supplies the price and runs the purchase.
 */
package com.mibetia.translator.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetia.translator.R;
import com.mibetia.translator.StaticContextApplication;
import com.mibetia.translator.async.TranslateTask;
import com.mibetia.translator.storage.sharedpref.DesignSharedPref;
import com.mibetia.translator.storage.sharedpref.InAppSharedPref;
import com.mibetia.translator.storage.sharedpref.SpeechSharedPref;
import com.mibetia.translator.storage.sharedpref.TranslatorTypeSharedPref;
import com.mibetia.translator.storage.sqlite.Db;
import com.mibetia.translator.util.GAUtils;
import com.mibetia.translator.util.Utils;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

public class SettingsActivity extends Activity {

	private RadioGroup mRadioGroup;
	private RadioButton mRadioGoogle;
	private RadioButton mRadioBing;
	/**
	 * Array index equals the design number stored in DesignSharedPref; drawColorButtons highlights
	 * the entry whose index matches it.
	 */
	private ImageButton[] mColorButtons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		mRadioGroup = (RadioGroup) findViewById(R.id.translatorGroup);
		// The listener is attached before a radio button is checked below, so the initial check
		// also fires it and writes the same engine back; any checked id other than radio_google
		// maps to Bing.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				TranslatorTypeSharedPref.getInstance().setTranslatorType(
						(checkedId == R.id.radio_google) ? TranslateTask.TranslatorType.GoogleTranslate
								: TranslateTask.TranslatorType.BingTranslate);

			}
		});

		mRadioGoogle = (RadioButton) findViewById(R.id.radio_google);
		mRadioBing = (RadioButton) findViewById(R.id.radio_bing);

		// Any stored type other than GoogleTranslate checks the Bing button.
		if (TranslatorTypeSharedPref.getInstance().getTranslatorType()
				.equals(TranslateTask.TranslatorType.GoogleTranslate)) {
			mRadioGoogle.setChecked(true);
		} else {
			mRadioBing.setChecked(true);
		}

		// Nine slots filled from color_1 to color_9, so color_3 lands at index 2 and stands for
		// design 2.
		mColorButtons = new ImageButton[9];
		mColorButtons[0] = (ImageButton) findViewById(R.id.color_1);
		mColorButtons[1] = (ImageButton) findViewById(R.id.color_2);
		mColorButtons[2] = (ImageButton) findViewById(R.id.color_3);
		mColorButtons[3] = (ImageButton) findViewById(R.id.color_4);
		mColorButtons[4] = (ImageButton) findViewById(R.id.color_5);
		mColorButtons[5] = (ImageButton) findViewById(R.id.color_6);
		mColorButtons[6] = (ImageButton) findViewById(R.id.color_7);
		mColorButtons[7] = (ImageButton) findViewById(R.id.color_8);
		mColorButtons[8] = (ImageButton) findViewById(R.id.color_9);

		drawColorButtons();

		for (int i = 0; i < mColorButtons.length; i++) {
			// A final copy of the loop index is needed for the anonymous listener to capture it;
			// each button stores its own index and then redraws, so the highlight moves at once.
			final int design = i;
			mColorButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DesignSharedPref.getInstance().setDesign(design);
					drawColorButtons();
				}
			});
		}

		CheckBox speechAfter = (CheckBox) findViewById(R.id.speech_after);
		// Attached before the stored value is applied, so restoring a checked state fires this
		// listener and writes the same value back.
		speechAfter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SpeechSharedPref.getInstance().setSpeechAfter(buttonView.isChecked());
			}
		});
		speechAfter.setChecked(SpeechSharedPref.getInstance().isSpeechAfter());

		Button deleteHistory = (Button) findViewById(R.id.delete_history);
		deleteHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Nothing is deleted unless the positive button of this confirmation dialog is
				// pressed; the negative button only closes it.
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);

				builder.setTitle(R.string.warning);
				builder.setMessage(R.string.delete_all_question);

				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The analytics event is sent before the history rows are removed.
						GAUtils.getGATracker().send(MapBuilder.createEvent("Settings", "Empty Recents", null, null).build());	
						Db.getInstance().deleteHistory();
						dialog.dismiss();
					}
				});

				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.show();

			}
		});

		findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent mail = new Intent(Intent.ACTION_SEND);
				mail.setType("text/html");
				mail.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@sample-vendor.example" });
				// The subject carries the app name and its version name so incoming mail
				// identifies the build.
				mail.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + Utils.getVersionName());
				startActivity(Intent.createChooser(mail, "E-mail"));

			}
		});

		findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// startActivity throws when no installed app handles the market scheme; the catch
				// turns that into a short toast, and the analytics event has already been sent.
				try {
					
					GAUtils.getGATracker().send(MapBuilder.createEvent("Settings", "Rate", null, null).build());
					
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(SettingsActivity.this, R.string.rate_failed, Toast.LENGTH_SHORT).show();
				}

			}
		});

		findViewById(R.id.www).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				GAUtils.getGATracker().send(MapBuilder.createEvent("Settings", "Web", null, null).build());

				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sample-vendor.example"));
				startActivity(myIntent);

			}
		});

		findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					
				GAUtils.getGATracker().send(MapBuilder.createEvent("Settings", "Facebook", null, null).build());
				
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/pages/Sample-Page/000000000000000"));
				startActivity(myIntent);

			}
		});

		TextView copyright = (TextView) findViewById(R.id.copyright);
		copyright.setText(String.format(getString(R.string.copyright), String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

		final TextView proversionText = (TextView) findViewById(R.id.proversion_text);

		final Button buyButton = (Button) findViewById(R.id.buyButton);

		// The label format is filled with the price that the current MainActivity reports.
		buyButton.setText(String.format(StaticContextApplication.getStaticString(R.string.buy), ((MainActivity) StaticContextApplication.getCurrentActivity()).getPrice()));

		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);

				builder.setTitle(R.string.question);
				builder.setMessage(R.string.buy_offer_message);

				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Settings is dismissed and finished before the purchase begins; the
						// observer runs later and hides the buy button only if the purchase is
						// recorded as ready and bought.
						dialog.dismiss();
						SettingsActivity.this.finish();

						((MainActivity) StaticContextApplication.getCurrentActivity()).buy(new Observer() {
							@Override
							public void update(Observable observable, Object data) {
								if (InAppSharedPref.getInstance().isReadyAndBought()) {
									buyButton.setVisibility(View.INVISIBLE);
								}
							}
						});
					}
				});

				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.show();
			}
		});

		// A bought state hides the buy button with INVISIBLE, which keeps its space, and shows the
		// pro text; otherwise the pro text is GONE and takes no space.
		if (InAppSharedPref.getInstance().isReadyAndBought()) {
			buyButton.setVisibility(View.INVISIBLE);
			proversionText.setVisibility(View.VISIBLE);
		}
		else {
			buyButton.setVisibility(View.VISIBLE);
			proversionText.setVisibility(View.GONE);
		}
	}

	/**
	 * Gives the selector background to the button whose index equals the stored design and clears
	 * every other one with resource 0; a stored design outside 0 to 8 leaves no button
	 * highlighted.
	 */
	private void drawColorButtons() {
		int selected = DesignSharedPref.getInstance().getDesign();

		for (int i = 0; i < mColorButtons.length; i++) {
			if (i == selected) {
				mColorButtons[i].setBackgroundResource(R.drawable.color_pair_selector);
			}
			else {
				mColorButtons[i].setBackgroundResource(0);
			}
		}
	}

}
