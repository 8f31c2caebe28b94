/*
 * Lets the user pick which kinds of stored browser data to clear, then runs the chosen clear
 * actions. onCreate pairs each row of the container layout with its check box and with the action
 * at the same index in clearActions, so the row order in the layout must match the action order. A
 * click on the clear button runs every checked action, shows a success toast and closes the
 * screen. Any other click just closes it.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvolor.browsercn.R;

public class ManageSpaceActivity extends Activity implements View.OnClickListener {
    
    /** clear item holder */
    private ManageSpaceViewHolder clearItems[] = {new ManageSpaceViewHolder((byte) 0), new ManageSpaceViewHolder((byte) 0),
            new ManageSpaceViewHolder((byte) 0), new ManageSpaceViewHolder((byte) 0), new ManageSpaceViewHolder((byte) 0),
            new ManageSpaceViewHolder((byte) 0), new ManageSpaceViewHolder((byte) 0), new ManageSpaceViewHolder((byte) 0)};
    
    /** clear action */
    private SpaceAction clearActions[] = {new ClearAllSitesAction(this), new ClearCookiesAction(this),
            new ClearQuotaAction(this), new ClearDatabaseAction(this), new ClearLocalStorageAction(this),
            new ClearAppCacheAction(this), new ClearGeolocationAction(this), new ClearFormDataAction(this)};
    
	@Override
	public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.btn_clear)
        {
            // Checked actions run one after another in row order, on the UI thread that delivers
            // the click.
            for(int index = 0, count = clearItems.length; index < count; index++)
            {
                if(clearItems[index].checkBox.isChecked())
                {
                    clearItems[index].action.run();
                }
            }
            Toast.makeText(this, R.string.manage_space_clear_success, Toast.LENGTH_LONG).show();
        }
        // Reached for every clicked view, so the cancel button simply finishes without running any
        // action.
        finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_manage_space);
        
        // Ensure the application is initialized before using its components
        if(!BrowserApp.initialized)
        {
            ((BrowserApp)getApplicationContext()).initOnce();
        }
        
        LinearLayout listView = (LinearLayout)this.findViewById(R.id.container);
        
        // hook up item views with check items
        for(int index = 0, count = listView.getChildCount(); index < count; index++)
        {
            // The container must hold at most eight children, because each index is used in both
            // fixed eight-element arrays. The check box is taken as the third child of each row's
            // inner RelativeLayout, and tapping anywhere on the row toggles it.
            FrameLayout menuView = (FrameLayout)listView.getChildAt(index);
            RelativeLayout contentView = (RelativeLayout)menuView.getChildAt(0);
            this.clearItems[index].checkBox = (CheckBox)contentView.getChildAt(2);
            menuView.setOnClickListener(new CheckBoxToggleListener(this.clearItems[index].checkBox));
            this.clearItems[index].action = this.clearActions[index];
        }
        
        Button clearButton = (Button)this.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        
        Button cancelButton = (Button)this.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
	}

}
