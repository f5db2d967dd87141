/*
 * Runs the CPU power screen: once the view is inflated, it binds the widgets and then, from root
 * status and what CpuManager reports, lays out one of four states: not rooted, manual control
 * unsupported, frequency slider plus governor choice, or governor choice only. The slider position
 * is an index into the available frequencies and is shown as a share of the highest one. The auto
 * and manual checkboxes work as a pair whose choice is saved at once. The governor is picked in a
 * separate activity whose returned index selects from the governor list, and the apply button
 * hands the current fields to ApplyCpuTask.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.ui.activity.HomeActivity;
import com.meldatra.battery.saver.ui.activity.SelectingAutoScalingModeActivity;

import java.util.List;

public class PowerFragment extends BaseFragment implements
        OnClickListener, OnSeekBarChangeListener {
	private ImageButton menuButton;
	private LinearLayout powerPanel, operationPanel, panelSetAuto,
            manualPanel, panelSelectAutoScaling,
            panelSelectManual, panelDummyNotRooted, selectModeButton,
            modeDescriptionLayout;

	private SeekBar powerSeekBar;
	private TextView percentText, notSupportedText, selectedModeText,
            modeDescriptionText;
	private CheckBox autoCheckBox, dummyNotRootedCheckBox;
	private View blankLine;
	
	/**
	 * ApplyCpuTask reads sliderIndex, frequencies, percent, cpuManager, cpuConfig and the
	 * checkboxes, so these stay package-visible.
	 */
	int sliderIndex;
	Button applyButton;
	List<Integer> frequencies;
	CpuManager cpuManager;
	BatteryInfo cpuConfig;
	CheckBox manualCheckBox;
	/**
	 * Rounded share of the highest frequency for the position last formatted; formatFrequency sets
	 * it and ApplyCpuTask stores it.
	 */
	int percent;
	ProgressDialog progressDialog;
	/**
	 * -1 means no governor is chosen; any other value is used as an index into modes.
	 */
	private int selectedModeIndex = -1;
	private List<SelectableItem> modes;
	/**
	 * Set only in updateSelectedModeView when the index isn't -1; it keeps its previous value when
	 * the index goes back to -1.
	 */
	SelectableItem selectedMode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_power, null);
		bindMenuButton(view);
		bindViews(view);
		updateState();
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 is the request code used when the mode picker is started in onClick; a result without
		// the index extra falls back to -1 and shows as none.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				selectedModeIndex = data.getIntExtra("selectedAutoScalingModeIndex", -1);
				updateSelectedModeView();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	private void bindMenuButton(View view) {
		menuButton = (ImageButton) view.findViewById(R.id.imgBtnMenu);
		menuButton.setOnClickListener(this);
	}

	public void bindViews(View view) {
		panelDummyNotRooted = (LinearLayout) view
				.findViewById(R.id.panel_dummy_not_rooted);
		powerPanel = (LinearLayout) view.findViewById(R.id.fragment_power);
		manualPanel = (LinearLayout) view.findViewById(R.id.panel_set_manual);
		panelSetAuto = (LinearLayout) view.findViewById(R.id.panel_set_auto);
		panelSelectAutoScaling = (LinearLayout) view
				.findViewById(R.id.panel_select_autoscaling);
		panelSelectManual = (LinearLayout) view
				.findViewById(R.id.panel_select_manual);
		operationPanel = (LinearLayout) view
				.findViewById(R.id.panel_opertation);
		applyButton = (Button) view.findViewById(R.id.btn_apply_cpu);
		percentText = (TextView) view
				.findViewById(R.id.textview_adjusting_power_percent);
		powerSeekBar = (SeekBar) view.findViewById(R.id.seekbar_adjusting_power);
		manualCheckBox = (CheckBox) view
				.findViewById(R.id.checkbox_manual_setting);
		autoCheckBox = (CheckBox) view.findViewById(R.id.checkbox_auto_scalling);
		dummyNotRootedCheckBox = (CheckBox) view.findViewById(R.id.checkbox_auto_scalling_dummy_not_rooted);
		selectModeButton = (LinearLayout) view.findViewById(R.id.btnSelectAutoScalingMode);
		selectedModeText = (TextView) view.findViewById(R.id.lblSelectedAutoScalingMode);
		modeDescriptionLayout = (LinearLayout) view.findViewById(R.id.layoutDescriptionAutoScalingMode);
		modeDescriptionText = (TextView) view.findViewById(R.id.lblDescriptionAutoScalingMode);

		manualCheckBox.setOnClickListener(this);
		autoCheckBox.setOnClickListener(this);
		selectModeButton.setOnClickListener(this);
		dummyNotRootedCheckBox.setOnClickListener(this);
		notSupportedText = (TextView) view
				.findViewById(R.id.txt_cpu_not_support);
		notSupportedText.setVisibility(View.GONE);
		panelDummyNotRooted.setVisibility(View.GONE);
		blankLine = view.findViewById(R.id.blank_line);

		applyButton.setOnClickListener(this);
		
	}


	private void updateState() {
		// A new CpuManager and the stored config are fetched on every view creation, so the screen
		// reflects the current settings each time.
		cpuManager = new CpuManager(SaveeApplication.getInstance());
		cpuConfig = SaveeApplication.getInstance().getCpuConfig();

		if (!DeviceUtils.isDeviceRooted()) {
			showNotRooted();
		} else {
			// An init error skips loadSettings, so modes and frequencies are never loaded in that
			// state.
			if (cpuManager.hasInitError()) {
				showManualNotSupported();
			} else if (isAutoScalingAvailable()) {
				// If the frequency list turns out empty, setupManualSlider switches to the
				// unsupported layout itself, but loadSettings still runs after it; in the else
				// branch loadSettings runs first so showAutoScalingOnly can override the
				// checkboxes.
				setupManualSlider();
				loadSettings();
			} else {
				loadSettings();
				showAutoScalingOnly();
			}
		}
	}

	private void loadSettings() {
		if (cpuConfig.isAutoScaling()) {
			autoCheckBox.setChecked(true);
			manualCheckBox.setChecked(false);
		} else {
			autoCheckBox.setChecked(false);
			manualCheckBox.setChecked(true);
		}

		modes = cpuManager.getGovernorList();
		String lastMode = cpuConfig.getGovernor();
		// A null or empty saved governor leaves selectedModeIndex as it was, which is -1 on first
		// load.
		if (lastMode != null && lastMode.length() != 0) {
			selectedModeIndex = cpuManager.indexOfGovernor(lastMode);
		}
		updateSelectedModeView();
	}

	private void updateSelectedModeView() {
		if (selectedModeIndex != -1) {
			// modes must have been loaded by loadSettings before this, and the picker's returned
			// index is used against the same list.
			selectedMode = modes.get(selectedModeIndex);
			selectedModeText.setText(selectedMode.getLabel());
			modeDescriptionLayout.setVisibility(View.VISIBLE);
			modeDescriptionText.setText(selectedMode.getValue());
		} else {
			selectedModeText.setText(R.string.none);
			modeDescriptionLayout.setVisibility(View.GONE);
		}
	}

	private void setupManualSlider() {
		frequencies = cpuManager.getAvailableFrequencies();

		if (frequencies.size() == 0) {
			showManualNotSupported();
		} else {
			// With max set to size-1, each slider position is exactly one index into frequencies;
			// three frequencies give positions 0 to 2.
			powerSeekBar.setMax(frequencies.size() - 1);
			// The listener is attached before the setProgress calls below, so a setProgress that
			// moves the bar also runs onProgressChanged, which updates sliderIndex, percent and
			// the label.
			powerSeekBar.setOnSeekBarChangeListener(this);

			int lastCpu = cpuConfig.getCpuPercent();

			sliderIndex = -1;
			// Example: frequencies 300000, 600000, 1200000 and a saved 50%. The first two give 25%
			// and 50%, so index 1 is picked; a saved 100% picks the last. sliderIndex
			// stays -1 when nothing was saved or the lowest entry already exceeds the saved
			// percent.
			if (lastCpu > 0) {
				// The last entry is treated as the highest frequency; the percentages and the
				// early break below depend on the list being ascending.
				double max = Double.parseDouble(frequencies.get(
						frequencies.size() - 1).toString());
				// Pick the highest frequency whose share of the maximum does not exceed the saved percent
				for (int i = 0; i < frequencies.size(); i++) {
					double value = Double.parseDouble(frequencies.get(i)
							.toString());
					// This local shadows the percent field, which is left unchanged here.
					int percent = (int) Math.round(value / max * 100);
					if (percent > lastCpu) {
						break;
					}
					sliderIndex = i;
				}
			}
			if (sliderIndex < 0) {
				// SeekBar clamps a progress above max, so passing size puts the bar on the last
				// position, matching the highest frequency shown in the label.
				powerSeekBar.setProgress(frequencies.size());
				String format = formatFrequency(frequencies.get(frequencies.size() - 1));
				percentText.setText(format);
			} else {
				powerSeekBar.setProgress(sliderIndex);
				String format = formatFrequency(frequencies.get(sliderIndex));
				percentText.setText(format);
			}
		}
	}

	private void showAutoScalingOnly() {
		applyButton.setEnabled(true);
		notSupportedText.setText(R.string.phone_not_support_manual_set);
		notSupportedText.setVisibility(View.VISIBLE);
		// Auto is forced only in the view here. cpuConfig changes only through a checkbox click or
		// Apply, and Apply with manual unchecked takes the governor branch.
		manualCheckBox.setChecked(false);
		manualCheckBox.setEnabled(false);
		autoCheckBox.setChecked(true);
		autoCheckBox.setEnabled(true);
		powerSeekBar.setEnabled(false);
	}

	private void showManualNotSupported() {
		applyButton.setEnabled(false);
		notSupportedText.setText(R.string.phone_not_support_manual_set);
		notSupportedText.setVisibility(View.VISIBLE);
		percentText.setVisibility(View.GONE);
		powerSeekBar.setMax(100);
		powerSeekBar.setProgress(100);
		operationPanel.setVisibility(View.GONE);
	}
	
	private void showNotRooted() {
		applyButton.setEnabled(false);
		notSupportedText.setText(R.string.phone_not_root);
		notSupportedText.setVisibility(View.GONE);
		autoCheckBox.setEnabled(false);
		manualCheckBox.setEnabled(false);
		powerSeekBar.setEnabled(false);
		selectModeButton.setEnabled(false);
		applyButton.setEnabled(false);

		panelSetAuto.setVisibility(View.GONE);
		percentText.setVisibility(View.GONE);
		panelDummyNotRooted.setVisibility(View.VISIBLE);
		panelSelectAutoScaling.setVisibility(View.GONE);
		panelSelectManual.setVisibility(View.GONE);
		applyButton.setVisibility(View.GONE);
		blankLine.setVisibility(View.GONE);
		dummyNotRootedCheckBox.setChecked(true);
	}

	private boolean isAutoScalingAvailable() {
		// True only when both isUserspace and hasSetSpeedSupport hold; it gates the manual slider
		// in updateState.
		return cpuManager.isUserspace() && cpuManager.hasSetSpeedSupport();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnMenu:
			((HomeActivity) getActivity()).toggle();
			break;
		case R.id.checkbox_manual_setting:
			// The click has already toggled the box, so an unchecked state means a checked box was
			// clicked; it is re-checked so one mode stays selected, and nothing is saved.
			if (!manualCheckBox.isChecked()) {
				manualCheckBox.setChecked(true);
				return;
			}

			// The mode is saved right away, but the governor and frequency are written to the CPU
			// only when Apply runs ApplyCpuTask.
			cpuConfig.setAutoScaling(false);
			app.saveCpuConfig();
			autoCheckBox.setChecked(false);

			break;
		case R.id.checkbox_auto_scalling:
			if (!autoCheckBox.isChecked()) {
				autoCheckBox.setChecked(true);
				return;
			} 

			cpuConfig.setAutoScaling(true);
			app.saveCpuConfig();
			manualCheckBox.setChecked(false);

			break;
		case R.id.btnSelectAutoScalingMode:
			Intent intent = new Intent(getActivity(), SelectingAutoScalingModeActivity.class);
			intent.putExtra("selectedAutoScalingModeIndex", selectedModeIndex);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_apply_cpu:
			// execute runs onPreExecute on this thread, so the apply button is disabled before
			// another click can start a second task.
			new ApplyCpuTask(this).execute();
			break;
		case R.id.checkbox_auto_scalling_dummy_not_rooted:
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
					.setMessage(app.getResources().getString(R.string.feature_not_unroot));
			alertDialogBuilder.setNeutralButton(android.R.string.ok,
					new NeutralButtonListener(this));
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			// Re-checked because the click toggled it off; the case then falls through to default,
			// which only breaks.
			dummyNotRootedCheckBox.setChecked(true);
		default:
			break;
		}
	}

	private String formatFrequency(Integer value) {
		double max = Double.parseDouble(frequencies.get(frequencies.size() - 1)
				.toString());
		double current = Double.parseDouble(value.toString());

		// Example: 1100000 of 1200000 gives 91.67, so the field becomes 92 while the label shows
		// "91% - 1100.0 Mhz". The label truncates, and the division by 1000 stays a double.
		double percent = current / max * 100;
		this.percent = (int) Math.round(percent);
		String percentStr = Integer.toString((int) percent) + "%";
		String frequencyStr = current / 1000 + " Mhz";

		return percentStr + " - " + frequencyStr;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.seekbar_adjusting_power:
			// progress equals the frequency index because max was set to size-1, and
			// formatFrequency also refreshes percent for ApplyCpuTask.
			sliderIndex = progress;
			String format = formatFrequency(frequencies.get(progress));
			percentText.setText(format);
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
}
