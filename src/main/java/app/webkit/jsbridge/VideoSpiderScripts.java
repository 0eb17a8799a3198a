/*
 * Chooses which video-detecting script to inject for a page URL, based on its domain. Sites in a
 * delay list get a bundled asset, Facebook gets a remote script, and everything else gets a remote
 * default. isSocialDomain answers a similar question for three social sites. Matching is by
 * substring of the domain, so subdomains such as m.facebook.com match too.
 */
package app.webkit.jsbridge;

import app.common.FileActivityUtils;

import com.sysazo.browser.utils.Remote;
import com.sysazo.browser.utils.UrlUtil;

public class VideoSpiderScripts {

    public static VideoSpiderScripts instance;

    public String domain = "";
    public String lastDomain = "";

    /**
     * Lazily created shared instance, guarded by a class-level lock on first creation.
     */
    public static VideoSpiderScripts getInstance() {
        if (instance == null) {
            synchronized (VideoSpiderScripts.class) {
                if (instance == null) {
                    instance = new VideoSpiderScripts();
                }
            }
        }
        return instance;
    }

    /**
     * Whether it is a social domain name
     */
    public static boolean isSocialDomain(String url) {
        // Any exception while extracting the domain is printed and treated as not social.
        try {
            String domain = UrlUtil.getDomainForUrl(url);
            if (domain.contains("facebook.com") || domain.contains("instagram.com") || domain.contains("vk.com")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getSpiderScript(String url) {
        String domain = UrlUtil.getDomainForUrl(url);
        String jsPath;
        boolean needDelaySpider = false;

        try {
            // The delay list is checked before Facebook, so instagram.com and vk.com get the
            // delayed asset script even though isSocialDomain also counts them. The order of the
            // branches below therefore matters.
            String[] needDelayDomains = new String[] {"instagram.com", "vk.com", "tumblr.com", "pinterest.com", "tiktok.com"};
            String findDomain = UrlUtil.getDomainForUrl(url);
            for (String domainName : needDelayDomains) {
                if (findDomain.contains(domainName)) {
                    needDelaySpider = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (needDelaySpider) {
            jsPath = "js/js_delay_video.js";
            return FileActivityUtils.readAsset(jsPath);
        } else if (domain.contains("facebook.com")) {
            return Remote.getFacebookVideoSpiderJs();
        } else {
            return Remote.getVideoSpiderRestartJs();
        }
    }
}
