/*
 * Base for bound services; gives each subclass an SLF4J logger named after its runtime class.
 */
package com.meldatra.battery.saver.service.bound;

import android.app.Service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SaveeBoundService extends Service {
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
}
