/*
 * Static helpers for the download manager: HTTPS setup, a user agent, network and storage checks,
 * file naming, MIME lookup, media opening, size formatting and status labels. Several read the
 * DownloadManager singleton's appContext and config, so that singleton must exist before they are
 * called. resolveFileName turns a URL and response headers into a file name, which
 * getUniqueFilePath can then place in the download directory without reusing an existing name.
 * getMimeType caches its extension table in the static mimeTypes map on first use.
 */
package app.download2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import app.config.AppConfig;
import app.util.AppLogger;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DownloadHelpers {
	/**
	 * Extended form, e.g. attachment; filename*=UTF-8''report.pdf: group 1 is the charset UTF-8
	 * and group 2 the name report.pdf, decoded with that charset.
	 */
	public final static Pattern contentDispositionStarPattern = Pattern
			.compile("attachment;\\s*filename\\*\\s*=\\s*\"*([^\"]*)'\\S*'([^\"]*)\"*");

	/**
	 * Plain form, e.g. attachment; filename="clip.mp4": group 1 is clip.mp4, stopping at a quote
	 * or newline.
	 */
	public final static Pattern contentDispositionPattern = Pattern
			.compile("attachment;\\s*filename\\s*=\\s*\"*([^\"\\n]*)\"*");
	
	/**
	 * Null until getMimeType loads it, and set back to null when loading fails so a later call
	 * retries.
	 */
	public static Map<String,String>mimeTypes;
	
	// The host name and the server's certificate chain are checked as the platform checks them.
	public static void usePlatformTrust(final HttpsURLConnection connection) {  
	    connection.setHostnameVerifier(new HostnameVerifier() {  
                public boolean verify(String hostname, SSLSession session) {  
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);  
                }  
            });
        try {  
            // A null KeyStore selects the system's default trust store; the first manager it
            // returns performs the real server check inside the wrapper.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];
            X509TrustManager tm = new X509TrustManager() {  
                public void checkClientTrusted(X509Certificate[] chain, String authType) {  
                    Log.i("trustAllHosts", "checkClientTrusted");  
                }  
  
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {  
                    Log.i("trustAllHosts", "checkServerTrusted");  
                    platform.checkServerTrusted(chain, authType);
                }  
  
                @Override  
                public X509Certificate[] getAcceptedIssuers() {  
                    return new X509Certificate[0];  
                }  
            };  
            TrustManager[] trustManagers = new TrustManager[] {tm};  
            // If the TLS context cannot be built the error is only printed and the connection
            // keeps its existing socket factory.
            try {  
                SSLContext sc = SSLContext.getInstance("TLS");  
                sc.init(null, trustManagers, new SecureRandom());  
                connection.setSSLSocketFactory(sc.getSocketFactory());  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    } 
	
	/**
	 * Example: release 9, codename REL, model X1, build id ABC123 give 9; ; X1 Build/ABC123, so
	 * the result starts Mozilla/5.0 (Linux; Android 9; ; X1 Build/ABC123;). An empty release
	 * becomes 1.0; the model is added only on REL builds.
	 */
	public static String buildUserAgent() {
		Locale.getDefault();
		StringBuffer buffer = new StringBuffer();
		String version = Build.VERSION.RELEASE;
		if (version.length() > 0) {
			buffer.append(version);
		} else {
			buffer.append("1.0");
		}

		buffer.append("; ");

		if ("REL".equals(Build.VERSION.CODENAME)) {
			final String model = Build.MODEL;
			if (model.length() > 0) {
				buffer.append("; ");
				buffer.append(model);
			}
		}

		final String id = Build.ID;
		if (id.length() > 0) {
			buffer.append(" Build/");
			buffer.append(id);
		}

		return String.format(
				"Mozilla/5.0 (Linux; Android %s;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/70.0.3538.77 Mobile Safari/537.36",
				buffer);

	}

	/**
	 * Any active non-Wi-Fi network counts, not only cellular. With the Wi-Fi-only setting on this
	 * is never true, because usability then already requires Wi-Fi.
	 */
	public static boolean isMobileDataOnly() {
		return isNetworkUsable() && !isWifiConnected();
	}

	/**
	 * Looks only at the active network: none, or one not available, gives false, and under the
	 * Wi-Fi-only setting a non-Wi-Fi network is unusable.
	 */
	public static boolean isNetworkUsable() {

		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) DownloadManager
				.getInstance().appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		if (networkInfo != null) {
			if (networkInfo.isAvailable()) {
				if (DownloadManager.getInstance().config.isWifiOnly()) {

					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						result = true;
					}

				} else {
					// Downloads are not restricted to Wi-Fi

					result = true;
				}
			}
		}

		return result;
	}

	public static boolean isWifiConnected() {

		ConnectivityManager cm = (ConnectivityManager) DownloadManager
				.getInstance().appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isAvailable()
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

			return true;
		}

		return false;
	}
	
	/**
	 * The asset named type holds one entry per line as ending, tab, MIME type; lines with fewer
	 * than two columns are skipped and a later duplicate ending replaces an earlier one.
	 */
	public static String getMimeType(String url){
		if(mimeTypes==null){
			try{
				InputStream stream=DownloadManager.getInstance().appContext.getAssets().open("type");
				InputStreamReader streamReader=new InputStreamReader(stream);
				BufferedReader reader=new BufferedReader(streamReader);
				String line;
				mimeTypes=new HashMap<String, String>();
				while ((line=reader.readLine())!=null) {
					String[] pairs=line.split("\t");
					if(pairs!=null&&pairs.length>=2){
						mimeTypes.put(pairs[0], pairs[1]);
					}
				}
				reader.close();
			}catch(Exception e){
				Log.e("DownloadHelpers", "get mime type from url error", e);
				mimeTypes=null;
				return "application/unknown";
			}
		}
		//extract path if url is request
		try{
			if(url.contains("://")){
				url=new URL(url).getPath().toLowerCase();
			}else{
				url=url.toLowerCase();
			}
		}catch(Exception e){}
		
		// Endings are tried in HashMap order, so when two endings both match, which one wins is
		// not fixed.
		for (String ext : mimeTypes.keySet()) {
			if(url.endsWith(ext)){
				return mimeTypes.get(ext);
			}
		}
		return "application/unknown";
	}
	
	
	/**
	 * Tests only the URL path, case-sensitively, so a query string does not matter; an unparsable
	 * URL gives false.
	 */
	public static boolean isM3u8Url(String url) {
        try {
            URL url2 = new URL(url);
            String path = url2.getPath();
            boolean result = path.endsWith("m3u8");
            AppLogger.logDebug("url is m3u8");
            return result;
        } catch (Exception e) {
            AppLogger.logException(e);
            return false;
        }
    }
	

	/**
	 * Four blocks are held back: with 4096-byte blocks and 1000 free blocks the result is 996 ×
	 * 4096 = 4,079,616 bytes. Any failure gives 0.
	 */
	public static long getAvailableStorageSize() {
		try {
			StatFs mStatFs = new StatFs(DownloadManager.getInstance().config.getDownloadDir());
			long blockSize = mStatFs.getBlockSize();
			long availableBlocks = mStatFs.getAvailableBlocks() - 4;// keep 4 blocks
																	// in reserve
			return blockSize * availableBlocks;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A name found in Content-Disposition is returned as is; otherwise URLUtil.guessFileName's
	 * guess is corrected and cleaned below. The header is URL-decoded once first, so percent
	 * escapes in the name are already decoded when the patterns run.
	 */
	public static String resolveFileName(String url,
			String contentDispositionHeader, String contentType) {
		if (!TextUtils.isEmpty(contentDispositionHeader)) {
			try {
				contentDispositionHeader = URLDecoder
						.decode(contentDispositionHeader);
			} catch (IllegalArgumentException ex) {
				// A '%' that starts no escape, as in "100% clip.mp4": the header is read as sent
			}
			String guessFileName = null;
			Matcher matcher;
			if (null != contentDispositionHeader) {
				try {
					matcher = contentDispositionStarPattern
							.matcher(contentDispositionHeader);
					// An unknown charset in group 1 makes decode throw, which leaves the guess
					// null and falls back to URLUtil.
					if (matcher.find()) {
						guessFileName = URLDecoder.decode(matcher.group(2),
								matcher.group(1));
					} else {
						matcher = contentDispositionPattern
								.matcher(contentDispositionHeader);
						if (matcher.find())
							guessFileName = matcher.group(1);
					}
				} catch (IllegalStateException | IllegalArgumentException ex) {
					// This function is defined as returning null when it can't
					// parse the header
				} catch (UnsupportedEncodingException ex) {
					// This function is defined as returning null when it can't
					// parse the header
				}
			}

			if (!TextUtils.isEmpty(guessFileName)) {
				AppLogger.logDebug("download url=%s,guessFileName=%s", url,
						guessFileName);
				return guessFileName;
			}
		}

		// Only a guess ending in .bin is redone with the content type, which can supply a matching
		// extension.
		String guessfilename = URLUtil.guessFileName(url,
				contentDispositionHeader, null);

		if (guessfilename != null && guessfilename.endsWith(".bin")) {
			guessfilename = URLUtil.guessFileName(url, contentDispositionHeader,
					contentType);

			try {
				// For =?UTF-8?B?abcd?=.bin the text runs from after the 10-character prefix to 2
				// characters before the last dot, dropping ?=, so abcd is Base64-decoded and
				// returned without an extension.
				if (guessfilename.startsWith("=?UTF-8?B?")) {
					// file name given as a Base64 encoded word
					int index = guessfilename.lastIndexOf('.') - 2;
					if (index > 10) {
						String base64FileNameWithOut = guessfilename
								.substring(10, index);
						byte[] fileNameBuf = Base64.decode(
								base64FileNameWithOut, Base64.DEFAULT);
						return new String(fileNameBuf);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// file names of Google Mail attachments are used as guessed

			try {
				URL getUrl = new URL(url);
				String host = getUrl.getHost();
				// Names for this host skip every fix below.
				if ("mail.google.com".equals(host)) {
					return guessfilename;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// An embedded but not final JPEG, PNG or JPG marker, checked in that order, resets the
		// extension and keeps only the text before the first dot: cover.jpg_large becomes
		// cover.jpg and a.b.jpg_x becomes a.jpg.
		if (contentType != null && contentType.contains("image/")) {
			String[] tempArr = guessfilename.split("[.]");

			String uppercaseFile = guessfilename.toUpperCase();

			if (uppercaseFile.contains("JPEG") && !uppercaseFile.endsWith("JPEG")) {
				if (tempArr.length > 0) {
					guessfilename = tempArr[0] + ".jpeg";
				}
			} else if (uppercaseFile.contains("PNG") && !uppercaseFile.endsWith("PNG")) {
				if (tempArr.length > 0) {
					guessfilename = tempArr[0] + ".png";
				}
			} else if (uppercaseFile.contains("JPG") && !uppercaseFile.endsWith("JPG")) {
				if (tempArr.length > 0) {
					guessfilename = tempArr[0] + ".jpg";
				}
			}
		}

		// Runs of anything but ASCII letters, digits and dots are dropped, so my clip (1).mp4
		// becomes myclip1.mp4; a bare .mp4 becomes downloadfile.mp4.
		guessfilename = guessfilename.replaceAll("([^a-zA-Z0-9.]+)", "");
		guessfilename = guessfilename.startsWith(".") ? "downloadfile"
				+ guessfilename : guessfilename;

		// The last extension is swapped, e.g. index.m3u8 becomes index.mp4.
		if (guessfilename.endsWith("m3u8")) {
            return guessfilename.substring(0, guessfilename.lastIndexOf('.'))+".mp4";
		} else {
			return guessfilename;
		}
	}

    /**
     * Splits at the last dot and inserts (1), (2) and so on before the suffix until no such file
     * exists: with clip.mp4 and clip(1).mp4 present it returns the path of clip(2).mp4, and
     * archive.tar.gz gives archive.tar(1).gz. Nothing is created, so the name is only free until
     * something writes it; null means the directory could not be made.
     */
    public static String getUniqueFilePath(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return filename;
        }

        String finalPath = null;
        File newFile = null;
        String suffix = null;
        int index = filename.lastIndexOf(".");
        if (index < 0) {
            index = filename.length();
        }

        suffix = filename.substring(index);
        filename = filename.substring(0, index);
        File path = new File(DownloadManager.getInstance().config.getDownloadDir());

        if (!path.isDirectory() && !path.mkdirs()) {
            return null;
        }

        int count = 0;
        newFile = new File(path, filename + suffix);
        while (newFile.exists()) {
            count++;
            String newFileName = filename + "(" + count + ")" + suffix;
            newFile = new File(path, newFileName);
        }

        finalPath = newFile.getAbsolutePath();
        return finalPath;
    }

    /**
     * Video and audio go to the player action with the file URI and screen orientation; images go
     * to the gallery action as a one-item list under info. Returns false when the player fails or
     * after the gallery starts, otherwise true, including for types where nothing opens.
     */
    public static boolean openMediaPreview(Context ctx, DownloadBean downloadBean) {
        boolean flag = true;
        try {
            String mime = downloadBean.getMimeType();
            if (mime != null && (mime.contains("video/") || mime.contains("audio/"))) {
                try {
                    Uri uri = Uri.parse(downloadBean.getLocalUri());
                    Intent intent = new Intent(AppConfig.videoPackage);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("videoTitle", "");
                    intent.putExtra("videoUrl", uri.toString());
                    intent.putExtra("fromOrientation", ctx.getResources().getConfiguration().orientation);
                    ctx.startActivity(intent);
                    flag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }
            } else if (mime != null && mime.contains("image")) {
                ArrayList<DownloadBean> arrayList = new ArrayList<>();
                arrayList.add(downloadBean);
                Intent intent2 = new Intent(AppConfig.galleryPackage);
                intent2.putParcelableArrayListExtra("info", arrayList);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (!(ctx instanceof Activity)) {
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(intent2);
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the gallery start or the MIME lookup throws; the flag is still true
            // then.
            Toast.makeText(ctx, ctx.getString(R.string.download_no_application_title), Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

	/**
	 * Picks the largest binary unit reached, then moves one unit up when the figure would show
	 * four digits: 1,048,000 bytes is 1023.4 KB, so it becomes 0.99945 MB and prints 1.0MB. Values
	 * under 1000 bytes, negatives included, stay in B.
	 */
	public static String formatFileSize(long downloadinfo_size) {
		String[] level = { "TB", "GB", "MB", "KB", "B" };

		double currSizeD = downloadinfo_size;
		int currSizeLoc = level.length - 1;
		if (currSizeD >= (1024L * 1024L * 1024L * 1024L)) {
			currSizeLoc = 0;
			currSizeD = currSizeD / (1024.0 * 1024.0 * 1024.0 * 1024.0);
		} else if (currSizeD >= (1024L * 1024L * 1024L)) {
			currSizeLoc = 1;
			currSizeD = currSizeD / (1024.0 * 1024.0 * 1024.0);
		} else if (currSizeD >= (1024L * 1024L)) {
			currSizeLoc = 2;
			currSizeD = currSizeD / (1024.0 * 1024.0);
		} else if (currSizeD >= (1024L)) {
			currSizeLoc = 3;
			currSizeD = currSizeD / (1024.0);
		}

		if (currSizeLoc > 0 && currSizeD >= 1000.0) {
			currSizeLoc--;
			currSizeD = currSizeD / (1024.0);
		}

		String size = String
				.format(Locale.getDefault(), "%.1f", currSizeD);
		return "" + size + level[currSizeLoc];
	}

	/**
	 * Returns -1 for an empty URL, a status other than 200 or any error, including a non-numeric
	 * header, and 0 when a 200 response lacks Content-Length. Connect timeout is 10 seconds.
	 */
	public static long getContentLength(String url) {
		HttpURLConnection conn = null;
		try {
			if(TextUtils.isEmpty(url)){
				return -1;
			}
			URL realUrl = new URL(url);
			conn = (HttpURLConnection) realUrl.openConnection();
			// HTTPS connections get the platform host name and certificate checks before
			// connecting.
			if("https".equals(realUrl.getProtocol())){
				HttpsURLConnection httpsConn=(HttpsURLConnection) conn;
				httpsConn.setHostnameVerifier(new HostnameVerifier() {
			        @Override
			        public boolean verify(String hostname, SSLSession session) {
			            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
			        }
			    });
				usePlatformTrust(httpsConn);
			}
			conn.setConnectTimeout(10*1000);
			conn.setRequestMethod("HEAD");
			conn.setRequestMethod("GET");
			conn.setDoInput(false);
			conn.connect();

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				String contentLength = conn.getHeaderField("Content-Length");
				String contentType = conn.getHeaderField("Content-Type");
				String contentDisposition = conn
						.getHeaderField("Content-Disposition");

				return !TextUtils.isEmpty(contentLength) ? Long
						.parseLong(contentLength) : 0;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return -1;
	}

	/**
	 * Codes not listed give an empty string.
	 */
	public static String getStatusText(int downloadinfo_status) {
		switch (downloadinfo_status) {
		case 190:
			return "Status Pending";
		case 192:
			return "Status Running";
		case 193:
			return "Status Paused";
		case 194:
			return "Status waiting for retry";
		case 191:
			return "Status waiting for queue";
		case 200:
			return "Status Success";
		case 400:
			return "Status Failed";
		default:
			return "";
		}
	}

}
