/*
 * Backs a list of strings whose rows each hold a check box and a label. It keeps one checked flag
 * per item and a running count of checked items. getView binds each row to its item's flag and
 * installs a listener that updates both the flag and the count. Tapping the label toggles the box
 * through that same listener. isAllComfirmed compares the count with the item count.
 */
package com.renrivex.android.gpsalarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterCheckBoxList extends ArrayAdapter<String> implements Const{
	  
	private int mTextViewResourceId = 0;
    private ArrayList<String> mItems;
    private LayoutInflater inflater;
    /**
     * Changes only through the check box listener: +1 when a box becomes checked, -1 when it is
     * unchecked.
     */
    private int	mCheckedItemCount = 0;
    private boolean[]	mChecked;

    public AdapterCheckBoxList(Context context, int textViewResourceId, ArrayList<String> items) {
            super(context, textViewResourceId, items);
            mItems=items;
            // Sized once from the list given here, so only positions present at construction have
            // a flag; all flags start false.
            mChecked=new boolean[items.size()];
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mTextViewResourceId=textViewResourceId;
    }

    @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                View view;
                try{

                        if (convertView == null) {
                                view = inflater.inflate(mTextViewResourceId, null);
                            
                        } else {
                                view = convertView;
                        }
                }catch(Exception ex){
                		ex.printStackTrace();
                		// When inflating fails, no row is returned for this position.
                		return null;
                }

                try{
                		final CheckBox cb=(CheckBox)view.findViewById(R.id.IDCheckBoxListItem);
                		// A recycled row shows this item's own state; it is set with no listener, so
                		// the counter tracks the set of checked items.
                		cb.setOnCheckedChangeListener(null);
                		// Reads the flag from mChecked rather than from the recycled widget, whose
                		// state may belong to a different position.
                		cb.setChecked(mChecked[position]);
                		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
							@Override
							public void onCheckedChanged (CompoundButton compoundbutton, boolean flag){
								mChecked[position]=flag;
								// For example, checking items 0 and 2 of three gives 2. Unchecking
								// item 0 gives 1. isAllComfirmed stays false until the count
								// reaches 3.
								mCheckedItemCount+=flag ? 1 : -1;
							}
                        });

                        String item = mItems.get(position);
                        if (item != null) {
                            TextView title = (TextView)view.findViewById(R.id.IDTextViewListItem);
                            title.setText(item);
                            title.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
		                            // Toggles the box rather than the flag, so the listener above
		                            // records the change and the count stays in step.
		                            boolean f=!cb.isChecked();
		                            cb.setChecked(f);
								}
                            });
                        }
                }catch(Exception ex){
                		// A binding failure is printed and the row is still returned, possibly
                		// partly filled.
                		ex.printStackTrace();
                }
                return view;
        }
    /**
     * Reads the widget state of the given row view, not mChecked, so the result depends on which
     * position that view currently shows.
     */
    public boolean getCheck(View aView){
        final CheckBox cb=(CheckBox)aView.findViewById(R.id.IDCheckBoxListItem);
    	return cb.isChecked();
    }
    public void setCheck(View aView, boolean aCheck){
        final CheckBox cb=(CheckBox)aView.findViewById(R.id.IDCheckBoxListItem);
        // The listener above counts the change, and only when the box did not already hold aCheck.
        cb.setChecked(aCheck);
    }
    /**
     * Compares the count of checked items against the list size.
     */
    public boolean isAllComfirmed(){
    	// With an empty list both sides are 0, so the method returns true.
    	return mCheckedItemCount==mItems.size();
    }
 }
