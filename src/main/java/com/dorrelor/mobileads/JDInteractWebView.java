/*
 * Shows interactive ad pages in a WebView one at a time, in the order of the "urls" array from the
 * launching intent. The "urlsInfo" object supplies the placement id and network for the page at
 * currentIndex. The first page loads on create, and each back press moves to the next url until
 * none remain, after which the activity closes. When a page starts loading, a start event is
 * logged and the placement is marked shown, at most once per placement id for the life of this
 * activity.
 */
package com.dorrelor.mobileads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.base.util.LogUtil;
import com.dorrelor.ads.R;
import com.jlog.AdsSettings;
import com.jlog.SdkSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JDInteractWebView extends Activity {

    private JSONArray urls;
    private JSONObject urlsInfo;
    private WebView webView;
    /**
     * Position in urls of the page on screen; onBackPressed advances it and onPageStarted reads it
     * to find that page's info.
     */
    private int currentIndex = 0;

    //扫过的
    private Set<String> shownPlacementIds;

    /**
     * Back loads the next url instead of leaving. With 2 urls, the first press moves the index to
     * 1 and loads it; the second press sets it to 2, getString throws, and the catch falls back to
     * the normal back action.
     */
    @Override
    public void onBackPressed() {
        if (currentIndex == urls.length()) {
            super.onBackPressed();
        } else {
            currentIndex++;
            try {
                webView.loadUrl(urls.getString(currentIndex));
            } catch (Exception e) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_interact_webview);


        try {
            shownPlacementIds = new HashSet<String>();
            String urlsJSON = getIntent().getStringExtra("urls");
            String urlsInfoJSON = getIntent().getStringExtra("urlsInfo");
            urls = new JSONArray(urlsJSON);
            urlsInfo = new JSONObject(urlsInfoJSON);
            String firstUrl = urls.getString(currentIndex);
            webView = findViewById(R.id.interactWebView);
            webView.loadUrl(firstUrl);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    try {
                        // Info is looked up by the listed url at currentIndex, not by the url
                        // argument, so redirects while on one page count against that page's
                        // placement.
                        String currentUrl = urls.getString(currentIndex);
                        JSONObject jsonObject = urlsInfo.getJSONObject(currentUrl);
                        String placementId = jsonObject.getString("placementid");
                        String network = jsonObject.getString("network");
                        String entry = getIntent().getStringExtra("entry");
                        // Checking the set keeps the event and markShown to the first page start
                        // per placement in this activity, so reloads and redirects do not log
                        // again.
                        if (!shownPlacementIds.contains(placementId)) {
                            Map params = new HashMap<>();
                            params.put("adSource", network);
                            params.put("adPlacementId", placementId);
                            params.put("AdEntrance", entry);
                            params.put("adType", "ADTYPE_INTERACT");
                            params.put("log_type", "app");
                            params.put("url", currentUrl);
                            SdkSession.logEvent("MopubStartPlayInteractAd", params);

                            AdsSettings.markShown(entry, placementId);
                            shownPlacementIds.add(placementId);
                            LogUtil.e("--------------onPageStarted-------------");

                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * webView is still null when setup failed before findViewById, hence the check before
     * destroying it ahead of the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
