/*
 * Hosts a WebView built in code, loads the url from the launching Intent, and after each finished
 * page injects a script that polls the page for a story's video or image. The script sends what it
 * finds as a JSON string through the object registered as phoenix, which lands in OnVideoFound on
 * this activity. Full-screen video requests from the page go to a CustomViewController created on
 * first use. initView must run before loadVideoUrl, since loadVideoUrl does nothing while webView
 * is null.
 */
package com.sysazo.browser.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import app.common.text.builder.LogMessageBuilder;
import app.util.AppLogger;

import butterknife.Bind;

import com.sysazo.browser.AppApplication;
import com.sysazo.browser.base.ABaseActivity;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.widget.video.CustomViewController;

import tik.tiktok.video.downloader.no.watermark.R;

public class WebViewActivity extends ABaseActivity {

    /**
     * Set by the generated ViewBinder; the WebView is added to it as a full-size child.
     */
    @Bind(R.id.ll_root_view)
    public LinearLayout ll_root_view;
    public WebView webView;
    public CustomViewController customViewController;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }
    @Override
    public void onEvent(EventInfo event) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void initView(View parent) {
        // The WebView is created here, not in the layout, so ll_root_view must already be bound
        // when this runs because addView is called on it below.
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the injected script and the phoenix bridge to run at all.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //设置是否可以进行平滑过渡
        webSettings.setEnableSmoothTransition(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Built-in zoom stays on for pinch gestures while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        WebView.setWebContentsDebuggingEnabled(false);
        ll_root_view.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Public methods of this activity marked @JavascriptInterface become callable from page
        // script as phoenix.<name>; the injected script calls phoenix.OnVideoFound.
        webView.addJavascriptInterface(this, "phoenix");
        loadVideoUrl(getIntent().getStringExtra("url"));
    }

    @JavascriptInterface
    public void OnVideoFound(String val) {
        String message = LogMessageBuilder.concat("OnVideoFound====", val);
        if (AppLogger.VERBOSE >= AppLogger.logLevel) {
            Log.d("!=!",
                    "  \n\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510\n|   "
                    + message
                    + "\n\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524\n");
        }
    }

    public void loadVideoUrl(String url) {
        if (webView==null){
            return;
        }
        // Both clients are set again on each call, replacing the earlier ones before the new url
        // loads.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // The controller is created only when the page first shows a custom view, so it
                // can still be null here.
                if (customViewController!=null) {
                    customViewController.onHideCustomView();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                AppApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                },5000);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Created once and reused for later full-screen requests from the page.
                if (customViewController == null) {
                    customViewController = new CustomViewController(WebViewActivity.this);
                }
                customViewController.onShowCustomView(webView,view,callback);
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every link itself, so navigation stays
                // inside this activity.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Inject the script that looks for the story media and reports it through the "phoenix" bridge
                AppApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The typeof guard sets the counters and starts step_one only once per
                        // page, though the script is injected after every onPageFinished. step_one
                        // clicks the first button when no video exists yet, and 1000 ms later
                        // getStorys reads the user from window._sharedData and takes the first
                        // video's source and poster image, or else the first image's currentSrc
                        // when it has a srcset. A find calls the bridge and sets phxVideoIsFound;
                        // otherwise it retries each second, at most six times, e.g. ticks 0 to 5
                        // proceed and the seventh call returns at 6 > 5.
                        String js = "if(typeof(phxVideoSpiderTicks)==\"undefined\"){" +
                                "var phxVideoIsFound=false;" +
                                "var phxVideoSpiderTicks=0;" +
                                "var phxVideoSpiderTickCount=5;" +
                                "step_one()" +
                                "}" +
                                "function step_one(){" +
                                "var video=document.querySelector('video');" +
                                "if(video==undefined){" +
                                "var button=document.querySelector('button');" +
                                "if(button){" +
                                "button.click()" +
                                "}" +
                                "}" +
                                "setTimeout(\"getStorys()\",1000)" +
                                "}" +
                                "function getStorys(){" +
                                "try{" +
                                "if(phxVideoIsFound)return;" +
                                "if(phxVideoSpiderTicks>phxVideoSpiderTickCount)return;" +
                                "phxVideoSpiderTicks++;" +
                                "var data={};" +
                                "var user=window._sharedData.entry_data.StoriesPage[0].user;" +
                                "data.username=user.username;" +
                                "data.profile_pic_url=user.profile_pic_url;" +
                                "var video=document.querySelector('video');" +
                                "var img=document.querySelector('img');" +
                                "data.display_url=[];" +
                                "if(video){" +
                                "var info={};" +
                                "var source=video.getElementsByTagName('source')[0];" +
                                "if(source){" +
                                "info.video_url=source.src" +
                                "}" +
                                "var img=video.parentElement.getElementsByTagName(\"img\")[0];" +
                                "if(img){" +
                                "info.display_url=img.src" +
                                "}" +
                                "data.display_url.push(info)" +
                                "}else if(img){" +
                                "if(img.srcset.length>0){" +
                                "var info={};" +
                                "info.display_url=img.currentSrc;" +
                                "data.display_url.push(info)" +
                                "}" +
                                "}" +
                                "if(data.display_url.length>0){" +
                                "console.log('data===='+JSON.stringify(data));" +
                                "phoenix.OnVideoFound(JSON.stringify(data));" +
                                "phxVideoIsFound=true" +
                                "}" +
                                "if(!phxVideoIsFound){" +
                                "setTimeout(\"step_one()\",1000)}" +
                                "}catch(e){" +
                                "console.log('getStorys error===='+e)" +
                                "}" +
                                "}";
                        // The null callback drops the script's result, so findings come back only
                        // through the bridge; an exception inside getStorys is logged and ends the
                        // loop, since the retry setTimeout sits in the same try.
                        view.evaluateJavascript(js, null);
                    }
                },500);
            }
        });

        // Cancels any page still loading so the new url starts on its own.
        webView.stopLoading();
        webView.loadUrl(url);
    }
}
