/*
 * Lays out tab indicator views horizontally, tracks which child is selected and draws that child
 * last so that it overlaps its neighbours. Every child added through addView is made focusable and
 * clickable and gets a click listener tied to its index. The tab host sets the selection listener
 * and calls selectTab.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvolor.browsercommon.util.Logger;

public class NSTabWidget extends LinearLayout {
    private int selectedIndex = 0;
    TabSelectionListener tabSelectionListener;
    
	public NSTabWidget(Context context){
		this(context, null);
	}
	public NSTabWidget(Context context,AttributeSet attrs){
		this(context, attrs, 0);
	}
	public NSTabWidget(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs);
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		try {
            setChildrenDrawingOrderEnabled(true);
		} catch (Exception e) {
            Logger.log("NSTabWidget: ", "throw exception : " + e.getMessage());
            e.printStackTrace();
        }
		
		setFocusable(true);
	}
	/**
	 * Marks the tab at the given index as selected.
	 * @param index
	 */
	public final void selectTab(int index){
		int old = selectedIndex;
		// Only an index within the current children changes the selection; the previous child is
		// cleared before the new one is marked.
		if(index>=0 && index<getChildCount()){
			getChildAt(selectedIndex).setSelected(false);
			selectedIndex = index;
			getChildAt(selectedIndex).setSelected(true);
		}
		// Focus moves only when the index differs from the previous selection.
		if(old != index){
			getChildAt(index).requestFocus();  
		}
	}
	final void setTabSelectionListener(TabSelectionListener l){
		this.tabSelectionListener = l;
	}
	@Override
	public void addView(View v, int index){
		v.setFocusable(true);
		v.setClickable(true);
		super.addView(v, index);
		// The listener captures the insert index, so it stays correct only while children are
		// appended rather than inserted ahead of others.
		TabClickListener clickListener = new TabClickListener(this, index, (byte)0);
		v.setOnClickListener(clickListener);
	}
	@Override
	public void childDrawableStateChanged(View child){
		// A state change on the selected child invalidates the whole widget, because that child is
		// drawn over its neighbours.
		if( getChildCount() > 0 && child == getChildAt(this.selectedIndex)){
			invalidate();
		}
		super.childDrawableStateChanged(child);
	}
	// the selected tab is drawn last so that it stays on top
	@Override
	 protected int getChildDrawingOrder(int n, int n2) {
	        // For n children and drawing step n2, the last step returns the selected child and
	        // later steps shift up by one: with four children and selection 1, steps 0..3 draw
	        // children 0, 2, 3, 1.
	        if (n2 == n - 1) {
	            n2 = this.selectedIndex;
	        } else if (n2 >= this.selectedIndex) {
	            ++n2;
	        }
	        return n2;
	    }
	@Override
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		int childCount = getChildCount();
		// Enabling or disabling the widget applies the same state to every tab child.
		for(int i=0;i<childCount;i++){
			getChildAt(i).setEnabled(enabled);
		}
	}
}
