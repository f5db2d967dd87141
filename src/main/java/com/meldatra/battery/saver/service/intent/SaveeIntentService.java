/*
 * Base IntentService whose constructor passes null as the worker thread name.
 */
package com.meldatra.battery.saver.service.intent;

import android.app.IntentService;

public abstract class SaveeIntentService extends IntentService {

	protected SaveeIntentService() {		
		super(null);
	}
}
