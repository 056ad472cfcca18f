/*
 * Background task that serialises one EventMsg to JSON with Gson. In debug builds it only logs the
 * JSON. Otherwise it posts the JSON to the primary event endpoint and, when that call returns
 * null, logs the failure and posts once to a backup host, ignoring the second result.
 */
package com.selvinor.ad.dex;

import com.google.gson.Gson;
import com.cyvanix.framework.utils.LogUtil;
import com.cyvanix.framework.utils.OKHttpUtil;
import com.cyvanix.framework.utils.RxJavaUtil;
import com.selvinor.ad.dex.msg.EventMsg;

import sdk.AppHolder;

public final class EventUtil$event$1<T> implements RxJavaUtil.IOTask<T> {
    public final EventMsg msg;

    public EventUtil$event$1(EventMsg eventMsg) {
        this.msg = eventMsg;
    }

    @Override
    public final void onIOThread() {
        // Serialisation happens here on the IO thread, not when the task is created, so the JSON
        // reflects msg as it is when the task runs.
        String json = new Gson().toJson(this.msg);
        if(AppHolder.isDebug()) {
            LogUtil.i(json);
        }else{
            String data = OKHttpUtil.doPost("http://203.0.113.10:8010/AdDex/EventV2Servlet", json);
            if(data==null){
                // primary endpoint failed, retry on the backup host
                LogUtil.e("Send Event Fail");
                OKHttpUtil.doPost("http://events.example:8010/AdDex/EventV2Servlet",json);
            }
        }
    }
}
