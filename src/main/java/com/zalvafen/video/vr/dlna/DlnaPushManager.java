/*
 * Finds UPnP media renderers, lets the user pick one, pushes a video URL to it, and then drives
 * and mirrors the renderer's playback. startDiscovery fills the device list that
 * MediaRendererSearch holds statically. showDeviceDialog or showDevices then set the selected
 * index, from a popup tap or automatically, and chooseDevice or checkDevice read that index into
 * device. playVideo pushes the URL on a worker thread, and startPositionPolling then posts the
 * renderer's position and state to the handler every second. updatePlayState turns those reports
 * into progress, seek completion and end-of-playback messages, while seek, volume, play/pause and
 * stop each run their network call on a new thread and answer through handler message codes.
 */
package com.zalvafen.video.vr.dlna;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvafen.mediaplayer.popup.PlayController;
import com.zalvafen.upnp.MediaRendererSearch;
import com.zalvafen.upnp.description.UrlDescriptor;
import com.zalvafen.upnp.didl.Didl;
import com.zalvafen.upnp.exception.ActionNotFoundException;
import com.zalvafen.upnp.exception.ActionPostException;
import com.zalvafen.upnp.exception.ServiceUnavailableException;
import com.zalvafen.upnp.control.AvTransportService;
import com.zalvafen.upnp.control.ConnectionManagerService;
import com.zalvafen.upnp.control.RenderingControl;
import com.zalvafen.video.ikanvr.R;
import com.zalvafen.video.vr.BaseActivity;
import com.zalvafen.video.vr.PushAndRecomendActivity;
import com.zalvafen.video.vr.asynctasks.AuthAsyncTask;
import com.zalvafen.video.vr.beans.VideoPlayInfo;
import com.zalvafen.video.vr.callback.DlnaPlayView;
import com.zalvafen.video.vr.config.AppConfig;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.Logger;
import com.zalvafen.video.vr.utils.TimeUtils;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.a.d.g;

/**
 * Of the seek bar callbacks, only finger release acts. All playback state lives in the one shared
 * instance and is changed both by UI callers and by the worker threads started here.
 */
public class DlnaPushManager implements SeekBar.OnSeekBarChangeListener {
	private String tag = DlnaPushManager.class.getSimpleName();
	private Context context;

	private DlnaPlayView renderer;
	private Bundle castArgs;
	private BaseActivity activity;
	private Handler handler;
	private MediaRendererSearch dlnaManager;
	private UrlDescriptor device;

	private String title = "";
	private String objectId;
	private String playUrl = "";
	private PopupWindow devicePopup = null;
	/**
	 * Every AVTransport and RenderingControl call in this class passes this fixed instance id.
	 */
	private String instanceId = "0";
	private AvTransportService avTransport;
	private RenderingControl renderingControl;
	/**
	 * Set right after the push in playVideo. For 5000 ms after it, updatePlayState only disables
	 * controls. At its starting value of 0, reports pass the guard before any push.
	 */
	private long lastPlayTime = 0;
	/**
	 * Last CurrentTransportState stored by updatePlayState; togglePlayPause chooses pause or play
	 * from it.
	 */
	private String transportState;
	/**
	 * Renderer position in seconds, as last parsed from a poll or set by a successful
	 * syncPlayTime.
	 */
	private int playTime = 0;
	private int totalTime = 0;
	/**
	 * Counts polls that reported a zero duration; reset() sets it back to 0.
	 */
	private int retryCount = 0;
	/**
	 * Position saved by reset(); while syncEnabled is false, updatePlayState makes syncPlayTime
	 * seek the renderer back to it.
	 */
	private int pendingSeekTime = 0;
	/**
	 * seekStartTime, seekDelta and seekForward describe the seek in flight, so polling can tell
	 * when the renderer has reached the target.
	 */
	private int seekStartTime = 0;
	private int seekDelta = 0;
	/**
	 * When true, a successful push sends message 0; when false, the pendingSeekTime resync in
	 * updatePlayState is active.
	 */
	private boolean syncEnabled = true;
	private boolean seeking = false;
	private boolean seekForward = false;
	private boolean paused = false;

	private static DlnaPushManager instance;

	/**
	 * Created lazily on first call. release() clears it, so the next call starts with every field
	 * at its default.
	 */
	public static DlnaPushManager getInstance() {
		if (instance == null) {
			instance = new DlnaPushManager();
		}
		return instance;
	}

	/**
	 * Stores the arguments that authPlay reads later. objectId, the item id in the pushed
	 * metadata, comes from "contentId". Returns the singleton so calls can be chained.
	 */
	public DlnaPushManager setCastArgs(Context context, Bundle args) {
		this.context = context;
		this.castArgs = args;
		this.objectId = args == null ? null : args.getString("contentId");
		return instance;
	}

	/**
	 * Binds what later steps rely on: renderer for progress and control state, handler for every
	 * message code, and activity for finish() on fatal device errors. A null or empty title
	 * becomes "".
	 */
	public DlnaPushManager init(Context context, DlnaPlayView renderer, BaseActivity activity, Handler handler, String title) {
		this.context = context;
		this.renderer = renderer;
		this.activity = activity;
		this.handler = handler;
		this.title = TextUtils.isEmpty(title) ? "" : title;

		return instance;
	}

	public void startDiscovery() {
		// Empties the shared list and resets the selection before searching, so entries from an
		// earlier search are not offered again.
		clearDeviceCache();

		dlnaManager = new MediaRendererSearch(context);
		AsyncTask<Void, Void, Void> dlanTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				dlnaManager.startSearch();
				return null;
			}
		};
		// on the pool: the 50 searches of 3 s would hold up every other serial AsyncTask
		dlanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Stops any running search and drops both the search manager and the singleton.
	 */
	public void release() {
		if (dlnaManager != null) {
			dlnaManager.stopSearch();
		}

		dlnaManager = null;

		instance = null;
	}

	/**
	 * Does nothing until startDiscovery has created a search manager. Otherwise it clears the
	 * cached devices and restarts the search off the UI thread.
	 */
	public void restartDiscovery() {
		if (dlnaManager != null) {
			clearDeviceCache();
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean rs = dlnaManager.stopSearch();
					if (rs) {
						try {
							// Waits 3 s between stopping and starting again; the restart is
							// skipped when stopSearch returns false.
							Thread.sleep(3 * 1000);
						} catch (Exception e) {
						}
						dlnaManager.startSearch();
					}
				}
			}).start();
		}
	}

	/**
	 * The list, USN set and selected index are static in MediaRendererSearch, so clearing them
	 * affects every reader.
	 */
	public void clearDeviceCache() {
		MediaRendererSearch.getDevices().clear();
		MediaRendererSearch.getDeviceUsns().clear();
		MediaRendererSearch.setSelectedIndex(-1);
	}

	/**
	 * Needs castArgs from setCastArgs. It copies productId, contentId and title, and adds the
	 * fixed ptype "1" and auth_action "push" for the play authorisation request.
	 */
	private void authPlay(Context context) {
		Bundle data = new Bundle();
		data.putString("productId", castArgs.getString("productId"));
		data.putString("contentId", castArgs.getString("contentId"));
		data.putString("ptype", "1");
		data.putString("title", castArgs.getString("title"));
		data.putString("auth_action", "push");
		AuthAsyncTask.PlayAuth(context, data);
	}

	/**
	 * Type 2 and type 1 choose different "no device" texts; any other type shows an empty message.
	 * With no devices it also restarts discovery so a later call can find some.
	 */
	public void showDeviceDialog(int type) {
		List<UrlDescriptor> deviceList = MediaRendererSearch.getDevices();
		if (deviceList == null || deviceList.size() == 0) {
			String message = "";
			if (2 == type) {
				message = context.getString(R.string.no_dlna_divece_player);
			} else if (1 == type) {
				message = context.getString(R.string.no_dlna_divece_detail);
			}

			new MessageDialog(context).show(message, 1);
			restartDiscovery();
		} else {
			showDevices(deviceList, null, true, context);
		}
	}

	/**
	 * When the list is empty, only the callback's onDeviceNotFound runs. Otherwise a device is
	 * picked automatically inside buildDeviceNames or through a centred popup, and either way ends
	 * in onDeviceSelected(1).
	 */
	public void showDevices(List<UrlDescriptor> deviceList, DlnaListeners.DeviceSelectListener callBack, boolean isAuthPlay, final Context context) {
		if (deviceList == null || deviceList.size() == 0) {
            if (callBack != null) callBack.onDeviceNotFound();
			return;
		}

		// Local playback is paused before any choice is made, including the automatic ones.
		PlayController.getInstance().pause();

		String[] deviceNames = buildDeviceNames(deviceList, callBack, isAuthPlay, context);
		// A null result means buildDeviceNames already selected a device, so no popup is shown.
		if (deviceNames == null) {
			return;
		}

		View convertView = LayoutInflater.from(context).inflate(R.layout.push_devices_dialog, null);
		final ListView listview = (ListView) convertView.findViewById(R.id.push_listview_content);

		final DeviceAdapter adapter = new DeviceAdapter(context, R.layout.push_devices_item, deviceNames);
		listview.setAdapter(adapter);
		devicePopup = new PopupWindow(convertView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		devicePopup.setOutsideTouchable(true);
		devicePopup.update();
		devicePopup.setTouchable(true);
		devicePopup.setFocusable(true);
		// PopupWindow relies on a background drawable for outside-touch dismissal, hence the empty
		// BitmapDrawable.
		devicePopup.setBackgroundDrawable(new BitmapDrawable());
		convertView.setFocusableInTouchMode(true);
		View view = convertView.getRootView();
		devicePopup.showAtLocation(view, Gravity.CENTER, 0, 0);

		final boolean finalIsAuthPlay = isAuthPlay;
		final DlnaListeners.DeviceSelectListener finalCallBack = callBack;
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (devicePopup != null) {
					devicePopup.dismiss();
				}

				// The tapped row's position is the index into the shared device list. Its base URL
				// is saved as the last renderer, so buildDeviceNames can skip the popup next time.
				MediaRendererSearch.setSelectedIndex(position);
				String renderUrl = com.zalvafen.upnp.MediaRendererSearch.getDevice(MediaRendererSearch.getSelectedIndex()).getBaseUrl();
				Logger.info(tag, "select mediaRender is :" + renderUrl);
				AppPrefs.saveLastRender(context, renderUrl);
				if (finalIsAuthPlay) {
					authPlay(context);
				}

				adapter.setSelectedIndex(position);
				adapter.notifyDataSetChanged();
				if (finalCallBack != null) {
					finalCallBack.onDeviceSelected(1);
				}
			}
		});
	}

	/**
	 * Returns the base URLs to list, or null after choosing a device itself. It chooses itself
	 * when there is a single device whose URL matches the saved renderer ignoring case, when a
	 * "tv189" URL exactly equals the saved one, or when exactly one URL contains "tv189". Example:
	 * [A, B-tv189, C] with nothing saved reaches i = 2 with one tv189 index, so index 1 is
	 * selected.
	 */
	private String[] buildDeviceNames(List<UrlDescriptor> deviceList, DlnaListeners.DeviceSelectListener callBack, boolean isAuthPlay, Context context) {
		String[] deviceNames = new String[deviceList.size()];
		String renderUrl = AppPrefs.getLastRender(context);
		//如果缓存中有这台设备，则直接跳转至选择好设备界面
		if (!TextUtils.isEmpty(renderUrl) && deviceList.size() == 1 && renderUrl.equalsIgnoreCase(deviceList.get(0).getBaseUrl())) {
			selectDevice(0, context, isAuthPlay, callBack);
			return null;
		}

		List<Integer> sameTv189Br = new ArrayList<>();
		for (int i = 0; i < deviceList.size(); i++) {
			deviceNames[i] = deviceList.get(i).getBaseUrl();
			if (deviceNames[i].contains("tv189")) {
				sameTv189Br.add(i);
			}
			// This match is case-sensitive, unlike the single-device check above, and a hit at
			// index i returns before later devices are examined.
			if (!TextUtils.isEmpty(renderUrl) && renderUrl.equals(deviceNames[i]) && deviceNames[i].contains("tv189")) {
				selectDevice(i, context, isAuthPlay, callBack);
				return null;
			} else if (i == deviceList.size() - 1 && sameTv189Br.size() == 1) {
				// the only "tv189" device is chosen without asking
				selectDevice(sameTv189Br.get(0), context, isAuthPlay, callBack);
				return null;
			}
		}
		return deviceNames;
	}

	/**
	 * Unlike a popup tap, this path does not save the renderer URL or mark an adapter row.
	 */
	private void selectDevice(int index, Context context, boolean isAuthPlay, DlnaListeners.DeviceSelectListener callBack) {
		MediaRendererSearch.setSelectedIndex(index);
		if (isAuthPlay) {
			authPlay(context);
		}
		if (callBack != null) {
			callBack.onDeviceSelected(1);
		}
	}

	public void dismissDevicePopup() {
		if (devicePopup != null && devicePopup.isShowing()) {
			devicePopup.dismiss();
		}
	}

	public AvTransportService getAvTransport() {
		return avTransport;
	}

	public int getPlayTime() {
		return this.playTime;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isPaused() {
		return this.paused;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setSyncEnabled(boolean syncEnabled) {
		this.syncEnabled = syncEnabled;
	}

	/**
	 * Reuses a device already chosen, and only reads the selected index when device is null.
	 * Exceptions from getDevice are logged and treated as no device. Unless paused, the chosen
	 * base URL is shown to the user.
	 */
	public void checkDevice() {
		if (com.zalvafen.upnp.MediaRendererSearch.getDevices() == null) {
			new MessageDialog(context).show(context.getString(R.string.dlna_device_error), 0);
			activity.finish();
		} else {
			try {
				if (device == null) {
					device = com.zalvafen.upnp.MediaRendererSearch.getDevice(com.zalvafen.upnp.MediaRendererSearch.getSelectedIndex());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (device == null) {
				new MessageDialog(context).show(context.getString(R.string.dlna_device_invalid), 0);
				activity.finish();
			} else {
				if (!paused) {
					new MessageDialog(context).show(context.getString(R.string.selected_dlna_device) + device.getBaseUrl(),
							1);
				}
			}
		}
	}

	/**
	 * Unlike checkDevice, this re-reads the selected index every time, replacing any earlier
	 * device.
	 */
	public void chooseDevice() {
		if (com.zalvafen.upnp.MediaRendererSearch.getDevices() == null) {
			new MessageDialog(context).show(context.getString(R.string.dlna_device_error), 0);
			activity.finish();
		} else {
			device = com.zalvafen.upnp.MediaRendererSearch.getDevice(com.zalvafen.upnp.MediaRendererSearch.getSelectedIndex());
		}
	}

	/**
	 * On any failure the error is logged and avTransport keeps its previous value.
	 */
	public void initAvTransport() {
		chooseDevice();
		try {
			ConnectionManagerService connectionManager = new ConnectionManagerService(device);
			String connectionIds = connectionManager.getCurrentConnectionIds();
			if (!TextUtils.isEmpty(connectionIds)) {
			}
			avTransport = new AvTransportService(device);
		} catch (Exception e) {
			Logger.error(tag, "initInstanceIdAndAvTransport() exception\n" + e.getMessage());
		}
	}

	/**
	 * A null videoPlay shows an error and finishes the activity. Otherwise the URL is pushed with
	 * setAvTransportUri followed by playDefault on a new thread. Message 0 follows success while
	 * syncEnabled is true, and message 10 follows any of the three UPnP exceptions.
	 */
	public void playVideo(VideoPlayInfo.VideoPlay videoPlay) {
		Logger.verbose(tag, "---> pullToRender()");
		if (videoPlay != null) {
			playUrl = videoPlay.getPlayUrl();
		} else {
			new MessageDialog(context).show(context.getString(R.string.play_address_exception), 0);
			activity.finish();
			return;
		}

		// Controls stay off until a PLAYING or PAUSED_PLAYBACK report arrives more than 5 s after
		// the push.
		renderer.setControlEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ConnectionManagerService connectionManager = new ConnectionManagerService(device);
					String connectionIds = connectionManager.getCurrentConnectionIds();
					if (!TextUtils.isEmpty(connectionIds)) {
					}
					avTransport = new AvTransportService(device);

					// The metadata item is assembled from objectId, title, the fixed video class
					// string, playUrl and instanceId, then wrapped in a Didl for the transport URI
					// call.
					org.a.f.c item = new org.a.f.c("item");
					item.b("id", objectId);
					item.b("parentID", "-1");
					item.b("restricted", "1");

					org.a.f.c element = new org.a.f.c("dc:title");

					element.c(title);
					item.b(element);
					org.a.f.c uClass = new org.a.f.c("upnp:class");
					uClass.c("object.item.videoItem");
					item.b(uClass);
					org.a.f.c resource = new org.a.f.c("res");
					resource.c(playUrl);
					item.b(resource);
					org.a.f.c InstanceID = new org.a.f.c("InstanceID");
					InstanceID.c(instanceId);
					item.b(InstanceID);

					avTransport.setAvTransportUri(new Didl(item));
					boolean playStatu = avTransport.playDefault();
					// Recorded only when playDefault returned without throwing; starts the 5 s
					// window in updatePlayState.
					lastPlayTime = System.currentTimeMillis();
					Logger.info(tag, "Play statu = " + playStatu);
					// 同步当前视频位置信息
					if (playStatu && syncEnabled)
						handler.sendEmptyMessage(0);

				} catch (ServiceUnavailableException ex) {
					Logger.error(tag, "pullToRender() ServiceException\n" + ex.getMessage());
					handler.sendEmptyMessage(10);
				} catch (ActionNotFoundException ex) {
					Logger.error(tag, "pullToRender() ActionNotFoundException\n" + ex.getMessage());
					handler.sendEmptyMessage(10);
				} catch (ActionPostException ex) {
					Logger.error(tag, "pullToRender() ActionPostErrorException\n" + ex.getMessage());
					// Every failed push reports message 10.
					handler.sendEmptyMessage(10);
				}
			}
		}).start();

	}

	/**
	 * Each pass posts message 2 whose bundle carries TrackDuration, RelTime and
	 * CurrentTransportState, the keys updatePlayState reads. It then sleeps 1 s.
	 */
	public void startPositionPolling() {
		Logger.verbose(tag, "---> startToGetDMCPosition()");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// AppConfig.dlnaPolling is checked once per pass, so clearing it in
				// updatePlayState ends the loop after the current sleep.
				while (AppConfig.dlnaPolling) {
					Bundle args = new Bundle();
					try {
						g _arglist;
						_arglist = avTransport.getPositionArguments(instanceId);
						if (_arglist != null) {
							String TrackDuration = _arglist.a("TrackDuration").k();
							String RelTime = _arglist.a("RelTime").k();
							args.putString("TrackDuration", TrackDuration);
							args.putString("RelTime", RelTime);
						}
					} catch (Exception e) {
						Logger.error(tag, "startToGetDMCPosition getCurrentVideoArgumentList Exception : \n" + e.getMessage());
						// Any failure here, including a null avTransport, stores "00:00:00" for
						// both fields, which updatePlayState parses as zero duration.
						args.putString("TrackDuration", "00:00:00");
						args.putString("RelTime", "00:00:00");
					}

					try {
						if (avTransport == null) {
							// With no transport the thread ends without posting this pass.
							return;
						}
						g transportInfo = avTransport.getTransportArguments(instanceId);
						if (transportInfo != null) {
							String curStatu = transportInfo.a("CurrentTransportState").k();
							args.putString("CurrentTransportState", curStatu);
						}
					} catch (ActionNotFoundException ex) {
						Logger.error(tag, "startToGetDMCPosition() ActionNotFoundException\n" + ex.getMessage());
						// These marker strings stand in for a state; updatePlayState reacts to
						// "NetException" by disabling controls and switching the status icon off.
						args.putString("CurrentTransportState", "ActionNotFoundException");
					} catch (ActionPostException ex) {
						Logger.error(tag, "startToGetDMCPosition() ActionPostErrorException\n" + ex.getMessage());
						args.putString("CurrentTransportState", "NetException");
					}

					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.setData(args);
					handler.sendMessage(msg);

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Logger.error(tag, "startToGetDMCPosition InterruptedException:" + e.getMessage());
					}
				}

			}
		}).start();
	}

	/**
	 * Reads the keys written by startPositionPolling. Reports within 5 s of the push only disable
	 * controls. Later reports update the seek bar, finish pending seeks, resync after reset(), and
	 * detect the end of playback, which clears polling and sends message 3 with the title one
	 * second later.
	 */
	public void updatePlayState(Bundle dataBundle) {
		String totalTimeStr = dataBundle.getString("TrackDuration");
		String curTimeTtr = dataBundle.getString("RelTime");
		transportState = dataBundle.getString("CurrentTransportState");

		Logger.info(tag, "totalTime : " + totalTimeStr + ", curTime : " + curTimeTtr + ", curStatu : " + transportState
				+ ",curPlayTime:" + playTime + "title : " + title);
		if ("NetException".equalsIgnoreCase(transportState)) {
			renderer.setControlEnabled(false);
			if (PushAndRecomendActivity.tvStatusIcon != null) {
				PushAndRecomendActivity.tvStatusIcon.setImageResource(R.drawable.tv_terminal_login_off);
			}
		} else {
			if ((System.currentTimeMillis() - lastPlayTime) > 5000) {
				// When the renderer reports a position string equal to the duration string,
				// playback is treated as over. Polling stops and message 3 follows one second
				// later. A failed position query stores "00:00:00" for both fields; a zero
				// duration does not match here.
				if (!TextUtils.isEmpty(curTimeTtr) && !TextUtils.isEmpty(totalTimeStr)
						&& totalTimeStr.equalsIgnoreCase(curTimeTtr) && TimeUtils.toSeconds(totalTimeStr) > 0) {
					AppConfig.dlnaPolling = false;
					Bundle args = new Bundle();
					args.putString("title", title);
					Message msg = new Message();
					msg.what = 3;
					msg.setData(args);
					handler.sendMessageDelayed(msg, 1 * 1000);
				}
				// PLAYING enables controls, sends 5 and 7, turns the status icon on, and a second
				// later sends 11 with the title and both time strings. PAUSED_PLAYBACK enables
				// controls and sends 5 only when paused is set. Any other state disables controls.
				if ("PLAYING".equalsIgnoreCase(transportState)) {
					renderer.setControlEnabled(true);
					handler.sendEmptyMessage(5);
					handler.sendEmptyMessage(7);
					if (PushAndRecomendActivity.tvStatusIcon != null) {
						PushAndRecomendActivity.tvStatusIcon.setImageResource(R.drawable.tv_terminal_login_on);
					}
					Bundle args2 = new Bundle();
					args2.putString("title", title);
					args2.putString("TrackDuration", totalTimeStr);
					args2.putString("RelTime", curTimeTtr);
					Message msg2 = new Message();
					msg2.what = 11;
					msg2.setData(args2);
					handler.sendMessageDelayed(msg2, 1 * 1000);
				} else if ("PAUSED_PLAYBACK".equalsIgnoreCase(transportState)) {
					renderer.setControlEnabled(true);
					if (paused) {
						handler.sendEmptyMessage(5);
					}
				} else {
					renderer.setControlEnabled(false);
				}
				totalTime = TimeUtils.toSeconds(totalTimeStr);
				if (totalTime == 0) {
					// The post-increment makes this true first on the 22nd zero-duration report,
					// with retryCount 21 before the increment. Message 4 then follows only if no
					// position was ever stored.
					if (retryCount++ > 20) {
						if (playTime == 0) {
							handler.sendEmptyMessageDelayed(4, 1000);
						}
					}
				} else {
					// After reset(), syncEnabled is false. The first report with a real duration
					// while playTime is 0 seeks back to pendingSeekTime. Later reports behind
					// playTime, outside a user seek, seek again.
					if (!syncEnabled && pendingSeekTime > 0 && playTime == 0) {
						syncPlayTime();
					} else if(!syncEnabled && pendingSeekTime > 0
							 && playTime != 0 && TimeUtils.toSeconds(curTimeTtr) < playTime && !seeking){
						syncPlayTime();
					}else{
                        renderer.setDuration(totalTime);
						playTime = TimeUtils.toSeconds(curTimeTtr);
						// Example: seek from 100 s to 297 s gives seekStartTime 100 and seekDelta
						// 197, so the bar resumes at a report of 297 or more. Backward from 100 s
						// to 70 s finishes at any report under 100.
						if (seeking) {
							boolean finished = false;
							if (seekForward) {
								if (playTime - seekStartTime >= seekDelta) {
									finished = true;
								}
							} else {
								if (playTime - seekStartTime < 0) {
									finished = true;
								}
							}
							if (finished) {
								seeking = false;
								seekStartTime = 0;
								seekDelta = 0;
                                renderer.setProgress(playTime);
							}
						} else {
                            renderer.setProgress(playTime);
							// Early in a title (under 40 s), the title is re-read from the
							// renderer. This covers the renderer switching to another item.
							if (playTime < 40 && totalTime > 0) {
								refreshTitle();
							}
						}

						// Besides STOPPED, a position equal to the duration or one second past it
						// ends playback. With totalTime 3600, reports of 3600 or 3601 match and
						// 3602 does not.
						if ("STOPPED".equalsIgnoreCase(transportState)
								|| (totalTime != 0 && playTime >= totalTime && playTime - totalTime <= 1)) {
							AppConfig.dlnaPolling = false;
							Bundle args = new Bundle();
							args.putString("title", title);
							Message msg = new Message();
							msg.what = 3;
							msg.setData(args);
							handler.sendMessageDelayed(msg, 1 * 1000);
						}
					}
				}
			} else {
                renderer.setControlEnabled(false);
			}
		}
	}

	/**
	 * Seeks the renderer to pendingSeekTime and, on success, sets playTime to it. pendingSeekTime
	 * keeps its value afterwards.
	 */
	private void syncPlayTime() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Logger.info(tag, "new syncPlayTime Thread**************");
					if (avTransport == null)
						avTransport = new AvTransportService(device);
					if (avTransport != null) {
						boolean flag = avTransport.seek(pendingSeekTime, instanceId);
						Logger.info(tag, "flag:" + flag);
						if (flag)
							playTime = pendingSeekTime;
					}
				} catch (ServiceUnavailableException e) {
					e.printStackTrace();
				} catch (ActionNotFoundException e) {
					e.printStackTrace();
				} catch (ActionPostException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The synchronized lock is held only while the thread is started; the renderer query runs
	 * outside it. The same holds for seek, setVolume, stopPlay and togglePlayPause.
	 */
	synchronized public void refreshTitle() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (avTransport == null)
						avTransport = new AvTransportService(device);
					if (avTransport != null) {
						g map = avTransport.getMediaArguments(instanceId);
						if (map != null) {
							String mData = map.a("CurrentURIMetaData").k();
							// The title is taken from between the first opening and closing
							// dc:title tags, and only when both tags are present.
							if (mData.contains("<dc:title>") && mData.contains("</dc:title>")) {
								String kStr = "<dc:title>";
								String sStr = "</dc:title>";
								// Example: metadata "<item><dc:title>News</dc:title></item>"
								// yields "News", which later messages 3 and 11 carry.
								String titleStr = mData.substring(mData.indexOf(kStr) + kStr.length(),
										mData.indexOf(sStr));
								Logger.info(tag, "titleStr = " + titleStr);
								if (!titleStr.equals(title)) {
									title = titleStr;
								}
							}
						}
					}
				} catch (ServiceUnavailableException ex) {
					Logger.error(tag, "handleNewVideoPlay() ServiceException");
				} catch (ActionNotFoundException ex) {
					Logger.error(tag, "handleNewVideoPlay() ActionNotFoundException\n" + ex.getMessage());
				} catch (ActionPostException ex) {
					Logger.error(tag, "handleNewVideoPlay() ActionPostErrorException\n" + ex.getMessage());
				}
			}
		}).start();
	}

	/**
	 * The target is clamped to 3 s before the end and then to at least 0. Example: playTime 100,
	 * totalTime 300, deta +250 gives 350, clamped to 297, with seekDelta 197 and seekForward true.
	 */
	synchronized public void seek(int deta) {
		Logger.verbose(tag, "---> handleBtnSeek()");
		int seekTime = playTime + deta;
		if (seekTime >= totalTime) {
			seekTime = totalTime - 3;
		}
		if (seekTime <= 0) {
			seekTime = 0;
		}
		seekForward = deta > 0;
		seekStartTime = playTime;
		seekDelta = Math.abs(playTime - seekTime);
		seeking = true;
		// The bar jumps to the target at once, and controls stay off until a later PLAYING or
		// PAUSED_PLAYBACK report.
		renderer.setProgress(seekTime);
		renderer.setControlEnabled(false);
		final int seekTimeFinal = seekTime;
		new Thread(new Runnable() {
			public void run() {
				Logger.info(tag, "seek time : " + seekTimeFinal);
				try {
					if (avTransport == null)
						avTransport = new AvTransportService(device);
					if (avTransport == null)
						return;
					avTransport.seek(seekTimeFinal, instanceId);
				} catch (ServiceUnavailableException ex) {
					Logger.error(tag, "handleBtnSeek --> seek ServiceException");
				} catch (ActionNotFoundException ex) {
					Logger.error(tag, "handleBtnSeek --> seek play ActionNotFoundException\n" + ex.getMessage());
				} catch (ActionPostException ex) {
					Logger.error(tag, "handleBtnSeek --> seek ActionPostErrorException\n" + ex.getMessage());
				}
				// Message 1 is sent after every attempt, including failed ones.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * The released bar position is turned into a relative seek. Progress 120 at playTime 100 calls
	 * seek(20); a difference of 1 s or less is ignored.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		int deta = seekBar.getProgress();
		if (Math.abs(deta - playTime) > 1) {
			seek(deta - playTime);
		}
	}

	/**
	 * Reads the renderer volume and applies the delta, clamped to 0..100. Example: 95 plus 10 sets
	 * 100. A request beyond a limit already reached (100 going up, 0 going down) sends nothing. A
	 * delta of 0 counts as going down.
	 */
	synchronized public void setVolume(int deta) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (renderingControl == null)
						renderingControl = new RenderingControl(device);
					Logger.info(tag, "volumnCtrl is null : " + (renderingControl == null));
					if (renderingControl != null) {
						int currentVolume = renderingControl.getVolume(instanceId);
						Logger.info(tag, "current volumne : " + currentVolume);
						final boolean control_add = deta > 0;
						boolean isTopOrBottom = currentVolume == 100 && control_add;
						isTopOrBottom = isTopOrBottom || (currentVolume == 0 && !control_add);
						if (!isTopOrBottom) {
							int desVolume = currentVolume + deta;
							Logger.info(tag, "controlVolume volumne : " + deta);
							if (desVolume >= 100) {
								desVolume = 100;
							}
							if (desVolume <= 0) {
								desVolume = 0;
							}
							boolean flag4 = renderingControl.setVolume(desVolume, instanceId);
							Logger.info(tag, "setVolume : " + flag4 + " -- " + desVolume);
						}
					}
				} catch (ServiceUnavailableException ex) {
					Logger.error(tag, "initVolume() ServiceException\n" + ex.getMessage());
				} catch (ActionNotFoundException ex) {
					Logger.error(tag, "initVolume() ActionNotFoundException\n" + ex.getMessage());
				} catch (ActionPostException ex) {
					Logger.error(tag, "initVolume() ActionPostErrorException\n" + ex.getMessage());
				}
			}
		}).start();
	}

	synchronized public void stopPlay() {
		Logger.verbose(tag, "---> handleStopPlay()");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (avTransport == null)
						avTransport = new AvTransportService(device);
					// The selection is cleared only when the stop call returns without throwing.
					if (avTransport != null) {
						boolean result = avTransport.stop(instanceId);
						Logger.debug(tag, "handleStopPlay result : " + result);
						MediaRendererSearch.setSelectedIndex(-1);
					}
				} catch (ServiceUnavailableException ex) {
					Logger.error(tag, "handleStopPlay --> pause ServiceException");
				} catch (ActionNotFoundException ex) {
					Logger.error(tag, "handleStopPlay --> pause ActionNotFoundException\n" + ex.getMessage());
				} catch (ActionPostException ex) {
					Logger.error(tag, "handleStopPlay --> pause ActionPostErrorException\n" + ex.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Anything other than a stored PLAYING state, including no poll yet, sends play. Message 6
	 * follows a successful pause and 7 a successful play. Message 8 follows either call whenever
	 * no exception is thrown, whatever the result.
	 */
	synchronized public void togglePlayPause() {
		Logger.verbose(tag, "---> handlePlayAndPause()  statu:" + transportState);
		renderer.setControlEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (avTransport == null)
						avTransport = new AvTransportService(device);
					if (avTransport != null) {
						if ("PLAYING".equalsIgnoreCase(transportState)) {
							boolean flag = avTransport.pause(instanceId);
							if (flag) {
								handler.sendEmptyMessage(6);
							}

						} else {
							boolean flag = avTransport.play(instanceId);
							if (flag) {
								handler.sendEmptyMessage(7);
							}

						}
						handler.sendEmptyMessage(8);
					}
				} catch (ServiceUnavailableException ex) {
					Logger.error(tag, "handlePlayAndPause --> pause ServiceException");
				} catch (ActionNotFoundException ex) {
					Logger.error(tag, "handlePlayAndPause --> pause ActionNotFoundException\n" + ex.getMessage());
				} catch (ActionPostException ex) {
					Logger.error(tag, "handlePlayAndPause --> pause ActionPostErrorException\n" + ex.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Rows show the device base URLs; only the row at selectedIndex shows the check image. As an
	 * int field, selectedIndex starts at 0, so the first row is marked before any tap.
	 */
	public class DeviceAdapter extends ArrayAdapter<String> {

		private int selectedIndex;
		private String[] devices;

		public void setSelectedIndex(int index) {
			selectedIndex = index;
		}

		public DeviceAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
			this.devices = objects;
		}

		/**
		 * A fresh row is inflated on every call and convertView is not reused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.push_devices_item, null);
			TextView tx = (TextView) view.findViewById(R.id.push_devices_name);
			ImageView img = (ImageView) view.findViewById(R.id.img_push_choose);
			tx.setText(devices[position]);
			if (selectedIndex == position) {
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}

	/**
	 * Saves the current position as pendingSeekTime, zeroes the timing state and disables sync.
	 * The next pushed or polled playback is then seeked back to the saved position by
	 * updatePlayState and syncPlayTime.
	 */
	public void reset() {
		pendingSeekTime = playTime;
		playTime = 0;
		retryCount = 0;
		totalTime = 0;
		syncEnabled = false;
	}
}
