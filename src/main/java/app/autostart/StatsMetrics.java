package app.autostart;

import java.util.Map;
import java.util.concurrent.Callable;

import org.bstats.bungeecord.Metrics;
import org.bstats.charts.CustomChart;
import org.bstats.charts.DrilldownPie;
import org.bstats.charts.SingleLineChart;

import net.md_5.bungee.api.plugin.Plugin;

/**
 * The plug-in's statistics, sent through bStats.
 */
public class StatsMetrics {

    private final Metrics metrics;

    public StatsMetrics(Plugin plugin, int pluginId) {
        this.metrics = new Metrics(plugin, pluginId);
    }

    public void addChart(CustomChart chart) {
        metrics.addCustomChart(chart);
    }

    public static class LineChart extends SingleLineChart {
        public LineChart(String chartId, Callable<Integer> callable) {
            super(chartId, callable);
        }
    }

    public static class DrilldownChart extends DrilldownPie {
        public DrilldownChart(String chartId, Callable<Map<String, Map<String, Integer>>> callable) {
            super(chartId, callable);
        }
    }

}
