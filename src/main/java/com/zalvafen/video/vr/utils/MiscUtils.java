/*
 * Static helpers shared across the app for device and network queries, download-location choice,
 * asset reading, query and web-URL building, Bundle conversion, live schedules and reminders, and
 * Wi-Fi or hotspot checks. Most methods keep no state between calls. isRapidClick is the
 * exception: it shares the static lastClickTime across callers. setDownloadPath and
 * chooseDownloadDir read and rewrite the preferred download directory through AppPrefs.
 * getChannelId reads the key/value asset through loadIdsParams, which falls back to a copy in app
 * storage, and the append*Params methods build on getChannelId and buildQueryString.
 */
package com.zalvafen.video.vr.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.stats.StatsLogger;
import com.zalvafen.video.vr.LoginAndRegisterActivity;
import com.zalvafen.video.vr.api.PushReporter;
import com.zalvafen.video.vr.beans.ActionReport;
import com.zalvafen.video.vr.beans.AuctionActivityInfo;
import com.zalvafen.video.vr.beans.LiveScheduleInfo;
import com.zalvafen.video.vr.beans.LotteryBeans;
import com.zalvafen.video.vr.beans.MessageBean;
import com.zalvafen.video.vr.beans.ProgramEntity;
import com.zalvafen.video.vr.beans.RecommendData;
import com.zalvafen.video.vr.beans.VideoDetailItem;
import com.zalvafen.video.vr.beans.VideoEntity;
import com.zalvafen.video.vr.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.vr.config.AppConfig;
import com.zalvafen.video.vr.db.MessageDao;
import com.zalvafen.video.vr.download.DownloadConfig;
import com.zalvafen.video.vr.bean.DownloadInfo;
import com.zalvafen.video.vr.fragment.VideoPlayerFragment;
import com.zalvafen.video.vr.json.GsonHelper;
import com.zalvafen.video.vr.notify.NotifyHandler;
import com.zalvafen.video.vr.reporter.ReportManager;
import com.zalvafen.video.vr.service.TYSXService;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;

/**
 * Miscellaneous utilities
 */
@SuppressLint("SimpleDateFormat")
public class MiscUtils {

	private static final String LOG_TAG = "Util";

	/**
	 * Time in milliseconds of the last click that isRapidClick accepted. It starts at 0, so the
	 * first call measures against the epoch, the gap far exceeds 2000 ms, and that call is
	 * accepted.
	 */
	private static long lastClickTime;
	
	public static boolean sDebugFlagA = false;
	public static boolean sDebugFlagB = false;

	
	/**
	 * Acts only when Logger.isDebug() is true. It copies the play URL currently selected in the
	 * fragment's PlayData to the clipboard and shows a toast. In other builds nothing happens.
	 */
	public static void copyPlayUrl(VideoPlayerFragment f, Context context){
		if (Logger.isDebug()) {
			PlayData playInfo = f.getPlayData();
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(playInfo.getPlayUrlNowSelect());
			Toast.makeText(context, "地址拷贝成功!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Load property from assets
	 * 
	 * @param file
	 * @param context
	 * @return
	 */
	public static Properties loadProperties(String file, Context context) {
		Properties props = new Properties();
		InputStream is = null;
		// On IOException the trace is printed and props is still returned, empty or partly loaded.
		// The finally block closes the asset stream whether or not loading succeeded.
		try {
			is = context.getAssets().open(file);
			props.load(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return props;
	}

	/**
	 * return the version code, which is defined by SDK
	 * 
	 * @return
	 */
	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/** The player type code of the VLC player in reports ("0" system, "2" VR). */
	public static String getVlcPlayerCode() {
		return "1";
	}

	/**
	 * Return the device model
	 * 
	 * @return
	 */
	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Return the OS version
	 * 
	 * @return
	 */
	public static String getOsVersion() {

		return "Android " + android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Return the application version name
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// Stays null if the package lookup throws NameNotFoundException, so callers then receive
		// null.
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;
			pi = pm.getPackageInfo(context.getPackageName(), 0);

			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * set download path
	 * 
	 * @param context
	 * @param downloadInfo
	 * @return DownloadInfo
	 */
	public static DownloadInfo setDownloadPath(Context context, DownloadInfo downloadInfo) {
		// Cleared first so that a null savePath on return means no location had room. Only the
		// non-cache branch can end that way, because every path of the cache branch assigns a
		// value.
		downloadInfo.savePath = null;
		// Storage type 1 picks a cache location in this order: the app's external cache dir when
		// the API level is above 8 and the dir exists; then Android/data/<package>/cache on
		// external storage when it is mounted and has more than 5 * 1024 * 1024 = 5,242,880 bytes
		// free; otherwise the internal cache dir.
		if (1 == downloadInfo.storageType) {
			if (Build.VERSION.SDK_INT > 8 && context.getExternalCacheDir() != null) {
				downloadInfo.savePath = context.getExternalCacheDir().getPath() + "/" + downloadInfo.fileName;
			} else if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())
					&& FileUtil.getAvailableExternalSpace() > 5 * 1024 * 1024) { // 如果SD大于5M则保存到SD卡
				downloadInfo.savePath = android.os.Environment.getExternalStorageDirectory().getPath()
						+ "/Android/data/" + context.getPackageName() + "/" + "cache" + "/" + downloadInfo.fileName;
			} else {
				downloadInfo.savePath = context.getCacheDir().getPath() + "/" + downloadInfo.fileName;
			}
		} else {
			// create download directory if not exist
			new File(AppPrefs.getDownloadDir(context)).mkdirs();
			// Reserved space is subtracted before the comparison. For example, 500 MB free minus
			// 100 MB reserved leaves 400 MB, so a 300 MB file goes to the preferred dir, while a
			// 450 MB file goes to the search of other volumes.
			if (new File(AppPrefs.getDownloadDir(context)).getFreeSpace()
					- DownloadConfig.getInstance(context).getReservedSpace() > downloadInfo.fileSize) {

				downloadInfo.savePath = AppPrefs.getDownloadDir(context) + "/" + downloadInfo.fileName;
			} else {
				// Only paths that contain "storage" or "mnt" and contain neither "legacy" nor
				// "obb" survive. Rejected entries are gathered first and removed after the loop,
				// because removing inside the for-each would throw
				// ConcurrentModificationException.
				List<File> externalList = FileUtil.listExternalDirs();
				if (externalList != null && !externalList.isEmpty()) {
					List<File> delFileList = new ArrayList<File>();
					for (File file : externalList) {
						if (file.getPath().contains("storage") || file.getPath().contains("mnt")) {
							if (file.getPath().contains("legacy") || file.getPath().contains("obb")) {
								delFileList.add(file);
							}
						} else {
							delFileList.add(file);
						}
					}

					externalList.removeAll(delFileList);
					// The first remaining volume with enough room wins. Its fixed download
					// subfolder is used only if it already exists; otherwise the current preferred
					// dir is reused. The chosen folder is then saved as the new preferred download
					// dir.
					for (File file : externalList) {
						if (file.getFreeSpace()
								- DownloadConfig.getInstance(context).getReservedSpace() > downloadInfo.fileSize) {
							String path = file.getPath() + "/IKAN4G/dl";
							if (!new File(path).exists()) {
								path = AppPrefs.getDownloadDir(AppContextHolder.getInstance().getContext());
							}
							downloadInfo.savePath = path + "/" + downloadInfo.fileName;
							AppPrefs.setDownloadDir(context, path);
							break;
						}
					}
				}
			}
		}
		return downloadInfo;
	}

	/**
	 * Follows the non-cache logic of setDownloadPath but ignores reserved space, and it returns a
	 * directory, not a file path. The preferred dir passes with free space >= fileSize; external
	 * volumes need strictly more. When nothing fits, path stays null, and null is both stored
	 * through AppPrefs and returned.
	 */
	public static String chooseDownloadDir(long fileSize) {

		File downloadDir = new File(AppPrefs.getDownloadDir(AppContextHolder.getInstance().getContext()));
		// The mkdirs result is only logged; the free-space check below runs either way.
		if (!downloadDir.exists()) {
			boolean flag = downloadDir.mkdirs();
			Logger.d(LOG_TAG, "flag---->" + flag);
		}
		String path = null;
		if (new File(AppPrefs.getDownloadDir(AppContextHolder.getInstance().getContext())).getFreeSpace() >= fileSize) {
			path = AppPrefs.getDownloadDir(AppContextHolder.getInstance().getContext());
		} else {
			List<File> externalList = FileUtil.listExternalDirs();
			if (externalList != null && !externalList.isEmpty()) {
				List<File> delFileList = new ArrayList<File>();
				for (File file : externalList) {
					if (file.getPath().contains("storage") || file.getPath().contains("mnt")) {
						if (file.getPath().contains("legacy") || file.getPath().contains("obb")) {
							delFileList.add(file);
						}
					} else {
						delFileList.add(file);
					}
				}

				externalList.removeAll(delFileList);
				for (File file : externalList) {
					if (file.getFreeSpace() > fileSize) {
						path = file.getPath() + "/IKAN4G/dl";
						if (!new File(path).exists()) {
							path = AppPrefs.getDownloadDir(AppContextHolder.getInstance().getContext());
						}
						AppPrefs.setDownloadDir(AppContextHolder.getInstance().getContext(), path);
						return path;
					}
				}
			}
		}
		AppPrefs.setDownloadDir(AppContextHolder.getInstance().getContext(), path);
		return path;
	}

	/**
	 * Return the language code to be used by webservice API
	 * 
	 * @param context
	 * @return
	 */
	public static String getLanguageCode(Context context) {
		// Codes: "2" for Chinese with country TW, "3" for English, and "1" for any other Chinese
		// locale and for every other language. For example, zh_HK gives "1", en_GB gives "3" and
		// fr_FR gives "1".
		String lang = "1";

		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.equalsIgnoreCase("zh")) {
			String country = locale.getCountry();
			if (country.equalsIgnoreCase("TW")) {
				lang = "2"; // 台湾
			} else {
				lang = "1"; // 国语
			}
		} else if (language.equalsIgnoreCase("en")) {
			lang = "3"; // 英语
		}

		return lang;
	}

	/**
	 * Return the Subscriber Id
	 * 
	 * @param context
	 * @return
	 */
	public static String getSubscriberId(Context context) {
		// A null or empty subscriber id becomes the lower-case text "null", whereas getDeviceId
		// uses "NULL". buildVideoPlayLog writes both texts into its fields unchanged.
		String subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();

		return TextUtils.isEmpty(subscriberId) ? "null" : subscriberId;
	}

	/**
	 * Return the SIM card state
	 * 
	 * @param context
	 * @return
	 */
	public static int getSimState(Context context) {
		int getsimstate = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
		return getsimstate;
	}

	/**
	 * Return the IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		// Returns the text "NULL" instead of an empty value. getDongleApPassword relies on that
		// text being shorter than 14 characters.
		String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

		return TextUtils.isEmpty(deviceId) ? "NULL" : deviceId;
	}

	/**
	 * Return the channel id defined in the "IDS.txt" file
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelId(Context context) {
		// Each call re-reads the ids asset through loadIdsParams, which can also start a
		// SyncThread. The first name matching channelID, ignoring case, supplies the result; "" is
		// returned when there is none. The append*Params methods call this up to three times per
		// URL.
		ArrayList<NameValuePair> commonParams = loadIdsParams(context);
		if (null != commonParams && commonParams.size() > 0) {
			for (int i = 0; i < commonParams.size(); i++) {
				if ("channelID".equalsIgnoreCase(commonParams.get(i).getName())) {
					return commonParams.get(i).getValue();
				}
			}
		}
		return "";
	}

	/**
	 * Load the key/value pairs defined in the "IDS.txt" asset
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<NameValuePair> loadIdsParams(Context context) {
		ArrayList<NameValuePair> ids = new ArrayList<NameValuePair>();

		InputStream is = null;
		BufferedReader br = null;
		try {
			is = context.getResources().getAssets().open("IDS.txt");
			br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			String line = br.readLine();

			// Set once the asset yields a channelID line. It decides below between the
			// storage-file fallback and starting SyncThread.
			boolean channelIdZero = false;

			while (null != line) {
				// ignore comment
				if (line.startsWith("//") || !line.contains(":")) {
					line = br.readLine();
					continue;
				}

				String pairs[] = line.split(":");
				if (2 != pairs.length) {
					line = br.readLine();
					continue;
				}

				if ("channelID".equalsIgnoreCase(pairs[0])) {
					ids.add(new BasicNameValuePair("channelID", pairs[1]));
					channelIdZero = true;
				} else {
					ids.add(new BasicNameValuePair(pairs[0], pairs[1]));
				}

				line = br.readLine();
			}

			// 如果assets中没有渠道ID, 再从指定的配置文件中获取
			if (!channelIdZero) {
				loadChannelIdFromFiles(context, ids);
			} else {
				new SyncThread(context).start();
			}

			is.close();
		} catch (FileNotFoundException e) {
			loadChannelIdFromFiles(context, ids);
		} catch (IOException e) {
			Logger.e(LOG_TAG, e.toString());
		} catch (IndexOutOfBoundsException e) {
			Logger.e(LOG_TAG, e.toString());
		}

		return ids;
	}

	/**
	 * 从指定的配置文件的读取channelId
	 * 
	 * @param context
	 * @param ids
	 */
	private static void loadChannelIdFromFiles(Context context, ArrayList<NameValuePair> ids) {
		// Applies the same line rules as loadIdsParams but stops at the first channelID pair and
		// ignores every other pair. A missing file adds nothing. Any exception is logged, and
		// pairs already appended to ids stay.
		File file = new File(context.getFilesDir() + "/IDS.txt");

		FileInputStream fis = null;
		BufferedReader br = null;
		try {
			if (file.exists()) {
				fis = new FileInputStream(file);
				br = new BufferedReader(new InputStreamReader(fis, "utf-8"));
				String line = br.readLine();

				while (null != line) {
					// ignore comment
					if (line.startsWith("//") || !line.contains(":")) {
						line = br.readLine();
						continue;
					}

					String pairs[] = line.split(":");
					if (2 != pairs.length) {
						line = br.readLine();
						continue;
					}
					if ("channelID".equalsIgnoreCase(pairs[0])) {
						ids.add(new BasicNameValuePair("channelID", pairs[1]));
						break;
					}

					line = br.readLine();
				}
				fis.close();
			}
		} catch (Exception e) {
			Logger.e(LOG_TAG, e.toString());
		}
	}

	/**
	 * Read text from assets folder
	 * 
	 * @param context
	 * @param file
	 * @return
	 */
	public static String readAssetText(Context context, String file) {

		// Decodes with the platform default charset and returns "" on any failure. readStream
		// already closes the stream, so the close call here runs on a closed stream.
		String text = "";
		try {
			InputStream is = context.getAssets().open(file);
			if (is != null) {
				byte[] data = readStream(is);
				text = new String(data);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Read all bytes from an input stream
	 * 
	 * @param inStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies 1024-byte chunks until read returns -1. It closes the input stream itself, so the
		// caller must not read from it afterwards.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * Return public IP address, via command line or http interface
	 * 
	 * @return
	 */
	public static String getPublicIp() {
		// Tries a shell curl command first, then a plain HTTP GET to the same service. Each
		// attempt returns the first response line when it is non-empty. This is blocking network
		// I/O, so it belongs off the main thread. The result is "" when curl fails and nothing is
		// read, and it can be null when the HTTP body is empty.
		String ipAddress = "";

		// 先通过curl命令获取
		try {
			Process p = Runtime.getRuntime().exec("curl ifconfig.me");
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			ipAddress = in.readLine();
			in.close();
			p.destroy();
			if (!TextUtils.isEmpty(ipAddress)) {
				Logger.d(LOG_TAG, "curl ifconfig.me --> " + ipAddress);
				return ipAddress;
			} else {
				p.destroy();
			}
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		// 再使用http接口获取
		if (TextUtils.isEmpty(ipAddress)) {
			HttpURLConnection conn = null;
			try {
				URL infoUrl = new URL("http://ifconfig.me/ip");
				conn = (HttpURLConnection) infoUrl.openConnection();
				conn.setRequestMethod("GET");
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				ipAddress = reader.readLine();
				if (!TextUtils.isEmpty(ipAddress)) {
					Logger.d(LOG_TAG, " IP --> " + ipAddress);
					return ipAddress;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != conn)
					conn.disconnect();
			}
		}

		return ipAddress;
	}

	/**
	 * build video play log, fields separated by "|"
	 * 
	 * @return
	 */
	public static String buildVideoPlayLog(Context context, String contentId, String stream, String programeCode,
			String act) {
		// Produces 22 fields joined by "|" with no trailing separator. The token fills both userID
		// and tid, the same current time fills field 3 and cmsId, "3" and "-1" are fixed codes,
		// and eId, pgId and tnsId are empty.
		String result;
		long cTime = System.currentTimeMillis();
		String token = UserSession.getInstance().getToken();

		StringBuilder sb = new StringBuilder();
		sb.append(AppPrefs.getClientId(context)).append("|");
		sb.append(getDeviceId(context)).append("|"); // cuid
		sb.append(cTime).append("|");
		sb.append("3").append("|"); // Android 用户客户端标识
		sb.append(getDeviceModel()).append("|");
		sb.append("Android").append("|");
		sb.append(getOsVersion()).append("|");
		sb.append(getAppVersionName(context)).append("|");
		sb.append(NetworkUtils.getNetworkType(context)).append("|"); // network
																		// type
		sb.append(AppPrefs.getAppChannel(context)).append("|");
		sb.append("-1").append("|"); // pcId
		sb.append(token).append("|"); // userID
		sb.append(token).append("|"); // tid
		sb.append(getSubscriberId(context)).append("|"); // mdn
		sb.append("").append("|"); // eId
		sb.append("").append("|"); // pgId
		sb.append(contentId).append("|"); // cId
		sb.append(cTime).append("|"); // cmsId
		sb.append("").append("|"); // tnsId
		sb.append(stream).append("|"); // stream
		sb.append(programeCode).append("|"); // programeCode
		sb.append(act); // act

		result = sb.toString();
		return result;
	}

	/**
	 * hide soft keyboard
	 * 
	 * @param v
	 */
	public static void hideKeyboard(View v) {

		// Uses the view's window token, so the view must be attached to a window. The isActive
		// check skips the call when no input method is active.
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * toggle soft keyboard
	 * 
	 * @param v
	 */
	public static void toggleKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// toggleSoftInput acts on whatever currently holds input; the view only supplies the
			// context.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 检查newVersion是否比当前版本新, 只比较前三段. 如当前版本 = 1.2.6: newVersion = 1.2.10返回true,
	 * newVersion = 1.3.0返回true, newVersion = 1.2.6返回false.
	 */
	public static boolean isVersionNewer(Context context, String newVersion) {
		// Returns false at once for identical strings. Otherwise it compares at most the first
		// three dot-separated numbers, stopping at the shorter version. For example, current 1.2
		// against new 1.2.1 compares two equal segments and returns false. A non-numeric segment
		// throws NumberFormatException, which is swallowed, so the result is false.
		String oldVersion = getAppVersionName(context);
		if (oldVersion.equals(newVersion)) {
			return false;
		}

		try {
			String[] newArray = newVersion.split("\\.");
			String[] oldArray = oldVersion.split("\\.");
			for (int i = 0; i < Math.min(3, Math.min(newArray.length, oldArray.length)); i++) {
				if (Integer.valueOf(newArray[i]) > Integer.valueOf(oldArray[i])) {
					return true;
				} else if (Integer.valueOf(newArray[i]) < Integer.valueOf(oldArray[i])) {
					return false;
				} else {
					continue;
				}
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Even and odd positions both get a transparent background.
	 */
	public static void setRowBackground(int position, View v) {
		if (position % 2 == 0) {
			v.setBackgroundColor(Color.TRANSPARENT);
		} else {
			v.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * getChildAt indexes only the children currently laid out, not adapter positions. Indexes past
	 * the visible rows return null and are skipped, so only on-screen rows change.
	 */
	public static void alternateRowColors(ListView lv) {
		int count = lv.getCount();
		for (int index = 0; index < count; index++) {
			View v = lv.getChildAt(index);
			if (v != null) {
				setRowBackground(index, v);
			}
		}
	}

	// 此方法必须要在ListView的addHeaderView方法以及setAdapter之后调用
	public static void setListViewHeight(ListView listView) {
		// Measures each adapter row with an unspecified spec (0, 0) and sums the heights, then
		// adds dividers between rows. For example, three 40 px rows with a 1 px divider give 120 +
		// 2 = 122 px. Every row is built with a null convertView, and the list must already have
		// layout params.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		int numOfItems = listAdapter.getCount();
		for (int itemPos = 0; itemPos < numOfItems; itemPos++) {
			View item = listAdapter.getView(itemPos, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * build Colored text to display, 注意html font需要搭载在TextView里面，否则无作用
	 * 
	 * @param text
	 *            要显示的文字
	 * @param color
	 *            #DEE0E0
	 * @param weight
	 *            bold
	 * @return
	 */
	public static CharSequence buildColoredText(String text, String color, String weight) {

		// Both attributes set gives color and weight. An empty color gives weight only, and this
		// branch also catches the case where both are empty, producing "weight=" with no value. An
		// empty weight gives color only. Text is inserted without escaping, so HTML in it is
		// parsed by fromHtml.
		String htmlText = null;
		if (!TextUtils.isEmpty(color) && !TextUtils.isEmpty(weight)) {
			htmlText = "<font color=" + color + " weight=" + weight + ">" + text + "</font>";
		} else if (TextUtils.isEmpty(color)) {
			htmlText = "<font weight=" + weight + ">" + text + "</font>";
		} else if (TextUtils.isEmpty(weight)) {
			htmlText = "<font color=" + color + ">" + text + "</font>";
		} else {
			return null;
		}

		return Html.fromHtml(htmlText);
	}

	/**
	 * Return the file name from a URL
	 * 
	 * @param url
	 * @return
	 */
	public static String getFileName(String url) {
		// Returns the text after the last "/", or "" when the URL ends with "/". A string with no
		// "/" has pos -1 and comes back whole. A query stays attached: ".../a/b.mp4?x=1" gives
		// "b.mp4?x=1".
		String fileName = "";

		// file name
		if (!TextUtils.isEmpty(url)) {
			int pos = url.lastIndexOf("/");

			if (pos != url.length() - 1) {
				fileName = url.substring(pos + 1);
			}
		}

		return fileName;
	}

	public static String getImageCacheUrl(String fileName) {
		// Builds downloadDir/imagecache/<name> from AppConfig without checking that the file
		// exists; an empty name gives "".
		return TextUtils.isEmpty(fileName) ? "" : AppConfig.downloadDir + "/" + "imagecache" + "/" + fileName;
	}

	/**
	 * Check login status, show a login dialog if not logged in
	 * 
	 * @return
	 */
	public static boolean checkLoginOrShowDialog(final Context context) {
		// Returns the login state at once. The dialog does not block, so false comes back before
		// the user responds. Only the left button acts: it starts LoginAndRegisterActivity from
		// the given context.
		boolean isLogin = UserSession.getInstance().isLogin();
		if (!isLogin) {
			MessageDialog messageDialog = new MessageDialog(context);
			messageDialog.show(context.getResources().getString(R.string.login_warning_title), context.getResources()
					.getString(R.string.login_warning_text), context.getResources().getString(R.string.register_login),
					new MessageDialog.ButtonClickListener() {

						@Override
						public void btnRightClickListener(View v) {
						}

						@Override
						public void btnNeutralClickListener(View v) {
						}

						@Override
						public void btnLeftClickListener(View v) {
							Intent intent = new Intent(context, LoginAndRegisterActivity.class);
							context.startActivity(intent);

						}

						@Override
						public void btnCloseClickListener(View v) {
						}
					}, true);
		}
		return isLogin;
	}

	/**
	 * Same flow as checkLoginOrShowDialog, but the login activity receives the bundle's extras.
	 * FLAG_ACTIVITY_NEW_TASK lets the context be something other than an Activity.
	 */
	public static boolean checkLoginWithBundle(final Context context, final Bundle bundle) {
		boolean isLogin = UserSession.getInstance().isLogin();
		if (!isLogin) {
			MessageDialog messageDialog = new MessageDialog(context);
			messageDialog.show(context.getResources().getString(R.string.login_warning_title), context.getResources()
					.getString(R.string.login_warning_text), context.getResources().getString(R.string.register_login),
					new MessageDialog.ButtonClickListener() {

						@Override
						public void btnRightClickListener(View v) {
						}

						@Override
						public void btnNeutralClickListener(View v) {
						}

						@Override
						public void btnLeftClickListener(View v) {
							Intent intent = new Intent(context, LoginAndRegisterActivity.class);
							// bundle通过Intent传递
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);

						}

						@Override
						public void btnCloseClickListener(View v) {
						}
					}, true);
		}
		return isLogin;
	}

	/**
	 * Joins name=value pairs with "&". A null, empty or blank value is written as the literal text
	 * null, and other values are trimmed. With encoding on, [a="x y ", b=""] gives "a=x+y&b=null".
	 * The single-argument URLEncoder.encode uses the platform default charset.
	 */
	public static String buildQueryString(List<NameValuePair> params, boolean urlEncode) {
		String query = "";
		if (null == params || 0 == params.size()) {
			return query;
		}

		StringBuilder queryBuilder = new StringBuilder();
		boolean first = true;
		int size = params.size();
		for (int i = 0; i < size; i++) {
			if (first) {
				first = false;
			} else {
				queryBuilder.append("&");
			}
			if (urlEncode) {
				if (TextUtils.isEmpty(params.get(i).getValue()) || TextUtils.isEmpty(params.get(i).getValue().trim())) {
					queryBuilder.append(URLEncoder.encode(params.get(i).getName()) + "=null");
				} else {
					queryBuilder.append(URLEncoder.encode(params.get(i).getName()) + "="
							+ URLEncoder.encode(params.get(i).getValue().trim()));
				}
			} else {
				if (null != params.get(i)) {
					if (TextUtils.isEmpty(params.get(i).getValue()) || TextUtils.isEmpty(params.get(i).getValue().trim())) {
						queryBuilder.append(params.get(i).getName() + "=null");
					} else {
						queryBuilder.append(params.get(i).getName() + "=" + params.get(i).getValue().trim());
					}
				}
			}
		}

		query = queryBuilder.toString();

		return query;
	}

	/**
	 * 在h5的url后添加公共参数，并返回添加好的URL
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public static String appendCommonParams(Context context, String url) {
		String webUrl = "";

		if (null == url) {
			return webUrl;
		}

		List<NameValuePair> acquireParams = new ArrayList<NameValuePair>();

		acquireParams.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		acquireParams.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
		acquireParams.add(new BasicNameValuePair("devid", "000001"));
		acquireParams.add(new BasicNameValuePair("version", getAppVersionName(context)));
		if (null != getChannelId(context) && getChannelId(context) != "") {
			acquireParams.add(new BasicNameValuePair("channelid", getChannelId(context)));
		}

		if (url.contains("?")) {
			webUrl = url + "&" + buildQueryString(acquireParams, true);
		} else {
			webUrl = url + "?" + buildQueryString(acquireParams, true);
		}

		Logger.d(LOG_TAG, "WebUrl-->" + url);

		return webUrl;
	}

	/**
	 * 在h5的url后添加相似推荐参数
	 * 
	 * @param context
	 * @param url
	 * @param recommendId
	 * @return
	 */
	public static String appendRecommendParams(Context context, String url, String recommendId, int liveType) {
		// Builds the same parameters as appendCommonParams with recommendid inserted between devid
		// and version. The liveType argument does not enter the URL.
		String webUrl = "";

		// 对于一些链接可能为空的
		if (null == url) {
			return webUrl;
		}

		List<NameValuePair> acquireParams = new ArrayList<NameValuePair>();
		acquireParams.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		acquireParams.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
		acquireParams.add(new BasicNameValuePair("devid", "000001"));
		acquireParams.add(new BasicNameValuePair("recommendid", recommendId));
		acquireParams.add(new BasicNameValuePair("version", getAppVersionName(context)));
		if (null != getChannelId(context) && getChannelId(context) != "") {
			acquireParams.add(new BasicNameValuePair("channelid", getChannelId(context)));
		}

		if (url.contains("?")) {
			webUrl = url + "&" + buildQueryString(acquireParams, true);
		} else {
			webUrl = url + "?" + buildQueryString(acquireParams, true);
		}

		Logger.d(LOG_TAG, "WebUrl-->" + url);

		return webUrl;
	}

	/**
	 * H5代金券参数
	 * 
	 * @param context
	 * @param url
	 * @param coupNo
	 * @return
	 */
	public static String appendCouponParams(Context context, String url, String coupNo) {
		// Differs from the other append methods in the parameter name "channelID", with capital
		// ID, in the trailing coupnNo parameter, and in not logging.
		String webUrl = "";

		// 对于一些链接可能为空的
		if (null == url) {
			return webUrl;
		}

		List<NameValuePair> acquireParams = new ArrayList<NameValuePair>();
		acquireParams.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
		acquireParams.add(new BasicNameValuePair("token", UserSession.getInstance().getToken()));
		acquireParams.add(new BasicNameValuePair("devid", "000001"));
		acquireParams.add(new BasicNameValuePair("version", getAppVersionName(context)));
		if (null != getChannelId(context) && getChannelId(context) != "") {
			acquireParams.add(new BasicNameValuePair("channelID", getChannelId(context)));
		}
		acquireParams.add(new BasicNameValuePair("coupnNo", coupNo));

		if (url.contains("?")) {
			webUrl = url + "&" + buildQueryString(acquireParams, true);
		} else {
			webUrl = url + "?" + buildQueryString(acquireParams, true);
		}
		return webUrl;
	}

	/**
	 * check package is installed
	 * 
	 * @param context
	 * @param pluginPath
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String pluginPath) {
		// Reads the package name from the archive at pluginPath and looks for an installed package
		// with that name; versions are not compared. An unreadable archive leaves pkgName "",
		// which matches no installed package, so the result is false.
		boolean installed = false;
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageArchiveInfo(pluginPath, PackageManager.GET_META_DATA);
		List<PackageInfo> misc = pm.getInstalledPackages(0);
		String pkgName = pi == null ? "" : pi.packageName;
		for (PackageInfo pkg : misc) {
			if (pkgName.equals(pkg.packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}

	/**
	 * 获取开始时间, 形如 5月19日 12:00
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static String formatTimeRange(String startTime, String endTime) {
		// Parses both times as yyyy-MM-dd HH:mm:ss but keeps only the start in the result: month
		// and day taken as text, so leading zeros remain, then the formatted start hour and
		// minute. The end time is only logged. Any failure, such as a missing date part, leaves
		// "** -  **".
		String time = "** -  **";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			String date[] = startTime.split(" ");
			String month = date[0].split("-")[1];
			String day = date[0].split("-")[2];
			String startHour = sdf.parse(startTime).getHours() + "";
			String startMin = sdf.parse(startTime).getMinutes() + "";
			String endHour = sdf.parse(endTime).getHours() + "";
			String endMin = sdf.parse(endTime).getMinutes() + "";
			Logger.d("time ", TimeUtils.formatHourMinute(startHour, startMin) + "-"
					+ TimeUtils.formatHourMinute(endHour, endMin));
			time = month + "月" + day + "日 " + TimeUtils.formatHourMinute(startHour, startMin);

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Has a side effect: rec's liveType is overwritten with getLiveType, which is computed twice.
	 * contentId is also stored under liveId, and the content source goes under "contentType". A
	 * null rec gives an empty bundle.
	 */
	public static Bundle recommendToBundle(RecommendData rec) {
		Bundle bundle = new Bundle();
		if (null != rec) {
			rec.setLiveType(getLiveType(rec.getStartTime(), rec.getEndTime()));
			bundle.putInt("clickType", rec.getClickType());
			bundle.putString("clickParam", rec.getClickParam());
			bundle.putString("contentId", rec.getContentId());
			bundle.putString("productId", rec.getProductId());
			bundle.putString("liveId", rec.getContentId());
			bundle.putString("freeliveId", rec.getFreeLiveId());
			bundle.putInt("liveType", getLiveType(rec.getStartTime(), rec.getEndTime()));
			bundle.putString("title", rec.getTitle());
			bundle.putString("name", rec.getName());
			bundle.putString("liveName", rec.getLiveName());
			bundle.putString("startTime", rec.getStartTime());
			bundle.putString("endTime", rec.getEndTime());
			bundle.putString("path", rec.getPath());
			bundle.putString("description", rec.getDescription());
			bundle.putString("cover", rec.getCover());
			bundle.putString("ver", rec.getVer());
			bundle.putString("freeflag", rec.getFreeflag());
			bundle.putString("messageId", rec.getLmessageid());
			bundle.putString("messageName", rec.getMessagename());
			bundle.putString("lotteryId", rec.getLotteryid());
			bundle.putString("lotteryName", rec.getLotteryname());
			bundle.putString("activityId", rec.getActivityid());
			bundle.putString("activityName", rec.getActivityname());
			bundle.putString("recommendid", rec.getRecommendid());
			bundle.putInt("contentType", rec.getContentSource());
			bundle.putInt("imgtype", rec.getImgtype());
		}
		return bundle;
	}

	/**
	 * Keeps, in order, the items whose clickType is 0 and whose clickParam is "0". The list itself
	 * must not be null.
	 */
	public static List<RecommendData> filterFreeRecommend(List<RecommendData> lists) {
		List<RecommendData> recomms = new ArrayList<RecommendData>();
		for (int i = 0; i < lists.size(); i++) {
			RecommendData rec = lists.get(i);
			if (rec.getClickType() == 0 && "0".equals(rec.getClickParam())) {
				recomms.add(rec);
			}
		}
		return recomms;
	}

	/**
	 * Copies six fields of every item into a VideoDetailItem and stores the selected position as
	 * series_id. A null or empty list gives a bundle with no keys.
	 */
	public static Bundle seriesToBundle(List<RecommendData> lists, int position) {
		Bundle bundle = new Bundle();

		if (null != lists && 0 != lists.size()) {
			ArrayList<VideoDetailItem> list = new ArrayList<VideoDetailItem>();
			for (int i = 0; i < lists.size(); i++) {
				VideoDetailItem detailItem = new VideoDetailItem();
				detailItem.setContentId(lists.get(i).getContentId());
				detailItem.setProductId(lists.get(i).getProductId());
				detailItem.setTitle(lists.get(i).getTitle());
				detailItem.setImgM7(lists.get(i).getCover());
				detailItem.setClickParam(lists.get(i).getClickParam());
				detailItem.setClickType(lists.get(i).getClickType());
				list.add(detailItem);

			}

			bundle.putInt("series_id", position);
			bundle.putParcelableArrayList("series_list", list);
		}

		return bundle;
	}

	/**
	 * Codes: 5 when both times are empty, 2 when TimeUtils.isFuture holds for the start, 0 when
	 * TimeUtils.isPast holds for the end, otherwise 1. The start test runs first, so it wins over the end
	 * test. A single empty time does not return 5; it goes on to the TimeUtils checks.
	 */
	public static int getLiveType(String startTime, String endTime) {
		if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
			return 5;
		}
		if (TimeUtils.isFuture(startTime)) {
			return 2;
		}
		if (TimeUtils.isPast(endTime)) {
			return 0;
		}

		return 1;
	}

	/**
	 * 获取直播需要的_liveType
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static int getLiveTypeCode(String startTime, String endTime) {
		// Uses a different code table from getLiveType: 3 when either time is empty or the event
		// is under way, 5 when it has not started, and 2 when it has ended. For example, a future
		// start with an empty end still returns 3, because the emptiness test runs first.
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			return 3;
		}

		if (TimeUtils.isFuture(startTime)) {
			return 5;
		} else if (TimeUtils.isPast(endTime)) {
			return 2;
		}
		return 3;

	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 根据bundle中的开始、结束时间得到视频状态
	 * 
	 * @param bundle
	 * @return
	 */
	@Deprecated
	public static String getLiveStatus(Bundle bundle) {
		// With both times: "3" when now lies strictly between them, "5" when the start is after
		// now, "2" when the end is before now, and "5" for the remaining boundary cases. With one
		// time missing: "3" if the end exists and is past, else "5". An unparsable time yields
		// null.
		String videoStatus = null;
		String startTime = bundle.getString("startTime");
		String endTime = bundle.getString("endTime");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {

			Date startDate = TextUtils.isEmpty(startTime) ? null : sdf.parse(startTime);
			Date endDate = TextUtils.isEmpty(endTime) ? null : sdf.parse(endTime);

			if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
				if (startDate.before(TimeUtils.now()) && endDate.after(TimeUtils.now())) {
					videoStatus = "3";
				} else if (startDate.after(TimeUtils.now())) {
					videoStatus = "5";
				} else {
					if (endDate.before(TimeUtils.now())) {
						videoStatus = "2";
					} else {
						videoStatus = "5";
					}
				}
			} else {
				if (endDate != null && endDate.before(TimeUtils.now())) {
					videoStatus = "3";
				} else {
					videoStatus = "5";
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return videoStatus;
	}

	/**
	 * Reads in 4096-byte chunks and converts with ByteArrayOutputStream.toString, which uses the
	 * platform default charset. It returns null on IOException, where readAssetText returns "".
	 */
	public static String readAssetFile(Context context, String file) {
		String result = null;
		try {
			InputStream is = context.getAssets().open(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (true) {
				int j = is.read(buf);
				if (-1 == j) {
					break;
				} else {
					bos.write(buf, 0, j);
				}
			}
			is.close();
			result = bos.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns null for empty input or a missing or null "info". Other fields fall back to defaults
	 * through opt*, but getString("prizeToken") throws JSONException when that key is absent, and
	 * the exception reaches the caller.
	 */
	public static List<LotteryBeans> parseLotteryList(String dataStr) throws JSONException {
		if (null == dataStr || dataStr.length() <= 0) {
			return null;
		}
		JSONObject jsonObj = new JSONObject(dataStr);
		if (jsonObj.isNull("info")) {
			return null;
		}

		List<LotteryBeans> list = new ArrayList<LotteryBeans>();
		JSONArray jsonArray = jsonObj.getJSONArray("info");
		list.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject node = jsonArray.getJSONObject(i);

			LotteryBeans prize = new LotteryBeans(node.optInt("prizeid"), node.optString("name"),
					node.optString("level"), node.getString("prizeToken"), node.optInt("nowCount"));

			list.add(prize);
		}
		return list;
	}

	public static String decodeUnicodeEscapes(String theString) {
		Pattern unicode = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
		Matcher m = unicode.matcher(theString);
		int next;
		while (m.find()) {
			next = Integer.parseInt(m.group(2), 16);

			char nextChar = (char) next;
			theString = theString.replace(m.group(1), "" + nextChar);
		}

		return theString;
	}

	/**
	 * 判断dstChannelId是不是在白名单里面
	 * 
	 * @param dstChannelId
	 * @return
	 */
	public static boolean isChannelIdWhitelisted(String dstChannelId) {
		// A case-insensitive linear search over a fixed id list; null or empty input returns
		// false.
		if (TextUtils.isEmpty(dstChannelId)) {
			return false;
		}
		String channelIdList[] = new String[] { "1000000002", "1000000058", "1000000059", "1000000061",
				"1000000063", "1000000065", "1000000066", "1000000067", "1000000068", "1000000069", "1000000070",
				"1000000071", "1000000072", "1000000073", "1000000074", "1000000089", "1000000093", "1000000100",
				"1000000107", "1000000119", "1000000123", "1000000125", "1000000129" };

		boolean flag = false;
		for (int i = 0; i < channelIdList.length; i++) {
			if (dstChannelId.equalsIgnoreCase(channelIdList[i])) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * 记录播放器状态
	 * 
	 * @param logcode
	 * @param fgName
	 * @param timelyName
	 */
	public static void logPlayerState(int logcode, String fgName, String timelyName) {
		// Writes "fgL:<fg>|tl:<timely>", replacing an empty or null part with "null". For example,
		// "home" and "" give "fgL:home|tl:null".
		StatsLogger
				.d(logcode,
						new StringBuilder().append("fgL:")
								.append(TextUtils.isEmpty(fgName) ? "null" : fgName).append("|").append("tl:")
								.append(TextUtils.isEmpty(timelyName) ? "null" : timelyName).toString());
	}

	/**
	 * Writes "aC:<action>|fgL:<fg>|ckL:<click>" with the same "null" substitution.
	 */
	public static void logActionState(int logCode, int actionCode, String fgName, String clickName) {
		StatsLogger
				.d(logCode,
						new StringBuilder().append("aC:").append(actionCode).append("|").append("fgL:")
								.append(TextUtils.isEmpty(fgName) ? "null" : fgName).append("|").append("ckL:")
								.append(TextUtils.isEmpty(clickName) ? "null" : clickName).toString());
	}

	/**
	 * Writes "cPn:<time>|tg:<source>" with the same "null" substitution.
	 */
	public static void logCountdown(int logCode, int time, String source) {
		StatsLogger.d(
				logCode,
				new StringBuilder().append("cPn:").append(time).append("|").append("tg:")
						.append(TextUtils.isEmpty(source) ? "null" : source).toString());
	}

	/**
	 * Parses the compact yyyyMMddHHmmss form but returns Date.toString(), which is in the default
	 * time zone, not the compact form. A parse failure gives "".
	 */
	public static String formatDateCompact(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String result = "";
		try {
			result = sdf.parse(date).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds the reminder JSON without start and end times and queues an ActionReport with code
	 * 15. It then runs NotifyHandler.handleMessage synchronously with what 4, broadcasts the
	 * live-order action, and shows the toast twice.
	 */
	@Deprecated
	public static void cancelLiveReminder(Context context, RecommendData recommend) {
		JSONObject json = new JSONObject();
		String liveName = null;
		try {
			if (recommend.getLiveName() == null) {
				if (recommend != null && UserSession.getInstance().getFreeLiveChannels().containsKey(recommend.getContentId())) {
					FreeLiveChannel channel = (FreeLiveChannel) UserSession.getInstance().getFreeLiveChannels()
							.get(recommend.getContentId());
					if (channel != null) {
						liveName = channel.getTitle();
					}
				}
				// The resolved live name is written back, "" when no free-live channel matches, so
				// later calls find it set.
				recommend.setLiveName(liveName == null ? "" : liveName);
			}
			json.putOpt("type", "2");
			json.putOpt("title", "直播提醒：" + recommend.getLiveName() + " - " + recommend.getTitle());
			json.putOpt("time", System.currentTimeMillis());
			json.putOpt("contentId", recommend.getContentId());
			json.putOpt("description", recommend.getStartTime() + "直播：" + recommend.getTitle());
			json.putOpt("live_title", recommend.getTitle());
			json.putOpt("productId", recommend.getProductId());
		} catch (JSONException e) {
			// ignored, the message is sent anyway
		}

		// 增加上报记录
		ActionReport actionReport = new ActionReport(15, recommend.getContentId());
		ReportManager.getInstance().getReports().add(actionReport);

		Message msg = new Message();
		msg.what = 4;
		msg.obj = json.toString();
		new NotifyHandler(context, 0L).handleMessage(msg);
		context.sendBroadcast(new Intent("com.zalvafen.video.vr.order.live"));
		Toast t = Toast.makeText(context, "取消直播提醒：\"" + recommend.getTitle() + "\"成功!", Toast.LENGTH_LONG);
		showToastRepeated(t, 0);

	}

	/**
	 * A call shows the toast when count is 0 or 1 and schedules the next call 400 ms later on a
	 * new Timer. Starting at 0 shows it at about 0 ms and 400 ms; the call with count 2 does
	 * nothing.
	 */
	private static void showToastRepeated(final Toast t, final int count) {
		if (count <= 1) {
			t.show();
			Timer timer = new Timer();
			// 显示两次，间隔400毫秒
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					showToastRepeated(t, count + 1);
				}
			}, 400);
		}

	}

	/**
	 * 直播，回放预告，回看预告
	 * 
	 * @param context
	 * @param refFgSchedule
	 * @param requestVideoArgList
	 * @return
	 */
	public static ArrayList<LiveScheduleInfo> buildLiveSchedule(final Context context,
			List<ProgramEntity.ProgramVideoBean.ProgramVideo> refFgSchedule, ArrayList<LiveScheduleInfo> requestVideoArgList) {
		// For each program, finds the first request entry with the same content id whose
		// getLiveType is 1. It emits a pair: the preceding entry if it has the same id, otherwise
		// a placeholder, and then the live entry itself.
		ArrayList<LiveScheduleInfo> flist = new ArrayList<LiveScheduleInfo>();

		for (int i = 0; i < refFgSchedule.size(); i++) {
			for (int j = 0; j < requestVideoArgList.size(); j++) {
				ProgramEntity.ProgramVideoBean.ProgramVideo fgproduct = refFgSchedule.get(i);

				if (fgproduct.getContentId().equalsIgnoreCase(requestVideoArgList.get(j).getContentId())) {
					if (getLiveType(requestVideoArgList.get(j).getStartTime(), requestVideoArgList.get(j).getEndTime()) == 1) {
						// The preceding item serves as the replay row only when it has the same
						// content id. Otherwise a placeholder row takes its place.
						if (j - 1 >= 0 && fgproduct.getContentId().equalsIgnoreCase(requestVideoArgList.get(j - 1).getContentId())) {
							flist.add(requestVideoArgList.get(j - 1));
						} else {
							LiveScheduleInfo pinfo = new LiveScheduleInfo();
							pinfo.setContentId(requestVideoArgList.get(j).getContentId());
							pinfo.setTitle("暂时没有回看节目 ");
							flist.add(pinfo);
						}

						flist.add(requestVideoArgList.get(j));
						break;
					} else {
						continue;
					}
				}
			}
			// 填充数据
			if (flist.size() == 0 || (int) (flist.size() / (i + 1)) < 2) {
				for (int z = 0; z < 2; z++) {
					LiveScheduleInfo pinfo = new LiveScheduleInfo();
					// The placeholder carries the program's content id only when the request list
					// is non-empty and that id is not empty.
					if (requestVideoArgList.size() > 0 && !TextUtils.isEmpty(refFgSchedule.get(i).getContentId())) {
						pinfo.setContentId(refFgSchedule.get(i).getContentId());
					}

					pinfo.setTitle("暂时没有回看节目 ");
					flist.add(pinfo);
				}

			}

		}

		return flist;
	}

	/**
	 * Builds reminder JSON that includes start and end times. An unparsable start shows a toast
	 * and returns with nothing scheduled. A start already in the past does nothing further.
	 */
	public static void addLiveReminder(Context context, RecommendData recommend) {
		JSONObject json = new JSONObject();
		String liveName = null;
		try {
			if (recommend.getLiveName() == null) {
				if (recommend != null && UserSession.getInstance().getFreeLiveChannels().containsKey(recommend.getContentId())) {
					FreeLiveChannel channel = (FreeLiveChannel) UserSession.getInstance().getFreeLiveChannels()
							.get(recommend.getContentId());
					if (channel != null) {
						liveName = channel.getTitle();
					}
				}
				recommend.setLiveName(liveName == null ? "" : liveName);
			}
			json.putOpt("type", "2");
			json.putOpt("title", "直播提醒：" + recommend.getLiveName() + " - " + recommend.getTitle());
			json.putOpt("time", System.currentTimeMillis());
			json.putOpt("contentId", recommend.getContentId());
			json.putOpt("description", recommend.getStartTime() + "直播：" + recommend.getTitle());
			json.putOpt("live_title", recommend.getTitle());
			json.putOpt("productId", recommend.getProductId());
			json.putOpt("startTime", recommend.getStartTime());
			json.putOpt("endTime", recommend.getEndTime());

		} catch (JSONException e) {
		}

		Message msg = new Message();
		msg.what = 3;
		msg.obj = json.toString();
		long delay = 0;
		try {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			delay = sdf.parse(recommend.getStartTime()).getTime();
		} catch (ParseException e) {

			new MessageDialog(context).showToast(recommend.getStartTime() + " 解析异常!", 0);
			return;
		}

		// delay holds the absolute start time in epoch milliseconds. NotifyHandler is built with
		// that time minus 3 * 60 * 1000 = 180,000 ms and the message is sent with no extra delay.
		if (delay >= System.currentTimeMillis()) {
			long WARNING_TIME = 3 * 60 * 1000;// 提前3分钟
			long delayTime = delay - WARNING_TIME;
			Logger.i(LOG_TAG, "Live warning delay time : " + delayTime);
			new NotifyHandler(context, delayTime).sendMessageDelayed(msg, 0);
			Logger.i(LOG_TAG, "Live warning: " + json.toString());
			Toast t = Toast.makeText(context, "添加直播提醒：\"" + recommend.getTitle() + "\"成功，请至个人中心-我的消息中查看", Toast.LENGTH_LONG);
			showToastRepeated(t, 0);
			context.sendBroadcast(new Intent("com.zalvafen.video.vr.order.live"));
			MessageBean message = null;

			try {
				message = GsonHelper.getInstance().fromJson((String) msg.obj, MessageBean.class);
			} catch (ApiException e) {
				Logger.e(LOG_TAG, e.getMessage());
			}
			if (message != null) {
				Logger.i(LOG_TAG, "Live warning: " + json.toString());
				// The stored message gets id MessageDao.getMaxId + 1 before insertion.
				message.setId(MessageDao.getMaxId(context) + 1);
				MessageDao.insert(context, message);
			}

		}
	}

	/**
	 * 判断是否是快速重复点击
	 */
	public static boolean isRapidClick() {
		// A click within 2000 ms of the last accepted click is rapid and does not move
		// lastClickTime. Taps 1000 ms apart at 0, 1000 and 2000 give accepted, rapid, accepted,
		// because the third gap is exactly 2000. A gap of 0 or less, as after a clock change, is
		// accepted.
		boolean flag = false;
		long currentTime = System.currentTimeMillis();
		long delta = currentTime - lastClickTime;
		if (0 < delta && delta < 2000) {
			flag = true;
		} else {
			lastClickTime = currentTime;
		}
		return flag;
	}

	/**
	 * 由AppConfig.serviceKeyBytes拼出域名, 每两项交换顺序后连接
	 * 
	 * @return
	 */
	public static String getHostsFromConfig() 
	{
		// Walks the array in pairs, appending element mkt + 1 before element mkt. For example,
		// ["b", "a", "d", "c"] gives "abcd". An odd length throws ArrayIndexOutOfBoundsException
		// on the last step.
		String[] hostKeyBytes = AppConfig.serviceKeyBytes;

		StringBuilder hostStrBld = new StringBuilder("");
		for (int mkt = 0; mkt < hostKeyBytes.length; mkt += 2) 
		{
			hostStrBld.append(hostKeyBytes[mkt + 1]).append(hostKeyBytes[mkt]);
		}
		
		return hostStrBld.toString();
	}
	
	/**
	 * Divides by powers of 1024 and formats with "#.00", which keeps two decimals and no leading
	 * zero. 1536 gives "1.50K", 1024 gives "1.00K", and 0 gives ".00B".
	 */
	public static String formatFileSize(long size){
		DecimalFormat df = new DecimalFormat("#.00");  
		String fileSizeString = "";   
	    if (size < 1024) {  
	         fileSizeString = df.format((double) size) + "B";  
	     } else if (size < 1048576) {  
	         fileSizeString = df.format((double) size / 1024) + "K";  
	     } else if (size < 1073741824) {  
	         fileSizeString = df.format((double) size / 1048576) + "M";  
	     } else {  
	         fileSizeString = df.format((double) size / 1073741824) + "G";  
	     }  
	    return fileSizeString;
	}
	
	/**
	 * 设置宽高比为8:1
	 * @param img
	 */
	public static void setImageViewAspect(Context context,MyImageView img){
		// The context must be an Activity because of the cast. Height is width * 60 / 480, in
		// integer steps: a 1080 px display gives 135 px.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		ViewGroup.LayoutParams p = img.getLayoutParams();
		p.width = display.getWidth();
		int width = display.getWidth();
		p.height = width*60/480;
		img.setLayoutParams(p);
	}

	
	/**
	 * Holds a subset of recommendToBundle's keys plus the fixed markers
	 * ACTION_SHOW_DETAIL_FROM_WIDGET = "widget" and auth_action = "play_video".
	 */
	public static Bundle recommendToClickBundle(RecommendData rec) {
		Bundle bundle = new Bundle();
		if (null != rec) {
			bundle.putInt("clickType", Integer.valueOf(rec.getClickType()));
			bundle.putString("title", rec.getTitle());
			bundle.putString("description", rec.getDescription());
			bundle.putString("ACTION_SHOW_DETAIL_FROM_WIDGET", "widget");
			bundle.putString("auth_action", "play_video");
			bundle.putString("clickParam", rec.getClickParam());
			bundle.putString("contentId", rec.getContentId());
			bundle.putString("liveId", rec.getContentId());
		}
		return bundle;
	}
	
    /**
     * Convert a <code>MessageBean</code> instance to a specific bundle.
     * 
     * @param bean
     *            the message bean instance.
     * @return the associated bundle object.
     */
    public static Bundle messageToBundle(final MessageBean bean)
    {
        Bundle bundle = new Bundle();
        if (null != bean)
        {
            bundle.putInt("type", bean.getType());
            bundle.putInt("clickType", bean.getClickType());
            bundle.putString("title", bean.getTitle());
            bundle.putString("description", bean.getDescription());
            bundle.putString("time", bean.getTime());
            bundle.putString("clickParam", bean.getClickParam());
            bundle.putString("contentId", bean.getContentId());
            bundle.putString("liveId", bean.getContentId());
            bundle.putString("liveName", bean.getLive_title());
            bundle.putString("startTime", bean.getStartTime());
            bundle.putString("endTime", bean.getEndTime());
            bundle.putString("pushId", bean.getPushId());
        }
        return bundle;
    }

    /**
     * Convert a specific bundle object to an instance of <code>MessageBean</code>. Reverse method of
     * <code>messageToBundle()</code>.
     * 
     * @param bundle
     *            the message bean represented by a bundle instance.
     * @return the message bean instance that refers to the bundle passed.
     */
    public static MessageBean bundleToMessage(final Bundle bundle)
    {
        MessageBean bean = new MessageBean();

        bean.setType(bundle.getInt("type"));
        bean.setClickType(bundle.getInt("clickType"));
        bean.setTitle(bundle.getString("title"));
        bean.setDescription(bundle.getString("description"));
        bean.setTime(bundle.getString("time"));
        bean.setClickParam(bundle.getString("clickParam"));

        // messageToBundle stores the content id under both keys. Reading contentId first, then
        // liveId, also restores the id from bundles that carry only liveId.
        if (bundle.getString("contentId") != null)
        {
            bean.setContentId(bundle.getString("contentId"));
        }
        else
        {
            bean.setContentId(bundle.getString("liveId"));
        }

        bean.setLive_title(bundle.getString("liveName"));
        bean.setStartTime(bundle.getString("startTime"));
        bean.setEndTime(bundle.getString("endTime"));
        bean.setPushId(bundle.getString("pushId"));

        return bean;
    }

	/**
	 * Does nothing without a push id. Otherwise each call starts its own thread, and an
	 * ApiException from the report is only logged.
	 */
	public static void reportPushAsync(final Context context,
			final MessageBean bean) {
		if (bean != null && bean.getPushId() != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Logger.v(LOG_TAG, "msg.getPushID()=" + bean.getPushId());
						PushReporter pr = new PushReporter(context);
						String json = pr.reportPush(context, bean.getPushId());
						Logger.v(LOG_TAG, "pushReport--json=" + json);
					} catch (ApiException e) {
						Logger.e(LOG_TAG, "pushReport erroe=" + e.getMessage());
					}
				}
			}).start();
		}
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or null when
	 * there is none or when a SocketException is thrown.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (InetAddressUtils.isIPv4Address(inetAddress
								.getHostAddress())) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (SocketException ex) {
			Logger.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}
	
	public static String getUserAgent(Context context){
		// Creates a WebView only to read its user-agent string, so this must run on the UI thread.
		WebView wb = new WebView(context);
		String uaString = wb.getSettings().getUserAgentString();
		Logger.d(LOG_TAG,"surfingLogin  getClientAgent:" +  uaString);
		return uaString;
	}
	
	public static void sendSms(String phoneNumber,String message) 
	{
        // No sent or delivery intents are passed, so the caller gets no result, and the SEND_SMS
        // permission is required.
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(phoneNumber, null, message, null, null);
	}
	
	public static List<String> scanTv189Wifi(Context context){
        // Switches Wi-Fi on if needed, then reads the last stored scan results without starting a
        // scan, so the list can be empty right after enabling. It keeps SSIDs starting with the
        // fixed prefix, and one SSID served by several access points appears once per access
        // point.
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if(!wifi.isWifiEnabled()){
            wifi.setWifiEnabled(true);
        }
        List<ScanResult> wifinetworks = wifi.getScanResults();
        List<String> result = new ArrayList<String>();
        for(int i=0; i<wifinetworks.size(); i++){
            if(wifinetworks.get(i).SSID.startsWith("tv189")){
                result.add(wifinetworks.get(i).SSID);
            }
        }
        return result;
	}
	
	/**
	 * The complement of scanTv189Wifi over the same stored results; hidden networks, which have an
	 * empty SSID, are included.
	 */
	public static List<String> scanOtherWifi(Context context){
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if(!wifi.isWifiEnabled()){
            wifi.setWifiEnabled(true);
        }
        List<ScanResult> wifinetworks = wifi.getScanResults();
        List<String> result = new ArrayList<String>();
        for(int i=0; i<wifinetworks.size(); i++){
            if(!wifinetworks.get(i).SSID.startsWith("tv189")){
                result.add(wifinetworks.get(i).SSID);
            }
        }
        return result;
	}
	
	/**
	 * An empty password makes connectWifiWithPassword leave preSharedKey unset.
	 */
	public static boolean connectOpenWifi(Context context,String ssid) {
		return connectWifiWithPassword(context,ssid,"");
	}
	
	/**
	 * WifiConfiguration expects the SSID and key in double quotes. addNetwork returns -1 on
	 * failure, and enableNetwork(-1, true) then returns false. Passing true asks the system to
	 * disable other configured networks.
	 */
	public static boolean connectWifiWithPassword(Context context,String ssid, String pass) {
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if(!wifi.isWifiEnabled()){
            wifi.setWifiEnabled(true);
        }
        WifiConfiguration wifiConfig = new WifiConfiguration();
    	wifiConfig.SSID = "\""+ssid+"\"";
    	if (!TextUtils.isEmpty(pass)) {
    		wifiConfig.preSharedKey = "\""+pass+"\"";
    	}
    	int  netId = wifi.addNetwork(wifiConfig);
    	return wifi.enableNetwork(netId, true);
	}

	public static String getDongleApPassword(Context context) {
		// The result is the dongle_ap_password string resource followed by the two-character
		// suffix worked out below.
		String dongleApPassword = context.getResources().getString(R.string.dongle_ap_password);
		String deviceId = getDeviceId(context);
		String result = "";
		// The suffix is the characters at index 10 and 11 of the device id. For example,
		// "12345678901234" gives "12". Ids shorter than 14 characters, including the "NULL" text
		// from getDeviceId, give "00".
		if (!TextUtils.isEmpty(deviceId) && deviceId.length() >= 14) {
			result = deviceId.substring(10, 12);
		} else {
			result = "00";
		}
		return dongleApPassword+result;
	}
	
	// check whether wifi hotspot on or off
	public static boolean isWifiApEnabled(Context context) {
		// Calls WifiManager's hidden isWifiApEnabled through reflection; any reflection failure
		// returns false.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
			return (Boolean) method.invoke(wifiManager);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 当手机的ap打开时才进行下一步的判断
	 * 1. 在arp中是否有类似192.168.43.14这样的ip，并且排除了以.1和.255结尾的地址
	 * 2. 有这样的ip就表示有机顶盒（或其他设备和机顶盒挂接在了手机的ap下）
	 */
	public static boolean hasLanDevice(Context context) {
		if (isWifiApEnabled(context)) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"));
				String line = "";
				while ((line = reader.readLine()) != null) {
					String[] splitted = line.split(" +");
					if ((splitted != null) && (splitted.length >= 4)) {
						// Basic sanity check
						String ip = splitted[0];
						if (ip.startsWith("192.168.") && !ip.endsWith(".1") && !ip.endsWith(".255")) {
							reader.close();
							return true;
						}
					}
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Returns "" unless the Wi-Fi NetworkInfo is CONNECTED. WifiInfo.getSSID wraps UTF-8 names in
	 * double quotes, so the result does not compare equal to the unquoted names from scan results.
	 */
	public static String getWifiSsid(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		NetworkInfo.State state = netInfo.getState();
		WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
        String ssid = "";
		if ((info != null) && (state == NetworkInfo.State.CONNECTED)) {
			ssid = info.getSSID();
		}
		return ssid;
	}
	
	/**
	 * Reports only whether the GPS provider is switched on, not whether a location fix is
	 * available.
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		 return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * 从sourceStr字符串中找到4个字母数字(1~9a~Z;不区分大小写)
	 * 
	 * @param sourceStr
	 *            源字符串内容
	 * @param stubStr
	 *            模板字符串内容
	 * @return
	 */
	public static String extractBetweenMarkers(final String sourceStr, final String stubStr) {
		// The stub must contain "xxxx". The text before it becomes the header and the text after
		// it the tail, and both are used as regex, so metacharacters in them act as regex. For
		// example, stub "code:xxxx end" with source "code:AB12 end" gives "AB12". A stub without
		// "xxxx" makes substring(0, -1) throw StringIndexOutOfBoundsException.
		if (TextUtils.isEmpty(sourceStr) || TextUtils.isEmpty(stubStr)) {
			return "";
		}

		/* 去除两边空格 */
		String tempSource = sourceStr;
		tempSource = tempSource.trim();
		String stub = stubStr;
		stub = stub.trim();

		String header = stub.substring(0, stub.indexOf("xxxx"));
		String pattern = header + "[a-zA-Z|0-9]{2,}" + stub.substring(stub.indexOf("xxxx") + 4);

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(tempSource);
		if (m.matches()) {
			int index = tempSource.indexOf(header);
			int start = index + header.length();
			int end = start + 4;
			return tempSource.substring(start, end);
		}

		return "";
	}
	

	/**
	 * Returns five slots: name, description and picture, then two nulls. A null commodity gives
	 * two fixed default texts and a null picture.
	 */
	public static String[] commodityToArray(AuctionActivityInfo.CommodityInfo commodity){
		if(commodity != null){
			return new String[]{
					commodity.getName(),
					commodity.getDescription(),
					commodity.getPic(),
					null,
					null};		
		}else{
			// 这个地方可以使用一些default的暗语，而不是空
			return new String[]{
					"全民心跳+0元抢拍",
					"go，go，购！",
					null,
					null,
					null};
		}

	}
	
	/**
	 * Uses the same five-slot layout: title, header URL, content time, then two nulls.
	 */
	public static String[] buildStringArray(String titile,String headerUrl,String contentTime){
		return new String[]{titile,headerUrl,contentTime,null,null};
	}
	

	public static void reserved(Context context){
		
	}

	/**
	 * Prefixes the current time as yyyyMMddHHmmss with no separator, turns newlines into commas
	 * and removes tabs, so the whole trace fits on one line.
	 */
	public static String getStackTraceWithTime(Throwable throwable)
	{
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		String error = new StringBuffer().append(TimeUtils.formatNow("yyyyMMddHHmmss")).append(writer.getBuffer()).toString();
		error = error.replaceAll("\n", ",");
		error = error.replace("\t", "");
		return error;
	}
	
	/**
	 * Looks for TYSXService among at most 20 entries from getRunningServices. On Android O and
	 * later that call reports only the caller's own services.
	 */
	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean result = false;
		ArrayList<ActivityManager.RunningServiceInfo> runningServices =
				(ArrayList<ActivityManager.RunningServiceInfo>) manager.getRunningServices(20);

		for (int i = 0; i < runningServices.size(); i++) {
			if (runningServices.get(i).service
					.getClassName().toString()
					.equals(TYSXService.class.getName())) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Matches the exact process name. The loop continues after a match, but result stays true.
	 */
	public static boolean isProcessRunning(Context context, String qualifiedName){
		boolean result = false;
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		for(ActivityManager.RunningAppProcessInfo proc:procList){
			if(proc.processName.equals(qualifiedName)){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 判定context类型是否相同
	 * @param c1
	 * @param c2
	 * @return
	 */
	public static boolean isSameContextClass(Context c1, Class<?  extends Context> c2) {
		// Compares the hash code of c1's runtime class with that of c2. Class does not override
		// hashCode, so only the exact class matches, not a subclass. A null c1 gives false.
		return (c1 != null) && (c1.getClass().hashCode() == c2.hashCode());
	}
	
	/** * 判断是否有外部存储设备sdcard * * @return true | false */
	public static boolean isExternalStorageMounted() {
	 
		 if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) { // 有存储的SDCard 
			 return true;
		} else {
			return false;
		}
	}
	/** * 获取手机外部可用空间大小 字节 * * @return */ 
	public static long getExternalAvailableBytes() { 
		// Both block values are longs, so the product does not overflow. For example, 1,000,000
		// blocks of 4096 bytes make 4,096,000,000 bytes, which exceeds the int range.
		File path = Environment.getExternalStorageDirectory(); // 获取外部存储路径
		StatFs stat = new StatFs(path.getPath()); // 构造StatFs对象stat
		long blockSize = stat.getBlockSize(); // 获取区块大小【字节/区块】
		long availableBlocks = stat.getAvailableBlocks(); // 获取可用区块的个数
		return availableBlocks * blockSize; // 计算空间大小
	}
	
	/**
	 * Array slots line up with list positions; a null item leaves a null slot.
	 */
	public static String[] collectContentIds(List<RecommendData> recList) {
		String[] contentIds = new String[recList.size()];
		for (int i = 0; i < recList.size(); i++) {
			if (null != recList.get(i)) {
				contentIds[i] = recList.get(i).getContentId();
			}
		}
		return contentIds;
	}
	
	/**
	 * Null items are skipped, so the result can be shorter than the input, and indexes need not
	 * line up.
	 */
	public static List<String> collectVideoContentIds(List<VideoEntity.VidoeInfo.VideoBean> videoList) {
		List<String> contentIds = new ArrayList<String>();
		for (int i = 0; i < videoList.size(); i++) {
			if (null != videoList.get(i)) {
				contentIds.add(videoList.get(i).getContentId());
			}
		}
		return contentIds;
	}

	public static String getMediaPlayerSdkVersion() {
		return LibVLC.getMediaPlayerSDKVersion();
	}
	
	/**
	 * Returns versionName_versionCode, for example "2.1_21", or "" when the package is not found.
	 */
	public static String getPackageVersionTag(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		String tag = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			tag = packageInfo.versionName + "_" + packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}
	
	public static boolean isAndroidMOrLater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
	}
	
	/**
	 * Returns the writable child directories of rootFolder, or an empty list when rootFolder does
	 * not exist. Before Android M, a child is skipped when its full path contains ".", so a dot
	 * anywhere in rootFolder empties the list. The result is sorted by name, ignoring case.
	 */
	public static List<File> listWritableDirs(String rootFolder) {
		Log.d(LOG_TAG, "getFileDirList:---->" + Environment.getExternalStorageDirectory().getAbsolutePath());
		String path = rootFolder;
		Log.d(LOG_TAG, "path:----->" + path);
		final List<File> files = new ArrayList<File>();
		final File f = new File(path);
		if (f.exists()){
			File[] fs = f.listFiles();
			if (fs != null) {
				for (int i = 0; i < fs.length; i++) {
					if (isAndroidMOrLater()) {
						if (fs[i].isDirectory() && fs[i].canWrite()) {
							files.add(fs[i]);
						}
					} else {
						if (!fs[i].getPath().contains(".") && fs[i].isDirectory() && fs[i].canWrite()) {
							files.add(fs[i]);
						}
					}
				}
			}
		}
		// Sort directories by name, ignoring case
		Collections.sort(files, new Comparator() {

			// Raw Comparator: only File instances are compared, and anything else is reported as
			// equal.
			public int compare(Object o1, Object o2) {
				if (o1 instanceof File) {
					File f1 = (File) o1;
					File f2 = (File) o2;
					return compareByName(f1, f2);
				}
				return 0;
			}

			private int compareByName(File f1, File f2) {
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
		});
		return files;
	}
	
    /**判断App是否处于后台
     * @param context
     * @return
     */
    public static boolean isAppInBackground(Context context) {
        // Finds the process named like the package. Only IMPORTANCE_BACKGROUND counts as
        // background; every other importance level counts as foreground. If no process matches,
        // the result is false.
        boolean isInBackground=false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                	Log.i("后台", processInfo.processName);
                	isInBackground = true;
                } else {
                	Log.i("前台", processInfo.processName);
                	isInBackground = false;
                }
                break;
            }
        }
        return isInBackground;

    }
    
}
