/*
 * Part of the stand-in for the line-chart library the summary screen uses (not served by a
 * package registry): how one series is drawn. Legend and value-label settings are only kept.
 */
package unnamed;

import android.graphics.Color;

public class ChartSeriesStyle {

    int color = Color.BLUE;
    ChartShape pointStyle;
    boolean fillPoints;
    boolean fillBelowLine;
    int fillBelowLineColor;
    float pointStrokeWidth = 1f;
    float lineWidth = 1f;
    boolean displayChartValues;
    boolean showLegendItem;

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(ChartShape pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public void setFillBelowLine(boolean fillBelowLine) {
        this.fillBelowLine = fillBelowLine;
    }

    public void setFillBelowLineColor(int fillBelowLineColor) {
        this.fillBelowLineColor = fillBelowLineColor;
    }

    public void setPointStrokeWidth(float pointStrokeWidth) {
        this.pointStrokeWidth = pointStrokeWidth;
    }

    public void setDisplayChartValues(boolean displayChartValues) {
        this.displayChartValues = displayChartValues;
    }

    public void setShowLegendItem(boolean showLegendItem) {
        this.showLegendItem = showLegendItem;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
