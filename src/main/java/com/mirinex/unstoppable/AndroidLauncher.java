/*
 * Sets up the Android entry point. onCreate() makes the Facebook instance and the billing helper
 * before the bridge that needs them, then passes MyGdxGame to initialize(). onDestroy() closes the
 * billing helper made there.
 */
package com.mirinex.unstoppable;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.mirinex.mygdxgame.MyGdxGame;
import com.mirinex.unstoppable.util.IabHelper;
import com.sromku.simple.fb.SimpleFacebook;

/**
 * The program's start: builds the Facebook and billing helpers for this activity, the bridge the
 * game calls, and hands the game to libGDX.
 */
public class AndroidLauncher extends AndroidApplication {

	/**
	 * Kept as a field so onDestroy() can dispose it; after that the helper drops answers still
	 * queued and throws on any new call.
	 */
	IabHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SimpleFacebook simpleFacebook = SimpleFacebook.getInstance(this);
		mHelper = new IabHelper(this);
		// Built here on the main thread, so its Handler posts to the UI thread.
		ActionResolverAndroid actionResolver = new ActionResolverAndroid(this, simpleFacebook, mHelper);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		// The game receives the bridge at construction, so it already holds the Facebook and
		// billing access when libGDX starts it.
		initialize(new MyGdxGame(actionResolver), config);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHelper.dispose();
	}
}
