/*
 * Installs MultiDex while the base context is attached, before onCreate runs, then lets Elysium
 * set itself up once the application is created.
 */
package org.cocos2dx.cpp;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.brineria.gameworks_payment_java.Elysium;

public class MainApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		Elysium.onApplicationCreate(this);

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(base);
	}
}
