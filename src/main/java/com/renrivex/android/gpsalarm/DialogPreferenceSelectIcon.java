/*
 * Preference that lets the user pick one entry from a dialog list in which each row shows an icon
 * and a label, then shows the chosen icon and label on the settings row. The entries, entry values
 * and icons arrays are parallel, so one index, mSelectedPos, picks the label, the stored value and
 * the icon together. The stored string is loaded in onSetInitialValue and matched to an index in
 * onBindView. Taps in the dialog change that index, and it is saved only when the dialog closes
 * with the positive button, after which the index is reset from the stored string.
 */
package com.renrivex.android.gpsalarm;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * DialogPreferenceでアイコンを表示するDialogPreference
 * 
 * 注意：選択状態をSet/GetするためPreference名はエントリID（action00等）にすること
 */
public class DialogPreferenceSelectIcon extends DialogPreference {
	
	/**
	 * Text colours of the selected row and of the other rows, applied both when a row is tapped
	 * and when the adapter draws a row.
	 */
	private static int COLOR_SELECTED = Color.GREEN;
	private static int COLOR_NOTSELECTED = Color.WHITE;
	
	private String				TAG = "GPS Alarm"; 
    private String				preferenceValue = "";
	private CharSequence[]		mEntries = null;
	private CharSequence[]		mEntryValues = null;
	private CharSequence		mGuide = null;
	private TypedArray			mIcons = null;
	private ImageView			mIcon = null;
	private ListView			mListView = null;
	LayoutInflater				mInflater = null;
	
	/**
	 * Index into the three parallel arrays, or -1 when the stored value matches no entry or has
	 * not been looked up yet.
	 */
	private int mSelectedPos = -1;
	
	public DialogPreferenceSelectIcon(Context context, AttributeSet attrs) {
		super(context, attrs);

		//DialogPreferenceのリソースを取得
        TypedArray attr = context.obtainStyledAttributes(attrs,
        		R.styleable.AttrsDialogPreference);
		mEntries = attr.getTextArray(R.styleable.AttrsDialogPreference_android_entries);
		mEntryValues = attr.getTextArray(R.styleable.AttrsDialogPreference_android_entryValues);
		String icons = attr.getString(R.styleable.AttrsDialogPreference_listIcons);
		// The listIcons attribute holds an array resource name rather than an id, so it is
		// resolved by name in this package before the icons are loaded.
		int aid = context.getResources().getIdentifier(icons, "array", 
				context.getPackageName());
		mIcons = context.getResources().obtainTypedArray(aid);
		mGuide = attr.getText(R.styleable.AttrsDialogPreference_textGuide);
		attr.recycle();
		
		setWidgetLayoutResource(R.layout.preference_action);
		mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        init(context);
	}

    public DialogPreferenceSelectIcon(Context context) {
        this(context, null);
        init(context);
    }

    private void init(Context context) {
    }

    @Override 
    protected Object onGetDefaultValue(TypedArray a, int index) {
    	// The android:defaultValue attribute is read as a string, to match the entry values it is
    	// later compared against.
    	return a.getString(index);
    }

    @Override 
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    	super.onSetInitialValue(restoreValue, defaultValue);
    	
    	if(restoreValue) {
    		// The current value, still empty at this point, is the fallback when nothing has been
    		// persisted yet.
    		preferenceValue = getPersistedString(preferenceValue);
    	}else {
    		
    		preferenceValue = (String) defaultValue;
    		
    		//プリファレンスに値を保存する
    		persistString(preferenceValue);
    	}
    }    

	@Override
	protected void onBindView(View view) {

		// The widget's icon view is kept here; setIconAndSummary draws into it, so that method
		// needs at least one bind to have happened first.
		mIcon = (ImageView)view.findViewById(R.id.IDPreference_action_icon);
        // With an empty value, or one that matches no entry, there is no selection, so the widget
        // icon and summary stay as they are.
        if (preferenceValue.length() > 0) {
			// The position is found only once, because later changes come from the dialog, which
			// puts mSelectedPos back to the stored value when it closes.
			if(mSelectedPos == -1)
				setSelectedPos();
			if(mSelectedPos >= 0)
				setIconAndSummary();
        }
		
		super.onBindView(view);
	}

	@Override
	protected View onCreateDialogView() {
		
		//レイアウトのインスタンス化
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.preference_dialog_select_icon, null);

		//アイコンリストをセット
        mListView = (ListView)view.findViewById(R.id.IDPreferenceDialogList);
		// Rows are built from mEntries, and the adapter takes each row's icon from mIcons by the
		// same position.
		MyAdapter adapter = new MyAdapter(getContext(), R.layout.list_row_icon, mEntries);
		mListView.setAdapter(adapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setFocusable(true);
		
		//現在選ばれている行を表示する
		mListView.setSelection(mSelectedPos);
		// A tap only moves the highlight and mSelectedPos; nothing is saved until onDialogClosed.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setSelected(view, position);
			}
		});
				
		//アイコン
		setDialogIcon(mIcons.getDrawable(0));
		
		// The guide text comes from the textGuide attribute read in the constructor.
		TextView tg = (TextView)view.findViewById(R.id.IDPreferenceDialogTextViewGuide);
        tg.setText(mGuide);		
		
		return view;
	}
	
	@Override
	protected void onDialogClosed(boolean Positive) {
		
		// With no row picked or matched there is no value to save.
		if(Positive && mSelectedPos >= 0) {
    		//選択された項目の値を取得
    		String newValue = mEntryValues[mSelectedPos].toString();
    		
    		//リスナーが受け入れたときのみPrefに格納する
    		if(callChangeListener(newValue)) {
    			// The field is updated before persisting, so the setSelectedPos call below matches
    			// the new value and keeps the new index.
    			preferenceValue = newValue;
    			persistString(preferenceValue);
    			setIconAndSummary();
    		}
		}
		// A row that was tapped but not saved (cancelled or rejected) is dropped.
		setSelectedPos();
		
		super.onDialogClosed(Positive);
	}	
	
	/**
	 * Copies the entry at mSelectedPos to the settings row, its icon into the widget view and its
	 * label into the summary; mSelectedPos must be a valid index in both mIcons and mEntries.
	 */
	private void setIconAndSummary() {
		//アイコンを変更
		mIcon.setImageDrawable(mIcons.getDrawable(mSelectedPos));
		
		setSummary(mEntries[mSelectedPos]);
	}
	
	/**
	 * 選択状態のテキストを変更する
	 * @param aView
	 * @param aPos
	 */
	private void setSelected(View aView, int aPos) {
		TextView v = (TextView)aView.findViewById(R.id.IDTextViewListItem);
		
		//今選択されている行を取得（表示範囲外なら取得できない）
		
		View tv = mListView.getChildAt(mSelectedPos - mListView.getFirstVisiblePosition());
		// getChildAt counts only on-screen children, so the list position is shifted by the first
		// visible one: previous row 7 with row 5 at the top gives child 2. A row scrolled off
		// screen gives null and is skipped; getView recolours it from mSelectedPos when it comes
		// back.
		TextView sv = (tv != null) ? (TextView)tv.findViewById(R.id.IDTextViewListItem) : null;
		if(sv != null) {
			//非選択色で描画
			sv.setTextColor(COLOR_NOTSELECTED);
		}

		//選択された行を緑に変える
		if(aPos >= 0)
			v.setTextColor(COLOR_SELECTED);
		
		//選択されている行を更新
		mSelectedPos = aPos;
	}
	
	/**
	 * プリファレンスから選択されているものを取得する
	 * プリファレンスには'actionXX'等の文字列が格納される
	 */
	private void setSelectedPos() {
		// Linear search for the first entry value equal to the stored string; -1 stays when none
		// matches, as with an empty value.
		mSelectedPos = -1;
		for(int i = 0; i < mEntryValues.length; i++) {
			String sv = mEntryValues[i].toString();
			if(sv.equals(preferenceValue)) {
				mSelectedPos = i;
				break;
			}
		}			
	}
	
        
	/**
	 * Adapter over the entry labels that draws each row from the given layout, taking the icon and
	 * the highlight from the outer preference's fields.
	 */
	private class MyAdapter extends ArrayAdapter<CharSequence> {
		
		int mTextViewResourceId = 0;
        
        public MyAdapter(Context context, 
        			int textViewResourceId, 
        			CharSequence[] objects) {
        	
			super(context, textViewResourceId, objects);
			mTextViewResourceId = textViewResourceId;
		}
		
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

        	View view = null;
        	try {
		        if (convertView == null) {
		            // Uses the inflater the preference got in its constructor; a recycled row is
		            // reused as is and fully overwritten below.
		            view = mInflater.inflate(mTextViewResourceId, null);
		        } else {
		            view = convertView;
		        }
		
		        ImageView iv = (ImageView)view.findViewById(R.id.IDImageViewListItem);
		        TextView tv = (TextView)view.findViewById(R.id.IDTextViewListItem);
		        
		    	Drawable icon = mIcons.getDrawable(position);
		       	iv.setImageDrawable(icon);
		        
	        	// The colour is set on every call because a recycled row may still carry the
	        	// highlight of another position.
	        	tv.setTextColor((position == mSelectedPos) ? 
	        			COLOR_SELECTED : COLOR_NOTSELECTED);
		        tv.setText(mEntries[position]);
		        
        	}catch(Exception ex) {
        		ex.printStackTrace();
        	}
        	
        	// If anything above throws, the trace is printed and the view, possibly null, is still
        	// returned.
        	return view;
        }
 
    }
	
}
