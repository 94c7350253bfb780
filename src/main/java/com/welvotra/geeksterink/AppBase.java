/*
 * Sets up process-wide state once, when the application starts. It keeps the application context
 * in a static field and installs the action handler, validator and preferences modules into
 * ModuleProvider. It also registers the Parse model subclasses and configures the shared
 * ImageLoader with a frequency-limited memory cache. App calls this through super.onCreate()
 * before its own setup, so all of it is in place before Parse is initialized.
 */
package com.welvotra.geeksterink;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.ParseObject;
import com.welvotra.geeksterink.model.GActivity;
import com.welvotra.geeksterink.model.GPhoto;
import com.welvotra.geeksterink.model.GTag;
import com.welvotra.geeksterink.model.GUser;
import com.welvotra.geeksterink.modules.ModuleProvider;
import com.welvotra.geeksterink.modules.impl.ActionHandler;
import com.welvotra.geeksterink.modules.impl.Preferences;
import com.welvotra.geeksterink.modules.impl.Validator;

public class AppBase extends Application {
	public static final boolean DEBUG = false;
	/**
	 * Set in onCreate, so getContext returns null until the application has been created.
	 */
	private static Context context;

	/**
	 * 1024 * 1024 * 2 = 2,097,152 bytes for the in-memory cache of decoded images.
	 */
	final int MEMORY_CACHE_LIMIT = 1024 * 1024 * 2; // 2mb
	final int THREAD_POOL_SIZE = 5;
	final int MAX_IMAGE_WIDTH_FOR_MEMORY_CACHE = 640;
	final int MAX_IMAGE_HEIGHT_FOR_MEMORY_CACHE = 640;

	public void onCreate() {
		super.onCreate();

		context = getApplicationContext();

		ModuleProvider modules = ModuleProvider.get();
		modules.initActionHandlerModule(new ActionHandler(getApplicationContext()));
		modules.initValidatorModule(new Validator());

		modules.initPreferencesModule(new Preferences(getApplicationContext()));

		// These run before Parse.initialize in App, which is the order Parse needs for registered
		// subclasses.
		ParseObject.registerSubclass(GUser.class);
		ParseObject.registerSubclass(GActivity.class);
		ParseObject.registerSubclass(GTag.class);
		ParseObject.registerSubclass(GPhoto.class);

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(MAX_IMAGE_WIDTH_FOR_MEMORY_CACHE, MAX_IMAGE_HEIGHT_FOR_MEMORY_CACHE)
				.threadPoolSize(THREAD_POOL_SIZE)
				.threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(MEMORY_CACHE_LIMIT))
				.denyCacheImageMultipleSizesInMemory();

		ImageLoader.getInstance().init(config.build());
	}

	public static Context getContext() {
		return context;
	}

}
