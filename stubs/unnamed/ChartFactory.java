/*
 * Part of the stand-in for the line-chart library the summary screen uses (not served by a
 * package registry): builds the line-chart view.
 */
package unnamed;

import android.content.Context;

public final class ChartFactory {

    private ChartFactory() {
    }

    /** A line chart of the data's series over the renderer's axes. */
    public static BatteryChartView getLineChartView(Context context, ChartData data, ChartRenderer renderer) {
        return new BatteryChartView(context, data, renderer);
    }
}
