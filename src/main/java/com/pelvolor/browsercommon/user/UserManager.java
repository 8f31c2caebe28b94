/*
 * Keeps one lasting uid for the device and holds the account login state in a singleton that is
 * created on first use. The constructor reads the first row of the "user" table. If that uid fails
 * validation, it tries the browser.ini file under the download path, and if both fail it generates
 * a random UUID. It then writes the uid back to whichever store did not supply it and registers it
 * with BaseRequest. Login state changes through updateUser, which saves it to the uid's row. login
 * sends an ExtLoginRequest whose WeiboLoginCallback updates that state and then calls
 * notifyListeners on the static listener list.
 */
package com.pelvolor.browsercommon.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.CheckSecurityRequest;
import com.pelvolor.cloud.ExtLoginRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 帐号管理类
 */
public final class UserManager{
    /** 
     * TAG
     */
    private static String TAG = "UserHelper";
    /**
     * 管理实例
     */
    private static UserManager instance;
    /**
     * 监听列表
     */
    private static List listeners = new ArrayList();
    /** 
     * 上下文环境
     */
    Context context;
    /**
     * uid
     */
    private String uid = "";
    /**
     * 是否已登陆
     */
    boolean loggedIn = false;
    /**
     * 微博UID
     */
    String userId = "";
    /**
     * 微博登陆来源
     */
    String userFrom = "";
    /**
     * 是否关注
     */
    private boolean following = false;
    /**
     * 登陆请求
     */
    private ExtLoginRequest loginTask;
    /**
     * 增加微博绑定请求
     */
    CheckSecurityRequest weiboBinding;
    
    /**
     * 获取实例
     * @param context 上下文环境
     * @return 管理实例
     */
    public static UserManager getInstance(Context context){
        // Only the first call creates the instance, so the context passed then is kept and
        // contexts passed in later calls are ignored.
        if(instance == null){
            instance = new UserManager(context);
        }
        return instance;
    }
    
    /**
     * 新增监听
     * @param listener 监听对象
     */
    public static void addListener(UserListener listener){
        // Removing before adding keeps each listener in the list once. A listener added again
        // moves to the end and is then notified after the others.
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
        listeners.add(listener);
    }
    
    /**
     * 是否合法uuid
     * @param uid uuid
     * @return 是否合法
     */
    private static boolean isValidUuid(String uid){
        boolean result = false;
        UUID uuid = null;
        
        // Null or empty input returns false without any parsing.
        if(uid != null && !TextUtils.isEmpty(uid)){
            try{
                // Text that UUID.fromString rejects, such as "abc", throws and leaves result
                // false. The parsed value is only logged.
                uuid = UUID.fromString(uid);
                Logger.debug(TAG, "valid uid=" + uuid);
                result = true;
            }catch(Exception e){
                Logger.debug(TAG, "failed to get uuid from mUid");
            }
        }
        
        return result;
    }
    
    /**
     * 是否是合法的数字 uid
     * @param uid uid
     * @return 是否为正整数
     */
    private static boolean isNumericUid(String uid){
        boolean result = false;
        
        if(uid != null && !TextUtils.isEmpty(uid)){
            try{
                // "42" gives 42 and passes. "0" and "-5" parse but fail the positive check. "abc",
                // or a number beyond the long range, throws NumberFormatException and yields
                // false.
                long number =  Long.valueOf(uid);
                if(number > 0){
                    result = true;
                }
            }catch(NumberFormatException e){
                // 非数字
            }
        }
        
        return result;
    }
    
    /**
     * 获取实例
     * @return 管理实例
     */
    public static UserManager getExistingInstance(){
        // Returns null until getInstance has run once, and never creates the instance itself.
        return instance;
    }
    
    /**
     * 清除监听
     */
    public static void clearListeners(){
        if(listeners != null){
            listeners.clear();
        }
    }
    
    /**
     * 通知监听
     */
    public static void notifyListeners(){
        // Listeners are called one after another in list order, on the thread that calls this
        // method.
        Iterator iter = listeners.iterator();
        while(iter.hasNext()){
            UserListener listener = (UserListener)iter.next();
            listener.onUserChanged();
        }
    }
    
    /**
     * 构造方法
     * @param context 上下文环境
     */
    private UserManager(Context context){
        this.context = context;
        
        // Both branches fill the same fields but accept different uids. This branch accepts a
        // positive number or a UUID and wraps every step in one catch, while the other branch
        // accepts only a UUID.
        if(BrowserConfig.isCloudEdition){
            boolean hasReadFromDb = false;
            boolean hasReadFromSd = false;
            
            try{
                Logger.debug(TAG, "initAcmeUid ...");
                Cursor cursor = null; 
                SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getDatabase();
                if(db != null){
                    // Only the first row is read. Its login fields are loaded even when its uid
                    // turns out invalid, and they are carried into the row written below.
                    cursor = db.query("user", null, null, (String[]) null);
                    if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
                        uid = cursor.getString(cursor.getColumnIndex("uid"));
                        loggedIn = cursor.getInt(cursor.getColumnIndex("is_login")) == 1 ? true : false;
                        userId = cursor.getString(cursor.getColumnIndex("userid"));
                        userFrom = cursor.getString(cursor.getColumnIndex("userfrom"));
                        following = cursor.getInt(cursor.getColumnIndex("following")) == 1 ? true : false;
                        // The numeric form is tested before the UUID form. Either one counts as a
                        // database hit, which skips the database write-back below.
                        if(isNumericUid(uid)){
                            hasReadFromDb = true;
                            Logger.debug(TAG, "get acme uid from user table:" + uid);
                        }else if(isValidUuid(uid)){
                            hasReadFromDb = true;
                            Logger.debug(TAG, "get zenith uid from user table:" + uid);
                        }else{
                            // An unusable uid is cleared so that the file fallback and the
                            // regeneration check both treat it as missing.
                            uid = "";
                            Logger.debug(TAG, "get invalid uid from user table:" + uid);
                        }
                    }else{
                        Logger.debug(TAG, "failed to get uid from user table");
                    }
                }
                
                //数据库读取失败或内容无效
                if(!hasReadFromDb){
                    //从sd卡中读取
                    readUidFromSdCard();
                    // The return value of the read is ignored here; the field is validated
                    // directly. A missing file leaves the empty value set above, and an empty file
                    // leaves null. Both fail the checks and end up as "".
                    if(isNumericUid(uid)){
                        hasReadFromSd = true;
                        Logger.debug(TAG, "get acme uid from Sd Card:" + uid); 
                    }else if(isValidUuid(uid)){
                        hasReadFromSd = true;
                        Logger.debug(TAG, "get zenith uid from Sd Card:" + uid); 
                    }else{
                        uid = "";
                        Logger.debug(TAG, "get invalid uid from Sd Card:" + uid); 
                    }
                }
                Logger.debug(TAG, "mUid=" + uid); 
                
                if(!BrowserConfig.isCloudEdition){
                    Logger.debug(TAG, "non-acme edition , needn't uid from acme cloud");
                }else{
                    ((BrowserApp)BrowserApp.app).isDebugBuild();
                    Logger.debug(TAG, "acme cloud isn't available!");
                }
                
                //重新生成
                if(uid == null || TextUtils.isEmpty(uid)){
                    Logger.debug(TAG, "create mUid ...");
                    try{
                        uid = UUID.randomUUID().toString();
                        hasReadFromDb = false;
                        hasReadFromSd = false;
                    }catch(Exception e){
                        uid = ""; 
                        hasReadFromDb = false;
                        hasReadFromSd = false;
                    }
                }
                
                //更新uid内容到sd文件
                if(!hasReadFromSd){
                    writeUidToSdCard();
                }
                
                //更新uid内容到数据库user表中
                if(!hasReadFromDb){
                    // Existing rows are updated, or a new row is inserted when the table is empty,
                    // using the login fields already loaded.
                    ContentValues values = new ContentValues();
                    values.put("uid", uid);
                    values.put("is_login", loggedIn ? 1 : 0);
                    values.put("userid", userId);
                    values.put("userfrom", userFrom);
                    values.put("following", following ? 1 : 0);
                    if(cursor != null && !cursor.isClosed() && cursor.getCount() > 0){
                        db.update("user", values, null, null);
                    }else{
                        db.insert("user", null, values);
                    }
                }
                
                // The cursor stays open until after the write-back, because its row count decides
                // between update and insert.
                if(cursor != null){
                    CursorUtils.close(cursor);
                }
            }catch(Exception e){
                // Any exception skips the remaining steps and keeps the fields as they were set so
                // far. The uid check at the end of the constructor still runs.
                e.printStackTrace();
            }
        }else{
            Logger.debug(TAG, "initZenithUid ...");
            Cursor cursor = null;
            SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getDatabase();
            boolean hasReadFromDb = false;
            boolean hasReadFromSd = false;
            
            if(db != null){
                cursor = db.query("user", null, null, (String[]) null);
                // Same first-row read as in the other branch: the login fields are kept even when
                // the uid is rejected.
                if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
                    uid = cursor.getString(cursor.getColumnIndex("uid"));
                    loggedIn = cursor.getInt(cursor.getColumnIndex("is_login")) == 1 ? true : false;
                    userId = cursor.getString(cursor.getColumnIndex("userid"));
                    userFrom = cursor.getString(cursor.getColumnIndex("userfrom"));
                    following = cursor.getInt(cursor.getColumnIndex("following")) == 1 ? true : false;
                    // Only a UUID is accepted here, so a numeric uid stored in the table is
                    // discarded and replaced.
                    if(isValidUuid(uid)){
                        hasReadFromDb = true;
                        Logger.debug(TAG, "get uid from user table:" + uid);
                    }else{
                        Logger.debug(TAG, "get invalid uid from user table:" + uid);
                        uid = "";
                    }
                }else{
                    Logger.debug(TAG, "failed to get uid from user table");
                }
            }
            
            //数据库读取失败或内容无效
            if(!hasReadFromDb){
                //从sd卡中读取
                hasReadFromSd = readUidFromSdCard();
                if(hasReadFromSd){
                    if(isValidUuid(uid)){
                        hasReadFromSd = true;
                        Logger.debug(TAG, "get uid from sd card:" + uid);
                    }else{
                        Logger.debug(TAG, "get invalid uid from sd card:" + uid);
                        uid = "";
                        hasReadFromSd = false;
                    }
                }else{
                    Logger.debug(TAG, "failed to get uid from Sd Card"); 
                }
            }
            
            //重新生成
            if(!hasReadFromDb && !hasReadFromSd){
                Logger.debug(TAG, "create mUid ...");
                try{
                    uid = UUID.randomUUID().toString();
                }catch(Exception e){
                    uid = ""; 
                }
            }
            
            //更新uid内容到sd文件
            if(!hasReadFromSd){
                writeUidToSdCard();
            }
            
            //更新uid内容到数据库user表中
            if(!hasReadFromDb){
                // Only the database write is inside this try, so a failure there is printed and
                // the constructor still closes the cursor and registers the uid.
                try{
                    ContentValues values = new ContentValues();
                    values.put("uid", uid);
                    values.put("is_login", loggedIn ? 1 : 0);
                    values.put("userid", userId);
                    values.put("userfrom", userFrom);
                    values.put("following", following ? 1 : 0);
                    if(cursor != null && !cursor.isClosed() && cursor.getCount() > 0){
                        db.update("user", values, null, null);
                    }else{
                        db.insert("user", null, values); 
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            
            if(cursor != null){
                CursorUtils.close(cursor);
            }
        }

        // Only a uid in a valid form reaches BaseRequest. An empty uid left by a failed generation
        // is not registered.
        if(isValidUuid(uid) || isNumericUid(uid)){
            BaseRequest.setUid(uid);
        }
    }
    
    /**
     * 从 sd 卡中读取 uid
     * @return 是否读取成功
     */
    private boolean readUidFromSdCard(){
        boolean result = false;
        FileReader reader = null;
        BufferedReader buffer = null;
        File file = null;
        
        // Nothing is read when external storage or the file is missing, and the result stays
        // false.
        if(Environment.getExternalStorageDirectory().exists()){
            // The file name is appended straight onto the download path, so that path must end
            // with a separator.
            file = new File(BrowserSettings.getInstance().getDownloadPath() + "browser.ini");
            if(file.exists()){
                try{
                    reader = new FileReader(file); 
                    buffer = new BufferedReader(reader);
                    // Only the first line is read, and it goes straight into the uid field.
                    // Success is reported even when an empty file gives null, so callers must
                    // validate the field.
                    uid = buffer.readLine();
                    result = true;
                }catch(Exception e){
                    // 读取失败
                }finally{
                    // Each reader is closed separately and its own error is swallowed, so a
                    // failure closing one does not stop the other from closing.
                    if(buffer != null){
                        try{
                            buffer.close();
                        }catch(Exception e1){
                        }
                    }
                    if(reader != null){
                        try{
                            reader.close();
                        }catch(Exception e2){
                        }
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * 将uid写入文件保存到sd卡上
     */
    private void writeUidToSdCard(){
        FileWriter writer = null;
        BufferedWriter buffer = null;
        File file = null;
        
        if(Environment.getExternalStorageDirectory().exists()){
            file = new File(BrowserSettings.getInstance().getDownloadPath() + "browser.ini");
            try{
                // FileWriter replaces any existing content, so the file ends up holding only the
                // uid with no line break. Every error is ignored and the caller gets no result.
                if(!file.exists()){
                    file.createNewFile();
                }
                writer = new FileWriter(file);
                buffer = new BufferedWriter(writer); 
                buffer.write(uid);
            }catch(Exception e){
                // 写入失败
            }finally{
                 if(buffer != null){
                     try{
                        buffer.close();
                     }catch(Exception e1){
                     }
                 }
                 if(writer != null){
                     try{
                         writer.close();
                     }catch(Exception e2){
                     }
                 }
            }
        }
    }
    
    /**
     * 获得登录来源
     * @return 登录来源
     */
    public final String getUserFrom(){
        return userFrom;
    }
    
    /**
     * 更新从服务器返回的登录信息
     * @param userId 帐号
     * @param userFrom 来源
     * @param loggedIn 是否登陆
     * @param following 是否关注
     */
    public final void updateUser(String userId, String userFrom, boolean loggedIn, boolean following){
        // The fields and the database change only when at least one of the four values differs
        // from the current state. A call with identical values does nothing.
        if(!this.userId.equals(userId) || this.loggedIn != loggedIn || !this.userFrom.equals(userFrom) || this.following != following){
            this.loggedIn = loggedIn;
            this.userId = userId;
            this.userFrom = userFrom;
            this.following = following;
            // The fields are updated even when no database is available, so memory and storage can
            // differ until a later write succeeds.
            SQLiteDatabaseProxy db = DatabaseHelper.getInstance(context).getDatabase();
            if(db != null){
                ContentValues values = new ContentValues();
                values.put("is_login", this.loggedIn ? 1 : 0);
                values.put("userid", this.userId);
                values.put("userfrom", this.userFrom);
                values.put("following", this.following ? 1 : 0);
                // Only the row whose uid equals the current uid is updated, and its uid column is
                // left alone. Listeners are not notified here, so callers must call
                // notifyListeners themselves.
                db.update("user", values, "uid=?", new String[]{ uid });
            }
        }
    }
    
    /**
     * 获得 uid
     * @return uid
     */
    public final String getUid(){
        return uid;
    }
    
    /**
     * 是否已登陆
     */
    public final boolean isLogin(){
        return loggedIn;
    }
    
    /**
     * 是否已关注
     * @return 是否已关注
     */
    public final boolean isFollowing(){
        return following;
    }
    
    /**
     * 登陆
     */
    public final void login(){
        // Login is tried only for an account with a known source that is not yet logged in;
        // otherwise the call does nothing.
        if(!TextUtils.isEmpty(userFrom) && !loggedIn && ExtLoginRequest.isAvailable()){
            // Any previous request is cancelled before it is replaced, so the field always refers
            // to the newest request.
            if(loginTask != null){
                loginTask.cancel();
            }
            loginTask = new ExtLoginRequest(context, userId, userFrom);
            loginTask.setListener(new WeiboLoginCallback(this));
            // The result arrives in WeiboLoginCallback, which updates the login state and notifies
            // listeners.
            loginTask.send();
        }
    }
}
