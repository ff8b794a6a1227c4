/*
 * Application subclass that initializes Parse before any activity starts and enables automatic
 * anonymous users.
 */
package com.norreto.jurassic;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseUser;

public class MyApplication extends Application {

	public MyApplication() {
		super();
	}

	@Override
 	public void onCreate() {
		super.onCreate();
		// Parse setting
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		ParseUser.enableAutomaticUser();
	}
}
