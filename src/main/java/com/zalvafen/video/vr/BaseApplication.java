package com.zalvafen.video.vr;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvafen.stubs.crypto.CryptoProvider;
import com.zalvafen.video.vr.utils.ActivityStack;
import com.zalvafen.video.vr.utils.AppContextHolder;

import java.security.Security;

/**
 * The application: sets up the shared context at start.
 */
public class BaseApplication extends Application {

	private static Context appContext;

	/** Set when an auth answer asks for a purchase, so the order dialog opens once. */
	public static boolean orderFloatPending = false;

	/** Set when the live screen's offer to buy may open the order dialog once. */
	public static boolean authRetryPending = false;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		AppContextHolder.getInstance().init(this);
		registerActivityLifecycleCallbacks(ActivityStack.getInstance());
		// MyImageView and the notifications load pictures through the image loader.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// AesCipher asks for the host's "Crypto" provider; where the host has none, its stand-in.
		Security.addProvider(new CryptoProvider());
	}
}
