/*
 * An address bar with three modes. Dashboard mode shows a blank input and the search frame, normal
 * mode shows the page's display text with refresh or stop, and URL edit mode shows the full
 * address with go or cancel and a suggestion dropdown. switchToType is the one place that applies
 * a mode's visibility, padding and text. Page events, clicks, touches and Back in UrlAutoComplete
 * drive it, and restoreTabMode picks dashboard or normal from the current tab's progress. The url
 * and title fields are the state every mode reads. Typed addresses are reported through
 * RecordInfoHelper with a type code before the activity loads them.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.SearchActivity;
import com.pelvolor.browsercommon.ShareHelper;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.TitleView;
import com.pelvolor.browsercommon.bookmark.SearchShortcutDao;
import com.pelvolor.browsercommon.util.DisplayUtil;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.provider.BrowserProvider;
import com.pelvolor.browsercommon.reporting.RecordInfoHelper;
import com.pelvolor.browsercommon.search.SearchEngines;

/**
 * Implements Refreshable so its own UrlAutoComplete can call refresh on Back and return the bar
 * from edit mode to tab mode.
 */
public class UrlBar extends LinearLayout implements View.OnClickListener, View.OnTouchListener, Refreshable{

    private final static String logTag = BrowserApp.logTag + ".UrlBar";
    /**
     * The address input's layout padding, captured in init. These fields are static, so every
     * instance shares the values of the last bar built.
     */
    private static int paddingLeft;
    private static int paddingTop;
    private static int paddingRight;
    private static int paddingBottom;
    private TextWatcher textWatcher;
    /**
     * Pixel paddings computed once when the class loads. The left value is used in dashboard and
     * normal mode, and the right value in normal and edit mode to leave room for the buttons.
     */
    private static int defaultPaddingLeft = DisplayUtil.dipToPx(32F);
    private static int defaultPaddingRight = DisplayUtil.dipToPx(30F);
    
    /**
     * Mode codes held in currentType. switchToType compares against them, and -1 means no mode has
     * been applied yet.
     */
    private static final int TYPE_DASHBOARD = 1;
    
    private static final int TYPE_NORMAL = 2;
    
    private static final int TYPE_URLEDIT = 3;
    private Drawable defaultIcon;
    int currentType;
    FrameLayout indicatorFrame;
    /**
     * True only while edit mode has been entered through switchToType. onTouch reads it so that a
     * tap during editing does not re-enter edit mode.
     */
    private boolean editing;
    private boolean stopped;
    private BrowserActivity activity;
    private String url;
    private String title;
    /**
     * Created on the constructing thread, so icon updates posted through it run on that thread's
     * queue after the current call returns.
     */
    private Handler handler;
    private FrameLayout clearFrame;
    private FrameLayout refreshFrame;
    private FrameLayout stopFrame;
    private RelativeLayout searchFrame;
    private EditText searchInput;
    private RelativeLayout urlFrame;
    ImageButton indicatorButton;
    UrlAutoComplete urlInput;
    private ImageButton visitButton;
    private ImageButton cancelButton;
    private ImageButton shareButton;
  
    /**
     * The engine picker popup opened by the engine button and closed by notifyListener.
     */
    private SearchEngines listener;
    private ImageButton engineButton;
    
    

    public UrlBar(Context context) {
        super(context);
        // Starting at -1 makes the first switchToType(TYPE_DASHBOARD) in init differ from the current type, so
        // the dashboard branch always runs.
        currentType = -1;
        editing = false;
        stopped = false;
        handler = new Handler();
        textWatcher = new UrlTextWatcher(this);
        init(context);
    }
    /**
     * The same setup as the one-argument constructor, used when the bar is inflated from XML.
     */
    public UrlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentType = -1;
        editing = false;
        stopped = false;
        handler = new Handler();
        textWatcher = new UrlTextWatcher(this);
        init(context);
    }
    
    
    
    /**
     * The context must be a BrowserActivity, or the cast throws ClassCastException. The method
     * wires every child button to this bar's onClick, captures the padding, enters dashboard mode
     * and then attaches the suggestions and the engine picker.
     */
    private void init(Context context){
        activity = (BrowserActivity)context;
        defaultIcon = activity.getResources().getDrawable(R.drawable.urlbar_ic_url);
         final LayoutInflater factory = LayoutInflater.from(context);
          factory.inflate(R.layout.url_bar, this);
          
          this.setGravity(Gravity.CENTER_VERTICAL);
          
          refreshFrame = (FrameLayout)this.findViewById(R.id.urlbar_refreshbtn_frame);
          stopFrame = (FrameLayout)this.findViewById(R.id.urlbar_stopbtn_frame);
          clearFrame = (FrameLayout)this.findViewById(R.id.urlbar_clearbtn_frame);
          indicatorFrame = (FrameLayout)this.findViewById(R.id.urlbar_indicatorbtn_frame);
          searchFrame = (RelativeLayout)this.findViewById(R.id.urlbar_search_frame);
          searchInput = (EditText)this.findViewById(R.id.urlbar_search);
          
          // The search field acts as a button that opens SearchActivity through onClick, so a text
          // cursor is never shown in it.
          searchInput.setCursorVisible(false);
          
          refreshFrame.setOnClickListener(this);
          stopFrame.setOnClickListener(this);
          clearFrame.setOnClickListener(this);
          indicatorFrame.setOnClickListener(this);
          searchInput.setOnClickListener(this);
          urlFrame = (RelativeLayout)this.findViewById(R.id.urlbar_urlframe);
          visitButton = (ImageButton)this.findViewById(R.id.urlbar_visitebtn);
          cancelButton = (ImageButton)this.findViewById(R.id.urlbar_cancelbtn);
          shareButton = (ImageButton)this.findViewById(R.id.urlbar_share);
          indicatorButton = (ImageButton)this.findViewById(R.id.urlbar_indicatorbtn);
          urlInput = (UrlAutoComplete)this.findViewById(R.id.urlbar_url);
          urlInput.setThreshold(0);
          
          // Padding must be read before switchToType(TYPE_DASHBOARD) below overwrites it. Only the untouched
          // XML values are kept for the edit mode's left padding.
          paddingLeft = urlInput.getPaddingLeft();
          paddingRight = urlInput.getPaddingRight();
          paddingTop = urlInput.getPaddingTop();
          paddingBottom = urlInput.getPaddingBottom();
          urlInput.setOnClickListener(this);
          visitButton.setOnClickListener(this);
          cancelButton.setOnClickListener(this);
          shareButton.setOnClickListener(this);
          urlInput.setOnTouchListener(this);
          // Lets the input call refresh, and so restoreTabMode, when Back is released while
          // typing.
          urlInput.setRefreshable(this);
          switchToType(TYPE_DASHBOARD);
          // Projection for the suggestion query: row id, address, title, bookmark flag and
          // user-entered flag.
          String as[] = new String[5];
          as[0] = "_id";
          as[1] = "url";
          as[2] = "title";
          as[3] = "bookmark";
          as[4] = "user_entered";
          StringBuffer weakRef = new StringBuffer(128);
          weakRef.append("content://").append(BrowserProvider.AUTHORITY).append("/urls/search_suggest_query");
          Uri uri = Uri.parse(weakRef.toString());
          // Queried once here with no selection or sort order. The adapter receives the cursor,
          // and switchToType turns suggestions on only in edit mode.
          Cursor cursor = activity.getContentResolver().query(uri, as, null, null, null);
          UrlSuggestionAdapter urlSuggestionAdapter = new UrlSuggestionAdapter(activity, cursor);
          urlInput.setAdapter(urlSuggestionAdapter);
          // The keyboard's editor action and the choice of a suggestion are handled by separate
          // listener classes that call back into this bar.
          urlInput.setOnEditorActionListener(new UrlEditorActionListener(this));
          urlInput.setOnItemClickListener(new SuggestionItemClickListener(this, urlSuggestionAdapter));
          // The engine picker lists the engines of the first search site, whose default is current.
          SearchEngines.engines = SearchShortcutDao.getEntriesByParent(0);
          SearchEngines.setCurrentEngine(0);
          listener = new SearchEngines();
          engineButton = (ImageButton)this.findViewById(R.id.urlbar_enginebtn);
          engineButton.setOnClickListener(this);
          SearchEngines.refreshButton(engineButton);
          // Added last, after switchToType has already set the input to empty text, so the watcher
          // does not see that initial change.
          urlInput.addTextChangedListener(textWatcher);
    }
    
    public final ImageButton getIndicatorButton(){
        return indicatorButton;
    }
    
    
    /**
     * Records the address under a category chosen by input-type code. Codes 1 and 2 share one
     * category, 4 and 8 each have their own, and any other code, such as the 32 used by the go
     * button and goToUrl, falls into the default category.
     */
    private static void reportInputType(String url,int i){
        Logger.debug(logTag," type = " + i);
        switch(i){
        case 1:
        case 2: {
            RecordInfoHelper.recordUrlWithoutType(url,"1-4");
            break;
        }
        case 4 : {
            RecordInfoHelper.recordUrlWithoutType(url,"1-2");
            break;
        }
        case 8 : {
            RecordInfoHelper.recordUrlWithoutType(url,"1-1");
            break;
        }
        default : {
            RecordInfoHelper.recordUrlWithoutType(url,"1-3");
        }
        }
    }

    
    
    private static String toDisplayUrl(String s, String s1){
        if (s != null && s != "")
        {
            boolean flag = s.contains("m.games.example") && s.contains("jt");
            boolean flag1;
            if (!flag && !s.startsWith("file:"))
                flag1 = false;
            else
                flag1 = true;
            if (!flag1) {
                if (s.contains("tester.browser.example")) {
                    if (TextUtils.isEmpty(s1))
                        try
                        {
                            s1 = s.replace("http://tester.browser.example/", "ns:");
                        }
                        catch (Exception exception)
                        {
                            s1 = null;
                        }
                }
                else
                if (s.contains("cloud.browser.example"))
                {
                    if (TextUtils.isEmpty(s1))
                        try
                        {
                            s1 = s.replace("http://cloud.browser.example/", "ns:");
                        }
                        catch (Exception exception2)
                        {
                            s1 = null;
                        }
                } else {
                    s1 = null;
                }
            }
        } else {
            s1 = null;
        }
        return s1;
    }

    /**
     * Applies the visibility, padding and text of mode i. Leaving edit mode first hides the
     * keyboard if editing, re-selects the current tab, closes the dropdown and drops focus. Asking
     * for the mode already active skips all of this and, in edit mode only, reopens the suggestion
     * dropdown.
     */
    private void switchToType(int i) {
        Logger.debug(logTag, (new StringBuilder("switchToType: oldType=")).append(currentType).append("  newType=").append(i).toString());
        if (currentType != i) {
            if (currentType == TYPE_URLEDIT) {
                Logger.debug(logTag, (new StringBuilder("clearEditingFlag mEditing = ")).append(editing).toString());
                if (editing) {
                    InputMethodManager inputmethodmanager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputmethodmanager != null)
                        inputmethodmanager.hideSoftInputFromWindow(getWindowToken(), 0);
                }
                if (TabControl.getInstance() != null && TabControl.getInstance().getCurrentTab() != null)
                    TabControl.getInstance().getCurrentTab().onTabSelected();
                editing = false;
                urlInput.dismissDropDown();
                urlInput.clearFocus();
            }
            // A shared static flag: suggestions are switched on for edit mode and off for
            // dashboard and normal mode.
            UrlSuggestionAdapter.enabled = i == TYPE_URLEDIT;
            currentType = i;
            if (currentType == TYPE_DASHBOARD) {
                 Logger.debug(logTag, "switch url bar to dashboard mode");
                 this.urlFrame.setVisibility(View.VISIBLE);
                 urlInput.setVisibility(View.VISIBLE);
                 urlInput.setSelected(false);
                 // Dashboard mode uses the default left padding and the XML right padding, since
                 // neither refresh nor stop is shown.
                 urlInput.setPadding(defaultPaddingLeft, paddingTop, paddingRight, paddingBottom);
                 urlInput.setText("");
                 refreshFrame.setEnabled(false);
                 searchFrame.setVisibility(View.VISIBLE);
                 visitButton.setVisibility(View.GONE);
                 cancelButton.setVisibility(View.GONE);
                 TabControl tabcontrol = TabControl.getInstance();
                 TitleView titleview = TitleView.getInstance();
                 // A tab of type 1 is titled with its initial address, and any other tab with the
                 // dashboard string. Both use about:dashboard as the address.
                 if (tabcontrol != null && titleview != null) {
                     TabView tabview;
                     tabview =  TabControl.getInstance().getCurrentTab();
                     if (tabview != null && tabview.getTabType() == 1)
                         titleview.setTabTitle(tabcontrol.getCurrentIndex(), tabview.getInitialUrl(), "about:dashboard");
                     else
                         titleview.setTabTitle(tabcontrol.getCurrentIndex(), activity.getText(R.string.dashboard_title).toString(), "about:dashboard");
                     // A null status gives icon id -1, so the current tab's own icon is posted
                     // instead of a security icon.
                     updateSecurityIcon(null,null);
                }
                 indicatorFrame.setVisibility(View.VISIBLE);
                 indicatorButton.setImageResource(R.drawable.urlbar_ic_url);
                 indicatorFrame.setClickable(false);
                 refreshFrame.setVisibility(View.GONE);
                 stopFrame.setVisibility(View.GONE);
                 clearFrame.setVisibility(View.GONE);
                 shareButton.setVisibility(View.VISIBLE);
            } else if(currentType==TYPE_NORMAL){
                Logger.debug(logTag, "switch url bar to noraml mode");
                this.urlFrame.setVisibility(View.VISIBLE);
                 urlInput.setVisibility(View.VISIBLE);
                 String s1 = toDisplayUrl(url, title);
                if(s1!=null)
                    urlInput.setText(s1);
                else
                    if(!TextUtils.isEmpty(title))
                        {
                    urlInput.setText(title);
                    }
                else{
                    urlInput.setText(url);
                }
                // The right padding is widened here to leave room for the refresh or stop button.
                urlInput.setPadding(defaultPaddingLeft, paddingTop, defaultPaddingRight, paddingBottom);
                urlInput.setSelected(false);
                urlInput.clearFocus();
                indicatorFrame.setVisibility(View.VISIBLE);
                searchFrame.setVisibility(View.VISIBLE);
                visitButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                refreshFrame.setVisibility(View.VISIBLE);
                stopFrame.setVisibility(View.GONE);
                clearFrame.setVisibility(View.GONE);
                refreshFrame.setEnabled(true);
                searchFrame.setOnClickListener(null);
                shareButton.setVisibility(View.VISIBLE);
                visitButton.setVisibility(View.GONE);
                // Runs after refresh was made visible above and may replace it with stop, or hide
                // both, depending on load progress.
                updateProgressVisibility();
                TabView tabcview=TabControl.getInstance().getCurrentTab();
                if(tabcview!=null)
                {
                    // The tab's status text selects the security icon, and its title is passed as
                    // the category checked for "bank".
                    String strSecurity = tabcview.getStatusText();
                    updateSecurityIcon(strSecurity,tabcview.getTitle());
                }
                else 
                 updateSecurityIcon(null, null);
            }else if(currentType==TYPE_URLEDIT){
                Logger.debug(logTag, "switch url bar to url edit mode  murl=" + url);
                // When special display text exists the input starts empty. Otherwise it starts
                // with the full address, selected on focus so that typing replaces it.
                if(toDisplayUrl(url, title)!=null)
                 urlInput.setText("");
                else
                 urlInput.setText(url);
                this.urlFrame.setVisibility(View.VISIBLE);            
                urlInput.setSelectAllOnFocus(true);
                // Edit mode uses the XML left padding, because the indicator button is hidden.
                urlInput.setPadding(paddingLeft, paddingTop, defaultPaddingRight, paddingBottom);
                urlInput.setSelected(true);
                urlInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                shareButton.setVisibility(View.GONE);
                searchFrame.setVisibility(View.GONE);
                refreshFrame.setVisibility(View.GONE);
                stopFrame.setVisibility(View.GONE);
                indicatorFrame.setVisibility(View.GONE);
                editing = true;
            }else {
                Logger.debug(logTag, "switch url bar to unknown mode");   
            }
        } else
        if (3 == currentType) {
            urlInput.showDropDown();
        }
    }
    
    /**
     * 跳转到URL
     * @param reportType
     */
    public final void goToTypedUrl(int reportType){
        // The text is trimmed, and blank input neither reports nor loads anything. The report runs
        // before the load request.
        String s = urlInput.getText().toString().trim();
        if (!TextUtils.isEmpty(s))
        {
            reportInputType(s,reportType);
            activity.loadUrl(s);
        }
    }
    public final void onPageStarted(int i, String s, String s1) {
        Logger.debug(logTag, (new StringBuilder("onPageStarted type = ")).append(i).toString());
        // Only type 1 events update the bar. The address and title are stored first so that the
        // switch to normal mode shows them.
        if (i == 1) {
            Logger.debug(logTag, "urlbar onPageStarted----------");
            setUrlTitle(s, s1);
            switchToType(TYPE_NORMAL);
            // The search field stays disabled until onPageFinished re-enables it in normal mode.
            searchInput.setEnabled(false);
            // Set after switchToType, whose progress check may have shown refresh, so that stop is
            // forced visible while the page starts.
            stopFrame.setVisibility(View.VISIBLE);
            this.refreshFrame.setVisibility(View.GONE);
        }
    }
    public final void goToUrl(String url){
        if (!TextUtils.isEmpty(url)) 
        {
        	// Code 32 puts this in the default report category.
        	reportInputType(url,32);
            activity.loadUrl(url);
        }
    }

    public final void setUrlTitle(String s, String s1) {
        Logger.debug(logTag, (new StringBuilder("setUrlTitle url=")).append(s).append("  title=").append(s1).toString());
        // Only a call with both values null is ignored. If one is null it is still stored; for
        // example, a null address with title "T" clears the address.
        if (s != null || s1 != null) {
            url = s;
            title = s1;
            // Text is refreshed only in normal mode, so typing in edit mode is not overwritten and
            // the dashboard stays blank.
            if (currentType == TYPE_NORMAL) {
                String s2 = toDisplayUrl(url, title);
                if (s2 != null)
                    urlInput.setText(s2);
                else
                if (!TextUtils.isEmpty(s1))
                    urlInput.setText(s1);
                else
                    urlInput.setText(url);
            }
        }
    }

	@Override
	public void refresh() {
		// Called by UrlAutoComplete when Back is released, so the bar leaves edit mode.
		restoreTabMode();		
	}

    public final void onPageFinished(int i, String s, String s1) {
        if (i == 1){
            Logger.debug(logTag, "urlbar onPageFinished----------");
            // A finish outside normal mode changes nothing, so the search field and the stop and
            // refresh buttons keep their current state.
            if(currentType==TYPE_NORMAL) {
                setUrlTitle(s, s1);
                // 清除stoped标志
                if (stopped)
                {
                	stopped = false;
                }
                searchInput.setEnabled(true);
                stopFrame.setVisibility(View.GONE);
                refreshFrame.setVisibility(View.VISIBLE);
            }            
        }
        
    }

    /**
     * 更新安全图标
     * @param strSecurity - 安全等级
     */
    public final void updateSecurityIcon(String strSecurity, String category) {
        // The certificate icon is the default. It stays for "secure" and for "certified" pages
        // that are not "bank", while a null or unknown status becomes -1. For example, "certified"
        // with "bank" gives the finance icon.
        int securityicon_id = R.drawable.urlbar_ic_certificate;
        Logger.debug(logTag, "strSecurity=" + strSecurity);
        if (null != strSecurity) {
            if (strSecurity.equals("harm")) {
                /**
                 * 有害
                 */
                securityicon_id = R.drawable.urlbar_ic_harm;
            } else if (strSecurity.equals("certified")) {
                /**
                 * 有证书
                 */
                if (null != category) {
                    if (category.equals("bank")) {
                        /**
                         * 是金融类网站
                         */
                        securityicon_id = R.drawable.urlbar_ic_finance;
                    }
                }
            } else if (strSecurity.equals("secure")) {
                /**
                 * 安全
                 */
            } else if (strSecurity.equals("https_secure")) {
                /**
                 * https站点完全安全
                 */
                securityicon_id = R.drawable.urlbar_ic_secure;
            } else if (strSecurity.equals("https_patial_secure")) {
                /**
                 * https站点部分安全
                 */
                securityicon_id = R.drawable.urlbar_ic_partialsecure;
            } else {
                securityicon_id = -1;
            }
        } else {
            securityicon_id = -1;
        }

        TabView tabview = TabControl.getInstance().getCurrentTab();

        /**
         * 根据是否有安全标志，设置地址栏是安全图标或者网站图标
         */
        if (-1 != securityicon_id) {
            
            Bitmap  securityicon = BitmapFactory.decodeResource(activity.getResources(), securityicon_id);
            BitmapDrawable bd = new BitmapDrawable(activity.getResources(),securityicon);
            handler.post(new SetIconRunnable(this, bd));
        } else if (null != tabview) {
            
            /**
             * 取网站图标
             */
            handler.post(new SetTabIconRunnable(this, tabview));

        }
    }
    
 
    
    /**
     * 取 url
     * @return 返回完整的url
     */
    public final String getUrl() {
     	return url;
    }
    
    @Override
    public void clearFocus() {
        // EditText must be focused while in editing mode. Make sure it is not
        // focused when the view is clear of focus.
        if (urlInput.isFocused()) {
            urlInput.clearFocus();
        }
        super.clearFocus();
    }
    
    /**
     * 取 title
     * @return 返回标题
     */
    public final String getUrlTitle() {
     	return title;
    }
    
    public final void refreshUrlBar()
    {
    	Logger.debug(logTag, "refreshUrlBar...");
    	TabView tabView = TabControl.getInstance().getCurrentTab();
    	if (null == tabView)
    	{
    		Logger.debug(logTag, "failed to switch mode for the current tab is null");
    		return;
    	}
    	
    	// Progress 0 clears the stored address and title, so a later switch to normal mode cannot
    	// show the old page. Progress 1 shows the tab in normal mode. Any other value leaves the
    	// bar as it is.
    	if (tabView.getProgress()==0)
    	{
            url = "";
            title = "";
            searchInput.setEnabled(true);
             switchToType(TYPE_DASHBOARD);
    	}else if(tabView.getProgress()==1){
    		   // The tab's initial address is used as the title, and its current address as the
    		   // url.
    		   title = tabView.getInitialUrl();
    	       url = tabView.getUrl();
    	       Log.d(logTag, "refreshUrlBar "+"mUrl = " + url + " mUrlTitle " + title);
    		   switchToType(TYPE_NORMAL);
    	       // The text, buttons and icon are set again here because switchToType skips all of
    	       // them when the bar is already in normal mode.
    	       setUrlTitle(url, title);
    	       updateProgressVisibility();
    	       updateSecurityIcon(tabView.getStatusText(), tabView.getTitle());
    	}
    }
    
    /**
     * Shows the go button or the cancel button depending on whether the typed
     * text differs from the current url, and the clear button when there is text.
     */
    protected final void checkUrl() {
        int gone = View.GONE;
        if (currentType == TYPE_URLEDIT) {
            Logger.debug(logTag, "checkUrl..........................");
            if (urlInput.getText() != null) {
                String s = urlInput.getText().toString().trim();
                boolean empty = TextUtils.isEmpty(s);
                if (!s.equalsIgnoreCase(url) && !empty) {
                    visitButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                } else {
                    visitButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                }
                clearFrame.setVisibility(!empty ? View.VISIBLE : gone);
            }
        }
    }
    
    /**
     * Reads the current tab's load progress. 0 or at least 100 shows refresh. A
     * negative value hides both buttons. Values from 1 to 99 show stop.
     */
    private void updateProgressVisibility() {
    	// With no TabControl or current tab, both buttons keep their current state.
    	if (TabControl.getInstance() != null && 
    			TabControl.getInstance().getCurrentTab() != null) {
    		int progress = TabControl.getInstance().getCurrentTab().getLoadProgress();
    		
    		Logger.debug(logTag, "switchToType progress = " + progress);
    		if ((progress == 0) || (progress >= 100)) {
    			Logger.debug(logTag, "switchToType gone visiblity ");
    			stopFrame.setVisibility(View.GONE);
    			refreshFrame.setVisibility(View.VISIBLE);
    		} else {
    			if (progress < 0) {
    				Logger.debug(logTag, "switchToType gone gone ");
    				stopFrame.setVisibility(View.GONE);
    				refreshFrame.setVisibility(View.GONE);
    			} else {
    				Logger.debug(logTag, "switchToType visiblity gone ");
    				stopFrame.setVisibility(View.VISIBLE);
    				refreshFrame.setVisibility(View.GONE);
    			}
    		}
    	}
    }

	@Override
	public void onClick(View v) {
	    // One handler serves every child view, dispatched by view id.
	    switch(v.getId()){
	    case R.id.urlbar_share:
            Logger.logEvent(activity, "UrlBar ", "url-operation");
            // urltitle holds TitleView's address and shareurl holds its title. The title is passed
            // second and the address third, together with the tab's maximum scroll position.
            int scrollY = TabControl.getInstance().getCurrentTab().getMaxScrollY();
            String urltitle =  TitleView.getInstance().getUrl();
            String shareurl =  TitleView.getInstance().getTitle();
            ShareHelper.shareTextWithTab(activity, shareurl, urltitle, scrollY);
                    break;
	    case R.id.urlbar_urlframe:
	    case R.id.urlbar_url:
	        Logger.debug(logTag, "clicked url view, edit the url ");
            Logger.logEvent(activity, "UrlBar ", "click-url");
            // A tap on the address enters edit mode. A tap while already editing only reopens the
            // dropdown.
            switchToType(TYPE_URLEDIT);
	        break;
	    case R.id.urlbar_indicatorbtn_frame:
	            Logger.debug(logTag, "click urlbar_indicatorbtn");
                Logger.logEvent(activity, "UrlBar ", "url-indicator");
	            if (TabControl.getInstance() != null && 
	                    TabControl.getInstance().getCurrentTab() != null){
	            	String tabstatus = TabControl.getInstance().getCurrentTab().getStatusText();
	            	if (tabstatus != null)
	            	{
	            		// The statuses "harm" and "dangerous" post UpdateTitleRunnable, and any
	            		// other status posts UpdateUrlRunnable. A null status does nothing.
	            		if (tabstatus.equals("harm") || tabstatus.equals("dangerous"))
	            		{
	            			handler.post(new UpdateTitleRunnable(this));
	            			
	            		}else
	            			handler.post(new UpdateUrlRunnable(this));
	            	}
	            }
               break;
	    case R.id.urlbar_clearbtn_frame:
	            Logger.logEvent(activity, "UrlBar ", "url-delete");
                urlInput.setText("");
             break;
	    case R.id.urlbar_refreshbtn_frame:
                Logger.debug(logTag, (new StringBuilder("reload url ......")).append(" mUrl = ").append(url).toString());
                Logger.logEvent(activity, "UrlBar ", "url-refresh");
	            if (TabControl.getInstance() != null && 
	                    TabControl.getInstance().getCurrentTab() != null) 
	                 TabControl.getInstance().getCurrentTab().onFocus();
	            activity.loadUrlForTab(url, title);
                stopFrame.setVisibility(View.VISIBLE);
                refreshFrame.setVisibility(View.GONE);
             break;
	    case R.id.urlbar_stopbtn_frame:
           Logger.debug(logTag, (new StringBuilder("stop loading url ......")).append("mUrl = ").append(url).toString());
           Logger.logEvent(activity, "UrlBar ", "url-stop");
           if (TabControl.getInstance() != null && 
                   TabControl.getInstance().getCurrentTab() != null)
               TabControl.getInstance().getCurrentTab().onPageLoadFinish();
           stopped = true;
           stopFrame.setVisibility(View.GONE);
           refreshFrame.setVisibility(View.VISIBLE); 
	        break;
	    case R.id.urlbar_search:
	            Logger.debug(logTag, "start search..........");
                Logger.logEvent(activity, "UrlBar ", "click-search");
	            Intent intent = new Intent(activity,SearchActivity.class);
	            // Opens SearchActivity with request code 10, so the result comes back to the
	            // activity under that code.
	            activity.startActivityForResult(intent, 10);
	           break;
	    case R.id.urlbar_enginebtn:
	            listener.showPopup(engineButton);
	            break;
	    case R.id.urlbar_visitebtn:
            Logger.debug(logTag,"cancel editing ...........");
            Logger.logEvent(activity, "UrlBar ", "url-goto");
            // Reports with code 32 and requests the load, then leaves edit mode through
            // restoreTabMode.
            goToTypedUrl(32);
            restoreTabMode();
            break;
	    case R.id.urlbar_cancelbtn:
            Logger.debug(logTag,"cancel editing ...........");
            Logger.logEvent(activity, "UrlBar ", "url-back");
            restoreTabMode();
            break;
	    }
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // The first touch-down on the input outside editing enters edit mode and focuses the
	    // input. Returning true consumes that touch, while later touches during editing return
	    // false and reach the input normally.
	    if(event.getAction()==MotionEvent.ACTION_DOWN && !editing && v.equals(urlInput)){
	        switchToType(TYPE_URLEDIT);
	        urlInput.requestFocus();    
	        return true;
	    }
		return false;
	}
	
	public final void restoreTabMode()
	{
		// With no TabControl or no current tab, the mode is left unchanged and only a message is
		// logged. Progress 0 picks dashboard and any other value picks normal, unlike
		// refreshUrlBar, which needs exactly 1.
		TabControl tabcontrol = TabControl.getInstance();
		if(tabcontrol!=null){
		    TabView tabview = tabcontrol.getCurrentTab();
		    if(tabview!=null)
		    {
		        if(tabview.getProgress()==0){
		            Logger.debug(logTag, "urlbar switch back to TYPE_DASHBOARD");
		            switchToType(TYPE_DASHBOARD);		            
		        }else{
                    Logger.debug(logTag, "urlbar switch back to TYPE_NORMAL");
                    switchToType(TYPE_NORMAL);
		        }
		    }else{
		        Logger.debug(logTag, "urlbar switch back to TYPE_DASHBOARD");
		    }
		}else{
		    Logger.debug(logTag,"TabControl.getInstance() = null");
		}
	}

	public final void refreshFromCurrentTab() {
	   refreshUrlBar();		
	}
    public final boolean isEditing(){
        // Derived from the mode, not from the editing flag, which is cleared when the bar leaves
        // edit mode.
        return currentType == TYPE_URLEDIT;
    }

    public final void notifyListener() {
        // Closes the engine picker popup if one was created.
        if(listener!=null)
            listener.dismissPopup();
    }

    /**
     * The address input: Back while typing gives the bar back its tab mode.
     */
    public static class UrlAutoComplete extends AutoCompleteTextView {
        private Refreshable refreshable;

        public UrlAutoComplete(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public final void setRefreshable(Refreshable refreshable) {
            this.refreshable = refreshable;
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // Only the key-up of Back triggers refresh, so one press runs it once. The event still
            // goes to super, so the normal Back handling also runs.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && refreshable != null) {
                refreshable.refresh();
            }
            return super.onKeyPreIme(keyCode, event);
        }
    }
	
}
