/*
 * Runs the translator's main screen. onCreate restores or creates a MainActivityState and wires
 * the history list, language pickers, editor, speech recognizer, text-to-speech and ad views;
 * onStart then resolves the language pair, and onResume reapplies design, input mode and stored
 * history. Input enters through showEditor (keyboard) or showSpeech (recognizer), and both paths
 * end in translate. translate calls TranslateTask, then inserts or updates a Translation in Db and
 * in mTranslationAdapter. mState holds the flags for editor, help, language lists, speech and
 * direction, which onBackPressed, the ad logic and the handlers read; ads rotate through
 * startAdsAfterOwn, which shows an own ad for 15 s before startAdmob swaps in a banner.
 */
package com.mibetia.translator.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetia.translator.R;
import com.mibetia.translator.StaticContextApplication;
import com.mibetia.translator.async.AsyncUtil;
import com.mibetia.translator.async.TranslateTask;
import com.mibetia.translator.async.TranslateTask.TranslateListener;
import com.mibetia.translator.async.TranslateTask.TranslatorType;
import com.mibetia.translator.entity.cache.DesignCache;
import com.mibetia.translator.entity.cache.LangCache;
import com.mibetia.translator.entity.cache.MnemolingoCache;
import com.mibetia.translator.entity.sqlite.Lang;
import com.mibetia.translator.entity.sqlite.Translation;
import com.mibetia.translator.entity.ui.DictWrapper;
import com.mibetia.translator.storage.sharedpref.AppiraterSharedPref;
import com.mibetia.translator.storage.sharedpref.DesignSharedPref;
import com.mibetia.translator.storage.sharedpref.FirstStartSharedPref;
import com.mibetia.translator.storage.sharedpref.GASharedPref;
import com.mibetia.translator.storage.sharedpref.InAppSharedPref;
import com.mibetia.translator.storage.sharedpref.InputModeSharedPref;
import com.mibetia.translator.storage.sharedpref.LangsSharedPref;
import com.mibetia.translator.storage.sharedpref.SpeechSharedPref;
import com.mibetia.translator.storage.sharedpref.TranslatorTypeSharedPref;
import com.mibetia.translator.storage.sqlite.Db;
import com.mibetia.translator.ui.view.CustomEditText;
import com.mibetia.translator.ui.view.CustomEditText.KeyboardListener;
import com.mibetia.translator.util.FacebookUtil;
import com.mibetia.translator.util.GAUtils;
import com.facebook.FacebookSdk;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends GooglePlusActivity {

	/**
	 * Used as the log tag and also as the Bundle key under which mState is saved in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private static final String TAG = "MainActivity";

	/**
	 * Delay in milliseconds between showing an own ad and replacing it with the AdMob banner.
	 */
	private static final int SHOW_OWN_ADS = 15000;
	/**
	 * Enforced by the LengthFilter set in onCreate and shown in the "n/200" counter under the
	 * editor.
	 */
	private static final int EDITOR_MAX_CHARACTERS = 200;
	/**
	 * Request code that onActivityResult matches to handle results from a speech recognition
	 * activity.
	 */
	private static final int REQUEST_CODE_RECOGNIZER = 1;

	/**
	 * startAdsAfterOwn posts mAdmobRunnable on this handler, and hideAds removes it. At most one
	 * pending own-ad-to-banner switch is therefore live at a time.
	 */
	private Handler mAdmobHandler = new Handler();
	private Runnable mAdmobRunnable = new Runnable() {

		@Override
		public void run() {
			startAdmob();
		}
	};
	/**
	 * Flipped on each startAdsAfterOwn call in which both own ads qualify. Starting from false,
	 * the first such call flips it to true and shows the MnemolingoCache ad; the next call flips
	 * it to false and shows the dictionary ad.
	 */
	private boolean mMnemolingoAdsSwitcher;

	/**
	 * Chosen with the middle button, saved to InputModeSharedPref in onPause, and read back in
	 * onCreate only when there is no saved instance state.
	 */
	public enum INPUT_MODE {
		SPEECH, KEYBOARD
	}

	/**
	 * Once started, mShineRunnable reposts itself, so the shine repeats until its callbacks are
	 * removed from mShineHandler.
	 */
	private Handler mShineHandler = new Handler();
	private Runnable mShineRunnable = new Runnable() {

		@Override
		public void run() {
			// Moves the shine image diagonally across its own bounds, from half its size up-left
			// to half its size down-right.
			TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
					TranslateAnimation.RELATIVE_TO_SELF, -0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1000);
			// With fill-after off, the view snaps back when the animation ends, and onAnimationEnd
			// then hides it.
			anim.setFillAfter(false);
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mFunctionLeftTopShine.setVisibility(View.GONE);
				}
			});
			mFunctionLeftTopShine.setVisibility(View.VISIBLE);
			mFunctionLeftTopShine.startAnimation(anim);
			// The next sweep is scheduled 2000 ms after this one starts. With a 1000 ms animation,
			// that leaves about 1000 ms of idle time between sweeps.
			mShineHandler.postDelayed(mShineRunnable, 2000);
		}
	};

	/**
	 * Drives a simulated sound-level meter while listening. Each 200 ms tick adds 2 to mRmsdB and
	 * shows it, resetting after the value passes 14. Traced from 0, it shows 2, 4, …, 14, 16, then
	 * resets and starts again at 2; in displayRmsdB that maps to levels 1–7, with 16 also shown as
	 * level 7.
	 */
	private Handler mRmsdBHandler = new Handler();
	private Runnable mRmsdBRunnable = new Runnable() {

		@Override
		public void run() {
			mRmsdB += 2;

			displayRmsdB(mRmsdB);
			if (mRmsdB > 14) {
				mRmsdB = 0;
			}
			mRmsdBHandler.postDelayed(mRmsdBRunnable, 200);
		}
	};

	// DESIGN
	// Translations
	private ListView mTranslations;
	/**
	 * Holds the translation history in display order. The last item is the newest, which
	 * scrollToLatest, the landscape view and re-translation rely on.
	 */
	private TranslationAdapter mTranslationAdapter;

	// Functions
	private RelativeLayout mFunctionsFrame;

	private ImageView mFunctionRightTop;
	private ImageView mFunctionLeftTop;
	private ImageView mFunctionRightBottom;
	private ImageView mFunctionLeftBottom;

	private ImageView mFunctionRightTopSelector;
	private ImageView mFunctionLeftTopSelector;

	private ImageView mFunctionRightTopShine;
	private ImageView mFunctionLeftTopShine;

	// Help
	private View mHelp;

	// Languages
	private TextView mLangLeftTitle;
	private ListView mLangListLeft;
	private LangAdapter mLangLeftAdapter;

	private TextView mLangRightTitle;
	private ListView mLangListRight;
	private LangAdapter mLangRightAdapter;

	// Translation
	private RelativeLayout mTranslateLayout;

	private Button mStartTranslateButton;
	private Button mCancelTranslateButton;

	private RelativeLayout mTranslateEditorParent;
	private CustomEditText mTranslateEditor;
	private ImageView mArrow;
	private TextView mEditorProgress;
	private ImageButton mMiddleButton;

	// Recorder
	private float mRmsdB;
	private SpeechRecognizer mSpeechRecogniser;

	// Buttons
	private ImageButton mRightButton;
	private ImageButton mLeftButton;

	// TTS
	private TextToSpeech mTTS;

	/**
	 * Screen-mode flags and translation direction. It is written into the Bundle as a
	 * Serializable, so every field it holds must survive serialization.
	 */
	private MainActivityState mState;

	/**
	 * mLangLeft and mLangRight are resolved in setUpLangs and replaced by taps in the language
	 * lists. mState.mLangFromRight decides which one is the source and which is the target.
	 */
	private Lang mLangLeft;

	private Lang mLangRight;

	// Ads
	private RelativeLayout mAdsLayout;
	private RelativeLayout mAdsOwnLayout;
	private ImageView mAdsOwnLogo;
	private AdView mAdView;

	// Landscape
	private RelativeLayout mLandscapeLayout;
	private TextView mLandscapeTextView;
	private ImageButton mLandscapeSpeaker;
	/**
	 * The entry shown in the landscape overlay, kept so the speaker button can read it. It is set
	 * only when landscape has at least one translation and is cleared on return to portrait.
	 */
	private Translation mLandscapeTranslation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved instance state takes priority. The persisted input mode is used only on a fresh
		// start.
		if (savedInstanceState != null) {
			mState = (MainActivityState) savedInstanceState.getSerializable(TAG);
		} else {
			mState = new MainActivityState();
			mState.mInputMode = InputModeSharedPref.getInstance().getInputMode();
		}

		StaticContextApplication.addActivity(this);

		// Points the hardware volume keys at the music stream, which TextToSpeech uses by default,
		// so spoken results can be made louder or quieter.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_main);
		FacebookSdk.sdkInitialize(this);

		// Help layout
		mHelp = findViewById(R.id.help);
		mHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideHelp();
			}
		});

		// Functions
		mFunctionsFrame = (RelativeLayout) findViewById(R.id.functionsFrame);
		mFunctionRightTop = (ImageView) findViewById(R.id.function_right_top);
		mFunctionLeftTop = (ImageView) findViewById(R.id.function_left_top);
		mFunctionRightBottom = (ImageView) findViewById(R.id.function_right_bottom);
		mFunctionLeftBottom = (ImageView) findViewById(R.id.function_left_bottom);

		mFunctionRightTopSelector = (ImageView) findViewById(R.id.function_right_top_selector);
		mFunctionLeftTopSelector = (ImageView) findViewById(R.id.function_left_top_selector);

		mFunctionRightTopShine = (ImageView) findViewById(R.id.function_right_top_shine);
		mFunctionLeftTopShine = (ImageView) findViewById(R.id.function_left_top_shine);

		// Translations
		mTranslations = (ListView) findViewById(R.id.translations);
		// Row actions in the history list call back into the activity through this interface.
		mTranslationAdapter = new TranslationAdapter(new TranslationAdapter.FunctionInterface() {

			@Override
			public void speech(Translation translation) {
				MainActivity.this.speech(translation.getResult(), translation.getLangTo());
			}

			@Override
			public void share(Translation translation) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, translation.getResult());
				sendIntent.setType("text/plain");
				String title = getResources().getString(R.string.share_chooser);
				Intent chooser = Intent.createChooser(sendIntent, title);
				// The chooser is shown only when at least one app handles ACTION_SEND for plain
				// text; otherwise the share does nothing.
				if (sendIntent.resolveActivity(getPackageManager()) != null) {
					startActivity(chooser);
				}
			}

			@Override
			public void copy(Translation translation) {
				// From API 11 the content ClipboardManager with a labelled ClipData is used; older
				// devices fall back to the text-only clipboard.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					copyToCB11(translation.getResult());
				} else {
					copyToCB(translation.getResult());
				}
				Toast.makeText(MainActivity.this, R.string.text_to_cb, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void trash(final Translation translation, final int position) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(R.string.question);
				builder.setMessage(R.string.delete_item);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The item is re-read by position when the deletion is confirmed, so the
						// deleted Db row and the removed adapter row are the same entry.
						Translation translation = (Translation) mTranslationAdapter.getItem(position);
						Db.getInstance().deleteTranslation(translation.getId());
						mTranslationAdapter.deletePosition(position);
					}
				});
				builder.setNegativeButton(R.string.cancel_small, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}

			@Override
			public void retranslate(Translation translation) {
				showEditor(translation.getSource());
			}

			@Override
			public void scrollToLatest() {
				MainActivity.this.scrollToLatest();
			}
		});
		mTranslations.setAdapter(mTranslationAdapter);
		// Loads the stored history before the first layout pass, then queues a scroll to the
		// newest entry.
		mTranslationAdapter.addAll(Db.getInstance().getTranslations());
		scrollToLatest();

		mTranslateLayout = (RelativeLayout) findViewById(R.id.translateLayout);
		mStartTranslateButton = (Button) findViewById(R.id.startTranslateButton);
		mCancelTranslateButton = (Button) findViewById(R.id.cancelTranslateButton);
		mTranslateEditorParent = (RelativeLayout) findViewById(R.id.translateEditorParent);
		mTranslateEditor = (CustomEditText) findViewById(R.id.translateEditor);
		// When CustomEditText reports that the soft keyboard was hidden, the editor is closed as
		// well, so it is not left open without a keyboard.
		mTranslateEditor.setKeyboardListener(new KeyboardListener() {

			@Override
			public void onKeyboardHidden() {
				hideEditor();
			}
		});

		mArrow = (ImageView) findViewById(R.id.arrow);
		mEditorProgress = (TextView) findViewById(R.id.editor_progress);

		// The filter caps typed and pasted text at EDITOR_MAX_CHARACTERS, cutting off any excess.
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(EDITOR_MAX_CHARACTERS);
		mTranslateEditor.setFilters(fArray);

		mTranslateEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts the editor's full text, not the change, so typing twelve characters shows
				// "12/200".
				mEditorProgress.setText(mTranslateEditor.getText().length() + "/" + EDITOR_MAX_CHARACTERS);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mStartTranslateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read before hideEditor runs, because hideEditor clears the editor.
				String translateText = mTranslateEditor.getText().toString();
				// Inputs shorter than three characters only get an info dialog. For example, "ab"
				// (length 2) is rejected and the editor stays open.
				if (translateText.length() < 3) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(R.string.info);
					builder.setMessage(R.string.the_3_characters_error);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				} else {
					// hideEditor leaves mState.mReTranslateText in place, so translate can still
					// tell a re-translation from new input.
					hideEditor();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mTranslateEditor.getWindowToken(), 0);
					translate(translateText);
				}
			}
		});

		mCancelTranslateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mTranslateEditor.getWindowToken(), 0);
				hideEditor();
			}
		});

		// Languages
		mLangLeftTitle = (TextView) findViewById(R.id.langLeftTitle);
		mLangRightTitle = (TextView) findViewById(R.id.langRightTitle);

		// Shared by both language titles. It remembers the Y position on ACTION_DOWN, and on a
		// move of more than 10 px vertically it opens the lists and consumes the event. Returning
		// false otherwise lets a plain tap reach the click listener.
		OnTouchListener titleTouchListener = new OnTouchListener() {

			private float mY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mY = 0;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (Math.abs(event.getY() - mY) > 10) {
						showLangLists();
						return true;
					} else {
						return false;
					}
				}
				return false;
			}
		};

		mLangLeftTitle.setOnTouchListener(titleTouchListener);
		mLangRightTitle.setOnTouchListener(titleTouchListener);

		mLangLeftTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLangLists();
			}
		});
		mLangRightTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLangLists();
			}
		});

		mLangListLeft = (ListView) findViewById(R.id.listLeft);
		mLangListRight = (ListView) findViewById(R.id.listRight);
		mLangListLeft.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Lang lang = (Lang) mLangLeftAdapter.getItem(position);
				// A pick is rejected when it equals the other side's language or has the same
				// short display name, ignoring case. The pair therefore never shows two identical
				// titles.
				if (!lang.equals(mLangRight) && !lang.getShortDisplayName().equalsIgnoreCase(mLangRight.getShortDisplayName())) {
					mLangLeft = lang;
					LangsSharedPref.getInstance().setLeft(mLangLeft);
					// Both adapters are reloaded after any pick, with the same flags as in
					// onCreate, so each list reflects the new pair.
					mLangLeftAdapter.load(false);
					mLangRightAdapter.load(true);
					onLangSelected();
					// In promo mode, changing a language runs firstStart again. That wipes the
					// history and seeds welcome entries for the new pair.
					if (getResources().getBoolean(R.bool.promo_mode)) {
						firstStart();
					}
					mTranslationAdapter.disableEditable();
					hideLangLists();
				} else {
					Toast.makeText(MainActivity.this, R.string.same_languages_error, Toast.LENGTH_SHORT).show();
				}
			}
		});
		mLangListRight.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Lang lang = (Lang) mLangRightAdapter.getItem(position);
				if (!lang.equals(mLangLeft) && !lang.getShortDisplayName().equalsIgnoreCase(mLangLeft.getShortDisplayName())) {
					mLangRight = lang;
					LangsSharedPref.getInstance().setRight(mLangRight);
					mLangLeftAdapter.load(false);
					mLangRightAdapter.load(true);
					onLangSelected();
					if (getResources().getBoolean(R.bool.promo_mode)) {
						firstStart();
					}
					mTranslationAdapter.disableEditable();
					hideLangLists();
				} else {
					Toast.makeText(MainActivity.this, R.string.same_languages_error, Toast.LENGTH_SHORT).show();
				}
			}
		});
		mLangLeftAdapter = new LangAdapter();
		mLangRightAdapter = new LangAdapter();
		mLangListLeft.setAdapter(mLangLeftAdapter);
		mLangListRight.setAdapter(mLangRightAdapter);
		mLangLeftAdapter.load(false);
		mLangRightAdapter.load(true);

		// Buttons
		mMiddleButton = (ImageButton) findViewById(R.id.middleButton);
		mLeftButton = (ImageButton) findViewById(R.id.leftButton);
		mRightButton = (ImageButton) findViewById(R.id.rightButton);
		mMiddleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the two modes. The new mode is persisted only in onPause.
				if (mState.mInputMode.equals(INPUT_MODE.KEYBOARD)) {
					mState.mInputMode = INPUT_MODE.SPEECH;
				} else {
					mState.mInputMode = INPUT_MODE.KEYBOARD;
				}
				displayInputMode();
			}
		});
		mLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left button makes the left language the source. The right button below does
				// the opposite.
				mState.mLangFromRight = false;
				hideLangLists();
				if (mState.mInputMode.equals(INPUT_MODE.KEYBOARD)) {
					showEditor("");
				} else {
					showSpeech();
				}
			}
		});
		mRightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mState.mLangFromRight = true;
				hideLangLists();
				if (mState.mInputMode.equals(INPUT_MODE.KEYBOARD)) {
					showEditor("");
				} else {
					showSpeech();
				}
			}
		});
		findViewById(R.id.settings).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			}
		});

		// Engine setup is asynchronous. On failure mTTS is set to null, and speech and onDestroy
		// check for that.
		mTTS = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (!(status == TextToSpeech.SUCCESS)) {
					mTTS = null;
				}
			}
		});

		// Ads
		mAdsLayout = (RelativeLayout) findViewById(R.id.adsLayout);
		mAdView = (AdView) findViewById(R.id.adView);
		mAdsOwnLogo = (ImageView) findViewById(R.id.adViewLogo);
		mAdsOwnLayout = (RelativeLayout) findViewById(R.id.adsOwnLayout);
		// The layout's tag holds the store URI set by startAdsAfterOwn. It chooses the analytics
		// event (the dictionary event carries the current pair) and is then opened with
		// ACTION_VIEW.
		mAdsOwnLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String uriTag = (String) mAdsOwnLayout.getTag();
				if (uriTag.equals("market://details?id=com.mibetia.vocabtrainerpro")) {
					GAUtils.getGATracker().send(MapBuilder.createEvent("Ads", "MnemoLingo", null, null).build());
				} else {
					GAUtils.getGATracker().send(
							MapBuilder.createEvent("Ads", "Dictionary", String.format("%s-%s", mLangLeft.getShortDisplayName(), mLangRight.getShortDisplayName()),
									null).build());
				}
				Uri uri = Uri.parse(uriTag);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				MainActivity.this.startActivity(intent);
			}
		});

		// Landscape
		mLandscapeLayout = (RelativeLayout) findViewById(R.id.landscapeLayout);
		mLandscapeTextView = (TextView) findViewById(R.id.landscapeTextView);
		mLandscapeSpeaker = (ImageButton) findViewById(R.id.landscapeSpeaker);
		mLandscapeSpeaker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mLandscapeTranslation is null when landscape had no translation to show; in that
				// case the tap does nothing.
				if (mLandscapeTranslation != null) {
					speech(mLandscapeTranslation.getResult(), mLandscapeTranslation.getLangTo());
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves mState under TAG so that onCreate can restore the editor, list and direction flags
		// after recreation.
		outState.putSerializable(TAG, mState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FacebookUtil.activateApp(this);
		// Design and input-mode icons are reapplied each time the screen returns to the
		// foreground. The history is reloaded only when Db flags a refresh as needed.
		applyDesign();
		displayInputMode();
		if (Db.getInstance().isRefreshNecessary()) {
			refresh();
		}
		if (mAdView != null) {
			mAdView.resume();
		}
		// The purchase offer takes precedence. The rating prompt is considered only when no
		// purchase offer is due, so at most one dialog appears per resume.
		if (InAppSharedPref.getInstance().isNotBought() && InAppSharedPref.getInstance().shouldNotify()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(R.string.info);
			builder.setMessage(R.string.buy_offer_message);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.this.buy(new Observer() {

						@Override
						public void update(Observable observable, Object data) {
						}
					});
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
		} else {
			// The rating preference is created fresh on each resume. "Yes" and "No thanks" both
			// call never(); "Remind me later" only dismisses, so shouldNotify may fire again
			// later.
			final AppiraterSharedPref appirater = new AppiraterSharedPref();
			if (appirater.shouldNotify()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(R.string.info);
				String message = String.format(StaticContextApplication.getStaticString(R.string.rate_app_offer_message), StaticContextApplication.getStaticString(R.string.app_name));
				builder.setMessage(message);
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							appirater.never();
							Uri uri = Uri.parse("market://details?id=" + getPackageName());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(MainActivity.this, R.string.rate_failed, Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					}

				});
				builder.setNegativeButton(R.string.remind_me_later, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
				builder.setNeutralButton(R.string.no_thanks, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						appirater.never();
						dialog.dismiss();
					}

				});
				builder.show();
			}
		}
		// Lets the sensor drive rotation, which toggles the landscape overlay in
		// onConfigurationChanged.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		// Runs after onStart has resolved mLangLeft and mLangRight, which the "Languages" event
		// reads.
		measureStartingOptionsWithGA();
	}

	@Override
	protected void onPause() {
		FacebookUtil.deactivateApp(this);
		// Persists the current input mode so the next fresh start in onCreate begins in it.
		InputModeSharedPref.getInstance().setInputMode(mState.mInputMode);
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sends a screen view with the "&cd" screen-name parameter set, then increments the use
		// count that the analytics averages later read.
		GAUtils.getGATracker().send(MapBuilder.createAppView().set("&cd", "MainActivity").build());
		GASharedPref.getInstance().incUseCount();

		// init Bing
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					AsyncUtil.obtainBingAccessToken();
				} catch (Exception e) {
					Log.e(TAG, "init Bing access token", e);
				}
			}
		}).start();

		// Languages must be resolved before firstStart, which reads both languages' translate ids,
		// and before onResume reports the pair to analytics.
		setUpLangs();
		if (FirstStartSharedPref.getInstance().isFirstStart()) {
			FirstStartSharedPref.getInstance().setFirstStart();
			firstStart();
		}

		// When the observer is notified, the ad cycle restarts, but only if no ad layout is
		// currently visible.
		addInventoryObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				if (mAdsLayout.getVisibility() != View.VISIBLE) {
					startAdsAfterOwn();
				}
			}
		});
		startIabSetup();
	}

	/**
	 * Reloads history from Db, clears Db's refresh flag so onResume won't repeat the reload, and
	 * scrolls to the newest entry.
	 */
	private void refresh() {
		mTranslationAdapter.addAll(Db.getInstance().getTranslations());
		Db.getInstance().setRefreshNecessary(false);
		scrollToLatest();
	}

	/**
	 * Synchronized; it hides current ads and cancels any pending banner switch first. Nothing more
	 * is shown in promo mode, after a purchase, or while the editor is open. The own ad is chosen
	 * from two checks: a dictionary with an icon greater than 0, and MnemolingoCache membership
	 * for the pair. With only one available, that one is shown; with neither, startAdmob runs at
	 * once.
	 */
	private synchronized void startAdsAfterOwn() {
		hideAds();
		if (!getResources().getBoolean(R.bool.promo_mode) && InAppSharedPref.getInstance().isNotBought()) {
			if (!mState.mEditorOpened) {
				DictWrapper dictWrapper = LangCache.exsistDictLang(mLangLeft, mLangRight);
				boolean mnemolingo = MnemolingoCache.getInstance().exsistsInMnemolingo(mLangLeft, mLangRight);
				boolean doMnemolingo = false;
				boolean doDict = false;
				// Both own ads available: alternate between them
				if (dictWrapper.icon > 0 && mnemolingo) {
					mMnemolingoAdsSwitcher = !mMnemolingoAdsSwitcher;
					if (mMnemolingoAdsSwitcher) {
						doMnemolingo = true;
					} else {
						doDict = true;
					}
				} else if (dictWrapper.icon > 0) {
					doDict = true;
				} else if (mnemolingo) {
					doMnemolingo = true;
				}
				if (doDict) {
					// The store URI is built from dictWrapper.name and the logo from
					// dictWrapper.icon. Both come from LangCache for the current pair.
					mAdsOwnLayout.setTag("market://details?id=com.mibetia.dict." + dictWrapper.name);
					mAdsLayout.setVisibility(View.VISIBLE);
					mAdsOwnLayout.setVisibility(View.VISIBLE);
					mAdsOwnLogo.setVisibility(View.VISIBLE);
					mAdsOwnLayout.setBackgroundResource(R.drawable.dict_ads);
					mAdsOwnLogo.setImageResource(dictWrapper.icon);
					// The own ad stays up for SHOW_OWN_ADS (15000 ms, 15 s) before mAdmobRunnable
					// replaces it with an AdMob banner.
					mAdmobHandler.postDelayed(mAdmobRunnable, SHOW_OWN_ADS);
				} else if (doMnemolingo) {
					mAdsOwnLayout.setTag("market://details?id=com.mibetia.vocabtrainerpro");
					mAdsLayout.setVisibility(View.VISIBLE);
					mAdsOwnLayout.setVisibility(View.VISIBLE);
					// This ad uses a full background image with no logo, so the logo view is
					// hidden.
					mAdsOwnLogo.setVisibility(View.GONE);
					mAdsOwnLayout.setBackgroundResource(R.drawable.mnemolingo_1);
					mAdmobHandler.postDelayed(mAdmobRunnable, SHOW_OWN_ADS);
				} else {
					startAdmob();
				}
			}
		}
	}

	/**
	 * Removing mAdmobRunnable first stops a delayed switch left over from an earlier cycle from
	 * replacing a newly chosen own ad.
	 */
	private synchronized void hideAds() {
		mAdmobHandler.removeCallbacks(mAdmobRunnable);
		mAdsLayout.setVisibility(View.GONE);
		mAdsOwnLayout.setVisibility(View.GONE);
		mAdView.setVisibility(View.GONE);
		mAdsOwnLogo.setVisibility(View.GONE);
	}

	/**
	 * Checks mEditorOpened because mAdmobRunnable can fire while the editor is open. In that case
	 * no banner is shown. A purchased app also loads no ad.
	 */
	private void startAdmob() {
		if (!mState.mEditorOpened) {
			hideAds();
			if (InAppSharedPref.getInstance().isNotBought()) {
				mAdsLayout.setVisibility(View.VISIBLE);
				mAdView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
			}
		}
	}

	/**
	 * Keyboard mode shows keyboard icons with padding on the side buttons and a voice icon on the
	 * middle button, which switches to the other mode. Speech mode swaps the icons and uses no
	 * padding. Each side button is aligned to the top of its function image.
	 */
	private void displayInputMode() {
		final int padding = StaticContextApplication.getStaticResources().getDimensionPixelSize(R.dimen.function_button_padding);
		if (mState.mInputMode.equals(INPUT_MODE.KEYBOARD)) {
			animateInputMode(mLeftButton, R.drawable.keyboard_light, padding, R.id.function_left_top);
			animateInputMode(mRightButton, R.drawable.keyboard_light, padding, R.id.function_right_top);
			animateInputMode(mMiddleButton, R.drawable.voice_dark, padding, 0);
		} else {
			animateInputMode(mLeftButton, R.drawable.voice_light, 0, R.id.function_left_top);
			animateInputMode(mRightButton, R.drawable.voice_light, 0, R.id.function_right_top);
			animateInputMode(mMiddleButton, R.drawable.keyboard_dark, 0, 0);
		}
	}

	/**
	 * Fades the button out over 200 ms, swaps its padding, ALIGN_TOP anchor and image while it is
	 * invisible, then fades it in over 200 ms, about 400 ms in all. An anchor of 0, as used for
	 * the middle button, turns the ALIGN_TOP rule off.
	 */
	private void animateInputMode(final ImageButton imageButton, final int resource, final int padding, final int topAlignment) {
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(200);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageButton.setPadding(padding, padding, padding, padding);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_TOP, topAlignment);
				imageButton.setLayoutParams(params);
				imageButton.setImageResource(resource);

				Animation fadeIn = new AlphaAnimation(0, 1);
				fadeIn.setInterpolator(new DecelerateInterpolator());
				fadeIn.setDuration(200);
				imageButton.startAnimation(fadeIn);
			}
		});
		imageButton.startAnimation(fadeOut);
	}

	/**
	 * Set up from pref or from device locale
	 */
	private void setUpLangs() {
		// The preferences store languages by hash code, and getByHashCode gives null when nothing
		// matches. Defaults are worked out only when the left side is missing. English or an empty
		// device language is treated as Spanish, so the pair does not become English to English.
		mLangLeft = LangCache.getInstance().getByHashCode(LangsSharedPref.getInstance().getLeft());
		mLangRight = LangCache.getInstance().getByHashCode(LangsSharedPref.getInstance().getRight());
		if (mLangLeft == null) {
			String deviceLang = Locale.getDefault().getLanguage();
			if ((deviceLang == null) || (deviceLang.length() == 0) || deviceLang.equalsIgnoreCase("en")) {
				deviceLang = "es";
			}
			Lang langDef = null;
			// Once either side is missing, the loop assigns the device language to the left and
			// English to the right, and notes Spanish as a backup. An existing right choice is
			// replaced by English whenever an English entry is reached while the left is still
			// unresolved. For example, a device in "de" gives German on the left and English on
			// the right; a device in "en" gives Spanish and English.
			for (Lang lang : LangCache.getInstance().getList()) {
				if (mLangLeft == null || mLangRight == null) {
					if (lang.getCode().equalsIgnoreCase(deviceLang)) {
						mLangLeft = lang;
					} else if (lang.getCode().equalsIgnoreCase("en")) {
						mLangRight = lang;
					} else if (lang.getCode().equalsIgnoreCase("es")) {
						langDef = lang;
					}
				}
			}
			if (mLangLeft == null) {
				mLangLeft = langDef;
			}
			if (mLangLeft != null) {
				LangsSharedPref.getInstance().setLeft(mLangLeft);
			}
			if (mLangRight != null) {
				LangsSharedPref.getInstance().setRight(mLangRight);
			}
			// Reloads both lists so they reflect the preferences just written.
			mLangRightAdapter.load(true);
			mLangLeftAdapter.load(false);
		}
		// Last resort: any side still unresolved takes the first entry in LangCache.
		if (mLangLeft == null) {
			mLangLeft = LangCache.getInstance().get(0);
		}
		if (mLangRight == null) {
			mLangRight = LangCache.getInstance().get(0);
		}
		// Shows the resolved titles and restarts the ad cycle for the new pair.
		onLangSelected();
	}

	/**
	 * Wipes the stored history and seeds a welcome entry from left to right. Its source is the
	 * string named "welcome_" plus the left language's translate id with dashes replaced by
	 * underscores, so an id like "pt-BR" looks up "welcome_pt_BR". Its result is the English
	 * welcome text.
	 */
	private void firstStart() {
		// First translation
		mState.mLangFromRight = false;
		Db.getInstance().deleteHistory();
		refresh();
		Translation translation = new Translation();
		translation.setTranslatorType(TranslatorType.GoogleTranslate);
		translation.setLangFrom(mState.mLangFromRight ? mLangRight : mLangLeft);
		translation.setLangTo(mState.mLangFromRight ? mLangLeft : mLangRight);
		String code;
		if (mState.mLangFromRight) {
			code = mLangRight.getGoogleTranslateId();
		} else {
			code = mLangLeft.getGoogleTranslateId();
		}
		int id = StaticContextApplication.getStaticResources().getIdentifier(
				"welcome_" + code.replace("-", "_"), "string", StaticContextApplication.getAppContext().getPackageName());
		translation.setSource(StaticContextApplication.getStaticString(id));
		translation.setResult(StaticContextApplication.getStaticString(R.string.welcome_en));
		translation.setResultTimestamp(System.currentTimeMillis());
		translation.setFromRight(mState.mLangFromRight);
		Db.getInstance().insertTranslation(translation);
		mTranslationAdapter.add(translation);

		// Second translation
		if (getResources().getBoolean(R.bool.promo_mode)) {
			mState.mLangFromRight = true;
			Translation translation2 = new Translation();
			translation2.setTranslatorType(TranslatorType.GoogleTranslate);
			translation2.setLangFrom(mState.mLangFromRight ? mLangRight : mLangLeft);
			translation2.setLangTo(mState.mLangFromRight ? mLangLeft : mLangRight);
			code = mLangLeft.getGoogleTranslateId();
			id = StaticContextApplication.getStaticResources().getIdentifier(
					"welcome_desc_" + code.replace("-", "_"), "string", StaticContextApplication.getAppContext().getPackageName());
			translation2.setSource(StaticContextApplication.getStaticString(R.string.welcome_desc_en));
			translation2.setResult(StaticContextApplication.getStaticString(id));
			translation2.setResultTimestamp(System.currentTimeMillis());
			translation2.setFromRight(mState.mLangFromRight);
			Db.getInstance().insertTranslation(translation2);
			mTranslationAdapter.add(translation2);
		}

		// The help overlay appears 2 s later, after the seeded entries are on screen.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				showHelp();
			}
		}, 2000);
	}

	/**
	 * Both titles are null-checked. Each call also restarts the ad selection, because which own
	 * ads qualify depends on the pair.
	 */
	private void onLangSelected() {
		if (mLangLeft != null) {
			mLangLeftTitle.setText(mLangLeft.getShortDisplayName());
		}
		if (mLangRight != null) {
			mLangRightTitle.setText(mLangRight.getShortDisplayName());
		}
		startAdsAfterOwn();
	}

	private void showHelp() {
		mState.mHelpOpened = true;
		mHelp.setVisibility(View.VISIBLE);
	}

	private void hideHelp() {
		mState.mHelpOpened = false;
		mHelp.setVisibility(View.GONE);
	}

	/**
	 * Acts as a toggle: if the lists are already open, it closes them. Otherwise it fades out the
	 * history and slides the functions frame by the negative bottom dimension over 300 ms. At the
	 * end it clears the animation, sets a real bottom margin of 0 and only then marks the lists
	 * open.
	 */
	private void showLangLists() {
		if (mState.mLangListOpened) {
			hideLangLists();
		} else {
			hideTranslations();
			TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
					0, TranslateAnimation.ABSOLUTE,
					0, TranslateAnimation.ABSOLUTE,
					0, TranslateAnimation.ABSOLUTE,
					StaticContextApplication.getStaticResources().getDimensionPixelSize(R.dimen.functions_frame_bottom_negative));
			anim.setDuration(300);
			anim.setFillAfter(false);
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mFunctionsFrame.clearAnimation();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFunctionsFrame.getLayoutParams();
					params.bottomMargin = 0;
					mFunctionsFrame.setLayoutParams(params);
					mState.mLangListOpened = true;
				}
			});
			// Both lists are scrolled back to the top each time they open.
			mLangListLeft.setSelection(0);
			mLangListRight.setSelection(0);
			mFunctionsFrame.startAnimation(anim);
		}
	}

	/**
	 * Reverses showLangLists. The history reappears at once, and after the 300 ms slide the
	 * frame's bottom margin is set back to the negative dimension. The open flag is cleared and
	 * the side buttons are enabled only after the animation ends.
	 */
	private void hideLangLists() {
		if (mState.mLangListOpened) {
			showTranslations();
			TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
					0, TranslateAnimation.ABSOLUTE,
					0, TranslateAnimation.ABSOLUTE,
					0, TranslateAnimation.ABSOLUTE,
					StaticContextApplication.getStaticResources().getDimensionPixelSize(R.dimen.functions_frame_bottom_positive));
			anim.setDuration(300);
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mFunctionsFrame.clearAnimation();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFunctionsFrame.getLayoutParams();
					params.bottomMargin = StaticContextApplication.getStaticResources().getDimensionPixelSize(R.dimen.functions_frame_bottom_negative);
					mFunctionsFrame.setLayoutParams(params);
					mState.mLangListOpened = false;
					mLeftButton.setEnabled(true);
					mRightButton.setEnabled(true);
				}
			});
			mFunctionsFrame.startAnimation(anim);
		}
	}

	private void showTranslations() {
		mTranslations.setVisibility(View.VISIBLE);
	}

	/**
	 * Fades the history out over 300 ms, then uses INVISIBLE rather than GONE, so the list keeps
	 * its layout space under the sliding frame.
	 */
	private void hideTranslations() {
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(300);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mTranslations.setVisibility(View.INVISIBLE);
			}
		});
		mTranslations.startAnimation(fadeOut);
	}

	/**
	 * The given source becomes mReTranslateText. It is empty for a new entry and an existing
	 * source for a re-translation, which translate later compares against. Colours, arrow and
	 * button backgrounds follow the direction: input from the right uses the "To" background with
	 * the right arrow, and input from the left uses the mirrored set.
	 */
	private void showEditor(String source) {
		mState.mReTranslateText = source;
		mState.mEditorOpened = true;
		int design = DesignSharedPref.getInstance().getDesign();
		int padding = StaticContextApplication.getStaticResources().getDimensionPixelSize(R.dimen.translation_side_paddding);
		if (mState.mLangFromRight) {
			mTranslateEditorParent.setPadding(padding, 0, 0, 0);
			mTranslateEditor.setBackgroundColor(DesignCache.mDesign[design].mBackgroundTo);
			mArrow.setImageResource(DesignCache.mDesign[design].mTranslationArrowRight);
			mEditorProgress.setTextColor(DesignCache.mDesign[design].mBackgroundTo);
			mStartTranslateButton.setBackgroundResource(DesignCache.mDesign[design].mTranslateBackgroundFrom);
			mCancelTranslateButton.setBackgroundResource(DesignCache.mDesign[design].mCancelBackgroundFrom);
		} else {
			mTranslateEditorParent.setPadding(0, 0, padding, 0);
			mTranslateEditor.setBackgroundColor(DesignCache.mDesign[design].mBackgroundFrom);
			mArrow.setImageResource(DesignCache.mDesign[design].mTranslationArrowLeft);
			mEditorProgress.setTextColor(DesignCache.mDesign[design].mBackgroundFrom);
			mStartTranslateButton.setBackgroundResource(DesignCache.mDesign[design].mTranslateBackgroundTo);
			mCancelTranslateButton.setBackgroundResource(DesignCache.mDesign[design].mCancelBackgroundTo);
		}
		// The history, functions and ads are hidden while editing. This also keeps ads away from
		// the keyboard, and startAdmob checks mEditorOpened for the same reason.
		mTranslations.setVisibility(View.GONE);
		mFunctionsFrame.setVisibility(View.GONE);
		mAdsLayout.setVisibility(View.GONE);
		mTranslateLayout.setVisibility(View.VISIBLE);
		mTranslateEditor.requestFocus();
		mTranslateEditor.setText(source);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mTranslateEditor, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * mEditorOpened is cleared before startAdsAfterOwn runs, because that method shows nothing
	 * while the flag is set.
	 */
	private void hideEditor() {
		mState.mEditorOpened = false;
		mTranslateLayout.setVisibility(View.GONE);
		mTranslations.setVisibility(View.VISIBLE);
		mFunctionsFrame.setVisibility(View.VISIBLE);
		mAdsLayout.setVisibility(View.VISIBLE);
		mTranslateEditor.setText("");
		startAdsAfterOwn();
	}

	/**
	 * Highlights the source side's function image, then creates the recognizer once and reuses it.
	 * A second tap while listening calls stopListening instead of starting again. Any result still
	 * arrives through onResults.
	 */
	private void showSpeech() {
		if (mState.mLangFromRight) {
			mFunctionRightTopSelector.setImageResource(R.drawable.function_selector);
			mFunctionRightTopSelector.setVisibility(View.VISIBLE);
		} else {
			mFunctionLeftTopSelector.setImageResource(R.drawable.function_selector);
			mFunctionLeftTopSelector.setVisibility(View.VISIBLE);
		}

		if (mSpeechRecogniser == null) {
			mSpeechRecogniser = SpeechRecognizer.createSpeechRecognizer(this);
			mSpeechRecogniser.setRecognitionListener(new RecognitionListener() {

				@Override
				public void onRmsChanged(float rmsdB) {
					if (mState.mSpeechInProgress) {
						// While listening, only real levels above 2 are shown. They draw on the
						// same button as the simulated meter, so the two interleave.
						if (rmsdB > 2) {
							displayRmsdB(rmsdB);
						}
					}
				}

				@Override
				public void onResults(Bundle results) {
					Log.d("TEST", "onResults");
					// EXTRA_MAX_RESULTS is 1, so at most one hypothesis is expected, and the first
					// one is translated.
					ArrayList<String> strings = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
					if (strings.size() > 0) {
						translate(strings.get(0));
					}
				}

				@Override
				public void onReadyForSpeech(Bundle params) {
					Log.d("TEST", "onReadyForSpeech");
				}

				@Override
				public void onPartialResults(Bundle partialResults) {
					Log.d("TEST", "onPartialResults");
				}

				@Override
				public void onEvent(int eventType, Bundle params) {
					Log.d("TEST", "onEvent");
				}

				// Shares its cleanup with onEndOfSpeech: clears the in-progress flag, hides both
				// selectors, stops the simulated meter and redraws the mode icons that the level
				// images replaced.
				@Override
				public void onError(int error) {
					Log.d("TEST", "onError");
					mState.mSpeechInProgress = false;
					mFunctionRightTopSelector.setVisibility(View.GONE);
					mFunctionLeftTopSelector.setVisibility(View.GONE);
					mRmsdBHandler.removeCallbacks(mRmsdBRunnable);
					displayInputMode();
				}

				@Override
				public void onEndOfSpeech() {
					Log.d("TEST", "onEndOfSpeech");
					mState.mSpeechInProgress = false;
					mFunctionRightTopSelector.setVisibility(View.GONE);
					mFunctionLeftTopSelector.setVisibility(View.GONE);
					mRmsdBHandler.removeCallbacks(mRmsdBRunnable);
					displayInputMode();
				}

				@Override
				public void onBufferReceived(byte[] buffer) {
					Log.d("TEST", "onBufferReceived");
				}

				@Override
				public void onBeginningOfSpeech() {
					Log.d("TEST", "onBeginningOfSpeech");
				}
			});
		}
		if (mState.mSpeechInProgress) {
			mSpeechRecogniser.stopListening();
		} else {
			mState.mSpeechInProgress = true;
			// Spoken text is new input, never a re-translation of an editor entry.
			mState.mReTranslateText = null;
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[0]);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// The recognition language is the source side's speech-to-text code, with free-form
			// input and a single result.
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mState.mLangFromRight ? mLangRight.getGoogleSTT() : mLangLeft.getGoogleSTT());
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
			mSpeechRecogniser.startListening(intent);
			// Starts the simulated meter at once. It runs until onError or onEndOfSpeech removes
			// it, or until onDestroy.
			mRmsdBHandler.post(mRmsdBRunnable);
			GAUtils.getGATracker().send(
					MapBuilder.createEvent("Recording", "Started", mState.mLangFromRight ? mLangRight.getCode() : mLangLeft.getCode(), null).build());
		}

	}

	/**
	 * Maps a level to one of eight images in steps of 2: below 2 is level 0, [2,4) is level 1, and
	 * so on up to 14 or more, which is level 7. For example, 7.5 falls in [6,8) and shows
	 * sound_level_3 on the source side's button.
	 */
	private void displayRmsdB(float rmsdB) {
		synchronized (this) {
			ImageButton imageButton;
			if (mState.mLangFromRight) {
				imageButton = mRightButton;
			} else {
				imageButton = mLeftButton;
			}
			if (rmsdB < 2) {
				imageButton.setImageResource(R.drawable.sound_level_0);

			} else if (rmsdB < 4) {
				imageButton.setImageResource(R.drawable.sound_level_1);
			} else if (rmsdB < 6) {
				imageButton.setImageResource(R.drawable.sound_level_2);
			} else if (rmsdB < 8) {
				imageButton.setImageResource(R.drawable.sound_level_3);
			} else if (rmsdB < 10) {
				imageButton.setImageResource(R.drawable.sound_level_4);
			} else if (rmsdB < 12) {
				imageButton.setImageResource(R.drawable.sound_level_5);
			} else if (rmsdB < 14) {
				imageButton.setImageResource(R.drawable.sound_level_6);
			} else {
				imageButton.setImageResource(R.drawable.sound_level_7);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_RECOGNIZER: {
				mFunctionRightTopSelector.setVisibility(View.GONE);
				mFunctionLeftTopSelector.setVisibility(View.GONE);
				if (data == null) {
					GAUtils.getGATracker().send(
							MapBuilder.createEvent("Recording", "Finished with no result",
									mState.mLangFromRight ? mLangRight.getCode() : mLangLeft.getCode(), null).build());
				} else {
					GAUtils.getGATracker().send(
							MapBuilder.createEvent("Recording", "Finished with result",
									mState.mLangFromRight ? mLangRight.getCode() : mLangLeft.getCode(), null).build());
					List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					if (results.size() > 0) {
						translate(results.get(0));
					}
				}
				break;
			}
		}
	}

	/**
	 * Posted to the list so the selection runs after the adapter change has been laid out. With an
	 * empty list, it selects position -1.
	 */
	private void scrollToLatest() {
		mTranslations.post(new Runnable() {

			@Override
			public void run() {
				mTranslations.setSelection(mTranslationAdapter.getCount() - 1);
			}
		});
	}

	/**
	 * Back closes the innermost open layer first: language lists, then editor, then help. Only
	 * when all are closed does it leave the screen.
	 */
	@Override
	public void onBackPressed() {
		if (mState.mLangListOpened) {
			hideLangLists();
		} else if (mState.mEditorOpened) {
			hideEditor();
		} else if (mState.mHelpOpened) {
			hideHelp();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mTTS is cleared when the engine failed to initialize
		if (mTTS != null) {
			mTTS.shutdown();
		}
		if (mAdView != null) {
			mAdView.destroy();
		}
		if (mSpeechRecogniser != null) {
			mSpeechRecogniser.destroy();
		}
		mRmsdBHandler.removeCallbacks(mRmsdBRunnable);
	}

	/**
	 * Skips null or empty text, and text equal to the stored re-translation source, since such a
	 * re-translation would change nothing. Source and target locales come from the language codes
	 * according to the direction, and the engine comes from TranslatorTypeSharedPref.
	 */
	private void translate(final String translateText) {
		// Copied before the asynchronous call so the callback sees the value from the moment the
		// request started, even if mState changes meanwhile.
		final String reTranslateText = mState.mReTranslateText;
		if (translateText != null && translateText.length() != 0 && !translateText.equals(reTranslateText)) {
			final Locale localeFrom, localeTo;
			if (mState.mLangFromRight) {
				localeFrom = new Locale(mLangRight.getCode());
				localeTo = new Locale(mLangLeft.getCode());
			} else {
				localeFrom = new Locale(mLangLeft.getCode());
				localeTo = new Locale(mLangRight.getCode());
			}

			TranslateTask.startTranslate(TranslatorTypeSharedPref.getInstance().getTranslatorType(), localeFrom, localeTo, translateText,
					new TranslateListener() {

						@Override
						public void onTranslateResult(String result) {
							// A non-empty re-translate text means the editor was opened from an
							// existing entry, so the last list item is overwritten in place rather
							// than a new row inserted, and its database row is updated.
							if (reTranslateText != null && reTranslateText.length() > 0) {
								Translation translation = (Translation) mTranslationAdapter.getItem(mTranslationAdapter.getCount() - 1);
								translation.setSource(translateText);
								translation.setResult(result);
								Db.getInstance().updateTranslation(translation);
								mTranslationAdapter.notifyDataSetChanged();
							} else {
								Translation translation = new Translation();
								translation.setTranslatorType(TranslatorType.GoogleTranslate);
								translation.setLangFrom(mState.mLangFromRight ? mLangRight : mLangLeft);
								translation.setLangTo(mState.mLangFromRight ? mLangLeft : mLangRight);
								translation.setSource(translateText);
								translation.setResult(result);
								translation.setResultTimestamp(System.currentTimeMillis());
								translation.setFromRight(mState.mLangFromRight);
								Db.getInstance().insertTranslation(translation);

								mTranslationAdapter.add(translation);
							}

							scrollToLatest();
							// With auto-speak on, the result is read aloud in the target language,
							// which is the side opposite mLangFromRight.
							if (SpeechSharedPref.getInstance().isSpeechAfter()) {
								speech(result, mState.mLangFromRight ? mLangLeft : mLangRight);
							}
						}

						@Override
						public void onTranslateError(Exception exception) {
							// No dialog is shown while the activity is finishing, because the
							// window may no longer be valid.
							if (!MainActivity.this.isFinishing()) {
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setTitle(R.string.warning);
								builder.setMessage(R.string.network_problem);
								builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.show();
							}
						}
					});
		}
	}

	/**
	 * Speaks only when the engine exists and isLanguageAvailable returns exactly LANG_AVAILABLE.
	 * Country- or variant-level answers fall into the error branch, which reports the event and
	 * shows a toast naming the language. QUEUE_FLUSH cuts off any speech already playing.
	 */
	private void speech(String text, Lang lang) {
		if (mTTS != null && mTTS.isLanguageAvailable(lang.getLocale()) == TextToSpeech.LANG_AVAILABLE) {
			GAUtils.getGATracker().send(
					MapBuilder.createEvent("Speaking", "Offline started", lang.getCode(), null).build());
			mTTS.setLanguage(lang.getLocale());
			mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		} else {
			GAUtils.getGATracker().send(
					MapBuilder.createEvent("Speaking", "Offline error", lang.getCode(), null).build());
			Toast.makeText(this, String.format(StaticContextApplication.getStaticString(R.string.no_speaker), lang.getName()), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the design index and uses it to index DesignCache.mDesign. notifyDataSetChanged makes
	 * the history rows redraw in the new colours as well.
	 */
	private void applyDesign() {
		mTranslationAdapter.notifyDataSetChanged();
		int design = DesignSharedPref.getInstance().getDesign();
		applyFunctionDesign(design);
		mLangListLeft.setBackgroundColor(DesignCache.mDesign[design].mBackgroundFrom);
		mLangListRight.setBackgroundColor(DesignCache.mDesign[design].mBackgroundTo);
	}

	private void applyFunctionDesign(int design) {
		mFunctionRightTop.setImageResource(DesignCache.mDesign[design].mFunctionRightTop);
		mFunctionLeftTop.setImageResource(DesignCache.mDesign[design].mFunctionLeftTop);
		mFunctionRightBottom.setImageResource(DesignCache.mDesign[design].mFunctionRightBottom);
		mFunctionLeftBottom.setImageResource(DesignCache.mDesign[design].mFunctionLeftBottom);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void copyToCB11(String text) {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// The app name is the clip's label; the copied content is the translation result.
		ClipData clip = ClipData.newPlainText(StaticContextApplication.getStaticString(R.string.app_name), text);
		clipboard.setPrimaryClip(clip);
	}

	@SuppressWarnings("deprecation")
	private void copyToCB(String text) {
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			String text;
			if (mTranslationAdapter.getCount() > 0) {
				Translation translation = (Translation) mTranslationAdapter.getItem(mTranslationAdapter.getCount() - 1);
				text = translation.getResult();
				if (translation.isFromRight()) {
					mLandscapeLayout.setBackgroundColor(DesignCache.mDesign[DesignSharedPref.getInstance().getDesign()].mBackgroundFrom);
				} else {
					mLandscapeLayout.setBackgroundColor(DesignCache.mDesign[DesignSharedPref.getInstance().getDesign()].mBackgroundTo);
				}
				mLandscapeTranslation = translation;
				mLandscapeSpeaker.setVisibility(View.VISIBLE);
			} else {
				mLandscapeLayout.setBackgroundColor(DesignCache.mDesign[DesignSharedPref.getInstance().getDesign()].mBackgroundTo);
				text = StaticContextApplication.getStaticString(R.string.no_translation);
				mLandscapeSpeaker.setVisibility(View.GONE);
			}
			mLandscapeTextView.setText(text);
			mLandscapeLayout.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mLandscapeLayout.setVisibility(View.GONE);
			mLandscapeTranslation = null;
		}
	}

	/**
	 * Reports startup settings and usage totals to analytics on each resume.
	 */
	private void measureStartingOptionsWithGA() {
		Tracker gaTracker = GAUtils.getGATracker();

		gaTracker.send(MapBuilder.createEvent("Starting", "Auto Speak", SpeechSharedPref.getInstance().isSpeechAfter() ? "YES" : "NO", null).build());
		gaTracker.send(MapBuilder.createEvent("Starting", "Translation Engine",
				TranslatorTypeSharedPref.getInstance().getTranslatorType().equals(TranslatorType.BingTranslate) ? "Bing" : "Google", null).build());
		int days = GASharedPref.getInstance().getDaysSinceFirstUse();
		gaTracker.send(MapBuilder.createEvent("Starting", "First Use", "Days - " + days, (long) days).build());
		gaTracker.send(MapBuilder.createEvent("Starting", "Languages", String.format("%s - %s", mLangLeft.getCode(), mLangRight.getCode()), null).build());
		gaTracker.send(MapBuilder.createEvent("Starting", "GoogleCharacterCount", null, GASharedPref.getInstance().getGoogleCharacterCount()).build());
		gaTracker.send(MapBuilder.createEvent("Starting", "BingCharacterCount", null, GASharedPref.getInstance().getBingCharacterCount()).build());
		gaTracker.send(MapBuilder.createEvent("Starting", "UseCount", null, (long) GASharedPref.getInstance().getUseCount()).build());
		// Averages are sent only when days is positive, which avoids dividing by zero on the first
		// day. The division drops fractions: 1000 characters over 3 days reports 333.
		if (days > 0) {
			gaTracker.send(MapBuilder.createEvent("Average", "GoogleCharacterCount", "Days - " + days, (GASharedPref.getInstance().getGoogleCharacterCount() / days))
					.build());
			gaTracker.send(MapBuilder.createEvent("Average", "BingCharacterCount", "Days - " + days, (GASharedPref.getInstance().getBingCharacterCount() / days))
					.build());
			gaTracker.send(MapBuilder.createEvent("Average", "UseCount", "Days - " + days, ((long) GASharedPref.getInstance().getUseCount() / days)).build());
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu's settings item opens the same SettingsActivity as the on-screen settings view.
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.settings:
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
