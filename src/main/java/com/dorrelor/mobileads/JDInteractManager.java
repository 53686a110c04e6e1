/*
 * Decides whether an ad entry has interactive placements. If it does, it collects each selected
 * ad's url together with its placement id and network, then starts JDInteractWebView with that
 * data passed as JSON string extras. A single process-wide instance is reached through
 * getInstance, and one optional listener is told once the activity launch has been requested.
 * showInteract does nothing unless hasInteract passes first.
 */
package com.dorrelor.mobileads;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.base.log.config.ApplicationContextHolder;
import com.base.util.LogUtil;
import com.jlog.AdInfo;
import com.jlog.AdsSettings;
import com.jlog.SdkSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JDInteractManager {

    private InteractAdListener interactListener;

    public interface InteractAdListener {
        void onInteractShown(String entry);
    }

    /**
     * The holder defers building the single instance until getInstance first reads it, and class
     * initialisation builds it exactly once.
     */
    private static class InstanceHolder {
        static JDInteractManager instance = new JDInteractManager();
    }

    public static JDInteractManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * An entry in the blocked set returns false even when it has placements; any other entry
     * returns true only when at least one placement is configured.
     */
    public boolean hasInteract(@NonNull String entry) {
        LogUtil.e("-------------- no");
        if (AdsSettings.blockedEntries.contains(entry)){
            return false;
        }else{
            return AdsSettings.getPlacements(entry).size() > 0;
        }
    }

    public void setInteractAdListener(InteractAdListener interactAdListener) {
        this.interactListener = interactAdListener;
    }

    public void showInteract(@NonNull String entry){
        if(!hasInteract(entry)) {
            return;
        }

        //Select the ads for this entry
        ArrayList<AdInfo> adInfoArrayList = AdsSettings.selectAds(entry, AdsSettings.getPlacements(entry));

        //Handle ad information
        JSONArray urls = new JSONArray();
        JSONObject urlsInfo = new JSONObject();
        // Each ad adds its url to the ordered array and an entry in a url-keyed object holding
        // placementid and network; two ads with the same url appear twice in the array but keep
        // only the later info object.
        for (AdInfo adInfo : adInfoArrayList) {
            JSONObject config = null;
            String url = null;
            String placementId = null;
            String network = null;

            try {
                config = new JSONObject(adInfo.getExtras().getString("x-custom-event-class-data"));
                url = config.getString("url");
                placementId = config.getString("placementid");
                network = adInfo.getNetwork();

                urls.put(url);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("placementid",placementId);
                jsonObject.put("network",network);
                urlsInfo.put(url,jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
                SdkSession.logDebug("showInteract-------url or placement_id not found. Entry: " + entry);
                return;
            }
        }

        //Open the interact web view
        Context context = ApplicationContextHolder.get();
        Intent interactIntent = new Intent();
        interactIntent.setClass(context, JDInteractWebView.class);
        interactIntent.putExtra("urls", urls.toString());
        interactIntent.putExtra("urlsInfo", urlsInfo.toString());
        interactIntent.putExtra("entry", entry);
        // The context comes from a holder rather than from an activity, so the launch needs the
        // new-task flag.
        interactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(interactIntent);
        if (interactListener != null) {
            interactListener.onInteractShown(entry);
        }

    }
}
