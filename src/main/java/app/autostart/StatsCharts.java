package app.autostart;

import java.util.HashMap;
import java.util.Map;

import org.bstats.charts.DrilldownPie;
import org.bstats.charts.SingleLineChart;

import plugin.proxy.InventoryPlugin;

public class StatsCharts extends InventoryPlugin {

    public static void addCharts() {

        addLineCharts();
        addDrilldownChart();

    }

    public static void addLineCharts() {
        for (Map.Entry<String, Integer> entry : chartValues.entrySet()) {
            String ChartID = entry.getKey();
            Integer Value = entry.getValue();
            // Each entry gets its own line chart, and the callable returns the Integer read at
            // registration time, so the chart keeps reporting that value even if chartValues
            // changes later.
            metrics.addCustomChart(new SingleLineChart(ChartID, () -> Value));
        }
    }

    /**
     * Builds one drilldown chart whose categories come from the same chartValues map as the line
     * charts.
     */
    public static void addDrilldownChart() {
        metrics.addCustomChart(new DrilldownPie("server_actions", () -> {
            Map<String, Map<String, Integer>> mapChart = new HashMap<>();
            for (Map.Entry<String, Integer> entry : chartValues.entrySet()) {
                // Keys must contain an underscore, or indexing [1] throws. For example, the key
                // "a_group" gives "group", the label "Group" and the entry "All group Server".
                String ChartID = entry.getKey().split("_")[1];
                String Parameter = Character.toUpperCase(ChartID.charAt(0)) + ChartID.substring(1);
                Map<String, Integer> Value = new HashMap<>();
                Value.put("All " + ChartID + " Server", entry.getValue());
                mapChart.put(Parameter, Value);
            }
            return mapChart;
        }));
    }



}
