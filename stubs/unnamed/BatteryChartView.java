/*
 * Part of the stand-in for the line-chart library the summary screen uses (not served by a
 * package registry): draws each series as a line with its points and the fill below it, over
 * the renderer's axes, grid, labels and titles.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Map;

/**
 * Maps data coordinates into the plot area inside the renderer's margins, with x growing rightward
 * from xMin and y growing upward from yMin. It then draws the background, y grid and labels, x
 * text labels, axes and x title, and finally each series that has a style at the same index: its
 * fill, its line and any circle points.
 */
public class BatteryChartView extends View {

    private final ChartData data;
    private final ChartRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryChartView(Context context, ChartData data, ChartRenderer renderer) {
        super(context);
        this.data = data;
        this.renderer = renderer;
    }

    private float toX(double x, float left, float right) {
        double span = renderer.xMax - renderer.xMin;
        return (float) (left + (x - renderer.xMin) / (span == 0 ? 1 : span) * (right - left));
    }

    private float toY(double y, float top, float bottom) {
        double span = renderer.yMax - renderer.yMin;
        return (float) (bottom - (y - renderer.yMin) / (span == 0 ? 1 : span) * (bottom - top));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = renderer.margins;
        float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
        if (renderer.applyBackgroundColor) {
            canvas.drawColor(renderer.marginsColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.backgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setStrokeWidth(1f);
        paint.setTextSize(renderer.labelsTextSize);
        if (renderer.yLabels > 0) {
            for (int i = 0; i <= renderer.yLabels; i++) {
                double value = renderer.yMin + (renderer.yMax - renderer.yMin) * i / renderer.yLabels;
                float y = toY(value, top, bottom);
                if (renderer.showGrid) {
                    paint.setColor(renderer.gridColor);
                    canvas.drawLine(left, y, right, y, paint);
                }
                paint.setColor(renderer.yLabelsColor);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(String.valueOf(Math.round(value)), left - renderer.labelsPadding, y, paint);
            }
        }
        for (Map.Entry<Double, String> label : renderer.xTextLabels.entrySet()) {
            float x = toX(label.getKey(), left, right);
            if (renderer.showGrid) {
                paint.setColor(renderer.gridColor);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setColor(renderer.xLabelsColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label.getValue(), x, bottom + renderer.labelsTextSize + renderer.labelsPadding, paint);
        }
        paint.setColor(renderer.axesColor);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        paint.setColor(renderer.labelsColor);
        paint.setTextSize(renderer.axisTitleTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Only the x title is drawn, centred near the bottom edge; the y title kept by the
        // renderer is not drawn here, unlike the library's charts.
        canvas.drawText(renderer.xTitle, (left + right) / 2, getHeight() - 2, paint);

        for (int s = 0; s < data.series.size() && s < renderer.seriesStyles.size(); s++) {
            ChartSeries series = data.series.get(s);
            ChartSeriesStyle style = renderer.seriesStyles.get(s);
            if (series.points.isEmpty()) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < series.points.size(); i++) {
                double[] p = series.points.get(i);
                float x = toX(p[0], left, right), y = toY(p[1], top, bottom);
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (style.fillBelowLine) {
                Path fill = new Path(line);
                fill.lineTo(toX(series.points.get(series.points.size() - 1)[0], left, right), bottom);
                fill.lineTo(toX(series.points.get(0)[0], left, right), bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(style.fillBelowLineColor);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(style.color);
            paint.setStrokeWidth(style.lineWidth);
            canvas.drawPath(line, paint);
            if (style.pointStyle == ChartShape.CIRCLE) {
                paint.setStyle(style.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setStrokeWidth(style.pointStrokeWidth);
                for (double[] p : series.points) {
                    canvas.drawCircle(toX(p[0], left, right), toY(p[1], top, bottom), renderer.pointSize / 2, paint);
                }
            }
        }
    }
}
