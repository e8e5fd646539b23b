/*
 * Feeds a list view from an in-memory list of Translation objects, drawing each one as a source
 * and result pair coloured by the current design and by the side it came from. getView reuses rows
 * through a ViewHolder, shows a language-pair header only when the pair differs from the previous
 * row, and slides a function bar with copy, trash, share and speech buttons in or out. The opened
 * flag lives on the Translation objects; add and the open handler clear it on every item before
 * setting it on one, and getView shows the bar from that flag. Button actions go to a
 * FunctionInterface supplied by the host.
 */
package com.mibetia.translator.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetia.translator.R;
import com.mibetia.translator.StaticContextApplication;
import com.mibetia.translator.entity.cache.DesignCache;
import com.mibetia.translator.entity.sqlite.Translation;
import com.mibetia.translator.storage.sharedpref.DesignSharedPref;
import com.mibetia.translator.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TranslationAdapter extends BaseAdapter {

	/**
	 * Static, so one inflater built from the application context when the class loads serves every
	 * adapter instance.
	 */
	private static LayoutInflater mInflater = LayoutInflater.from(StaticContextApplication.getAppContext());

	/**
	 * The list is replaced by addAll and appended by add; getView reads neighbouring entries to
	 * decide on headers.
	 */
	private List<Translation> mList = new ArrayList<Translation>();
	
	private FunctionInterface mFunctionInterface;
	
	/**
	 * Set by add, cleared by deletePosition on the last row and by disableEditable; addAll leaves
	 * it unchanged.
	 */
	private boolean mLastItemEditable;
	
	public TranslationAdapter(FunctionInterface functionInterface) {
		super();
		mFunctionInterface = functionInterface;
	}

	/**
	 * Callbacks implemented by the host screen; trash receives the row position so the host can
	 * call deletePosition.
	 */
	public interface FunctionInterface {
		public void copy(Translation translation);
		public void trash(Translation translation, int position);
		public void retranslate(Translation translation);
		public void speech(Translation translation);
		public void share(Translation translation);
		public void scrollToLatest();
	}
		
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when an earlier row is deleted.
		return position;
	}
	
	private class ViewHolder {
		public RelativeLayout mSection;
		public RelativeLayout mTranslationBase;
		public TextView mLangChange;
		public TextView mSource;
		public TextView mResult;
		public RelativeLayout mSourceLayout;
		public ImageView mPen;
		public RelativeLayout mResultLayout;
		public ImageView mArrow;
		public RelativeLayout mFunctionPlaceholder;
		public RelativeLayout mFunctionLayout;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports disabled, so the list's own item click and selection never happen; all
		// interaction comes from listeners on child views.
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		
		final ViewHolder viewHolder;
		
		// A recycled view without a holder tag is treated like a missing one and inflated again.
		if (convertView == null || convertView.getTag() == null) {			
			convertView = mInflater.inflate(R.layout.translation, null);
			viewHolder = new ViewHolder();
			viewHolder.mSection = (RelativeLayout) convertView.findViewById(R.id.section);
			viewHolder.mTranslationBase = (RelativeLayout) convertView.findViewById(R.id.translation_base);			
			viewHolder.mLangChange = (TextView) convertView.findViewById(R.id.langChange);			
			viewHolder.mSource = (TextView) convertView.findViewById(R.id.source);
			viewHolder.mResult = (TextView) convertView.findViewById(R.id.result);
			viewHolder.mSourceLayout = (RelativeLayout) convertView.findViewById(R.id.sourceLayout);
			viewHolder.mPen = (ImageView) convertView.findViewById(R.id.pen);
			viewHolder.mResultLayout = (RelativeLayout) convertView.findViewById(R.id.resultLayout);
			viewHolder.mArrow = (ImageView) convertView.findViewById(R.id.arrow);
			viewHolder.mFunctionPlaceholder = (RelativeLayout) convertView.findViewById(R.id.functionsPlaceholder);
			viewHolder.mFunctionLayout = (RelativeLayout) convertView.findViewById(R.id.functionsLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Translation translation = (Translation) getItem(position);
		
		viewHolder.mSource.setText(translation.getSource());
		viewHolder.mResult.setText(translation.getResult());
		
		// The stored design is used directly as the index into DesignCache.mDesign.
		int design = DesignSharedPref.getInstance().getDesign();
		
		final int padding = StaticContextApplication.getStaticResources().getDimensionPixelSize(R.dimen.translation_side_paddding);
				
		final int resultColor;
		
		// The two layouts swap the design's from/to colours depending on side. resultColor is the
		// result colour, which the function bar matches.
		if (translation.isFromRight()) {
			viewHolder.mTranslationBase.setPadding(padding, viewHolder.mTranslationBase.getPaddingTop(), 0, viewHolder.mTranslationBase.getPaddingBottom());
			viewHolder.mArrow.setImageResource(DesignCache.mDesign[design].mTranslationArrowRight);
			viewHolder.mSourceLayout.setBackgroundColor(DesignCache.mDesign[design].mBackgroundTo);
			resultColor = DesignCache.mDesign[design].mBackgroundFrom;
			viewHolder.mResultLayout.setBackgroundColor(resultColor);
		}
		else {			
			viewHolder.mTranslationBase.setPadding(0, viewHolder.mTranslationBase.getPaddingTop(), padding, viewHolder.mTranslationBase.getPaddingBottom());
			viewHolder.mArrow.setImageResource(DesignCache.mDesign[design].mTranslationArrowLeft);
			viewHolder.mSourceLayout.setBackgroundColor(DesignCache.mDesign[design].mBackgroundFrom);
			resultColor = DesignCache.mDesign[design].mBackgroundTo;
			viewHolder.mResultLayout.setBackgroundColor(resultColor);
		}
		
		// The first row has no predecessor and always shows its header; for pairs en/de, en/de,
		// de/en the header appears on rows 0 and 2 only.
		Translation previousTranslation = null;
		
		if (position > 0) {
			previousTranslation = (Translation) getItem(position-1);
		}
		
		if (previousTranslation != null && previousTranslation.getLangFrom().equals(translation.getLangFrom()) &&
				previousTranslation.getLangTo().equals(translation.getLangTo())) {
			viewHolder.mSection.setVisibility(View.GONE);
		}
		else {
			viewHolder.mSection.setVisibility(View.VISIBLE);
			viewHolder.mLangChange.setText(translation.getLangFrom().getName() + "/" + translation.getLangTo().getName());
		}
		
		// Hidden here and decided again from the opened flag at the end of getView.
		viewHolder.mFunctionLayout.setVisibility(View.GONE);
		
		View.OnClickListener onClickForFunctions = new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Closing slides the bar up by the function height over 300 ms and hides it only
				// when the animation ends; opening shows it first, slides it down from minus that
				// height to zero, then marks this row as the only opened one.
				if (translation.isOpened()) {
					
					translation.setOpened(false);
					
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0, 
							Animation.ABSOLUTE, 0, 
							Animation.ABSOLUTE, StaticContextApplication.getStaticResources().getDimensionPixelSize(R.dimen.list_item_function_height)*-1);
										
					animation.setDuration(300);
									
					animation.setAnimationListener(new Animation.AnimationListener() {						
						@Override
						public void onAnimationStart(Animation animation) { }						
						@Override
						public void onAnimationRepeat(Animation animation) { }						
						@Override
						public void onAnimationEnd(Animation animation) {
							viewHolder.mFunctionPlaceholder.setVisibility(View.GONE);
							viewHolder.mFunctionLayout.setVisibility(View.GONE);
						}
					});
					
					viewHolder.mFunctionLayout.startAnimation(animation);
							
				}
				else {					
					
					viewHolder.mFunctionLayout.setBackgroundColor(resultColor);
					viewHolder.mFunctionLayout.setVisibility(View.VISIBLE);					
					viewHolder.mFunctionPlaceholder.setVisibility(View.VISIBLE);
					
					
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0, 
							Animation.ABSOLUTE, StaticContextApplication.getStaticResources().getDimensionPixelSize(R.dimen.list_item_function_height)*-1,
							Animation.ABSOLUTE, 0);
										
					animation.setDuration(300);		
					
					viewHolder.mFunctionLayout.startAnimation(animation);
					
					for (Translation item : mList) {
						item.setOpened(false);
					}
					
					translation.setOpened(true);
					
					// Rebinding every row makes a previously opened row collapse through the
					// opened check at the end of getView.
					notifyDataSetChanged();
					
					// When the last row opens, the host scrolls so the newly shown bar is visible.
					if (position == mList.size() - 1) {
						mFunctionInterface.scrollToLatest();
					}
				}
			}	
		};
				
		// Only the last row, and only while editable, sends source taps to retranslate and shows
		// the pen; its result layout still toggles the function bar.
		if (position == mList.size()-1 && mLastItemEditable) {			
			viewHolder.mSourceLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mFunctionInterface.retranslate(translation);
				}
			});			
			viewHolder.mPen.setVisibility(View.VISIBLE);
		}
		else {			
			viewHolder.mPen.setVisibility(View.GONE);
			// Clears any long-click listener left on a recycled view.
			convertView.setOnLongClickListener(null);
			viewHolder.mSourceLayout.setOnClickListener(onClickForFunctions);
		}
		
		viewHolder.mResultLayout.setOnClickListener(onClickForFunctions);
		
		// Listeners are replaced on every bind so each button captures the translation and
		// position of the row it now shows.
		ImageButton btnCopy = (ImageButton) viewHolder.mFunctionPlaceholder.findViewById(R.id.btn_copy);
		btnCopy.setOnTouchListener(Utils.TOUCH_LISTENER);
		btnCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFunctionInterface.copy(translation);
			}
		});
		
		ImageButton btnTrash = (ImageButton) viewHolder.mFunctionPlaceholder.findViewById(R.id.btn_trash);
		btnTrash.setOnTouchListener(Utils.TOUCH_LISTENER);
		btnTrash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFunctionInterface.trash(translation, position);
			}
		});
		
		ImageButton btnShare = (ImageButton) viewHolder.mFunctionPlaceholder.findViewById(R.id.btn_share);
		btnShare.setOnTouchListener(Utils.TOUCH_LISTENER);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFunctionInterface.share(translation);
			}
		});
		
		ImageButton btnSpeech = (ImageButton) viewHolder.mFunctionPlaceholder.findViewById(R.id.btn_speech);
		btnSpeech.setOnTouchListener(Utils.TOUCH_LISTENER);
		btnSpeech.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFunctionInterface.speech(translation);
			}
		});
		
		
		
		// Applies the stored opened state without animation, so recycled rows match their item.
		if (translation.isOpened()) {
			
			viewHolder.mFunctionLayout.setBackgroundColor(resultColor);
			viewHolder.mFunctionPlaceholder.setVisibility(View.VISIBLE);
			viewHolder.mFunctionLayout.setVisibility(View.VISIBLE);
			
		}
		else {
			
			viewHolder.mFunctionPlaceholder.setVisibility(View.GONE);
			viewHolder.mFunctionLayout.setVisibility(View.GONE);
		}
		

		return convertView;
	}
	
	/**
	 * Replaces the whole contents and marks the newest, last item as opened; an empty list opens
	 * nothing.
	 */
	public void addAll(List<Translation> list) {
		mList.clear();
		mList.addAll(list);
		
		if (mList.size() > 0) {
			mList.get(mList.size() - 1).setOpened(true);
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Closes every existing row, opens the new one, appends it and makes it the editable last row.
	 */
	public void add(Translation translation) {	
		
		for (Translation item : mList) {
			item.setOpened(false);
		}
			
		translation.setOpened(true);
			
		mList.add(translation);
		mLastItemEditable = true;
		
		notifyDataSetChanged();
	}
	
	/**
	 * The last-row check must run before removal, since the size drops afterwards; deleting an
	 * earlier row keeps the last row editable.
	 */
	public void deletePosition(int position) {
		if (position == mList.size()-1) {
			mLastItemEditable = false;
		}
		mList.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * Ends editing of the last row and rebinds so its pen is hidden and source taps toggle the
	 * function bar instead.
	 */
	public void disableEditable() {
		mLastItemEditable = false;
		notifyDataSetChanged();
	}
}
