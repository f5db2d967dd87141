/*
 * Part of the stand-in for the line-chart library the summary screen uses (not served by a
 * package registry): the series of one chart.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ChartData {

    final List<ChartSeries> series = new ArrayList<>();

    public void addSeries(ChartSeries chartSeries) {
        series.add(chartSeries);
    }
}
