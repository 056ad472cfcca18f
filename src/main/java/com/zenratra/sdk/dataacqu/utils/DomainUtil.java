/*
 * Chooses the event server by probing every test URL at the same time and keeping the first one
 * that answers HTTP 200. Constants.TEST_URL and Constants.URL_EVENT_SERVERS are matched by index.
 * The winning probe writes SystemProps.eventServerUrl and shuts the pool down, so probing happens
 * once per instance.
 */
package com.zenratra.sdk.dataacqu.utils;

import com.zenratra.sdk.dataacqu.Constants;
import com.zenratra.sdk.dataacqu.SystemProps;
import com.zenratra.utils.LogUtils;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DomainUtil {

    private static DomainUtil instance = null;
    /**
     * One thread per test URL, so all probes can run at the same time.
     */
    private ExecutorService service= Executors.newFixedThreadPool(Constants.TEST_URL.length);
    private boolean isServerSpeed=false;

    private DomainUtil() {
    }

    public static DomainUtil getInstance() {
        if (instance == null) {
            instance = new DomainUtil();
        }
        return instance;
    }



    private void handleServerResponse(String urls) {
        // Responses other than 200 are ignored; if no URL answers with 200, eventServerUrl keeps
        // its previous value.
        if (HttpUtil.header(urls).responseCode==HttpURLConnection.HTTP_OK){
            if(isServerSpeed){
                return;
            }
            // the first test URL that answers picks the matching event server
            for (int i = 0; i < Constants.TEST_URL.length; i++) {
                if(Constants.TEST_URL[i].equals(urls)){
                    SystemProps.eventServerUrl=Constants.URL_EVENT_SERVERS[i];
                }
            }
            isServerSpeed=true;
            // Interrupts the probes still running and makes the pool refuse new work, so
            // serverSpeed cannot probe again.
            service.shutdownNow();
        }
    }

    public void serverSpeed(){
        if(isServerSpeed){
            return;
        }
        for (String s : Constants.TEST_URL) {
            // Stops submitting once a probe has already won; a submission that races the shutdown
            // is rejected and logged by the catch below.
            if (service.isShutdown()) return;
            try {
                service.execute(()->handleServerResponse(s));
            }catch (Exception e){
                LogUtils.e(e.getMessage());
            }
        }
    }

}
