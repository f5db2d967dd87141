/*
 * Part of the stand-in for the line-chart library the summary screen uses (not served by a
 * package registry): the shape of a series' points.
 */
package unnamed;

public enum ChartShape {
    CIRCLE
}
