/*
 * Drives a statistics dashboard. It turns the date picker's value and the chosen period (day,
 * week, month or year) into a start and end date. It then queries DataLogicStats for that range
 * and redraws the turnover labels, two doughnut charts, the top-item bars and a line chart of
 * sales per hour, day or month. defineDates fills date_start, date_end and m_keysLineChart, and
 * initializeData reads all three, so each refresh calls them in that order: once from initialize,
 * then again on a date pick or a period change. default_view is the shared switch that both
 * methods and sanitizeDataLineChart branch on.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.DoughnutChart;
import com.telvozo.components.ProgressIndicatorBar;
import com.telvozo.events.EventScrollToSwipePane;
import com.telvozo.models.TopCategory;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicStats;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.ticket.DayDateInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.IntegerDateInfo;
import com.telvozo.pos.ticket.OrderStatisticInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Bounds;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.ScrollEvent;
import javafx.scene.input.SwipeEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class StatsController implements IAppController {

    /**
     * printf-style pattern with no decimal places, handed to each ProgressIndicatorBar in
     * initTop5Items as its label format.
     */
    final String WORK_DONE_LABEL_FORMAT = "%.0f";
    private AppView m_App;
    private Scene m_scene;
    @FXML
    private ContextMenu actionMenuFilterDate;
    @FXML
    private Button btnFilterDate;
    @FXML
    private DatePicker datePickerFilter;
    @FXML
    private ToggleGroup toggleFiltredView;
    @FXML
    private VBox vboxPaneTopItemContent;
    @FXML
    private FlowPane paneDonuChart;
    @FXML
    private StackPane paneLineChart;
    @FXML
    private ScrollPane paneRoot;
    @FXML
    private Label turnoverLabel;
    @FXML
    private Label turnoverPaymentCash;
    @FXML
    private Label turnoverPaymentCb;
    @FXML
    private Label turnoverPaymentCheque;
    @FXML
    private Label turnoverPaymentTicketResto;
    @FXML
    private Label turnoverPaymentAvoir;
    @FXML
    private FlowPane box_typeOrders;

    /**
     * Bound both ways to paneRoot's vvalue in initialize, so the swipe handlers scroll the pane by
     * setting this property, and manual scrolling is reflected back here.
     */
    final DoubleProperty vValueProperty = new SimpleDoubleProperty(0);

    /**
     * Amount each swipe adds to or subtracts from the scroll value before it is clamped to the
     * pane's vmin/vmax.
     */
    final int steps = 5;
    /**
     * Current period key: updateFilterView sets day, week, month or year, and every switch on it
     * treats anything other than week, month or year as day.
     */
    private String default_view = "day";

    /**
     * Inclusive bounds of the queried range; these initial values are overwritten by defineDates
     * before initializeData first reads them.
     */
    private Date date_start = Calendar.getInstance().getTime();
    private Date date_end = Calendar.getInstance().getTime();
    /**
     * Reused by defineDates in the week, month and year cases; each case resets it with setTime
     * before adjusting fields.
     */
    private Calendar calendar_helper = Calendar.getInstance();

    protected DataLogicStats dlStats;
    protected DataLogicSystem dlSystem;
    private EventScrollToSwipePane m_eventScrollToSwipePane;

    /**
     * Maps a display label to a payment-type value. The value is both the argument to
     * getTurnoverByDatePaymentType and the case matched in initializeData, while the label names
     * the doughnut slice.
     */
    private Map<String, String> paymentTypes = new LinkedHashMap<>();
    /**
     * Maps a chart category label to the epoch millis of that bucket, rebuilt by defineDates. Its
     * insertion order becomes the x-axis order, and sanitizeDataLineChart can only fill keys whose
     * text matches what its DateUtils formatters produce.
     */
    private Map<String, Long> m_keysLineChart = new LinkedHashMap<>();

    /**
     * Runs with the FXML fields already injected: stores the app and scene, fetches the two data
     * beans, configures widgets and handlers, then builds the first range and loads data for
     * today.
     */
    @Override
    public void initialize(AppView app, javafx.scene.Scene scene) throws BasicException {
        this.m_App = app;
        this.m_scene = scene;

        // Beans are looked up by a fully qualified class-name string and cast; dlStats must be set
        // before initializeData runs.
        this.dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.pos.forms.DataLogicSystem");
        this.dlStats = (DataLogicStats) m_App.getBean("com.telvozo.pos.forms.DataLogicStats");

        // With auto-hide off, the filter menu stays open until the filter button toggles it closed
        // in initializeAction.
        this.actionMenuFilterDate.setAutoHide(false);
        this.datePickerFilter.setShowWeekNumbers(false);
        // defineDates reads this value, so it has to be set before the call at the end of this
        // method.
        this.datePickerFilter.setValue(LocalDate.now());
        // Matches the initial day view; updateFilterView maps Jour, like any unlisted text, to
        // day.
        this.setButtonFilterText("Jour");
        this.m_eventScrollToSwipePane = new EventScrollToSwipePane();

        this.paneRoot.vvalueProperty().bindBidirectional(vValueProperty);

        this.paymentTypes.put("Espèce", "cash");
        this.paymentTypes.put("CB", "CB");
        this.paymentTypes.put("Chèque", "cheque");
        this.paymentTypes.put("TR", "Ticket Resto");
        this.paymentTypes.put("Avoir", "Avoir");

        // Event filters run before the pane's own handlers. Swipe down lowers the scroll value by
        // steps but not below vmin, and consuming the event keeps the pane from handling it again.
        this.paneRoot.addEventFilter(SwipeEvent.SWIPE_DOWN, new EventHandler<SwipeEvent>() {
            @Override
            public void handle(SwipeEvent event) {
                System.out.println("swipe Down");
                vValueProperty.set(Math.max(paneRoot.getVmin(), vValueProperty.get() - steps));
                event.consume();
            }
        });
        // Mirror of the swipe-down filter: raises the value by steps, capped at vmax.
        this.paneRoot.addEventFilter(SwipeEvent.SWIPE_UP, new EventHandler<SwipeEvent>() {
            @Override
            public void handle(SwipeEvent event) {
                System.out.println("swipe up");
                vValueProperty.set(Math.min(paneRoot.getVmax(), vValueProperty.get() + steps));
                event.consume();
            }
        });

        // One handler instance receives both press and release events.
        this.paneRoot.setOnMousePressed(this.m_eventScrollToSwipePane);
        this.paneRoot.setOnMouseReleased(this.m_eventScrollToSwipePane);

        // The scroll handler does nothing and does not consume the event.
        this.paneRoot.setOnScroll(new EventHandler<ScrollEvent>() {
            @Override
            public void handle(ScrollEvent event) {
            }
        });
        // Order matters: initializeData uses the dates and chart keys that defineDates sets.
        this.defineDates();
        this.initializeData();
    }

    /**
     * Wires the filter button and the date picker; both handlers act on fields already set up by
     * initialize.
     */
    @Override
    public void initializeAction() {
        this.btnFilterDate.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Button me = (Button) event.getSource();
                Bounds boundsInScene = btnFilterDate.localToScene(btnFilterDate.getBoundsInLocal());
                double pref_x_menu = boundsInScene.getMaxX();
                double pref_h_menu = boundsInScene.getMinY();
                // Toggles the menu, showing it below the button shifted 50 px left and 5 px down;
                // auto-hide is off, so the else branch is what closes it.
                if (actionMenuFilterDate.isShowing() == false) {
                    actionMenuFilterDate.show(me, Side.BOTTOM, -50, 5);
                } else {
                    actionMenuFilterDate.hide();

                }

            }
        });
        this.datePickerFilter.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // A new date recomputes the range for the current view and reloads every panel.
                defineDates();
                initializeData();
                if (datePickerFilter.isShowing() == false) {
                    datePickerFilter.show();
                } else {
                    datePickerFilter.hide();

                }

            }
        });

    }

    /**
     * Turns the picker date and default_view into date_start, date_end and a fresh set of
     * line-chart keys; the keys are cleared first so a change of view leaves no buckets from the
     * previous one.
     */
    private void defineDates() {

        LocalDate datePickerValue = this.datePickerFilter.getValue();
        Date dateCurrent = DateUtils.asDate(datePickerValue);
        this.m_keysLineChart.clear();

        switch (this.default_view) {

            case "week":
                this.calendar_helper.setTime(dateCurrent);
                // days since the first day of the week (+ 7: a Sunday is the last day of a week starting on Monday)
                int dayOfWeek = (this.calendar_helper.get(Calendar.DAY_OF_WEEK) - this.calendar_helper.getFirstDayOfWeek() + 7) % 7;
                // dayOfWeek is how many days the picked date lies after the locale's first
                // weekday. For example, a Wednesday (4) in a Sunday-first locale (1) gives (4 - 1
                // + 7) % 7 = 3, so the calendar steps back three days to Sunday.
                this.calendar_helper.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
                this.date_start = this.calendar_helper.getTime();
                DateUtils.setTimeToBeginningOfDay(this.date_start);

                // calendar_helper still holds the week's first day, so adding 6 reaches its last
                // day and the range spans seven days.
                this.calendar_helper.add(Calendar.DAY_OF_MONTH, 6);
                DateUtils.setTimeToEndofDay(this.calendar_helper);
                this.date_end = this.calendar_helper.getTime();

                DateUtils.fillDaysOfWeek(this.m_keysLineChart, date_start, date_end);
                break;

            case "month":
                this.calendar_helper.setTime(dateCurrent);
                // First date of the month
                this.calendar_helper.set(Calendar.DAY_OF_MONTH,
                        this.calendar_helper.getActualMinimum(Calendar.DAY_OF_MONTH));
                this.date_start = this.calendar_helper.getTime();
                DateUtils.setTimeToBeginningOfDay(this.date_start);
                // Moves to the month's last day, for example 30 for April or 29 for February in a
                // leap year, before pushing the time to end of day.
                this.calendar_helper.set(Calendar.DAY_OF_MONTH,
                        this.calendar_helper.getActualMaximum(Calendar.DAY_OF_MONTH));
                DateUtils.setTimeToEndofDay(this.calendar_helper);

                this.date_end = this.calendar_helper.getTime();

                DateUtils.fillDaysOfMonth(this.m_keysLineChart, date_start, date_end);
                break;

            case "year":
                this.calendar_helper.setTime(dateCurrent);
                // Day 1 of the year is January 1 of the picked year.
                this.calendar_helper.set(Calendar.DAY_OF_YEAR, 1);

                this.date_start = this.calendar_helper.getTime();
                DateUtils.setTimeToBeginningOfDay(this.date_start);

                // Calendar.getInstance is lenient, so setting DAY_OF_MONTH past January's length
                // rolls forward: 365 lands on December 31 of a common year, and 366 on December 31
                // of a leap year.
                this.calendar_helper.set(Calendar.DAY_OF_MONTH,
                        this.calendar_helper.getActualMaximum(Calendar.DAY_OF_YEAR));
                DateUtils.setTimeToEndofDay(this.calendar_helper);
                this.date_end = this.calendar_helper.getTime();

                DateUtils.fillMonthsOfYear(this.m_keysLineChart, date_start, date_end);
                break;

            // Start and end are separate clones of the picked date, so moving one to the start and
            // the other to the end of day affects neither the other nor dateCurrent; fillHours
            // builds the hour keys from the start alone.
            default:
                // default date case used for day
                this.date_start = (Date) dateCurrent.clone();
                DateUtils.setTimeToBeginningOfDay(date_start);
                this.date_end = (Date) dateCurrent.clone();
                DateUtils.setTimeToEndofDay(date_end);

                DateUtils.fillHours(this.m_keysLineChart, date_start);
                break;
        }
        System.out.println("m_keysLineChart" + m_keysLineChart);
        System.out.println("click picker " + datePickerValue + " | " + date_start + "/" + date_end);
    }

    /**
     * Loads every panel for the date_start to date_end range. The first BasicException from any
     * query is logged and ends the refresh, so panels already updated show the new range while the
     * rest keep their old values.
     */
    private void initializeData() {

        try {
            // loadByDate
            BigDecimal turnover = this.dlStats.getTurnoverByDate(this.date_start, this.date_end);
            // turnover
            this.turnoverLabel.setText(NumericUtils.formatToString(turnover));
            // paiement 
            Map<String, BigDecimal> m_valuesPaymentType = new HashMap<>();
            // Each payment type gets its own query; the result goes into the map under its display
            // label for the doughnut, and into the label whose case matches the type value.
            for (Map.Entry<String, String> pType : this.paymentTypes.entrySet()) {
                String key = pType.getKey();
                String value = pType.getValue();

                BigDecimal turnoverTypePayment = this.dlStats.getTurnoverByDatePaymentType(this.date_start, this.date_end, value);
                m_valuesPaymentType.put(key, turnoverTypePayment);
                switch (value) {
                    case "cash":
                        this.turnoverPaymentCash.setText(NumericUtils.formatToString(turnoverTypePayment));
                        break;
                    case "CB":
                        this.turnoverPaymentCb.setText(NumericUtils.formatToString(turnoverTypePayment));
                        break;
                    case "cheque":
                        this.turnoverPaymentCheque.setText(NumericUtils.formatToString(turnoverTypePayment));
                        break;
                    case "Ticket Resto":
                        this.turnoverPaymentTicketResto.setText(NumericUtils.formatToString(turnoverTypePayment));
                        break;

                    case "Avoir":
                        this.turnoverPaymentAvoir.setText(NumericUtils.formatToString(turnoverTypePayment));

                        break;

                    default:
                        break;
                }
            }
            // m_valuesPaymentType is a HashMap, so slice order need not follow the order of
            // paymentTypes.
            initDonuChart(m_valuesPaymentType);
            // initTop5Items sizes every bar against the first entry this map yields.
            Map<String, Double> m_result5Items = this.dlStats.getTopFiveItem(date_start, date_end);
            initTop5Items(m_result5Items);

            // The element type depends on the view: DayDateInfo for week, IntegerDateInfo for
            // month and year, HourInfo for day. sanitizeDataLineChart casts by the same
            // default_view, so both must agree.
            List salesByView = new ArrayList<>();
            switch (this.default_view) {
                case "week":
                    salesByView = this.dlStats.loadStatisticByWeek(this.date_start, this.date_end);
                    break;
                case "month":
                    salesByView = this.dlStats.loadStatisticByMonth(this.date_start, this.date_end);
                    break;
                case "year":
                    salesByView = this.dlStats.loadStatisticByYear(this.date_start, this.date_end);
                    break;

                default:
                    salesByView = this.dlStats.loadStatisticByHour(this.date_start, this.date_end);
                    break;
            }
            System.out.println("salesByView " + salesByView);
            initLineChart(sanitizeDataLineChart(salesByView));
            // Order counts per type feed the second doughnut.
            List<OrderStatisticInfo> dataTypeOrders = this.dlStats.loadStatisticOrderByType(date_start, date_end);
            initPieChartTypeOrder(dataTypeOrders);
            System.out.println("Types : " + dataTypeOrders);

            List<TopCategory> m_result5Categories = this.dlStats.getTopFiveCategorie(date_start, date_end);
            System.out.println("Categories " + m_result5Categories);
        } catch (BasicException ex) {
            Logger.getLogger(StatsController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Rebuilds the top-items box as a label and a progress bar per entry; an empty map leaves the
     * box empty.
     */
    private void initTop5Items(Map<String, Double> m_result5Items) {
        vboxPaneTopItemContent.getChildren().clear();

        if (m_result5Items.size() > 0) {
            int TOTAL_PROGRESS = 0;

            int index = 0;
            for (Map.Entry<String, Double> entry : m_result5Items.entrySet()) {
                String item_name = entry.getKey();
                Double item_quantity = entry.getValue();

                if (index == 0) {
                    // The first entry's quantity, truncated to int, is the maximum for every bar:
                    // with 12.0 then 6.0, the bars read 12 of 12 and 6 of 12.
                    TOTAL_PROGRESS = item_quantity.intValue();
                }

                Label m_labelItem = new Label(item_name);
                double currentValue = item_quantity;
                ProgressIndicatorBar bar = new ProgressIndicatorBar(TOTAL_PROGRESS, currentValue, this.WORK_DONE_LABEL_FORMAT, "info");
                bar.init();
                this.vboxPaneTopItemContent.getChildren().addAll(m_labelItem, bar);

                index++;
            }
        }
    }

    /**
     * Builds the line-chart series in m_keysLineChart order: each key starts at 0.0 and is then
     * overwritten by the turnover of any data item whose formatted date equals it.
     */
    private Map<String, Double> sanitizeDataLineChart(List m_data) {
        Map<String, Double> m_series_sales = new LinkedHashMap<>();

        Calendar calendar = Calendar.getInstance();
        Calendar m_calendar = Calendar.getInstance();

        for (Map.Entry<String, Long> entry : this.m_keysLineChart.entrySet()) {
            String key = entry.getKey();
            Long time = entry.getValue();
            calendar.setTimeInMillis(time);
            // Default value for each key
            m_series_sales.put(key, 0.0);

            // The data list is rescanned for every key. replace ignores keys not yet inserted, so
            // an item is stored on the pass where its key is added, and when several items share a
            // key the last one in the list wins.
            switch (this.default_view) {
                case "week":
                    for (Object item : m_data) {
                        DayDateInfo next = (DayDateInfo) item;
                        // Reset the calendar value
                        m_calendar.clear();
                        m_calendar.setTime(next.getHour());
                        // Week items are matched by their date formatted with pattern EEEE.
                        m_series_sales.replace(DateUtils.formatDay(m_calendar.getTime(), "EEEE"), next.getTurnover());
                    }
                    break;

                case "month":
                    // Day of month Value
                    for (Object item : m_data) {
                        IntegerDateInfo next = (IntegerDateInfo) item;
                        // Reset the calendar value
                        m_calendar.clear();
                        m_calendar.setTimeInMillis(time);
                        // The item's day number is set into the month of the current key and
                        // formatted with dd, so it matches the key of that day.
                        m_calendar.set(Calendar.DAY_OF_MONTH, next.getValue());
                        m_series_sales.replace(DateUtils.formatDay(m_calendar.getTime(), "dd"), next.getTurnover());
                    }
                    break;

                case "year":
                    // month Value
                    for (Object item : m_data) {
                        IntegerDateInfo next = (IntegerDateInfo) item;
                        // Reset the calendar value
                        m_calendar.clear();
                        m_calendar.setTimeInMillis(time);
                        // Calendar.MONTH is zero-based, so an item value of 3 becomes index 2,
                        // March.
                        m_calendar.set(Calendar.MONTH, next.getValue() - 1);
                        m_series_sales.replace(DateUtils.formatMonth(m_calendar.getTime()), next.getTurnover());

                    }
                    break;

                default:
                    // Hour Value
                    for (Object item : m_data) {
                        HourInfo next = (HourInfo) item;
                        m_calendar.clear();
                        m_calendar.setTimeInMillis(time);
                        // The item's hour replaces the hour of the key's day before formatting.
                        m_calendar.set(Calendar.HOUR_OF_DAY, next.getHour());
                        m_series_sales.replace(DateUtils.formatHour(m_calendar.getTime()), next.getTurnover());
                    }
                    break;
            }
        }
        System.out.println("m_series_sales : " + m_series_sales);
        return m_series_sales;
    }

    /**
     * Replaces the chart with a new one holding a single series in map order, with the view key as
     * the x-axis label.
     */
    private void initLineChart(Map<String, Double> m_series_sales) {
        this.paneLineChart.getChildren().clear();
        final CategoryAxis xAxis = new CategoryAxis();
        final NumberAxis yAxis = new NumberAxis();
        xAxis.setLabel(this.default_view);
        final LineChart<String, Number> lineChart = new LineChart<String, Number>(xAxis, yAxis);

        XYChart.Series<String, Number> series = new XYChart.Series<String, Number>();

        for (Map.Entry<String, Double> entry : m_series_sales.entrySet()) {
            String key = entry.getKey();
            Double value = entry.getValue();

            series.getData().add(new XYChart.Data(key, value));

        }
        lineChart.setLegendVisible(false);
        lineChart.setPrefWidth(this.paneLineChart.getPrefWidth());
        lineChart.getData().add(series);

        this.paneLineChart.getChildren().add(lineChart);

        // The same RGB triple colours the line stroke and the first background layer of each point
        // symbol, with whitesmoke as the second layer.
        final String rgbColor = String.format("%d, %d, %d",
                118,
                221, 251);

        final String styleLine = "-fx-stroke: rgba(" + rgbColor + ", 1.0);";
        final String symbolStyle = "-fx-background-color: rgba(" + rgbColor + ", 1.0), whitesmoke;";

        // The series and data nodes exist only once the series is added to the chart, so styling
        // has to follow getData().add(series).
        series.getNode().lookup(".chart-series-line").setStyle(styleLine);

        for (final XYChart.Data<String, Number> data : series.getData()) {
            data.getNode().lookup(".chart-line-symbol").setStyle(symbolStyle);
        }
    }

    /**
     * Shows order counts by type as a doughnut with three fixed slices in fixed order, each zero
     * unless the data reports it.
     */
    private void initPieChartTypeOrder(List<OrderStatisticInfo> dataTypeOrders) {

        Map<String, BigDecimal> data = new LinkedHashMap<>();
        data.put("Sur Place", new BigDecimal(0));
        data.put("A Emporter", new BigDecimal(0));
        data.put("En Livraison", new BigDecimal(0));

        for (OrderStatisticInfo next : dataTypeOrders) {
            // replace skips types other than the three preset names, so unknown types add no
            // slice.
            data.replace(next.getType(), new BigDecimal(next.getQuantity()));
        }
        ObservableList<PieChart.Data> pieChartData = createDataDonuChart(data);
        DoughnutChart chart = new DoughnutChart(pieChartData);
        chart.setLegendVisible(false);

        // afficher le donuchart
        this.box_typeOrders.getChildren().clear();
        // The chart takes the container's preferred size.
        chart.setPrefSize(box_typeOrders.getPrefWidth(), box_typeOrders.getPrefHeight());

        this.box_typeOrders.getChildren().add(chart);
    }

    /**
     * Copies each entry into a PieChart.Data in the map's iteration order, converting the amount
     * to double.
     */
    private ObservableList<PieChart.Data> createDataDonuChart(Map<String, BigDecimal> data) {

        List slices = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> entry : data.entrySet()) {
            String key = entry.getKey();
            BigDecimal value = entry.getValue();

            slices.add(new PieChart.Data(key, value.doubleValue()));

        }

        return FXCollections.observableArrayList(slices);
    }

    /**
     * Payment-type doughnut; the pane is emptied first so refreshes do not stack charts.
     */
    private void initDonuChart(Map<String, BigDecimal> data) {

        ObservableList<PieChart.Data> pieChartData = createDataDonuChart(data);
        DoughnutChart chart = new DoughnutChart(pieChartData);
        chart.setLegendVisible(false);

        // afficher le donuchart
        this.paneDonuChart.getChildren().clear();
        chart.setPrefSize(paneDonuChart.getPrefWidth(), paneDonuChart.getPrefHeight());

        this.paneDonuChart.getChildren().add(chart);
    }

    private void setButtonFilterText(String text) {
        this.btnFilterDate.setText(text);
    }

    /**
     * Maps the French menu text to a view key; any other text, including Jour, falls to day.
     */
    private void updateFilterView(String newValue) {

        switch (newValue) {
            case "Semaine":
                this.default_view = "week";
                break;
            case "Mois":
                this.default_view = "month";
                break;
            case "Année":
                this.default_view = "year";
                break;

            default:
                this.default_view = "day";

        }
    }

    /**
     * Applies a period chosen from the filter menu: the item's text labels the button and picks
     * the view, then the range and data are rebuilt. updateFilterView must run before defineDates,
     * which switches on default_view.
     */
    public void handleFilterType(ActionEvent event) {
        RadioMenuItem m_radio = (RadioMenuItem) event.getSource();
        if (m_radio != null) {

            this.setButtonFilterText(m_radio.getText());
            this.updateFilterView(m_radio.getText());
            this.defineDates();
            this.initializeData();

        }

    }
}
