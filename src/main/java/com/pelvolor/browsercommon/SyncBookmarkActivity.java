/*
 * Screen for copying bookmarks between the device and a cloud account. When the login session has
 * been checked, onCreate registers a user listener and posts a start runnable to handler.
 * Otherwise it calls refreshView directly, which shows either the sync layout (when logged in) or
 * a layout with a login button. In the sync layout, a GetBookmarkInfoRequest queries the cloud
 * while the local count and modified time are read from BookmarkHistory and BrowserSettings. The
 * upload and download buttons start their requests after a progress dialog and a one-second delay;
 * each new request cancels the previous one of its kind, and onDestroy cancels whatever is still
 * held. Static SyncTaskListener registrations are kept for notifyListeners, which calls onTaskDone
 * on each.
 */
package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.weibo.WeiboLoginActivity;
import com.pelvolor.browsercommon.bookmark.BookmarkFolderDao;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.net.RequestSender;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.user.UserListener;
import com.pelvolor.browsercommon.user.UserManager;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.cloud.GetBookmarkInfoRequest;
import com.pelvolor.cloud.GetBookmarkRequest;
import com.pelvolor.cloud.SetBookmarkRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** Synchronizes bookmarks with the cloud */
public class SyncBookmarkActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Static, so registrations outlive any single activity instance; addListener keeps each
	 * listener only once.
	 */
	static List listeners = new ArrayList();
	String possessor;
	/**
	 * Checked by the download button: a value of 0 asks for confirmation before downloading.
	 */
	int remoteCount;
	long lastSyncTime;
	
	/**
	 * contentProgressDialog is only created in onCreate and onNewIntent when the session was
	 * checked; the show and dismiss helpers check it for null first.
	 */
	ProgressDialog contentProgressDialog;
	ProgressDialog syncProgressDialog;
	
	private GetBookmarkInfoRequest cloudTask;
	GetBookmarkRequest bookmarkSyncTask;
	SetBookmarkRequest uploadTask;
	private int localCount;
	private long localModifiedTime;
	TextView cloudLabel;
	TextView possessorLabel;
	private TextView deviceLabel;
	Button uploadButton;
	Button downloadButton;
	private Button logoutButton;
	
	private HeaderBar headerBar;
	
	
	
	private final int statusIdle = 0;
	private final int statusSyncing = 1;
	private final int statusUploaded = 2;
	private final int statusDownloaded = 3;
	private final int statusFailed = 4;
	private final int statusConflict = 5;
	private final int statusLoggedOut = 6;
	private final int statusTimeout = 7;
	private final int statusCanceled = 8;
	
	private final String bookmarkCountKey = "cloud_bookmark_count";
	private final String bookmarkTimeKey = "cloud_bookmark_time";
	private final String bookmarkPossessorKey = "cloud_bookmark_possessor";
	
	private UserListener userListener = new SyncLoginCallback(this);
	Handler handler = new SyncHandler(this);
	SimpleDateFormat dateFormat;
	
	/**
	 * Removing before adding means a listener registered twice appears once, moved to the end of
	 * the notification order. For example, with [A, B], adding A again yields [B, A].
	 */
	public static void addListener(SyncTaskListener syncTaskListener)
    {
        if (listeners.contains(syncTaskListener))
        {
            listeners.remove(syncTaskListener);
        }
        listeners.add(syncTaskListener);
    }
	
	/**
	 * Dismisses only a dialog that exists and is showing; any exception from dismiss is logged
	 * under the activity tag rather than thrown.
	 */
	static void dismissContentProgress(SyncBookmarkActivity activity)
    {
        if (activity.contentProgressDialog != null && activity.contentProgressDialog.isShowing())
        {
            try
            {
                activity.contentProgressDialog.dismiss();
            }
            catch (Exception e)
            {
                Logger.error(activity.tag, "dismissContentViewProgressDialog", e);
            }
        }
    }
	
	public static void removeListener(SyncTaskListener syncTaskListener)
    {
        listeners.remove(syncTaskListener);
    }
	
	static void notifyListeners()
    {
        for (SyncTaskListener syncTaskListener : (List<SyncTaskListener>) listeners)
        {
            syncTaskListener.onTaskDone();
        }
    }
	
	static void dismissSyncProgress(SyncBookmarkActivity activity)
    {
        if (activity.syncProgressDialog != null && activity.syncProgressDialog.isShowing())
        {
            activity.syncProgressDialog.dismiss();
        }
    }
	
	/**
	 * Rebuilds the whole content view from the current login state, so it can run again after a
	 * login or logout. When logged in, the view references are rebound, any earlier cloud-info
	 * request is cancelled before a new one is sent, and the device line shows the local count and
	 * the last sync time formatted as yyyy-MM-dd. When not logged in, the header's left button and
	 * the login button get their own listeners.
	 */
	final void refreshView()
    {
        if (UserManager.getExistingInstance().isLogin())
        {
            this.setContentView(R.layout.sync_bookmark);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            
            // hook up references
            cloudLabel = (TextView)this.findViewById(R.id.sync_cloud);
            possessorLabel = (TextView)this.findViewById(R.id.bookmarks_possessor);
            deviceLabel = (TextView)this.findViewById(R.id.sync_device);
            uploadButton = (Button)this.findViewById(R.id.bookmark_upload);
            downloadButton = (Button)this.findViewById(R.id.bookmark_download);
            logoutButton = (Button)this.findViewById(R.id.bookmark_logout);
            
            // disable buttons
            uploadButton.setEnabled(false);
            // Both buttons start disabled, and nothing in this method enables them.
            downloadButton.setEnabled(false);

            // register click listener
            uploadButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            logoutButton.setOnClickListener(this);
            
            // load cloud bookmark
            if (GetBookmarkInfoRequest.isAvailable())
            {
                // This runs only when GetBookmarkInfoRequest reports itself available. Otherwise
                // no cloud query is sent and the cloud label shows only its heading text.
                if (cloudTask != null)
                {   // cancel previous task
                    cloudTask.cancel();
                }
                cloudTask = new GetBookmarkInfoRequest(this);
                cloudTask.setListener(new CloudBookmarkQueryCallback(this));
                cloudTask.send();
            }
            
            // get local bookmark count
            localCount = BookmarkHistory.getBookmarkCount(this);
            // The local count read here is what the upload button checks for zero and what
            // startUpload sends.
            localModifiedTime = BrowserSettings.getInstance().getSyncBookmarkTime();
            
            // set title
            deviceLabel.setText(getText(R.string.sync_bookmarks_count).toString()
                    + this.localCount
                    + "\n"
                    + getText(R.string.sync_bookmarks_modified).toString()
                    + dateFormat.format(localModifiedTime));
            cloudLabel.setText(getText(R.string.sync_data_form_cloud));
            
            headerBar = (HeaderBar)this.findViewById(R.id.header_bar);
            headerBar.setLeftClickListener(this);
        }
        else
        {   // not login
            this.setContentView(R.layout.sync_bookmark_security);
            HeaderBar headerBar = (HeaderBar)this.findViewById(R.id.header_bar);
            headerBar.setLeftClickListener(new CloseClickListener(this));
            Button loginButton = (Button)this.findViewById(R.id.bookmarks_login);
            loginButton.setOnClickListener(new LoginClickListener(this));
        }
    }
	
	/**
	 * Shows the dialog only if it exists and is not already showing; failures from show are
	 * logged, not thrown.
	 */
	static void showContentProgress(SyncBookmarkActivity activity)
    {
        if (activity.contentProgressDialog != null && !activity.contentProgressDialog.isShowing())
        {
            try
            {
                activity.contentProgressDialog.show();
            }
            catch (Exception e)
            {
                Logger.error(activity.tag, "showContentViewProgressDialog", e);
            }
        }
    }
	
	/**
	 * Builds a new cancelable spinner dialog on every call, replacing the field; cancelling it
	 * goes to SyncCancelListener.
	 */
	public final void showSyncProgress()
    {
        this.syncProgressDialog = new ProgressDialog(this);
        this.syncProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.syncProgressDialog.setCancelable(true);
        this.syncProgressDialog.setOnCancelListener(new SyncCancelListener(this));
        this.syncProgressDialog.setMessage(this.getText(R.string.bookmark_being_synchronized).toString());
        if (this.syncProgressDialog != null && !this.syncProgressDialog.isShowing())
        {
            this.syncProgressDialog.show();
        }
    }
	
	/**
	 * Does nothing when GetBookmarkRequest is unavailable. Otherwise a held download is cancelled
	 * before the new one is sent, so bookmarkSyncTask holds at most one download request.
	 */
	public final void startCloudSync()
    {
        if (GetBookmarkRequest.isAvailable())
        {
            if (bookmarkSyncTask != null)
            {   // cancel previous task
                bookmarkSyncTask.cancel();
            }
            bookmarkSyncTask = new GetBookmarkRequest(this);
            bookmarkSyncTask.setListener(new CloudDownloadCallback(this));
            bookmarkSyncTask.send();
        }
    }
	
	/**
	 * The previous upload is cancelled even if the bookmark load then fails. In that case message
	 * what 1 goes to handler and no new request is sent.
	 */
	public final void startUpload()
    {
        if (SetBookmarkRequest.isAvailable())
        {
            if (uploadTask != null)
            {   // cancel previous task
                uploadTask.cancel();
            }
            
            // prepare bookmark list
            ArrayList bookmarks = new ArrayList(32);
            if (!BookmarkFolderDao.loadBookmarks(this, bookmarks))
            {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                return;
            }
            
            // send this.localCount bookmark to cloud
            uploadTask = new SetBookmarkRequest(this,
                    this.localCount,
                    Build.MANUFACTURER + ' ' + Build.MODEL/* device */,
                    bookmarks);
            // The request just built carries the local count, a device label of manufacturer and
            // model joined by a space, and the loaded list.
            uploadTask.setListener(new UploadResultCallback(this));
            uploadTask.send();
        }
    }
	
	@Override
	public void onClick(View view)
    {
        int id = view.getId();
        switch(id)
        {
            case R.id.btn_left:
    			this.finish();
    			break;
    		case R.id.bookmark_upload:
                // A zero local count asks for confirmation first, with the confirm button handled
                // by SyncUploadConfirmListener. A nonzero count goes straight to the progress
                // dialog and posts SyncUploadRunnable after 1000 ms.
                if (this.localCount == 0)
                {   // ask if user want to upload
                    new AlertDialog.Builder(this).setTitle(this.getText(R.string.sync_re_upload))
                    .setMessage(this.getText(R.string.sync_isre_upload))
                    .setPositiveButton(this.getText(R.string.sync_ok_btn),
                            new SyncUploadConfirmListener(this))
                    .setNegativeButton(this.getText(R.string.sync_cancel_btn),
                            null)
                    .show();
                }
                else
                {   // do upload
                    showSyncProgress();
                    
                    // prepare modified bookmark list
                    handler.postDelayed(new SyncUploadRunnable(this), 1000);
                }
    			break;
    		case R.id.bookmark_download:
                // Same pattern as upload, keyed on the cloud count. Zero asks first through
                // SyncDownloadConfirmListener; otherwise SyncDownloadRunnable is posted after 1000
                // ms.
                if (this.remoteCount == 0)
                {   // ask if user want to download
                    new AlertDialog.Builder(this).setTitle(this.getText(R.string.sync_re_download))
                    .setMessage(this.getText(R.string.sync_isre_download))
                    .setPositiveButton(this.getText(R.string.sync_ok_btn),
                            new SyncDownloadConfirmListener(this))
                    .setNegativeButton(this.getText(R.string.sync_cancel_btn),
                            null)
                    .show();
                }
                else
                {   // do download
                    showSyncProgress();
                   
                    // start download remote bookmark list
                    handler.postDelayed(new SyncDownloadRunnable(this), 1000);
                }
    			break;
    		case R.id.bookmark_logout:
                // clear user information
                if("sina".equals(UserManager.getExistingInstance().getUserFrom()))  //新浪登出
                {
                    // Both branches clear the stored user the same way. A user whose source is
                    // "sina" also goes through RequestSender.logoutSina before the screen closes.
                    UserManager.getExistingInstance().updateUser("", "", false,false);
                    RequestSender.logoutSina(this);
                }
                else
                {
                    UserManager.getExistingInstance().updateUser("", "", false,false);
                }
                this.finish();
                break;
        }
	}
	
	@Override
	public void onContentChanged()
    {
        super.onContentChanged();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Only a checked session registers userListener and creates the content dialog. Startup is
		// then deferred to SyncStartRunnable through the handler, so it runs after onCreate
		// returns. Without a checked session, the view is built immediately.
		if (WeiboLoginActivity.sessionChecked)
        {
            UserManager.addListener(userListener);
            
            // create content progress
            this.contentProgressDialog = new ProgressDialog(this);
            // no title
            this.contentProgressDialog.requestWindowFeature(1/*Window.FEATURE_NO_TITLE*/);
            this.contentProgressDialog.setMessage(this.getText(R.string.tab_loading));
            handler.post(new SyncStartRunnable(this));
        }
        else
        {
            this.refreshView();
        }
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Clears every UserManager listener, not just this screen's, then cancels any of the three
		// requests still held.
		UserManager.clearListeners();
        if (bookmarkSyncTask != null)
        {   // cancel previous task
            bookmarkSyncTask.cancel();
        }
        if (uploadTask != null)
        {   // cancel previous task
            uploadTask.cancel();
        }
        if (cloudTask != null)
        {
            cloudTask.cancel();
        }
	}
	
	 /**
	  * Mirrors onCreate for a reused instance but posts SyncReloadRunnable instead.
	  * UserManager.addListener is called again, and a new content dialog replaces the old one.
	  */
	 @Override
	    protected void onNewIntent(Intent intent)
	    {
	        if (WeiboLoginActivity.sessionChecked)
	        {
	            UserManager.addListener(userListener);
	            
	            // create content progress
	            this.contentProgressDialog = new ProgressDialog(this);
	            // no title
	            this.contentProgressDialog.requestWindowFeature(1/*Window.FEATURE_NO_TITLE*/);
	            this.contentProgressDialog.setMessage(this.getText(R.string.tab_loading));
	            handler.post(new SyncReloadRunnable(this));
	        }
	        else
	        {
	            this.refreshView();
	        }
	    }
	
	

}
