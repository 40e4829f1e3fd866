/*
 * Checks the server for a newer build of this app and offers it in a dialog. requestUpdate posts
 * the package name and, on success while the activity is alive, hands the result to checkUpdate
 * with a Wi-Fi flag. checkUpdate reads the first list entry, builds a Download from it, and shows
 * one of two dialogs: a required-update dialog whose exit button shuts the app down, or an
 * optional dialog with later and now buttons. Dialogs appear only on Wi-Fi, and the listener hears
 * when the user starts the download.
 */
package com.zalvafen.update;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.zalvafen.callback.HttpRequestBuilder;
import com.zalvafen.callback.ResponseCallback;
import com.zalvafen.callback.request.RequestSenderImpl;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.app.AppLifecycle;
import com.zalvafen.video.vr.beans.ActionReport;
import com.zalvafen.video.vr.beans.Response;
import com.zalvafen.video.vr.beans.ResponseInfo;
import com.zalvafen.video.vr.beans.UpdateBean;
import com.zalvafen.video.vr.beans.UpdateListBean;
import com.zalvafen.video.vr.download.Download;
import com.zalvafen.video.vr.fragment.update.DialogFragment;
import com.zalvafen.video.vr.fragment.update.UpdateDialog;
import com.zalvafen.video.vr.notify.DownloadNotifier;
import com.zalvafen.video.vr.reporter.ReportManager;
import com.zalvafen.video.vr.utils.ActivityStack;
import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.CollectionUtils;
import com.zalvafen.video.vr.utils.FileUtil;
import com.zalvafen.video.vr.utils.MiscUtils;
import com.zalvafen.video.vr.utils.NetworkUtils;
import com.zalvafen.video.vr.utils.UserSession;
import com.zalvafen.video.stats.StatsLogger;

import org.apache.http.message.BasicNameValuePair;

public class UpdateChecker {
	/**
	 * The updateType that requestUpdate passes to checkUpdate, which forwards it to needUpdate and
	 * optionalUpdate.
	 */
	private static final int DEFAULT_UPDATE_TYPE = 2;
	private UpdateStartListener listener;
	/**
	 * Holds the notifier taken on the last update-now click, after it is wired to the controller
	 * and the Download.
	 */
	private DownloadNotifier downloadTask;

	public interface UpdateStartListener {
		void onUpdateStart();
	}

	public void setListener(UpdateStartListener listener) {
		this.listener = listener;
	}

	/**
	 * Asks the server for the versions of the app and checks them: a newer one offers the update
	 * (on Wi-Fi); with showNoUpdateToast, none says so.
	 */
	public void requestUpdate(final FragmentActivity activity, final boolean showNoUpdateToast) {
		new RequestSenderImpl().post(HttpRequestBuilder.PATH_UPDATE, null, new ResponseCallback<ResponseInfo<UpdateListBean>>() {
			@Override
			public void onRequestSuccess(int requestId, ResponseInfo<UpdateListBean> result) {
				// Skips the check once the activity is finishing, so no dialog is added through a
				// closing activity's fragment manager.
				if (!activity.isFinishing()) {
					checkUpdate(result, NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_WIFI,
							activity.getSupportFragmentManager(), showNoUpdateToast, DEFAULT_UPDATE_TYPE);
				}
			}

			@Override
			public void onRequestFail(int requestId, Response response) {
				// A failed request stays silent unless the caller asked for feedback, in which
				// case the server's message is shown.
				if (showNoUpdateToast) {
					Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new BasicNameValuePair("packageName", activity.getPackageName()));
	}

	/**
	 * Decides whether and how to offer an update. A null list, an empty list, a null first entry
	 * or a false needUpdate each end in the same no-update toast, shown only on request. Only the
	 * first entry is ever read. A needed update that is neither required nor optional shows
	 * nothing.
	 */
	public void checkUpdate(ResponseInfo<UpdateListBean> response, final boolean isWifi, final FragmentManager fragmentManager,
			boolean showNoUpdateToast,int updateType) {
		UpdateBean bean = null;
		UpdateListBean data = response.getInfo();
		if (data == null || CollectionUtils.isEmpty(data.getList())) {
			if (showNoUpdateToast) {
				Toast.makeText(AppContextHolder.getInstance().getContext().getApplicationContext(), AppContextHolder.getInstance().getContext().getString(R.string.no_update), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		bean = data.getList().get(0);
		if (bean == null) {
			if (showNoUpdateToast) {
				Toast.makeText(AppContextHolder.getInstance().getContext().getApplicationContext(), AppContextHolder.getInstance().getContext().getString(R.string.no_update), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// The app name is replaced with this app's package name, which then becomes the Download's
		// package name.
		bean.setAppname(AppContextHolder.getInstance().getContext().getPackageName());
		if (bean.needUpdate(updateType)) {
			// The report is queued before any dialog is built, so it is added even when no dialog
			// is shown because the network is not Wi-Fi.
			ActionReport report = new ActionReport(51,null);
			ReportManager.getInstance().getActionReports().add(report);
			String version = bean.getVersion();
			String description = bean.getDescription();

			// The message is the update_description string formatted with the version, then a
			// newline, then the server's description text.
			StringBuilder content = new StringBuilder();
			content.append(String.format(AppContextHolder.getInstance().getContext().getString(R.string.update_description), version)).append("\n");
			content.append(description);

			DialogFragment updateDialog = new DialogFragment();

			// One Download is shared by both paths: the required dialog receives it through
			// download(...), and the optional dialog's update-now listener captures it.
			final Download download = new Download();
			download.setPackageName(bean.getAppname());
			download.setType(Download.DownloadType.SELF);
			download.setUrl(bean.getPath());
			download.setVersion(bean.getVersion());
			download.setTitle(AppContextHolder.getInstance().getContext().getString(R.string.app_name));
			download.setThumbnail("drawable://2130838173");

			UpdateDialog requiredDialog = new UpdateDialog();
			// requiredUpdate is tested first, so a bean that is both required and optional gets
			// the required dialog.
			if (bean.requiredUpdate()) {
				requiredDialog.download(download).header(AppContextHolder.getInstance().getContext().getString(R.string.upate_warning_title)).exitListener(new View.OnClickListener() {
					// The exit path calls AppLifecycle.onExit and saves the debug log content to
					// exception.log. It then clears the two flags and the session state, cancels
					// the notification if a notifier exists, stops all downloads, and leaves
					// through ActivityStack.
					public void onClick(View v) {
						// 退出APP
						AppLifecycle.onExit(AppContextHolder.getInstance().getContext());
						com.zalvafen.video.vr.reporter.LogFileWriter.getInstance().save(AppContextHolder.getInstance().getContext(), "exception.log",
								com.zalvafen.video.vr.debug.DebugLog.getInstance().getContent());
						MiscUtils.sDebugFlagB = false;
						MiscUtils.sDebugFlagA = false;
						UserSession.getInstance().setOnline(false);

						if (DownloadNotifier.getInstance() != null) {
							DownloadNotifier.getInstance().cancelNotification(true);
						}
						com.zalvafen.video.vr.download.DownloadController.getInstance().stopAll();
						UserSession.getInstance().clear();
						AppContextHolder.getInstance().release();
						StatsLogger.report(UserSession.getInstance().getUserId() + "");
						// 根据更新数据库文件是否存在决定退出方式
						if (!FileUtil.exists(AppContextHolder.getInstance().getContext().getDatabasePath("richmedia_update.db").getAbsolutePath())) {
							// exitApp gets true when richmedia_update.db is absent from the
							// database directory and false when it exists.
							ActivityStack.getInstance().exitApp(true);
						} else {
							ActivityStack.getInstance().exitApp(false);
						}
					}
				}).message(content.toString()).button(1, AppContextHolder.getInstance().getContext().getString(R.string.dialog_update_now), null)
						.buttonStyle(3);
				requiredDialog.setCancelable(false);

				// On a non-Wi-Fi network the required dialog is built but never shown, and no
				// toast appears either.
				if (isWifi) {
					requiredDialog.show(fragmentManager, "update");
				}
			} else if (bean.optionalUpdate(updateType)) {
				updateDialog
						.title(AppContextHolder.getInstance().getContext().getString(R.string.upate_warning_title))
						.message(content.toString())
						.button(1, AppContextHolder.getInstance().getContext().getString(R.string.dialog_update_later),
								new View.OnClickListener() {
									public void onClick(View v) {
										// 记录暂不升级
										ActionReport report = new ActionReport(52,null);
										ReportManager.getInstance().getActionReports().add(report);
										// The next reminder is pushed seven days out only in two
										// cases: reminding is enabled, or a saved reminder time
										// exists and has passed. The l suffixes keep the 7 × 24 ×
										// 3600 × 1000 = 604,800,000 ms product in long arithmetic.
										if (AppPrefs.isUpdateRemindEnabled(AppContextHolder.getInstance().getContext()) || (AppPrefs.hasUpdateRemindTime(AppContextHolder.getInstance().getContext()) && AppPrefs.isUpdateRemindTimeExpired(AppContextHolder.getInstance().getContext()))) {
											AppPrefs.setUpdateRemindTime(AppContextHolder.getInstance().getContext(), System.currentTimeMillis() + 7l * 24l * 3600l * 1000l);// 七天
										}
									}
								})
						.button(2, AppContextHolder.getInstance().getContext().getString(R.string.dialog_update_now), new View.OnClickListener() {
							public void onClick(View v) {

								if (listener != null) {
									listener.onUpdateStart();
								}
								// 记录立刻升级
								ActionReport report = new ActionReport(53,null);
								ReportManager.getInstance().getActionReports().add(report);
								// The notifier is prepared and registered with both the controller
								// and the Download before start is called, so the first
								// notification changes already have a listener.
								downloadTask = DownloadNotifier.getInstance();

								downloadTask.prepare();
								com.zalvafen.video.vr.download.DownloadController.getInstance().setNotifier(downloadTask);
								download.setOnNotificationChangeListener(downloadTask);
								Download d = com.zalvafen.video.vr.download.DownloadController.getInstance().start(fragmentManager, download, true, isWifi, true);
								// start can return null, and in that case the notification is left
								// as it is.
								if (d != null) {
									downloadTask.updateNotification(d);
								}
							}
						}).buttonStyle(3);

				if (isWifi) {
					updateDialog.show(fragmentManager, "update");
				}
			}
		}else{
			if (showNoUpdateToast) {
				Toast.makeText(AppContextHolder.getInstance().getContext().getApplicationContext(), AppContextHolder.getInstance().getContext().getString(R.string.no_update), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
