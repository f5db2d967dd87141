/*
 * Part of the stand-in for the line-chart library the summary screen uses (not served by a
 * package registry): a titled list of (x, y) points.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ChartSeries {

    final String title;
    final List<double[]> points = new ArrayList<>();

    public ChartSeries(String title) {
        this.title = title;
    }

    public void add(double x, double y) {
        points.add(new double[] { x, y });
    }
}
