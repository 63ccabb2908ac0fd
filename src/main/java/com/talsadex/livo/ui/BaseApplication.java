/*
 * Prepares process-wide state when the app starts. It publishes itself and a run flag through
 * static fields. It creates the database helper and shares it through DBHelperHolder, stores the
 * portrait screen size, density and status bar height in CCGlobal, and initialises the image
 * loader. It then starts the UNService registered as UNTool's magnet handler, and onTerminate asks
 * that service to stop.
 */
package com.talsadex.livo.ui;

import android.app.Application;
import android.util.DisplayMetrics;

import com.talsadex.livo.db.DatabaseHelper;
import com.talsadex.livo.utils.DBHelperHolder;
import com.meltelin.un.tool.service.UNService;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApplication extends Application {
	DatabaseHelper mDatabaseHelper;
	UNService mUNService;

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
		isThreadRun = true;
		mDatabaseHelper = new DatabaseHelper(getApplicationContext());
		DBHelperHolder.mDBHelper = mDatabaseHelper;

		// The screen's figures that the dialogs and banners size themselves by.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Taking the min and max makes the values independent of orientation: a 1920x1080 reading
		// in landscape still gives a width of 1080 and a height of 1920.
		CCGlobal.WIDTH_PORTRAIT = Math.min(dm.widthPixels, dm.heightPixels);
		CCGlobal.HEIGHT_PORTRAIT = Math.max(dm.widthPixels, dm.heightPixels);
		CCGlobal.DEV_DENSITY = dm.density;
		int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource does not exist, and the height then falls back
		// to 0.
		CCGlobal.STATUS_BAR_HEIGHT = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// magnet handler
		mUNService = new UNService();
		UNTool tool = UNTool.getInstance();
		// The service is registered with UNTool before it is started.
		tool.setIHandlerMagnet(mUNService);
		mUNService.start();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (mUNService!=null) {
			mUNService.setRun(false);
		}
	}

	public static BaseApplication instance;
	public static boolean isThreadRun;
}
