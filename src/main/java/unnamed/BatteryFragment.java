/*
 * Offers four profile ids in a spinner and lists estimated battery times below it. onResume moves
 * the spinner to the stored default profile with the listener detached, then refills the times. A
 * real pick goes to onItemSelected, which stores the old and new profiles in uiConfig, tells the
 * app to change mode and refills the times again. The menu button opens or closes the side menu.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.ui.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Getting started: picks the saver profile and shows the battery time left for everyday
 * activities.
 */
public class BatteryFragment extends BaseFragment
		implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	// profile ids: 1 extreme saving, 2 normal, 3 full speed, 4 custom
	private final List<Integer> profiles = Arrays.asList(1, 2, 3, 4);
	private Spinner profileSpinner;
	private ListView remainingTimeList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_battery, null);
		ImageButton menuButton = (ImageButton) view.findViewById(R.id.imgBtnMenu);
		menuButton.setOnClickListener(this);
		((TextView) view.findViewById(R.id.lblTitle)).setText(R.string.begin_menu_item_text);
		profileSpinner = (Spinner) view.findViewById(R.id.spnProfile);
		profileSpinner.setAdapter(new ProfileSpinnerAdapter(context, R.layout.item_spinner_profile, profiles));
		remainingTimeList = (ListView) view.findViewById(R.id.lvRemainingTime);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Detached so the programmatic setSelection below does not reach onItemSelected and store
		// a profile.
		profileSpinner.setOnItemSelectedListener(null);
		// Preset id 4 gives index 3; an id outside the list gives -1 and the spinner keeps its
		// current row.
		int index = profiles.indexOf(uiConfig.getDefaultProfile().getPresetId());
		if (index >= 0) {
			profileSpinner.setSelection(index, false);
		}
		profileSpinner.setOnItemSelectedListener(this);
		refreshRemainingTimes();
	}

	private void refreshRemainingTimes() {
		// A fresh estimator is made and updated on every call, before its getters are read.
		BatteryEstimator estimator = new BatteryEstimator();
		estimator.updateRemaining();
		List<RemainingTimeItem> items = new ArrayList<RemainingTimeItem>();
		items.add(new RemainingTimeItem(getString(R.string.remaining_idle_text), R.drawable.ic_settings_phone_idle, estimator.getIdleTime()));
		items.add(new RemainingTimeItem(getString(R.string.remaining_talk_text), R.drawable.ic_settings_voice_calls, estimator.getTalkTime()));
		items.add(new RemainingTimeItem(getString(R.string.remaining_browse_text), R.drawable.ic_menu_network, estimator.getBrowseTime()));
		items.add(new RemainingTimeItem(getString(R.string.remaining_game_text), R.drawable.ic_menu_power, estimator.getGameTime()));
		items.add(new RemainingTimeItem(getString(R.string.remaining_day_text), R.drawable.ic_menu_summary, estimator.getDayTime()));
		remainingTimeList.setAdapter(new RemainingTimeAdapter(context, items));
	}

	/**
	 * Makes the picked profile the default one, keeping the previous one as the primary so that
	 * the change is reported and the system settings are restored for it.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position maps to id through the same list the spinner shows, so position 3 is id 4.
		int presetId = profiles.get(position);
		SettingsProfile current = uiConfig.getDefaultProfile();
		// Picking the profile already in use changes nothing.
		if (current.getPresetId() == presetId) {
			return;
		}
		SettingsProfile picked;
		// Ids 1 to 3 get a fresh preset; any other id starts from a deep copy of the current
		// profile, so current stays unchanged and can be kept as the primary below.
		if (presetId == 1) {
			picked = SettingsProfile.createBalancedPreset();
		} else if (presetId == 2) {
			picked = SettingsProfile.createMediumPreset();
		} else if (presetId == 3) {
			picked = SettingsProfile.createExtremePreset();
		} else {
			picked = current.deepCopy();
			picked.setPresetId(presetId);
		}
		uiConfig.setPrimaryProfile(current);
		uiConfig.setDefaultProfile(picked);
		app.changeProfileMode(false);
		refreshRemainingTimes();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View view) {
		((HomeActivity) getActivity()).toggle();
	}
}
