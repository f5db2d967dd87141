/*
 * Snapshot of the CPU, read once in the constructor: the governor label, whether it counts as auto
 * scaling, the current frequency and its percentage. The fields have other names; the accessors
 * say what each one holds.
 */
package unnamed;

import com.meldatra.battery.saver.SaveeApplication;

public final class BatteryInfo extends SettingsBase {

    /**
     * Auto-scaling flag. It is false only when the governor label equals
     * CpuManager.userspaceGovernor, ignoring case.
     */
    private boolean charging;

    private int temperature;

    private int percent;

    /**
     * Label of the current CPU governor
     */
    private String status;

    public int getCpuPercent() {
        return percent;
    }

    public void setCpuPercent(int percent) {
        this.percent = percent;
    }

    public boolean isAutoScaling() {
        return charging;
    }

    public void setAutoScaling(boolean charging) {
        this.charging = charging;
    }

    public void setCpuFrequency(int temperature) {
        this.temperature = temperature;
    }

    public String getGovernor() {
        return status;
    }

    public void setGovernor(String status) {
        this.status = status;
    }

    public BatteryInfo() {
        // Init cpu manager
        CpuManager cpuManager = new CpuManager(SaveeApplication.getInstance());
        // One governor read feeds both the flag test and the stored label, so the two always
        // agree.
        SelectableItem cpuMode = cpuManager.getCurrentGovernor();

        // False only for the userspace governor
        if (CpuManager.userspaceGovernor.equalsIgnoreCase(cpuMode.getLabel())) {
            charging = false;
        } else {
            charging = true;
        }
        temperature = cpuManager.getCurrentFrequency();
        percent = cpuManager.getFrequencyPercent();
        status = cpuMode.getLabel();
    }
}
