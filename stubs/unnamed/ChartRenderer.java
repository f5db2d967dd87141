/*
 * Part of the stand-in for the line-chart library the summary screen uses (not served by a
 * package registry): axes, labels, colours and margins of a chart. Legend, title, zoom and pan
 * settings are only kept.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Holds the drawing settings that BatteryChartView reads straight from these package-private
 * fields; the setters only store values, with no range checks.
 */
public class ChartRenderer {

    String xTitle = "";
    String yTitle = "";
    boolean showLegend;
    double xMin, xMax, yMin, yMax;
    final List<ChartSeriesStyle> seriesStyles = new ArrayList<>();
    boolean applyBackgroundColor;
    int backgroundColor = Color.TRANSPARENT;
    int marginsColor = Color.TRANSPARENT;
    float labelsTextSize = 10f;
    float axisTitleTextSize = 10f;
    float chartTitleTextSize;
    float legendTextSize;
    int[] margins = { 20, 30, 10, 20 };
    float pointSize = 3f;
    float labelsPadding;
    boolean showGrid;
    boolean zoomButtonsVisible;
    boolean panEnabled;
    boolean zoomEnabled;
    boolean inScroll;
    int yLabels = 5;
    int xLabels = 5;
    final TreeMap<Double, String> xTextLabels = new TreeMap<>();
    int labelsColor = Color.LTGRAY;
    int xLabelsColor = Color.LTGRAY;
    int yLabelsColor = Color.LTGRAY;
    int axesColor = Color.LTGRAY;
    int gridColor = Color.argb(75, 200, 200, 200);

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    public void addSeriesRenderer(ChartSeriesStyle style) {
        seriesStyles.add(style);
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    /** top, left, bottom, right */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setLabelsPadding(float padding) {
        labelsPadding = padding;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panEnabled = x || y;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomEnabled = x || y;
    }

    public void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    /**
     * Only kept: BatteryChartView draws no numeric x labels, just those added with addXTextLabel,
     * whereas the library draws this many numeric labels.
     */
    public void setXLabels(int count) {
        xLabels = count;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    /**
     * The scale argument is ignored here; one colour serves every y label, unlike the library's
     * per-scale colours.
     */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }
}
