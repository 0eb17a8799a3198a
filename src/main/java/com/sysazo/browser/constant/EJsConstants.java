/*
 * Builds the JavaScript text to inject into a web page for a given URL, and holds a host deny list
 * and a script that empties the page body. getInjectString always starts from the autofill script
 * supplied by Remote. Only when the URL parses does it append, in order, the ad-block script (if
 * that setting is on), the video spider script, and, for domains that VideoSpiderScripts treats as
 * social, an inline touch-listener script.
 */
package com.sysazo.browser.constant;

import app.remoteconfig.AppSettings;
import app.webkit.jsbridge.VideoSpiderScripts;
import app.util.AppLogger;

import com.sysazo.browser.utils.Remote;

import java.net.URL;

public class EJsConstants {

    public static final String[] NIGHT_MODE_DENY_LIST = new String[]{
            "plus.google.com",//Google+
            "bing.com",
    };

    /**
     * Script that clears the page body
     */
    public static String ERROR_JS_SRC = "document.body.innerHTML=\"\"";

    /**
     * A malformed URL makes new URL throw before anything is appended, so for input such as "not a
     * url" the result is the autofill script alone.
     */
    public static String getInjectString(String url) {
        String source = Remote.getAutoFillJs();
        try {
            // A malformed URL throws here and skips the extra scripts
            new URL(url);
            if (AppSettings.isAdBlockEnabled())
                source = source + Remote.getAdBlockJs();
            source = source + Remote.getVideoSpiderJs();
            // The appended script is guarded by a typeof check on its helper function, so running
            // it twice on one page does not register the touch listener again. On each touch it
            // takes the touched element's image src or inline background url. Failing that, it
            // climbs up to two parent levels and searches their other children. Any URL found is
            // stored for __phx_get_div_bg_img__ to return.
            if (VideoSpiderScripts.isSocialDomain(url)) {
                source = source + "if(typeof(___get_div_bg__)==\"undefined\"){console.log(\"register touch listener\");document.addEventListener('touchstart',function(e){e=e||window.Event;var target=e.target||e.srcElement;___phx_spider_deep__=2;___phx_touch_url__=null;___get_div_bg_timer__(target)});function __phx_get_div_bg_img__(){return ___phx_touch_url__}function ___get_div_bg_timer__(e){var imageUrl=___get_div_bg__(e);if(imageUrl!=null){imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");console.log(imageUrl);___phx_touch_url__=imageUrl}else{while(___phx_spider_deep__>0&&___phx_touch_url__==null){___phx_spider_deep__--;e=e.parentNode;for(var i=0;i<e.children.length;i++){if(e!=e.children[i]){imageUrl=___get_div_bg__(e.children[i]);if(imageUrl!=null){imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");console.log(imageUrl);___phx_touch_url__=imageUrl;return}}}}console.log(\"no background found\")}}var ___get_div_bg__=function(obj){if(obj.tagName==\"IMG\"){return obj.src}if(obj.style.background!=null&&obj.style.background!=\"\"&&obj.style.background.indexOf(\"url\")==0){imageUrl=obj.style.background.split(\"(\")[1].split(\")\")[0];imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");return imageUrl}else if(obj.style.backgroundImage!=null&&obj.style.backgroundImage!=\"\"&&obj.style.backgroundImage.indexOf(\"url\")==0){imageUrl=obj.style.backgroundImage.split(\"(\")[1].split(\")\")[0];imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");return imageUrl}else{for(var i=0;i<obj.children.length;i++){imageUrl=___get_div_bg__(obj.children[i]);if(imageUrl!=null){return imageUrl}}}}}else{console.log(\"fb image js, run yet\")}";
            }
        } catch (Exception e) {
            // Any exception, including one from the Remote calls, is logged, and whatever source
            // was built so far is returned.
            AppLogger.logException(e);
        }
        return source;
    }


}
