/*
 * Receives the result of a URL security check and applies it to a tab; failures are only logged.
 * On success it stores the level and category on the tab and in its SecureUrlRule, along with the
 * URL cut to scheme and host, and refreshes the URL bar. It then posts HarmWarningRunnable for
 * "harm". For "secure" or "certified" it posts DelayedCheckRunnable after 540 ms, but only when
 * the risk prompt setting is not "1" and needsGateway is false.
 */
package com.pelvolor.browsercommon;

import android.text.TextUtils;

import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.CheckUrlResponse;
import com.pelvolor.cloud.RequestListener;

/**
 * 扫描结果回调
 */
final class SecurityCheckCallback implements RequestListener {
    final WebViewTab tab;
    /**
     * The URL that was checked; it is cut to scheme and host before going into the rule.
     */
    private final String url;

    SecurityCheckCallback(WebViewTab tab, String url) {
        this.tab = tab;
        this.url = url;
    }

    @Override
    public final void onFailure() {    // 访问失败
        Logger.info("WebViewTab", "onResponseError");
    }

    @Override
    public final void onSuccess(BaseRequest request) {   // 响应成功
        try {
            CheckUrlResponse response = (CheckUrlResponse) request.newResponse();    // 获得安全信息
            if (response != null) {     //安全等级,  unknown 监测不到   harm 风险  secure 安全 certified 验证
                String strSecurity = response.getSecurityLevel(); //harm secure certified
                Logger.info("WebViewTab", "strSecurity=" + strSecurity);

                // An empty level leaves the tab, the rule and the URL bar untouched.
                if (TextUtils.isEmpty(strSecurity)) {
                    return;
                }

                if (strSecurity.equals("unknown")) {
                    strSecurity = "secure";    //显示监测不到,显示绿色的安全图标
                }

                String strCategory = response.getCategory();
                if (TextUtils.isEmpty(strCategory)) {
                    strCategory = "";
                }
                tab.securityState = strSecurity;
                tab.setSecurityInfo(strSecurity, strCategory);
                SecureUrlRule rule = tab.secureRule;
                String strUrl = url;

                if (!strUrl.matches("(http|https){1}://[\\w\\W]+")) {
                    strUrl = "http://" + strUrl;
                }
                int domainIndex = strUrl.indexOf("://") + 3;
                int index = strUrl.indexOf("/", domainIndex);
                if (index != -1) {
                    strUrl = strUrl.substring(0, index);
                }
                // 写入单域名规则
                rule.url = strUrl;
                // 写入问题类别
                rule.type = strCategory;
                // 写入安全等级
                rule.level = strSecurity;

                TitleView titleView = TitleView.getInstance();
                titleView.updateUrlBar(tab.getMaxScrollY(), tab.securityState, strCategory);
                // 判断安全等级，高危提醒，展示风险图标
                if (strSecurity.equals("harm")) {
                    tab.handler.post(new HarmWarningRunnable(this));
                } else if (strSecurity.equals("secure") || strSecurity.equals("certified")) {
                    // 绿色提示
                    BrowserSettings browserSettings = BrowserSettings.getInstance();
                    if (null != browserSettings) {
                        if (!"1".equals(browserSettings.getRiskPrompt())) {
                            if (!WebViewTab.needsGateway(tab, tab.pendingUrl)) {
                                tab.handler.postDelayed(new DelayedCheckRunnable(this), 540);
                            }
                        }
                    }
                } else {
                    Logger.info("WebViewTab", "unrecongonized security type");
                }
            }
        } catch (NullPointerException e) {
            Logger.error("WebViewTab", "Tab mCheckUrlRequest onResponse   ", e);
        }
    }
}
