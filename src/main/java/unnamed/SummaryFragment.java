/*
 * Shows a battery and memory summary: level, health and temperature, a power status from CPU
 * frequency, free and used memory, and a line chart of stored battery readings across 24 hourly
 * slots. onCreateView binds the views and builds the chart series, data and renderer once through
 * setupChart. Each onResume registers a BatteryReceiver for ACTION_BATTERY_CHANGED, starts a
 * MemoryInfoTask whose result returns through onMemoryInfo, refreshes the battery texts and power
 * status, and places a new chart view over the same data. onPause unregisters the receiver, so
 * every resume must be followed by a pause before the next registration.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.broadcastreceiver.os.OSBroadcastReceiver;
import com.meldatra.battery.saver.ui.activity.ConsumptionActivity;
import com.meldatra.battery.saver.ui.activity.HomeActivity;

public class SummaryFragment extends BaseFragment implements View.OnClickListener, MemoryInfoCallback {

    private ImageButton menuButton;

    private LinearLayout chartContainer;

    /**
     * Rebuilt from chartData and chartRenderer on every onResume.
     */
    private BatteryChartView chartView;
    private ChartSeries chartSeries;
    private ChartData chartData;

    private ChartSeriesStyle chartSeriesStyle;
    private ChartRenderer chartRenderer;

    private TextView freeMemoryText;

    private TextView usageMemoryText;
    private TextView memoryStatusText;

    private TextView batteryPercentText;
    private TextView batteryHealthText;
    private TextView batteryTempText;

    private TextView powerStatusText;

    private LinearLayout consumptionButton;

    /**
     * Upper bounds, in percent of CPU frequency, of the power status bands used by getPowerStatus;
     * e.g. 45 falls in (30, 60] and reads as normal.
     */
    private final int saveLimit = 20;
    private final int lowLimit = 30;
    private final int normalLimit = 60;
    private final int fastLimit = 90;
    private final int maxLimit = 100;

    /**
     * Last level read by refreshBatteryInfo, in percent.
     */
    int batteryLevel = 0;

    /**
     * Read from app's display metrics when the fragment object is constructed; setupChart
     * multiplies dp values by it to get pixels, e.g. 10 dp at density 2.0 gives 20 px.
     */
    final float density = app.getResources().getDisplayMetrics().density;

    /**
     * Receives this fragment; registered in onResume and unregistered in onPause.
     */
    private OSBroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragment = inflater.inflate(R.layout.fragment_summary, null);

        initMenuButton(fragment);

        initChartView(fragment);

        initSummaryViews(fragment);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        // Registered on every resume and removed in onPause, so battery broadcasts arrive only
        // while the screen is in the foreground.
        context.registerReceiver(batteryReceiver, batteryFilter);

        loadMemoryInfo();

        refreshBatteryInfo();

        updatePowerStatus();

        // A new chart view wraps the same chartData and chartRenderer on each resume;
        // removeAllViews first leaves exactly one chart in the container.
        chartView = ChartFactory.getLineChartView(context, chartData, chartRenderer);

        chartContainer.removeAllViews();
        chartContainer.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void onPause() {

        // The receiver is removed before the superclass pause runs, matching the registration in
        // onResume.
        context.unregisterReceiver(batteryReceiver);
        super.onPause();
    }

    private void initMenuButton(View fragment) {
        menuButton = (ImageButton) fragment.findViewById(R.id.imgBtnMenu);
        menuButton.setOnClickListener(this);
    }

    /**
     * Builds the single series, its style and the renderer, colors them by the current theme, then
     * loads up to 24 stored readings; called once from onCreateView, so a theme change after that
     * does not recolor the chart.
     */
    private void setupChart() {
        String seriesTitle = context.getString(R.string.capacity_text);

        // Create new series
        chartSeries = new ChartSeries(seriesTitle);

        // Create new data set
        chartData = new ChartData();
        chartData.addSeries(chartSeries);

        // Init Chart Series Style
        chartSeriesStyle = new ChartSeriesStyle();

        chartSeriesStyle.setColor(context.getResources().getColor(R.color.color_text));
        chartSeriesStyle.setPointStyle(ChartShape.CIRCLE);

        chartSeriesStyle.setFillPoints(true);
        chartSeriesStyle.setFillBelowLine(true);

        // Translucent fill under the line, with alpha 43 of 255.
        chartSeriesStyle.setFillBelowLineColor(Color.argb(43, 50, 127, 216));
        chartSeriesStyle.setPointStrokeWidth(0.1f * density);
        chartSeriesStyle.setDisplayChartValues(false);
        chartSeriesStyle.setShowLegendItem(true);
        chartSeriesStyle.setLineWidth(4.0f * density);

        // Init Chart Renderer

        chartRenderer = new ChartRenderer();

        String hoursElapsedText = context.getString(R.string.hour_elapsed_text);
        chartRenderer.setXTitle(hoursElapsedText);
        chartRenderer.setYTitle("");
        chartRenderer.setShowLegend(false);
        chartRenderer.setXAxisMin(0.0);
        // X runs over 24 hourly slots, 0 to 23, and Y over 0 to 100 percent.
        chartRenderer.setXAxisMax(23.0);
        chartRenderer.setYAxisMin(0.0);
        chartRenderer.setYAxisMax(100.0);

        chartRenderer.addSeriesRenderer(chartSeriesStyle);

        chartRenderer.setApplyBackgroundColor(false);
        chartRenderer.setBackgroundColor(Color.TRANSPARENT);

        chartRenderer.setLabelsTextSize(10 * density);
        chartRenderer.setAxisTitleTextSize(10 * density);
        chartRenderer.setChartTitleTextSize(10 * density);
        chartRenderer.setLegendTextSize(10 * density);

        // Margins in pixels, scaled from dp: 24 dp on three sides and 8 dp on the fourth.
        chartRenderer.setMargins(new int[] { (int) (24 * density), (int) (24 * density), (int) (24 * density), (int) (8 * density) });

        chartRenderer.setPointSize(12 * density);
        chartRenderer.setLabelsPadding(4 * density);

        chartRenderer.setShowGrid(true);

        chartRenderer.setZoomButtonsVisible(false);

        chartRenderer.setPanEnabled(false, false);
        chartRenderer.setZoomEnabled(false, false);

        chartRenderer.setInScroll(true);
        chartRenderer.setYLabels(10);
        // Numeric X labels are turned off so only the text labels show; slot i carries label 23 -
        // i, so the left end reads 23 and the right end 0.
        chartRenderer.setXLabels(0);

        for (int i = 0; i < 24; i++)
            chartRenderer.addXTextLabel(i, new StringBuilder(String.valueOf(23-i)).toString());

        // Background is switched back on after the transparent setting above; the theme branch
        // then picks the color, and under another theme id the transparent color stays.
        chartRenderer.setApplyBackgroundColor(true);

        int currentTheme = uiConfig.getThemeResId();

        if (currentTheme == R.style.Theme_Styled_Black) {

            chartRenderer.setBackgroundColor(context.getResources().getColor(R.color.pageBackgroundBlack));
            chartRenderer.setMarginsColor(context.getResources().getColor(R.color.pageBackgroundBlack));
            chartRenderer.setLabelsColor(context.getResources().getColor(R.color.textViewColorWhite));
            chartRenderer.setXLabelsColor(context.getResources().getColor(R.color.textViewColorWhite));
            chartRenderer.setAxesColor(context.getResources().getColor(R.color.textViewColorWhite));
            chartRenderer.setGridColor(context.getResources().getColor(R.color.textViewColorWhite));
            chartRenderer.setYLabelsColor(0, context.getResources().getColor(R.color.textViewColorWhite));

        } else if (currentTheme == R.style.Theme_Styled_White) {

            chartRenderer.setBackgroundColor(context.getResources().getColor(R.color.pageBackgroundWhite));
            chartRenderer.setMarginsColor(context.getResources().getColor(R.color.pageBackgroundWhite));
            chartRenderer.setLabelsColor(context.getResources().getColor(R.color.textViewColorBlack));
            chartRenderer.setXLabelsColor(context.getResources().getColor(R.color.textViewColorBlack));
            chartRenderer.setAxesColor(context.getResources().getColor(R.color.textViewColorBlack));
            chartRenderer.setGridColor(context.getResources().getColor(R.color.textViewColorBlack));
            chartRenderer.setYLabelsColor(0, context.getResources().getColor(R.color.textViewColorBlack));

        }

        // Init values
        int j = 0;
        // Readings are read from the end of the array and plotted right to left: with 3 readings,
        // the last goes to x 23, the one before to x 22 and the first to x 21. At most 24 are
        // shown; fewer leave the left side empty.
        TimestampedReading[] readings = deviceState.getSamples();

        for (int i = 0; i < 24; i++) {

            int index = 23 - i;

            if (j >= readings.length)
                break;

            int readingIndex = readings.length - j - 1;

            chartSeries.add(index, readings[readingIndex].getLevel());

            j++;
        }
    }

    private void initChartView(View fragment) {

        chartContainer = (LinearLayout) fragment.findViewById(R.id.batteryLifeChart);

        setupChart();
    }

    private void initSummaryViews(View fragment) {

        freeMemoryText = (TextView) fragment.findViewById(R.id.lblSummaryFreeMemory);
        usageMemoryText = (TextView) fragment.findViewById(R.id.lblSummaryUsageMemory);
        memoryStatusText = (TextView) fragment.findViewById(R.id.lbSummaryMemoryStatus);
        batteryPercentText = (TextView) fragment.findViewById(R.id.lblSummaryBatteryPercent);
        batteryHealthText = (TextView) fragment.findViewById(R.id.lblSummaryBatteryHealth);
        batteryTempText = (TextView) fragment.findViewById(R.id.lblSummaryBatteryCurrentTemp);
        powerStatusText = (TextView) fragment.findViewById(R.id.lbSummaryPowerStatus);

        consumptionButton  = (LinearLayout) fragment.findViewById(R.id.btnBatteryConsumptionAppList);
        consumptionButton.setOnClickListener(this);

        // On KitKat and later the consumption button is hidden, so its click case is reached only
        // on older versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            consumptionButton.setVisibility(View.GONE);

        }


    }

    private void loadMemoryInfo() {

        // Runs with the application context and hands its result to onMemoryInfo through this
        // fragment.
        MemoryInfoTask task = new MemoryInfoTask(getActivity().getApplicationContext(), this);
        task.execute();
    }

    /**
     * Converts the Celsius value from DeviceUtils with F = 9C/5 + 32 and rounds both to whole
     * degrees; e.g. 31.5 °C gives "32°C - 89°F".
     */
    private String formatTemperature(Intent batteryIntent) {

        float tempF;
        float tempC = DeviceUtils.getBatteryTemperature(batteryIntent);

        tempF = ((9 * tempC) / 5) + 32;

        StringBuilder sb = new StringBuilder();

        sb.append(String.format("%.0f", tempC));
        sb.append("°C - ");
        sb.append(String.format("%.0f", tempF));
        sb.append("°F");

        return sb.toString();

    }

    /**
     * Maps BatteryManager health constants to string resources; any value not listed, including
     * the unknown constant, yields battery_health_unknown.
     */
    private String getBatteryHealthText(Intent batteryIntent) {

        int batteryHealthInt = DeviceUtils.getBatteryHealth(batteryIntent);
        String batteryHealthStr = "";

        int resID;
        switch (batteryHealthInt) {
            case BatteryManager.BATTERY_HEALTH_COLD: {
                resID = R.string.battery_health_cold;
                break;
            }
            case BatteryManager.BATTERY_HEALTH_DEAD: {
                resID = R.string.battery_health_dead;
                break;
            }
            case BatteryManager.BATTERY_HEALTH_GOOD: {
                resID = R.string.battery_health_good;
                break;
            }
            case BatteryManager.BATTERY_HEALTH_OVERHEAT: {
                resID = R.string.battery_health_overheat;
                break;
            }
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: {
                resID = R.string.battery_health_over_voltage;
                break;
            }
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: {
                resID = R.string.battery_health_unspecified_failure;
                break;
            }
            default:
                resID = R.string.battery_health_unknown;
        }

        if (resID != -1) {
            batteryHealthStr = getString(resID);
        }

        return batteryHealthStr;

    }

    /**
     * Bands include their upper bound: 20 gives save, 21 low, 90 fast and 100 max; a percentage
     * below 0 or above 100 leaves resID at -1 and returns an empty string.
     */
    private String getPowerStatus() {

        CpuManager cpuManager = new CpuManager(getActivity());
        int frequency = cpuManager.getFrequencyPercent();

        int resID = -1;

        if (frequency >= 0 && frequency <= saveLimit) {

            resID = R.string.power_status_save;

        } else if (frequency > saveLimit && frequency <= lowLimit) {

            resID = R.string.power_status_low;

        } else if (frequency > lowLimit && frequency <= normalLimit) {

            resID = R.string.power_status_normal;

        } else if (frequency > normalLimit && frequency <= fastLimit) {

            resID = R.string.power_status_fast;

        } else if (frequency > fastLimit && frequency <= maxLimit) {

            resID = R.string.power_status_max;
        }

        String valueText = "";
        if (resID != -1) {

            valueText = getString(resID);
        }

        return valueText;
    }

    private void updatePowerStatus() {

        String valueText = getPowerStatus();
        powerStatusText.setText(valueText);
    }

    private void showMemoryInfo(ColorScale info) {

        // Each value gets two decimals and " MB"; e.g. 512.3 shows as "512.30 MB".
        freeMemoryText.setText(new StringBuilder(String.valueOf(String.format("%.2f", info.getFree()))).append(" MB").toString());
        usageMemoryText.setText(new StringBuilder(String.valueOf(String.format("%.2f", info.getUsed()))).append(" MB").toString());

        String memoryStatusString = AppStatusHelper.getMemoryStatusText(context, info);
        memoryStatusText.setText(memoryStatusString);

    }

    /**
     * Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last battery
     * broadcast without subscribing; its extras feed level, health and temperature.
     */
    final void refreshBatteryInfo() {

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryIntent = context.registerReceiver(null, batteryFilter);

        batteryLevel = DeviceUtils.getBatteryLevel(batteryIntent);

        // Level shown as a whole percent, e.g. 57 becomes "57%".
        batteryPercentText.setText(new StringBuilder(String.valueOf(String.format("%d", batteryLevel)))
                .append("%").toString());

        batteryHealthText.setText(getBatteryHealthText(batteryIntent));
        batteryTempText.setText(formatTemperature(batteryIntent));
    }

    @Override
    public void onClick(View view) {

        final int id = view.getId();
        switch(id) {
            case R.id.imgBtnMenu: {

                // When menu button is clicked open or close the menu
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.toggle();
                break;
            }
            // Reached only where the button is visible, before KitKat.
            case R.id.btnBatteryConsumptionAppList: {
                Intent intent = new Intent(getActivity(), ConsumptionActivity.class);
                startActivity(intent);
                break;
            }

        }
    }

    /**
     * Receives the result of the MemoryInfoTask that was given this fragment as its callback, and
     * shows it.
     */
    @Override
    public void onMemoryInfo(ColorScale info) {

        showMemoryInfo(info);
    }
}
