/*
 * Holds a fixed, ordered list of promoted apps and removes entries whose companion app is absent
 * from the device. The list is built once when the class loads. removeInstalledAds checks
 * installation through FileActivityUtils and calls removeAdsByPackage, which edits the shared list
 * in place, so anything reading ads afterwards sees the shorter list.
 */
package app.market;

import app.common.FileActivityUtils;

import com.plus.adx.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdRegistry {
    /**
     * A copy-on-write list lets entries be removed while other code iterates, because each
     * iterator sees the list as it was when iteration began; entries keep the insertion order
     * below.
     */
    public static List<AdItem> ads = new CopyOnWriteArrayList<AdItem>() {
        {
            add(new AdItem(R.string.adx_tiktok_title, R.string.adx_tiktok_dec,
                    "adx_tiktok_logo.png", "tik.tiktok.video.downloader.no.watermark"));

            add(new AdItem(R.string.adx_facebook_title, R.string.adx_facebook_dec,
                    "adx_fb_logo.png", "fb.facebook.video.downloader.facebook.saver"));

            add(new AdItem(R.string.adx_instagram_title, R.string.adx_instagram_dec,
                    "adx_ins_logo.png", "ins.story.saver.instagram.save.download.video"));

            add(new AdItem(R.string.adx_pinterest_title, R.string.adx_pinterest_dec,
                    "adx_pin_icon.png", "pin.pinterest.video.downloader"));

            add(new AdItem(R.string.adx_whats_title, R.string.adx_whats_dec,
                    "adx_whats_web.png", "com.whats.web.whatsweb.whatscan.whatsapp"));

            add(new AdItem(R.string.adx_hotbrowser_title, R.string.adx_hotbrowser_dec,
                    "adx_hotbrowser_logo.png", "phx.hot.browser"));

            add(new AdItem(R.string.adx_hotdownloader_title, R.string.adx_hotdownloader_dec,
                    "adx_hotdownloader_logo.png", "phx.hot.video.downloader"));

            add(new AdItem(R.string.adx_starmaker_title, R.string.adx_starmaker_dec,
                    "adx_starmaker_icon.png", "com.starmakerinteractive.starmaker.downloader"));

            add(new AdItem(R.string.adx_sumle_title, R.string.adx_sumle_dec,
                    "adx_sumle_icon.png", "smule.downloader.sing.downloader.forsmule"));

            add(new AdItem(R.string.adx_ins_pro_title, R.string.adx_ins_pro_dec,
                    "adx_ins_pro_logo.png", "big.profile.picture.instagram.downloader"));
        }
    };

    /**
     * 根据条件删除不需要展示的广告
     */
    public static void removeInstalledAds() {
        try {
            // An entry is dropped when its companion app is not installed, and for this first
            // entry either of two packages keeps it; an exception from any check is printed and
            // skips the checks after it, leaving those entries in place.
            if (!FileActivityUtils.isAppInstalled("com.starmakerinteractive.starmaker")
                    && !FileActivityUtils.isAppInstalled("com.starmakerinteractive.thevoice")) {
                removeAdsByPackage("com.starmakerinteractive.starmaker.downloader");
            }

            if (!FileActivityUtils.isAppInstalled("com.smule.singandroid")) {
                removeAdsByPackage("smule.downloader.sing.downloader.forsmule");
            }

            if (!FileActivityUtils.isAppInstalled("com.tencent.wesing")) {
                removeAdsByPackage("sing.wesing.karaoke.downloader");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 在列表中的根据包名删除数据
     */
    public static void removeAdsByPackage(String packageName) {
        // Iterates a snapshot, so removing from ads inside the loop cannot throw
        // ConcurrentModificationException and every matching entry, duplicates included, is
        // removed; a name with no match leaves the list unchanged.
        for (AdItem ad : ads) {
            if (ad.packageName.equals(packageName)) {
                ads.remove(ad);
            }
        }
    }
}
