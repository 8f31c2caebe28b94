/*
 * Lists browsing history in an expandable list built from two cursors, the full history and
 * getTopVisited(50), and runs only as a tab inside BookmarkHistoryActivity. Results go to the
 * parent through setTabResult: returnUrl sends back a title and URL, and openUrl sends a URL to
 * open, optionally flagged for a new window. The context menu callback builds a QuickAction menu
 * with new-window, share and remove items, and the footer's second button is enabled only while
 * the history cursor has rows. The tab observable and bookmark sync listeners are registered in
 * onCreate and removed in onDestroy.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.bookmark.BookmarkState;
import com.pelvolor.browsercommon.reporting.RecordInfoHelper;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.BookmarkStarView;
import com.pelvolor.browsercommon.ui.FooterBar;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.widget.QuickAction;

public class HistoryActivity extends BaseActivity {

    View emptyView;
    // 展开列表
    ExpandableListView expandableList;
    private Cursor recentCursor;
    Cursor historyCursor;
    HistoryChildAdapter historyAdapter;
    private boolean disableNewWindow;
    String currentUrl;
    QuickAction contextMenu;
    private FooterBar footerBar;

    boolean pickMode = false;
    /**
     * Results go to the parent tab host, not to setResult on this activity; the cast needs the
     * parent to be BookmarkHistoryActivity.
     */
    final void finishWithResult(int pos, Intent resultIntent) {
        ((BookmarkHistoryActivity) getParent()).setTabResult(pos, resultIntent);
    }

    // 返回选中的标题和网址
    static void returnUrl(HistoryActivity activity, String title, String url) {
        // The title and URL travel as "title" and "url" extras with RESULT_OK.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        Logger.debug("HistoryActivity", "title = " + title + " url = " + url);
        bundle.putString("title", title);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        activity.finishWithResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    // 打开网址, 可选在新窗口中打开
    static void openUrl(HistoryActivity activity, String url, boolean newWindow) {
        RecordInfoHelper.recordUrlWithoutType(url, "7-3");
        // The URL is carried as the intent's action string, not as its data, and the "new_window"
        // extra is present only when requested.
        Intent intent = new Intent().setAction(url);
        Bundle bundle = new Bundle();
        if (newWindow) {
            bundle.putBoolean("new_window", true);
        }
        intent.putExtras(bundle);
        activity.finishWithResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    // 清空历史记录
    static void clearHistory(HistoryActivity activity) {
        BookmarkHistory.clearHistory();
        // The refresh comes after the clear so the list re-reads the emptied history.
        activity.historyAdapter.refresh();
        BookmarkState.changed = true;
    }

    private SyncTaskListener bookmarkListener = new HistorySyncListener(this);
    public final void dismissContextMenu() {
        if (contextMenu != null) {
            contextMenu.dismiss();
        }
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new HistoryItemLongClickListener(this);
    final void updateFooterState(Cursor c) {
        // A null cursor counts as empty and disables the second footer button.
        if (c != null && c.getCount() > 0) {
            footerBar.getSecondButton().setEnabled(true);
        } else {
            footerBar.getSecondButton().setEnabled(false);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.browser_history);
        historyCursor = BookmarkHistory.getBookmarkCursor();
        recentCursor = BookmarkHistory.getTopVisited(50);
        // startManagingCursor ties both cursors to the activity's lifecycle.
        startManagingCursor(historyCursor);
        startManagingCursor(recentCursor);
        historyAdapter = new HistoryChildAdapter(this, this, historyCursor,
                recentCursor);

        setContentView(R.layout.history);
        // 初始化pickMode
        Intent intent = getIntent();        
        // pickMode is turned on only when the "pick" extra equals the string "pick".
        String tmp = intent.getStringExtra("pick");
        if (tmp != null && tmp.equals("pick")){
            pickMode = true;
        }
            
        emptyView = findViewById(R.id.empty_view);
        expandableList = (ExpandableListView)findViewById(R.id.expandable_list_view);
        expandableList.setEmptyView(emptyView);
        expandableList.setAdapter(historyAdapter);
        SyncBookmarkActivity.addListener(bookmarkListener);
        expandableList.setOnChildClickListener(new HistoryChildClickListener(this));
        footerBar = (FooterBar) findViewById(R.id.footer_bar);
        //与选择书签模式无关
        footerBar.setButtonListener(0, new FooterFirstClickListener(this));
        footerBar.setButtonListener(1, new FooterSecondClickListener(this));

        // 注册长按菜单
        ExpandableListView lv = expandableList;
        lv.setOnCreateContextMenuListener(this);
        // In pick mode the long-press listener is not set, and the context menu below is built but
        // never shown.
        if (!pickMode)
        {
            lv.setOnItemLongClickListener(itemLongClickListener);
        }
        // Expanding is posted so it runs after the list has been laid out, and only when there is
        // at least one group.
        if (lv.getExpandableListAdapter().getGroupCount() > 0) {
            //scheduled delay initialization of expand state for the first time
            lv.post(new ExpandFirstGroupRunnable(this, lv));
        }

        updateFooterState(historyCursor);

        // When true, the context menu leaves out the new-window item.
        disableNewWindow = getIntent().getBooleanExtra(
                "disable_new_window", false);

        // 注册监听器
        BookmarkHistoryActivity.getTabObservable().addObserver(historyObserver);
        Activity parent = getParent();
        // Any other host is rejected, because finishWithResult casts the parent to
        // BookmarkHistoryActivity.
        if (parent == null || !(parent instanceof BookmarkHistoryActivity)) {
            throw new AssertionError(
                    "history page can only be viewed as a tabin CombinedBookmarkHistoryActivity");
        }
        // Sends an initial result with code 0 and no intent to the parent, before anything is
        // picked.
        finishWithResult(0, null);
    }

    private final IconDatabaseListener historyObserver = new IconDatabaseListener(this);

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        ExpandableListView.ExpandableListContextMenuInfo ei = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        // Only rows whose view is a BookmarkStarView get a menu; the row's URL is kept in
        // currentUrl, and its id and position go to the remove listener.
        if (ei.targetView instanceof BookmarkStarView) {
            BookmarkStarView targetView = (BookmarkStarView) ei.targetView;
            currentUrl = targetView.getUrl();
            int targetId = targetView.getId();
            int targetPos = targetView.getPosition(); // 位置
            contextMenu = new QuickAction(this);

            // new tab
            if (!disableNewWindow) {
                contextMenu.addItem(R.drawable.qa_ic_newwindow,
                        R.string.open_in_new_window,
                        new HistoryNewWindowListener(this));
            }
            // share link
            PackageManager pm = getPackageManager();
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            ResolveInfo ri = pm.resolveActivity(send,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // The share item is added only when some activity can handle a plain-text ACTION_SEND.
            if (ri != null) {
                contextMenu.addItem(R.drawable.qa_ic_share,
                        R.string.contextmenu_sharelink,
                        new ShareLinkListener(this));
            }
            // remove
            contextMenu.addItem(R.drawable.qa_ic_delete, R.string.remove,
                    new HistoryRemoveListener(this, targetPos, targetId));

            if (!pickMode) {
                // The menu is anchored to emptyView.
                contextMenu.show(emptyView);
            }
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    } 

    @Override
    protected void onDestroy() {
        BookmarkHistoryActivity.getTabObservable().removeObserver(historyObserver);
        // The list is given a null adapter before the cursor is closed, so it no longer reads from
        // that cursor; this runs only while the cursor is still open.
        if (historyCursor != null && !historyCursor.isClosed()) {
            historyAdapter = null;
            expandableList.setAdapter(historyAdapter);
            historyCursor.close();
        }
        SyncBookmarkActivity.removeListener(bookmarkListener);
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        // Each resume refreshes the adapter before calling the superclass.
        historyAdapter.refresh();
        super.onResume();
    }
}
