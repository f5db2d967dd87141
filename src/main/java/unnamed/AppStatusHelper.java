package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.ui.activity.DummyActivity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hold the helper functions for displaying about information on applications and devices
 * 
 */
public class AppStatusHelper extends BaseComponent {

    /**
     * Retrieve the package name of the application currently on top
     * 
     * @param context Context of the call
     * @return the package name of the top application
     */
    public static String getTopPackageName(Context context) {
        Logger logger = LoggerFactory.getLogger(AppStatusHelper.class);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Two tasks are enough, because the second one is read only when DummyActivity is the top
        // activity.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(2);
        logger.debug("The first top activity ::" + taskInfo.get(0).topActivity.getClassName());

        ComponentName componentInfo;
        // check if SAVEE's DummyActivity is the topmost -> get next top activity
        // in this case
        if (!taskInfo.get(0).topActivity.getClassName()
                .equals(DummyActivity.class.getName())) {
            componentInfo = taskInfo.get(0).topActivity;
        } else {
            logger.debug("The second top activity ::" + taskInfo.get(1).topActivity.getClassName());
            componentInfo = taskInfo.get(1).topActivity;
        }

        return componentInfo.getPackageName();
    }

    /*
     * Check if a process is currently the top application
     * 
     * @param context Context of the call
     * @param packageNames List of package names for checking
     * @return
     */
    public static boolean isTopPackageIn(Context context, List<String> packageNames) {
        // get the top most running process

        String topPackage = AppStatusHelper.getTopPackageName(context);

        // check if any process in the list match the top running app
        boolean isTopProcess = false;
        // The match is exact and case-sensitive. An empty list always gives false.
        for (String packageName : packageNames) {
            if (packageName.equals(topPackage)) {
                isTopProcess = true;
                break;
            }
        }

        return isTopProcess;
    }

    /**
     * Get memory status text according to used memory percentage
     * 
     * @param context Context of the call
     * @param memoryStats the ColorScale object
     * @return one of the three string: Memory Usage Low, Memory Usage Normal,
     *         Memory Usage High
     */
    public static String getMemoryStatusText(Context context, ColorScale memoryStats) {
        // The ratio is scaled to a percent and truncated. For example, 0.709 gives 70, which still
        // counts as normal.
        int percent = (int) (100 * memoryStats.getUsageRatio());

        return AppStatusHelper.getMemoryStatusTextForPercent(context, percent);
    }

    /**
     * Get memory status text according to used memory percentage
     * 
     * @param context Context of the call
     * @param percent the used memory percentage
     * @return one of the three string: Memory Usage Low, Memory Usage Normal,
     *         Memory Usage High
     */
    public static String getMemoryStatusTextForPercent(Context context, int percent) {
        // A percent below 0 or above 100 matches no range and returns this empty string.
        String result = "";

        // Each boundary belongs to the lower band, so 30 is low and 70 is normal.
        if (0 <= percent && percent <= 30) {
            result = context.getString(R.string.memory_low_status_text);
        } else if (30 < percent && percent <= 70) {
            result = context.getString(R.string.memory_normal_status_text);
        } else if (70 < percent && percent <= 100) {
            result = context.getString(R.string.memory_high_status_text);
        }

        return result;
    }

    /**
     * Get current memory usage of the device in megabytes
     * 
     * @param context Context of the call
     * @return a ColorScale object
     */
    public static ColorScale getMemoryUsage(Context context) {
        // All three starting values are replaced below.
        ColorScale memory = new ColorScale(1.0F, 1.0F, 1.0F);
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // Byte counts are divided by 1048576 (1024 x 1024) to get megabytes. For example,
        // 2147483648 bytes gives 2048.
        float total = MemoryInfo.totalMemory * 1.0F / 1048576.0F;
        // Used memory is whatever the system does not report as available.
        float used = (MemoryInfo.totalMemory - mi.availMem) * 1.0F / 1048576.0F;
        float available = mi.availMem * 1.0F / 1048576.0F;

        // Red holds total, green holds used and blue holds available memory, all in megabytes.
        memory.setTotal(total);
        memory.setUsed(used);
        memory.setFree(available);

        return memory;
    }

}
