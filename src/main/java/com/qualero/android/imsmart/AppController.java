/*
 * Keeps the application object in a static field at onCreate, so getInstance gives null before
 * then, and shares one TabHost, set by whoever builds the tabs, and one User across screens.
 */
package com.qualero.android.imsmart;

import android.app.Application;
import android.widget.TabHost;

import com.qualero.android.imsmart.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the shared tab host and the one current user.
 */
public class AppController extends Application {

	private static AppController instance;
	private TabHost tabHost;
	/**
	 * final, so screens edit this one User in place rather than replacing it.
	 */
	private final User currentUser = new User();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static AppController getInstance() {
		return instance;
	}

	public TabHost getTabHost() {
		return tabHost;
	}

	public void setTabHost(TabHost tabHost) {
		this.tabHost = tabHost;
	}

	public User getCurrentUser() {
		return currentUser;
	}
}
