/*
 * Reads CPU frequency scaling state from sysfs files under /sys/devices/system/cpu and changes it
 * through a root shell. Reads go through readSysFile and look only at cpu0. Writes go through a
 * ShellSession started with su: each command is written for cpu0 and repeated for every counted
 * core by replacing "cpu0" with "cpuN". The core count is taken once at construction and used by
 * all per-core writes. The shell field is replaced on each setFrequency or setGovernor call.
 */
package unnamed;

import android.content.Context;

import com.meldatra.battery.saver.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CpuManager {

    // String constants
    public static String performanceGovernor = "performance";
    /**
     * Governor names as they appear in scaling_available_governors; toGovernor compares them
     * ignoring case.
     */
    public static String powersaveGovernor = "powersave";
    public static String userspaceGovernor = "userspace";
    public static String conservativeGovernor = "conservative";
    public static String interactiveGovernor = "interactive";
    public static String ondemandGovernor = "ondemand";
    public static String smartassGovernor = "smartass";
    public static String smoothassGovernor = "smoothass";
    public static String smartassV2Governor = "smartassV2";
    public static String lagFreeGovernor = "LagFree";

    private Context context;
    /**
     * Target of all per-core writes; each setFrequency and setGovernor call replaces it with a new
     * su session.
     */
    private ShellSession shell;
    /**
     * Counted once in init; it stays 0 if counting failed, which makes every per-core loop do
     * nothing.
     */
    private int cpuCount;
    private boolean initFailed;

    protected Logger logger = LoggerFactory.getLogger(getClass());
    // ****************************************
    // Constructor -
    // ****************************************
    public CpuManager(Context context) {
        init(context);
    }

    /**
     * Only a NullPointerException is caught, which countCpus throws when the cpu directory cannot
     * be listed. Context is assigned before counting, so it is set even when initFailed becomes
     * true.
     */
    private void init(Context context) {
        try {
            this.initFailed = false;
            this.context = context;
            this.cpuCount = countCpus();
        } catch (NullPointerException npe) {
            logger.debug("********************************");
            logger.debug("NullPointerException happen in CPUManager contructor");
            logger.debug("NullPointerException message: " + npe.getMessage());
            logger.debug("********************************");
            this.initFailed = true;
        }
    }
    /**
     * Case-sensitive exact match of "userspace" against cpu0's available governors.
     */
    public boolean isUserspace() {
        return readAvailableGovernors().contains(userspaceGovernor);
    }
    // ****************************************
    // Public Methods
    // ****************************************
    public SelectableItem getCurrentGovernor() {
        // readSysFile ends its text with a space, so trim is needed before matching; a missing
        // file gives an empty name, which toGovernor maps to the "other" label.
        String currentGovernor = readSysFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor").trim();

        return currentGovernor != null ? toGovernor(currentGovernor) : null;
    }
    /**
     * Position of the first governor whose label equals s ignoring case, in the order of
     * scaling_available_governors, or -1 for null or no match.
     */
    public int indexOfGovernor(String s) {
        if (s == null)
            return -1;

        List<SelectableItem> govs = this.getGovernorList();
        for (int x = 0; x < govs.size(); x++) {
            if (govs.get(x).getLabel().equalsIgnoreCase(s)) {
                return x;
            }
        }

        return -1;
    }
    /**
     * Every available name becomes an item, because toGovernor ends in a fallback and never
     * returns null; an empty or unreadable list gives an empty result.
     */
    public List<SelectableItem> getGovernorList() {
        List<SelectableItem> governors = new ArrayList<SelectableItem>();
        List<String> availableGovernors = readAvailableGovernors();

        if (availableGovernors == null || availableGovernors.size() <= 0)
            return governors;

        for (String key : availableGovernors) {
            SelectableItem governor = toGovernor(key);
            if (governor != null) {
                governors.add(governor);
            }
        }

        return governors;
    }
    /**
     * Pairs the raw name with a localized display string; any name not matched by the chain gets
     * the cpu_governor_other string.
     */
    private SelectableItem toGovernor(String gov) {
        return performanceGovernor.equalsIgnoreCase(gov) ? new SelectableItem(gov, context.getResources().getString(R.string.cpu_governor_performance)) :
                powersaveGovernor.equalsIgnoreCase(gov) ? new SelectableItem(gov, context.getResources().getString(R.string.cpu_governor_powersave)) :
                        userspaceGovernor.equalsIgnoreCase(gov) ? new SelectableItem(gov, context.getResources().getString(R.string.cpu_governor_userspace)) :
                                ondemandGovernor.equalsIgnoreCase(gov) ? new SelectableItem(gov, context.getResources().getString(R.string.cpu_governor_ondemand)) :
                                        conservativeGovernor.equalsIgnoreCase(gov) ? new SelectableItem(gov, context.getResources().getString(R.string.cpu_governor_conservative)) :
                                                interactiveGovernor.equalsIgnoreCase(gov) ? new SelectableItem(gov, context.getResources().getString(R.string.cpu_governor_interactive)) :
                                                        smartassGovernor.equalsIgnoreCase(gov) ? new SelectableItem(gov, context.getResources().getString(R.string.cpu_governor_smartass)) :
                                                                smoothassGovernor.equalsIgnoreCase(gov) ? new SelectableItem(gov, context.getResources().getString(R.string.cpu_governor_smoothass)) :
                                                                        smartassV2Governor.equalsIgnoreCase(gov) ? new SelectableItem(gov, context.getResources().getString(R.string.cpu_governor_smartassV2)) :
                                                                                new SelectableItem(gov, context.getResources().getString(R.string.cpu_governor_other));
    }

    /**
     * Splitting on single spaces works because readSysFile joins tokens with one space. The
     * trailing space leaves an empty last piece that split drops, so "ondemand performance " gives
     * [ondemand, performance]. The Arrays.asList result is fixed-size.
     */
    public List<String> readAvailableGovernors() {
        List<String> governorList = null;
        try {
            String governorText = readSysFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors");
            String[] governors = governorText.length() > 0 ? governorText.split(" ") : new String[0];
            governorList = Arrays.asList(governors);
        } catch (Exception e) {
            e.printStackTrace();
            logger.debug("********* CPUManager *********");
            logger.debug(" Could not read governor file ");
            logger.debug("********* CPUManager *********");
            governorList = Arrays.asList(new String[0]);
        }
        return governorList;
    }
    /**
     * Uses scaling_available_frequencies, or time_in_state through normalizeTimeInState when only
     * that exists. It keeps values within cpuinfo_min_freq and cpuinfo_max_freq and sorts them
     * ascending. For example, "200000 1600000 800000 " with limits 200000 and 1400000 gives
     * [200000, 800000]. One unparsable token, a failed limit read, any other exception, or neither
     * file existing all give an empty list.
     */
    final public List<Integer> getAvailableFrequencies() {

        List<Integer> frequencies = null;
        try {
            String availableFrequencies = null;
            File available = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies");
            File timeInState = new File("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state");
            if (available.exists()) {
                availableFrequencies = readSysFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies");
            } else if (timeInState.exists()) {
                availableFrequencies = normalizeTimeInState(readSysFile("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state"));
            }
            int maxSupportedFreq = getMaxFrequency();
            int minSupportedFreq = getMinFrequency();
            if (availableFrequencies != null && availableFrequencies.length() > 0) {
                String[] avFreq = availableFrequencies.split(" ");
                frequencies = new ArrayList<>();

                for (String freq : avFreq) {
                    try {
                        Integer frequency = Integer.parseInt(freq);
                        // ignore frequencies that doesn't match valid ranges
                        if (frequency < minSupportedFreq || frequency > maxSupportedFreq) {
                            continue;
                        }
                        frequencies.add(frequency);
                    } catch (NumberFormatException n) {
                        n.printStackTrace();
                        logger.debug("********* CPUManager *********");
                        logger.debug(" Could not read governor file ");
                        logger.debug("********* CPUManager *********");
                        return new ArrayList<Integer>();
                    }
                }

                // Sort low to high
                Collections.sort(frequencies);
                return frequencies;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.debug("********* CPUManager *********");
            logger.debug(" Could not read governor file ");
            logger.debug("********* CPUManager *********");
            return new ArrayList<Integer>();
        }
        return frequencies != null ? frequencies : (new ArrayList<Integer>());
    }

    /**
     * readSysFile flattens time_in_state's frequency and time pairs into one line. This keeps each
     * integer token whose last three characters are "000", so "300000 125 600000 48 " becomes
     * "300000 600000 ". Tokens shorter than three characters throw inside substring and are only
     * logged, as are non-numeric ones.
     */
    private String normalizeTimeInState(String str) {
        String[] tokens = str.split(" ");
        StringBuffer buf = new StringBuffer();
        for (String s : tokens) {
            try {
                Integer.parseInt(s);
                String subString = s.substring(s.length() - 3, s.length());
                if (subString.equals("000")) {
                    buf.append(s).append(" ");
                }

            } catch (NumberFormatException e) {
                logger.debug("********* CPUManager *********");
                logger.debug(" reDefineValueInTimeState has occur error ");
                logger.debug(e.getMessage());
                logger.debug("********* CPUManager *********");
            } catch (Exception e) {
                logger.debug("********* CPUManager *********");
                logger.debug(" reDefineValueInTimeState has occur error ");
                logger.debug(e.getMessage());
                logger.debug("********* CPUManager *********");
            }
        }
        return buf.toString();
    }
    /**
     * A missing file reads as an empty string, so parseInt throws NumberFormatException to the
     * caller; getAvailableFrequencies and getFrequencyPercent catch it.
     */
    public Integer getMaxFrequency() {
        return Integer.parseInt(readSysFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").trim());
    }
    public Integer getMinFrequency() {
        return Integer.parseInt(readSysFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq").trim());
    }
    /**
     * Get the current CPU Freq value
     */
    public Integer getCurrentFrequency() {
        // Stays -1 when the file is missing or not a number.
        Integer result = -1;
        try {
            result = Integer.parseInt(readSysFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq").trim());
        } catch (NumberFormatException e) {
            logger.debug("NumberFormatException is occur :" + e.getMessage());
        } catch (Exception e) {
            logger.debug("Exception is occur :" + e.getMessage());
        }
        return result;

    }

    /**
     * Current over maximum frequency as a rounded whole percent, e.g. 1500000 of 2000000 gives 75.
     * The result is -1 if the maximum cannot be read; a current reading of -1 rounds to 0.
     */
    public int getFrequencyPercent() {
        int percent = -1;
        try {
            Integer maxFrequency = getMaxFrequency();
            Integer currentFrequency = getCurrentFrequency();
            double max = Double.parseDouble(maxFrequency.toString());
            double current = Double.parseDouble(currentFrequency.toString());
            double percentage = current / max * 100;
            percentage = Math.round(percentage);
            percent = (int) percentage;
        } catch (Exception ex) {
            logger.debug("[CPUPercentage] fail - " + ex.getMessage());
        }
        return percent;
    }
    /**
     * True only when cpu0's setspeed, min and max files and its cpufreq directory all exist.
     */
    public boolean hasSetSpeedSupport() {
        File setSpeedFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_setspeed");
        File minFreqFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
        File maxFreqFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        File cpufreqDir = new File("/sys/devices/system/cpu/cpu0/cpufreq/");
        return setSpeedFile.exists() && minFreqFile.exists() && maxFreqFile.exists() && cpufreqDir.exists();
    }

    /**
     * Returns the file's whitespace-separated tokens, each followed by one space, so newlines
     * become spaces and a trailing space remains. A missing file gives an empty string after
     * printing the stack trace.
     */
    public String readSysFile(String path) {
        String response = "";
        try {
            StringBuffer fileBuffer = new StringBuffer();
            Scanner scanner = new Scanner(new File(path));
            while (scanner.hasNext()) {
                fileBuffer.append(scanner.next());
                fileBuffer.append(" ");
            }
            scanner.close();
            response = (fileBuffer.length() > 0 ? fileBuffer.toString() : "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Count the number of CPU count
     *
     * @return : the number of CPUs
     */
    public int countCpus() {
        // Counts entries whose name is four characters long, contains "cpu" and ends in a digit,
        // so "cpu0" to "cpu9" count while "cpufreq" or "cpuidle" do not. When the directory cannot
        // be read, list() gives null and the length check throws the NullPointerException that
        // init catches.
        int cpuCount = 0;
        String[] cpuFiles = new File("/sys/devices/system/cpu/").list();
        if (cpuFiles.length > 0) {
            for (int idx = 0; idx < cpuFiles.length; idx++) {
                if (cpuFiles[idx].length() == 4) {
                    if (cpuFiles[idx].contains("cpu")) {
                        //check the last character, this maybe works but maybe there is a more elegant solution
                        if (cpuFiles[idx].substring(3, 4).matches("^[-+]?\\d+(\\.\\d+)?$")) {
                            cpuCount++;
                        }
                    }
                }
            }
            return cpuCount;
        } else {
            return 0;
        }
    }

    /**
     * True means starting the shell and queuing the commands raised no exception. writeCommand and
     * setGovernor handle their own errors, so this is not a check that the frequency took effect.
     */
    public boolean setFrequency(Integer value) {
        boolean isSuccess = false;

        try {
            shell = new ShellSession(this, "su");
            applyFrequency(value);
            isSuccess = true;
        } catch (IOException io) {
            logger.info("********* CPUManager *********");
            logger.debug("IException happen in CPUManager contructor");
            logger.debug("IOException message: " + io.getMessage());
            logger.info("******************************");
        } catch (Exception e) {
            logger.info("********* CPUManager *********");
            logger.info("unIdentify error has occur");
            logger.info("Exception info: " + e.getMessage());
            logger.info("******************************");
        }

        return isSuccess;
    }

    /**
     * Ownership and chmod go first, then the userspace governor, then scaling_setspeed.
     * setGovernor stores a second su shell in the field, so the permission commands go to the
     * first session and the governor and speed writes go to the second.
     */
    private void applyFrequency(Integer frequency) {
        makeWritable(); // Make folder writeable
        setGovernor(userspaceGovernor); // Switch to the userspace governor
        writeToPath("/sys/devices/system/cpu/cpu0/cpufreq/scaling_setspeed", frequency.toString());
    }

    /**
     * Writes the name into scaling_governor of every counted core; failure to start the shell is
     * logged, not thrown.
     */
    public void setGovernor(final String govr) {
        try {
            shell = new ShellSession(this, "su");

            String setToGov = "echo " + govr + " > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n";
            runOnEachCpu(setToGov);
        } catch (IOException io) {
            logger.debug("********************************");
            logger.debug("IException happen in CPUManager contructor");
            logger.debug("IOException message: " + io.getMessage());
            logger.debug("********************************");
        } catch (Exception e) {
            logger.info("********* CPUManager *********");
            logger.info("unIdentify error has occur");
            logger.info("Exception info: " + e.getMessage());
            logger.info("******************************");
        }

    }

    /**
     * The command is built for cpu0 and rewritten per core by runOnEachCpu.
     */
    private void writeToPath(String path, String value) {
        String cmd = "echo " + value + " > " + path;
        runOnEachCpu(cmd);
    }

    /**
     * Replaces each "cpu0" with cpuN, appends a newline, and pauses one second after each core, so
     * 4 cores block the caller for about 4 seconds. An interrupt only ends the current pause, and
     * the loop goes on.
     */
    private void runOnEachCpu(String cmd) {
        for (int idx = 0; idx < cpuCount; idx++) {
            String cpuCommand = cmd.replaceAll("cpu0", "cpu" + idx) + "\n";
            shell.writeCommand(cpuCommand);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * chmod 644 on scaling_setspeed is sent only for cores whose file this process cannot write.
     */
    private void makeWritable() {
        setOwnership();

        for (int idx = 0; idx < cpuCount; idx++) {
            String path = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_setspeed";
            path = path.replaceAll("cpu0", "cpu" + idx);

            if (!isWritable(path)) {
                String cmd = "chmod 644 " + path + "\n";
                shell.writeCommand(cmd);
            }
        }
    }

    /**
     * For each core, five chown commands give the cpufreq directory, its files, its stats folder
     * and the stats files to the uid from DeviceUtils.getAppUid. Four chmod commands then set 644
     * on the files and 777 on the stats folder. All are written to the current shell without
     * waiting for results.
     */
    private void setOwnership() {
        int uid = DeviceUtils.getAppUid(context);
        for (int idx = 0; idx < cpuCount; idx++) {
            // hand the cpufreq files of this cpu over to the app's uid
            String permissionPath = "/sys/devices/system/cpu/cpu0/cpufreq/";
            permissionPath = permissionPath.replaceAll("cpu0", "cpu" + idx);
            StringBuilder sb = new StringBuilder();

            // set the owner
            sb.append("chown ").append(uid).append(":").append(uid).append(" ").append(permissionPath).append("\n");
            shell.writeCommand(sb.toString());

            // wildcard owner to all files in the folder
            sb = new StringBuilder();
            sb.append("chown ").append(uid).append(":").append(uid).append(" ").append(permissionPath).append("*\n");
            shell.writeCommand(sb.toString());

            // wildcard owner to all files in the folder
            sb = new StringBuilder();
            sb.append("chown ").append(uid).append(":").append(uid).append(" ").append(permissionPath).append("/*\n");
            shell.writeCommand(sb.toString());

            // stats folder permission cmds
            sb = new StringBuilder();
            sb.append("chown ").append(uid).append(":").append(uid).append(" ").append(permissionPath).append("stats/\n");
            shell.writeCommand(sb.toString());

            // wildcard owner to all files in the folder
            sb = new StringBuilder();
            sb.append("chown ").append(uid).append(":").append(uid).append(" ").append(permissionPath).append("stats/*\n");
            shell.writeCommand(sb.toString());

            // base folder
            sb = new StringBuilder();
            sb.append("chmod 644 ").append(permissionPath).append("*\n");
            shell.writeCommand(sb.toString());

            // base files
            sb = new StringBuilder();
            sb.append("chmod 644 ").append(permissionPath).append("/*\n");
            shell.writeCommand(sb.toString());

            // stats folder
            sb = new StringBuilder();
            sb.append("chmod 777 ").append(permissionPath).append("stats/\n");
            shell.writeCommand(sb.toString());

            // stats folder files
            sb = new StringBuilder();
            sb.append("chmod 644 ").append(permissionPath).append("stats/*\n");
            shell.writeCommand(sb.toString());
        }
    }

    /**
     * Judged for this app's process, not for the root shell.
     */
    public boolean isWritable(String path) {
        File p = new File(path);
        return p.canWrite();
    }

    /**
     * True if core counting failed in the constructor, in which case per-core writes have no cores
     * to act on.
     */
    public boolean hasInitError() {
        return initFailed;
    }
}
