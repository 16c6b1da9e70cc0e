package com.evnovik.colorbomb;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.firebase.client.Firebase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds what every screen and the model share: the settings, this phone's user id, the root of
 * the Firebase tree and the asset folder for the device's language.
 */
public class MyApplication extends Application {
	public static SharedPreferences settings;
	public static Firebase rootRef;
	public static String user_id;
	public static String locale = "en";
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		// Made once and kept, so this phone is the same player across starts.
		user_id = settings.getString("user_id", null);
		if (user_id == null) {
			user_id = UUID.randomUUID().toString();
			settings.edit().putString("user_id", user_id).apply();
		}
		rootRef = new Firebase(getString(R.string.firebase_url));
		String language = Locale.getDefault().getLanguage();
		try {
			String[] files = getAssets().list("data/" + language);
			if (files != null && files.length > 0) {
				locale = language;
			}
		} catch (IOException e) {
		}
	}

	/**
	 * The phone that holds the game is the host.
	 */
	public static boolean isHost() {
		return MyService.game != null;
	}

	public static void writeToFile(String text) {
		try {
			FileOutputStream out = context.openFileOutput("spectrum.txt", Context.MODE_APPEND);
			out.write(text.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
