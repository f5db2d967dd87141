/*
 * Applies the fragment's CPU choice off the UI thread. A modal progress dialog and a disabled
 * apply button cover the background work. That work either pins the slider's frequency under the
 * userspace governor or switches to the chosen governor, saving the config in both cases, and the
 * post step then closes the dialog and re-enables the button. The task keeps no state of its own
 * and reads and writes the fragment's package-visible fields.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.meldatra.battery.saver.R;

class ApplyCpuTask extends AsyncTask<Void, Void, Void>
{
    final PowerFragment fragment;

    @Override
    protected void onPreExecute()
    {
        fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getString(R.string.please_wait), fragment.getString(R.string.processing), true);
        fragment.applyButton.setEnabled(false);
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        if(fragment.manualCheckBox.isChecked())
        {
            fragment.cpuConfig.setGovernor(CpuManager.userspaceGovernor);
            fragment.cpuConfig.setAutoScaling(false);
            fragment.cpuConfig.setCpuPercent(fragment.percent);
            fragment.cpuConfig.setCpuFrequency(fragment.frequencies.get(fragment.sliderIndex).intValue());
            fragment.cpuManager.setFrequency(fragment.frequencies.get(fragment.sliderIndex));
            fragment.app.saveCpuConfig();
        } else
        if(fragment.selectedMode != null)
        {
            fragment.cpuConfig.setGovernor(fragment.selectedMode.getLabel());
            fragment.cpuConfig.setAutoScaling(true);
            fragment.cpuManager.setGovernor(fragment.selectedMode.getLabel());
            fragment.app.saveCpuConfig();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void void1)
    {
        fragment.progressDialog.dismiss();
        fragment.applyButton.setEnabled(true);
    }

    ApplyCpuTask(PowerFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
}
