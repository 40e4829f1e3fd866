/*
 * Picks and builds the media player, and adds helpers to release the VLC engine and to report
 * which player is active. createPlayer tries the player named by the static playerType first, then
 * the VR player, then VLC if the self_player preference is "on", and finally the system player.
 * getPlayerTypeCode and getPlayerTypeIndex work out their answer by calling createPlayer again.
 * switchPlayerForTest changes playerType, so it affects every later createPlayer call.
 */
package com.zalvafen.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zalvafen.video.vr.utils.AppContextHolder;
import com.zalvafen.video.vr.utils.AppPrefs;
import com.zalvafen.video.vr.utils.MiscUtils;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.VLCInstance;

/**
 * PlayerFactory - 播放器工厂
 * 
 */
public class PlayerFactory {
	public static final int TYPE_AUTO = 0;
	public static final int TYPE_VLC = 1;
	public static final int TYPE_SYSTEM = 2;
	public static final int TYPE_VR = 3;

	/**
	 * Shared by every caller: createPlayer reads it and switchPlayerForTest rewrites it.
	 */
	public static int playerType = TYPE_VR;
    
    private static Handler messageHandler;

	public static BasePlayer createPlayer(Context ctx) {
		BasePlayer player = null;

		// 直接由type选择
		if (playerType != TYPE_AUTO) {
			if (playerType == TYPE_VLC) {
				// VLC is used only on a compatible CPU; otherwise player stays null and the
				// fallbacks below choose.
				boolean ret = LibVlcUtil.hasCompatibleCPU(ctx);
				if(ret){
					player = MediaPlayerVlc.getInstance(ctx);
				}
			}else if (playerType == TYPE_SYSTEM) {
				player = SystemPlayer.getInstance();
			}else if(playerType == TYPE_VR){
                player = VrVideoPlayer.getInstance();
            }
		}

		// Any type that gave no player, including TYPE_AUTO, falls back to the VR player first.
		if (player == null) {
            player = VrVideoPlayer.getInstance();
        }
		// Reached only if the VR player also gave null; VLC then needs the preference, a
		// compatible CPU and its native library loaded.
		if (player == null) {
			Log.d("MediaplayerUtil", "selfPlayer " + AppPrefs.getSelfPlayer());
				String selfPlayerstr = AppPrefs.getSelfPlayer();
			// 配置文件设置使用self_player才往下走
			if ("on".equals(selfPlayerstr)) {
				// 当前CPU支持，并且动态库已加载
                if (LibVlcUtil.hasCompatibleCPU(ctx) && LibVLC.isDynamicLibLoaded()) {
                    player = MediaPlayerVlc.getInstance(ctx);
                }
			}
		}

		// 其它情况，都返回原生播放器
		if (player == null) {
			player = SystemPlayer.getInstance();
		}

		return player;
	}

	/**
	 * 强制把播放器设置为另外一种，仅用于测试
	 * @param ctx
	 */
	public static void switchPlayerForTest(Context ctx){
        // Steps through the types and skips AUTO and VLC, so from VR (3) it wraps to 0, is bumped
        // to 1 and shows the VLC toast. From VLC it goes to SYSTEM, and from SYSTEM to VR.
        playerType = playerType + 1;
        if(playerType > TYPE_VR) {
            playerType = TYPE_AUTO;
        }
        if(playerType == TYPE_AUTO || playerType == TYPE_VLC) {
            playerType ++;
        }
        
		switch (playerType) {
		case TYPE_AUTO:
			Toast.makeText(ctx, "测试->默认系统播放器", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_VLC:
			Toast.makeText(ctx, "测试->新播放器", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_SYSTEM:
			Toast.makeText(ctx, "测试->系统播放器", Toast.LENGTH_SHORT).show();
			break;
		case TYPE_VR:
			Toast.makeText(ctx, "测试->VR播放器", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
    
    private static void showToast(final Context context, final String message) {
        // The Handler is created on the first call and bound to the looper of the thread making
        // that call.
        if(messageHandler == null){
            messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            try {
                                Object[] object = (Object[])msg.obj;
                                Toast.makeText((Context)object[0], (String)object[1], Toast.LENGTH_SHORT).show();
                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        
        // Drops any toast still queued, so a burst of calls shows only the newest message.
        messageHandler.removeMessages(0);
        Message msg = messageHandler.obtainMessage(0, new Object[]{context,message});
        messageHandler.sendMessage(msg);
    }

	/**
	 * 释放vlc实例
	 * 
	 * @param activity
	 */
	public static void releaseVlc(Context activity) {
		// Skipped when the native library never loaded. Any exception from detach or destroy is
		// only printed.
		boolean ret = LibVLC.isDynamicLibLoaded();
		if (ret) {
			try {
				LibVLC libVlcInstance = VLCInstance.getLibVlcInstance(activity);
				// The surface is detached before the instance is destroyed.
				libVlcInstance.detachSurface();
				libVlcInstance.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
	 * 获取播放器类型
	 * @return
	 */
	public static String getPlayerTypeCode() {
		// Stays empty when createPlayer throws or returns a type not matched below.
		String code = "";
		try {
			BasePlayer player = createPlayer(AppContextHolder.getInstance().getContext());
			if (player instanceof SystemPlayer) {
				code = "0";
			}else if (player instanceof MediaPlayerVlc) {
				code = MiscUtils.getVlcPlayerCode();
			}else if (player instanceof VrVideoPlayer) {
                code = "2";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
	/**
	 * Maps the code to an index: "0" gives 0 and "2" gives 1 only if neither matched. A VLC code
	 * or an empty code both give 1. Each comparison calls getPlayerTypeCode, and so createPlayer,
	 * again.
	 */
	public static int getPlayerTypeIndex() {
		int code = 0;
		if("0".equals(getPlayerTypeCode())) {
		    code = 0;
		}else if("2".equals(getPlayerTypeCode())) {
		    code = 2;
        }else {
            code = 1;
        }
		return code;
	}
}
