/*
 * Static helpers for turning typed text and page addresses into usable forms: classifying input as
 * a URL or a search keyword, normalizing schemes and prefixes, extracting hosts, and choosing a
 * download file name. smartUrlFilter and isKeyword both test against ACCEPTED_URI_SCHEMA and
 * Android's Patterns.WEB_URL, and isKeyword runs fixUrl first. guessFileName tries the
 * Content-Disposition header, then the URL path, then a fixed name, and then reconciles the
 * extension with the MIME type. encode and decode are a matching pair built from one byte mapping
 * plus Base64. No state is kept between calls.
 */
package com.sysazo.browser.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {

    public static final String QUERY_PLACE_HOLDER = "%s";

    /**
     * Case-insensitive; accepts http, https or file followed by "://", or inline, data, about or
     * javascript followed by ":". Group 1 is the scheme with its separator and group 2 is the
     * rest.
     */
    public final static Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");

    public static final Pattern HTTP_PREFIX_PATTERN = Pattern.compile("^http://(.*?)$");

    /**
     * Group 1 captures an optional opening quote and the backreference demands the same closing
     * quote, so group 2 is the bare name: attachment; filename="a.pdf" gives a.pdf.
     */
    public final static Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
                    Pattern.CASE_INSENSITIVE);

    /**
     * 解密
     */
    public static String decode(String hostInfo) {
        if (hostInfo == null) return null;
        // Undoes encode in reverse order, Base64 first and then the byte mapping, which is its own
        // inverse because 0x7f - (0x7f - b) = b. Both string conversions use the platform default
        // charset.
        hostInfo = new String(Base64.decode(hostInfo.getBytes(), Base64.NO_WRAP));
        byte[] bytes = hostInfo.getBytes();
        byte[] mapped = new byte[bytes.length];

        for (int i = 0; i < bytes.length; ++i) {
            if (bytes[i] > 0) {
                // Positive bytes map to 0x7f minus themselves, e.g. 'A' (0x41) becomes 0x3E; zero
                // and negative bytes, such as those of multi-byte UTF-8 characters, pass through
                // unchanged.
                mapped[i] = (byte) (0x7f - bytes[i]);
            } else {
                mapped[i] = bytes[i];
            }
        }

        hostInfo = new String(mapped);
        return hostInfo;
    }


    /**
     * 加密
     */
    public static String encode(String hostInfo) {
        if (hostInfo == null) return null;
        byte[] bytes = hostInfo.getBytes();
        byte[] mapped = new byte[bytes.length];

        // Same self-inverse mapping as decode, applied before Base64 so that decode can reverse
        // the steps.
        for (int i = 0; i < bytes.length; ++i) {
            if (bytes[i] > 0) {
                mapped[i] = (byte) (0x7f - bytes[i]);
            } else {
                mapped[i] = bytes[i];
            }
        }

        hostInfo = new String(Base64.encode(mapped, Base64.NO_WRAP));
        return hostInfo;
    }

    /**
     * Filter Url path with suffixed "/" if have.
     */
    public static String filterSuffixUrl(String url) {
        // Only one trailing slash is removed, so "a//" becomes "a/".
        if (url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        return url;
    }

    /**
     * Lowercases the scheme and repairs a malformed "http:" or "https:"
     * separator.
     *
     * @param url A random string
     * @return the repaired string
     */
    public static String fixUrl(String url) {
        // url must not be null. Without a colon, colon is -1 and the scan is skipped.
        int colon = url.indexOf(':');
        boolean allLower = true;
        for (int index = 0; index < colon; index++) {
            char ch = url.charAt(index);
            // A non-letter before the colon stops the scan, so "Ht2p:x" keeps its case.
            if (!Character.isLetter(ch)) {
                break;
            }
            allLower &= Character.isLowerCase(ch);
            // Lowercasing happens only on reaching the last character before the colon, i.e. when
            // all of them are letters and at least one is uppercase: "HTTP:/a" becomes "http:/a".
            if (index == colon - 1 && !allLower) {
                url = url.substring(0, colon).toLowerCase()
                        + url.substring(colon);
            }
        }
        if (url.startsWith("http://")
                || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("http:")
                || url.startsWith("https:")) {
            if (url.startsWith("http:/")
                    || url.startsWith("https:/")) {
                url = url.replaceFirst("/", "//");
            } else {
                url = url.replaceFirst(":", "://");
            }
        }
        return url;
    }

    /**
     * get main domain info. Such as: m.qq.com.
     */
    public static String getDomainForUrl(String url) {
        try {
            URL link = new URL(url);
            return link.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getHost(String url) {
        String host = "";
        if (url == null || url.trim().equals("")) return host;
        String regex = "(?<=//|)((\\w)+\\.)+\\w+";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        if (m.find()) {
            host = m.group();
        }
        return host;
    }


    public static String guessFileName(String url, String contentDisposition,
                                       String mimeType) {
        String filename = null;
        String extension = null;
        Log.d("URLUtil", "url:" + url + "contentDisposition:" + contentDisposition + "mimeType:" + mimeType + "fileName" + filename + "extension:" + extension);
        // If we couldn't do anything with the hint, move toward the content disposition
        if (contentDisposition != null) {
            try {
                Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
                if (m.find()) {
                    filename = m.group(2);
                }
            } catch (IllegalStateException ex) {
                // This function is defined as returning null when it can't parse the header
            }
            if (filename != null) {
                // Keeps only the part after the last '/', so a header name "dir/a.pdf" yields
                // "a.pdf".
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }

        // If all the other http-related approaches failed, use the plain uri
        if (filename == null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');
                // If there is a query string strip it, same as desktop browsers
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                if (!decodedUrl.endsWith("/")) {
                    int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = decodedUrl.substring(index);
                    }
                }
            }
        }

        // Finally, if couldn't get filename from URI, get a generic filename
        if (filename == null) {
            filename = "downloadfile";
        }

        // Split filename between base and extension
        // Add an extension if filename does not have one
        int dotIndex = filename.indexOf('.');
        if (dotIndex < 0) {
            // Without a dot the extension comes from the MIME type; failing that, text/html gives
            // .html, other text types give .txt, and any other or missing type gives .bin.
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    extension = "." + extension;
                }
            }
            if (extension == null) {
                if (mimeType != null && mimeType.toLowerCase().startsWith("text/")) {
                    if (mimeType.equalsIgnoreCase("text/html")) {
                        extension = ".html";
                    } else {
                        extension = ".txt";
                    }
                } else {
                    extension = ".bin";
                }
            }
        } else {
            if (mimeType != null) {
                // Compare the last segment of the extension against the mime type.
                // If there's a mismatch, use the extension registered for the
                // last segment's own type.
                String typeFromExt = null;
                int lastDotIndex = filename.lastIndexOf('.');
                // A '#' after the last dot bounds the checked segment, so "a.jpg#x" is looked up
                // as "jpg"; a '#' before the last dot leaves typeFromExt null.
                if (filename.contains("#")) {
                    int j = filename.indexOf("#");
                    if (j > lastDotIndex) {
                        typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                filename.substring(lastDotIndex + 1, j));
                    }
                } else {
                    typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            filename.substring(lastDotIndex + 1));
                }
                if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(mimeType)) {
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(typeFromExt);
                    if (extension != null) {
                        extension = "." + extension;
                    }
                }
            }
            // When the types agree or no replacement was found, everything from the first dot is
            // kept, so "report.pdf" served as its own type ends as "report" + ".pdf".
            if (extension == null) {
                extension = filename.substring(dotIndex);
            }
            filename = filename.substring(0, dotIndex);
        }
        String file = filename + extension;
        return file;
    }


    /**
     * 判断是否为关键字
     */
    public static boolean isKeyword(String url) {
        // fixUrl needs a non-null url. Blank input is not a keyword; other text is one when it
        // matches neither a web URL nor an accepted scheme, e.g. "hello world".
        url = UrlUtil.fixUrl(url).trim();
        if (TextUtils.isEmpty(url)) return false;
        return !(Patterns.WEB_URL.matcher(url).matches()) && !ACCEPTED_URI_SCHEMA.matcher(url).matches();
    }

    public static boolean isSameHost(String url1, String url2) {
        String host1 = getDomainForUrl(url1);
        String host2 = getDomainForUrl(url2);

        // Exact, case-sensitive comparison; if either URL fails to parse or has an empty host the
        // result is false.
        if (!TextUtils.isEmpty(host1) && !TextUtils.isEmpty(host2)) {
            if (host1.equals(host2)) return true;
        }

        return false;
    }

    public static String smartUrlFilter(String url) {
        // Delegates with canBeSearch true and no placeholder, so the result is null for text not
        // recognized as a URL.
        return smartUrlFilter(url, true, null);
    }

    public static String stripUrl(String url) {
        if (url == null) return null;
        Matcher m = HTTP_PREFIX_PATTERN.matcher(url);
        if (m.matches()) {
            return m.group(1);
        } else {
            return url;
        }
    }


    public static String verifyUrl(String url) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                return "http://" + url;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * 按照URL匹配，无法识别为URL时返回null
     */
    public static String smartUrlFilter(String inUrl, boolean canBeSearch,
                                        String queryPlaceHolder) {
        // inUrl must not be null. The space check runs after trimming, so only inner spaces count.
        String retUrl = inUrl.trim();
        boolean hasSpace = retUrl.indexOf(' ') != -1;
        Matcher matcher = ACCEPTED_URI_SCHEMA.matcher(retUrl);
        if (matcher.matches()) {
            // force scheme part(before "://") to lowercase.
            String scheme = matcher.group(1);

            String lcScheme = scheme.toLowerCase();
            if (!lcScheme.equals(scheme)) {
                retUrl = lcScheme + matcher.group(2);
            }
            if (hasSpace) {
                // Escape spaces to build a usable URL. This might happen
                // if a file URI
                // contains space characters.
                return Patterns.WEB_URL.matcher(retUrl)
                        .matches() ? retUrl.replace(" ", "%20") : retUrl;
            }
            return retUrl;
        }
        // Scheme-less input such as "example.com" is accepted only without spaces and when it
        // looks like a web URL, and URLUtil.guessUrl completes it; everything else returns null.
        if (!hasSpace
                && Patterns.WEB_URL.matcher(retUrl).matches()) {
            return URLUtil.guessUrl(retUrl);
        }
        return null;
    }
}
