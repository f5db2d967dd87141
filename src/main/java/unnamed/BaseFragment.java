/*
 * Common base for the app's fragments: each lifecycle callback writes a debug log line with the
 * subclass's simple name. onAttach keeps the activity as the context, fetches the UI config and
 * device state from the application, and then applies the configured language. Subclasses use
 * these fields directly, so they rely on onAttach having run first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.meldatra.battery.saver.SaveeApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base fragment that logs its lifecycle and loads shared helpers on attach.
 */
public abstract class BaseFragment extends SherlockFragment {

	/**
	 * Both stay null until onAttach loads them from the application.
	 */
	protected UiConfig uiConfig;
	protected DeviceState deviceState;
	protected Context context;
	/**
	 * getClass() returns the runtime subclass, so each subclass logs under its own logger.
	 */
	protected Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * This is read when the fragment object is built, so the application instance must already
	 * exist at that point.
	 */
	protected SaveeApplication app = SaveeApplication.getInstance();

	protected void loadUiConfig() {
		uiConfig = app.getConfig();
	}

	protected void loadDeviceState() {
		deviceState = app.getInfo();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		log.debug(getClass().getSimpleName() + " onAttach");
		// Both loads must come before setLanguage, because it reads uiConfig.
		loadUiConfig();
		loadDeviceState();
		app.setLanguage(uiConfig.getLanguageCode());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.debug(getClass().getSimpleName() + " onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.debug(getClass().getSimpleName() + " onCreateView");
		// Subclasses such as PowerFragment call this only for the log line and inflate their own
		// view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		log.debug(getClass().getSimpleName() + " onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		log.debug(getClass().getSimpleName() + " onResume");
	}

	@Override
	public void onPause() {
		// Teardown callbacks log before calling super and setup callbacks log after it, so each
		// line is written as the fragment enters that phase.
		log.debug(getClass().getSimpleName() + " onPause");
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		log.debug(getClass().getSimpleName() + " onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		log.debug(getClass().getSimpleName() + " onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		log.debug(getClass().getSimpleName() + " onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		log.debug(getClass().getSimpleName() + " onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		log.debug(getClass().getSimpleName() + " onDetach");
		super.onDetach();
	}
}
