/*
 * Draws a pie chart and then covers its centre with a circle to make a ring. Each layout pass
 * first turns the slice labels off when no slice has a positive value, lets PieChart lay out, and
 * then finds the pie area through the parent of the first slice's node. The circle is added to
 * that pane once, and is then centred and sized from the combined bounds of the slices that have
 * positive values. When the chart has no data, no slice node or no Pane parent, the circle is left
 * unchanged.
 */
package com.telvozo.components;

import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

/** A pie chart with a hole: a circle of the background colour, half the pie's radius, over the pie's centre. */
public class DoughnutChart extends PieChart {

    /**
     * One circle, created with the chart and added to the pie pane on the first layout that finds
     * that pane.
     */
    private final Circle innerCircle = new Circle();

    public DoughnutChart(ObservableList<PieChart.Data> pieData) {
        super(pieData);
        // Keeps label lines short so the labels stay close to the ring.
        setLabelLineLength(10);
        innerCircle.setFill(Color.WHITE);
        // Clicks and hovering pass through the hole to the slices underneath.
        innerCircle.setMouseTransparent(true);
    }

    @Override
    protected void layoutChartChildren(double top, double left, double contentWidth, double contentHeight) {
        // nothing to show: no slice labels heaped on one point
        boolean anyValue = getData().stream().anyMatch(data -> data.getPieValue() > 0);
        // The property is set only when it has to change, not on every layout pass.
        if (getLabelsVisible() != anyValue) {
            setLabelsVisible(anyValue);
        }
        super.layoutChartChildren(top, left, contentWidth, contentHeight);
        if (getData().isEmpty()) {
            return;
        }
        Node slice = getData().get(0).getNode();
        if (slice == null || !(slice.getParent() instanceof Pane)) {
            return;
        }
        Pane pieArea = (Pane) slice.getParent();
        // Checking first keeps repeated layouts from adding the circle again.
        if (!pieArea.getChildren().contains(innerCircle)) {
            pieArea.getChildren().add(innerCircle);
        }
        // the pie's extent: the union of the slices' bounds
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (PieChart.Data data : getData()) {
            Node node = data.getNode();
            // Slices with no value are skipped, so they do not widen the measured extent.
            if (node == null || data.getPieValue() <= 0) {
                continue;
            }
            Bounds bounds = node.getBoundsInParent();
            minX = Math.min(minX, bounds.getMinX());
            minY = Math.min(minY, bounds.getMinY());
            maxX = Math.max(maxX, bounds.getMaxX());
            maxY = Math.max(maxY, bounds.getMaxY());
        }
        // Bounds still at their start values mean that no slice was measured, so the hole is
        // hidden.
        if (maxX < minX) {
            innerCircle.setVisible(false);
            return;
        }
        innerCircle.setVisible(true);
        innerCircle.setCenterX(minX + (maxX - minX) / 2);
        innerCircle.setCenterY(minY + (maxY - minY) / 2);
        // For slices that span 200 by 200, the centre is 100 in from the top left corner and the
        // radius is 50, which is half the pie's radius of 100.
        innerCircle.setRadius(Math.max(maxX - minX, maxY - minY) / 4);
    }
}
