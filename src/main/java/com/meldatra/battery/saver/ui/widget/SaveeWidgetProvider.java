/*
 * Base AppWidgetProvider that logs each lifecycle callback with the simple name of the concrete
 * subclass and otherwise keeps the platform behaviour. The platform's onReceive dispatches to
 * onUpdate, onEnabled, onDeleted and the other callbacks. A subclass callback therefore logs
 * before the onReceive line below.
 */
package com.meldatra.battery.saver.ui.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SaveeWidgetProvider extends AppWidgetProvider {

	protected Logger logger = null;

	/**
	 * Constructor
	 */
	public SaveeWidgetProvider() {
		super();

		// getClass() gives the runtime subclass, for example MainWidgetProvider, not this abstract
		// class, so every message is tagged with the subclass.
		logger = LoggerFactory.getLogger(this.getClass());
	}

	/**
	 * @see android.appwidget.AppWidgetProvider#onAppWidgetOptionsChanged(android.content.Context,
	 *      android.appwidget.AppWidgetManager, int, android.os.Bundle)
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		// Unlike the other callbacks, this one does not call super and only logs.
		logger.debug(this.getClass().getSimpleName() + " onAppWidgetOptionsChanged");
	}

	/**
	 * @see android.appwidget.AppWidgetProvider#onDeleted(android.content.Context,
	 *      int[])
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		logger.debug(this.getClass().getSimpleName() + " onDeleted");
	}

	/**
	 * @see android.appwidget.AppWidgetProvider#onDisabled(android.content.Context)
	 */
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);

		logger.debug(this.getClass().getSimpleName() + " onDisabled");
	}

	/**
	 * @see android.appwidget.AppWidgetProvider#onEnabled(android.content.Context)
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		logger.debug(this.getClass().getSimpleName() + " onEnabled");
	}

	/**
	 * @see android.appwidget.AppWidgetProvider#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		logger.debug(this.getClass().getSimpleName() + " onReceive");
	}

	/**
	 * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context,
	 *      android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		logger.debug(this.getClass().getSimpleName() + " onUpdate");
	}

}
