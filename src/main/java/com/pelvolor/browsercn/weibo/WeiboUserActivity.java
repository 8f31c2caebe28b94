/*
 * Profile screen for one Weibo user. onCreate binds the views, starts with the attention control
 * hidden and the refresh layout visible, and requests the user's info by the "id" extra or else
 * the "screen_name" extra, with userInfoCallback receiving the result. A click on the attention
 * control posts an AttentionClickTask to handler, and a click on btn_left finishes the activity.
 */
package com.pelvolor.browsercn.weibo;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;

public class WeiboUserActivity extends BaseActivity
    implements View.OnClickListener {

    private HeaderBar headerBar;
    
    private String userId;
    private String screenName;
    
    ImageView userImage;
    TextView userName;
    TextView userInformation;
    
    TextView weiboCount;
    TextView attentionCount;
    TextView fanCount;
    
    RelativeLayout refreshLayout;
    
    LinearLayout attentionLayout;
    TextView attentionText;
    ImageView attentionImage;
    ProgressBar attentionProgressBar;
    
    boolean isAttention;
    
    /**
     * Field initialisers run when the activity is constructed on the main thread, so this handler
     * binds to the main Looper, and it and the three callbacks each hold this activity from the
     * start.
     */
    Handler handler = new UserMessageHandler(this);
    
    JsonResponseHandler userInfoCallback = new UserInfoCallback(this);
    JsonResponseHandler attentionCallback = new AttentionCallback(this);
    JsonResponseHandler cancelAttentionCallback = new CancelAttentionCallback(this);
    String pendingAction;
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_left: {
                finish();
                break;
            }
            case R.id.weibo_user_attention: {
                // Posting queues the task to run after onClick returns instead of running it
                // inside the click.
                handler.post(new AttentionClickTask(this));
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_user);
        headerBar = (HeaderBar)findViewById(R.id.header_bar);
        userImage = (ImageView)findViewById(R.id.weibo_user_image);
        userName = (TextView)findViewById(R.id.weibo_user_name);
        userInformation = (TextView)findViewById(R.id.weibo_user_information);
        weiboCount = (TextView)findViewById(R.id.weibo_count);
        attentionCount = (TextView)findViewById(R.id.weibo_attention_count);
        fanCount = (TextView)findViewById(R.id.weibo_fan_count);
        refreshLayout = (RelativeLayout)findViewById(R.id.refresh_layout);
        attentionLayout = (LinearLayout)findViewById(R.id.weibo_user_attention);
        attentionImage = (ImageView)findViewById(R.id.weibo_attention_image);
        attentionProgressBar = (ProgressBar)findViewById(R.id.weibo_attention_progressbar);
        attentionText = (TextView)findViewById(R.id.weibo_user_is_attention);
        // onCreate never reverses this starting state, so the attention control stays hidden until
        // other code shows it.
        attentionLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        
        headerBar.setLeftClickListener(this);
        
        attentionLayout.setOnClickListener(this);
        
        // getStringExtra returns null when an extra is absent, and that null selects the branch
        // below.
        userId = getIntent().getStringExtra("id");
        screenName = getIntent().getStringExtra("screen_name");
        
        String uid = userId;
        String sn = screenName;
        // The id wins when both extras are present: id "123" with screen_name "abc" requests
        // ("123", ""). The screen name is used only when the id is null, and with neither extra a
        // toast is shown and no request is made.
        if(uid != null) {
            RequestSender.requestUserInfo(this, userInfoCallback,uid, "");
        }else if(uid==null&&sn!=null) {
            RequestSender.requestUserInfo(this, userInfoCallback, "", sn);
        }else if(uid==null&&sn==null) {
            Toast.makeText(this, R.string.weibo_get_user_information_fail, Toast.LENGTH_SHORT).show();
        }
    }
    
}
