/*
 * Tracks the device location through Google Play services and compares a fix with the saved Wi-Fi
 * networks. Each start runs startTracking, which connects a LocationClient; once connected,
 * onConnected requests high-accuracy updates and may handle the cached last fix. The first fresh
 * fix with an accuracy of 500 m or better ends tracking and the service. handleLocation reads the
 * selected and saved networks from the shared UiConfig and sends broadcasts when the fix enters or
 * leaves a 30 m radius around one. The locationClient field is shared by startTracking,
 * onConnected and stopTracking.
 */
package com.meldatra.battery.saver.service.started;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;
import com.meldatra.battery.saver.SaveeApplication;

import unnamed.UiConfig;
import unnamed.WifiNetwork;

public class SaveeLocationService extends SaveeStartedService implements ConnectionCallbacks, OnConnectionFailedListener, LocationListener{

	private LocationClient locationClient;
	private Location lastLocation;
	private LocationRequest locationRequest;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logger.debug("onStartCommand");
		startTracking();
		// If the process is killed, the service is not recreated on its own; it runs again only
		// when started again, for example by wakeful job 1008.
		return START_NOT_STICKY;
	}

	private void startTracking() {
		logger.debug("startTracking");
		// Any result other than SUCCESS ends the service at once, without creating a client.
		int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if(code == ConnectionResult.SUCCESS) {
			// A client of an earlier start is let go before its place is taken.
			stopTracking();
			// The service is passed as connection callbacks, failure listener and location
			// listener, so every client callback lands in this class.
			locationClient = new LocationClient(this, this, this);
			if(!locationClient.isConnected() || !locationClient.isConnecting()) {
				locationClient.connect();
			}
		}
		else {
			logger.debug("unable to connect to google play services.");
			stopSelf();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		logger.debug("onConnected");
		// The request asks for a fix about every 5000 ms but accepts one as often as every 1000
		// ms.
		locationRequest = LocationRequest.create();
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		locationClient.requestLocationUpdates(locationRequest, this);
		// The cached fix is handled while updates keep running, and this path stops neither
		// tracking nor the service. A later fresh fix can therefore lead to a second
		// handleLocation call.
		lastLocation = locationClient.getLastLocation();
		if(lastLocation != null) {
			logger.debug("current Location");
			logger.debug("latitude = " + lastLocation.getLatitude() + ", longitude = " + lastLocation.getLongitude() +
					", accuracy = " + lastLocation.getAccuracy());
			// Accuracy is a radius in meters: a fix of 320 m is handled, one of 650 m is skipped.
			if(Math.abs(lastLocation.getAccuracy()) <= 500) { 
				handleLocation(lastLocation);
			}
		} 
	}

	@Override
	public void onLocationChanged(Location location) {
		logger.debug("onLocationChanged");
		if(location != null) {
			logger.debug("new Location");
			logger.debug("latitude = " + location.getLatitude() + ", longitude = " + location.getLongitude() +
					", accuracy = " + location.getAccuracy());
			if(Math.abs(location.getAccuracy()) <= 500) { 
				// Updates are removed before the fix is handled, so a single start handles at most
				// one fresh fix within 500 m. Disconnecting calls no onDisconnected, so the service
				// stops itself here.
				stopTracking();
				handleLocation(location);
				stopSelf();
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		logger.debug("onConnectionFailed");
		// After a failed connect the client is not connected, so stopTracking does nothing and
		// only stopSelf takes effect.
		stopTracking();
		stopSelf();
	}

	@Override
	public void onDisconnected() {
		logger.debug("onDisconnected");
		stopTracking();
		stopSelf();

	}

	private void stopTracking() {
		// The guard lets stopTracking run before any client exists, as on the first start, and on
		// a client that never connected.
		if(locationClient != null && locationClient.isConnected()) {
			locationClient.removeLocationUpdates(this);
			locationClient.disconnect();
		}
	}

	/**
	 * Builds a Location with an empty provider from the network's saved coordinates and lets
	 * distanceTo measure meters. A distance of 25.4 m returns true; 31 m returns false.
	 */
	public static boolean isWithinRange(Location location, WifiNetwork network) {
		Location specifiedLocation = new Location("");
		specifiedLocation.setLatitude(network.getLatitude());
		specifiedLocation.setLongitude(network.getLongitude());
		float distanceInMeters = location.distanceTo(specifiedLocation);
		return (Math.abs(distanceInMeters) <= 30);
	}

	private void handleLocation(Location location) {
		SaveeApplication app = SaveeApplication.getInstance();
		UiConfig state = app.getConfig();
		WifiNetwork connectedNetwork = state.getSelectedItem();
		// With no selected network, only the first saved network within 30 m, in list order, is
		// broadcast as JSON.
		if(connectedNetwork == null) {
			logger.debug("current wifi location is null");
			for( WifiNetwork network : state.getWifiNetworks() ) {
				if(isWithinRange(location, network)) {
					Intent intent = new Intent();
					intent.setAction("com.meldatra.battery.saver.action.IN_WIFI_LOCATION");
					Gson gson = new Gson();
					String serializedObject = gson.toJson(network);
					intent.putExtra("com.meldatra.battery.saver.extra.WIFI_LOCATION", serializedObject);
					app.sendBroadcast(intent);
					break;
				}
			}
		} else {
			logger.debug("current wifi location is not null");

			// This check does not end the method, so the loop below still runs and one call can
			// send both OUT and IN broadcasts.
			if(!isWithinRange(location, connectedNetwork)) {
				Intent intent = new Intent();
				intent.setAction("com.meldatra.battery.saver.action.OUT_WIFI_LOCATION");
				app.sendBroadcast(intent);
			}

			for( WifiNetwork network : state.getWifiNetworks() ) {
				if(isWithinRange(location, network)) {
					// Networks are matched by SSID. Example: the selected "Home" is 80 m away and
					// the saved "Office" is 10 m away. This sends OUT, then IN carrying Office. An
					// in-range network with the selected SSID only logs, and the loop goes on.
					if(!connectedNetwork.getSsid().equals(network.getSsid())) {
						Intent intent = new Intent();
						intent.setAction("com.meldatra.battery.saver.action.IN_WIFI_LOCATION");
						Gson gson = new Gson();
						String serializedObject = gson.toJson(network);
						intent.putExtra("com.meldatra.battery.saver.extra.WIFI_LOCATION", serializedObject);
						app.sendBroadcast(intent);
						break;
					} else {
						logger.debug("still in the location");
					}
				}
			}
		}

	}
}
