/*
 * Builds the body of a "checksecurity" request from a list of TypedData items, sorting them by
 * type code into up to seven named JSON arrays. The constructor fixes gzip compression and sets
 * the encoding and encrypt flags to "1". buildData reads the stored list each time it is called.
 * newResponse hands back one CheckSecurityResponse that is shared by every later call.
 */
package com.pelvolor.cloud;

import android.content.Context;

import com.pelvolor.cloud.model.TypedData;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CheckSecurityRequest extends BaseRequest {

    private CheckSecurityResponse response;
    /**
     * A raw list whose elements are cast to TypedData in buildData, so an element of any other
     * class throws ClassCastException there; a null or empty list yields an empty body object.
     */
    private List items;

    public CheckSecurityRequest(Context context, List items) {
        super(context);
        this.items = items;
        setCompression("gzip");
        setEncoding("1");
        setEncrypt("1");
    }

    @Override
    protected final JSONObject buildData() throws JSONException {
        JSONObject json = new JSONObject();
        // Each array stays null until the first item of its type arrives, so a type with no items
        // leaves no key in the body.
        JSONArray jsonApps = null,
                jsonUrls = null,
                jsonQas = null,
                jsonDevice = null,
                jsonWeibo = null,
                jsonAlbum = null,
                jsonWeiboId = null;
        if (items != null && !items.isEmpty()) {
            Iterator it = items.iterator();
            for (; it.hasNext(); ) {
                // Values from getJsonData are put as they come, and within each array they keep
                // the order of the list.
                TypedData item = (TypedData) it.next();
                // group the items into one array per type code; unknown codes are skipped
                switch (item.getType()) {
                    case 0:
                        if (jsonApps == null)
                            jsonApps = new JSONArray();
                        jsonApps.put(item.getJsonData());
                        break;
                    case 1:
                        if (jsonUrls == null)
                            jsonUrls = new JSONArray();
                        jsonUrls.put(item.getJsonData());
                        break;
                    case 2:
                        if (jsonQas == null)
                            jsonQas = new JSONArray();
                        jsonQas.put(item.getJsonData());
                        break;
                    case 3:
                        if (jsonDevice == null)
                            jsonDevice = new JSONArray();
                        jsonDevice.put(item.getJsonData());
                        break;
                    case 4:
                        if (jsonWeibo == null)
                            jsonWeibo = new JSONArray();
                        jsonWeibo.put(item.getJsonData());
                        break;
                    case 5:
                        if (jsonAlbum == null)
                            jsonAlbum = new JSONArray();
                        jsonAlbum.put(item.getJsonData());
                        break;
                    case 6:
                        if (jsonWeiboId == null)
                            jsonWeiboId = new JSONArray();
                        jsonWeiboId.put(item.getJsonData());
                        break;
                }
            }
        }

        // Example: items of types 0, 2, 0 and 7 give {"apps":[a,b],"qas":[c]}, and the type 7 item
        // is dropped. An array is created only as an item goes into it, so a non-null array always
        // has length at least 1. With no matching items, the method returns an empty object, not
        // null.
        if (jsonApps != null && jsonApps.length() > 0)
            json.put("apps", jsonApps);
        if (jsonUrls != null && jsonUrls.length() > 0)
            json.put("urls", jsonUrls);
        if (jsonQas != null && jsonQas.length() > 0)
            json.put("qas", jsonQas);
        if (jsonDevice != null && jsonDevice.length() > 0)
            json.put("device", jsonDevice);
        if (jsonWeibo != null && jsonWeibo.length() > 0)
            json.put("weibo", jsonWeibo);
        if (jsonAlbum != null && jsonAlbum.length() > 0)
            json.put("album", jsonAlbum);
        if (jsonWeiboId != null && jsonWeiboId.length() > 0)
            json.put("weiboid", jsonWeiboId);

        return json;
    }

    @Override
    protected final String getCommand() {
        return "checksecurity";
    }

    @Override
    public final BaseResponse newResponse() {
        // The response is created on the first call and kept, so every later call on this request
        // returns the same object.
        if (response == null)
            response = new CheckSecurityResponse();
        return response;
    }

    @Override
    public final String toString() {
        return "CheckSecurityRequest";
    }

}
