package plugin.proxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import app.autostart.FallbackListener;
import app.autostart.GroupCreator;
import app.autostart.PackageChecker;
import app.autostart.PacketInstaller;
import app.autostart.StartupGroups;
import app.autostart.StatsCharts;
import app.server.command.MainCommand;
import app.server.setup.ConfigLoader;
import app.server.setup.ConfigSetup;
import app.server.setup.JarLinksSetup;
import app.server.setup.ServerConfigsSetup;
import app.server.setup.ServerRegistry;
import app.server.setup.StatusSetup;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import org.bstats.bungeecord.Metrics;

/**
 * The class that BungeeCord loads.
 */
public class ProxyPlugin extends Plugin {

    /** The plug-in's id on bStats. */
    public static final int BSTATS_PLUGIN_ID = 7979;

    @Override
    public void onEnable() {
        InventoryPlugin.instance = this;
        InventoryPlugin.console = getProxy().getConsole();
        InventoryPlugin.dataPath = getDataFolder().getPath();
        try {
            setupFiles();
        } catch (IOException e) {
            throw new IllegalStateException("The files of " + getDescription().getName() + " could not be created", e);
        }
        if (!PackageChecker.isInstalled("wget")) PacketInstaller.installPacket("wget");

        ConfigSetup.createDefaults();
        StatusSetup.createDefaults();
        JarLinksSetup.createDefaults();
        ServerConfigsSetup.createDefaults();
        // An error means the missing language file was just replaced by language_EN.yml
        if (ConfigSetup.reload()) ConfigSetup.reload();
        Configuration Groups = InventoryPlugin.loadGroups();
        for (String Key : Groups.getKeys()) {
            if (Key.matches("\\d+")) ConfigLoader.loadGroup(Integer.parseInt(Key));
        }
        ServerRegistry.registerServers();

        getProxy().registerChannel("bss:update");
        getProxy().getPluginManager().registerCommand(this, new MainCommand());
        new FallbackListener(this);

        InventoryPlugin.metrics = new Metrics(this, BSTATS_PLUGIN_ID);
        InventoryPlugin.chartValues.put("bss_servers", InventoryPlugin.serverList.size());
        InventoryPlugin.chartValues.put("bss_autostart", InventoryPlugin.autostartServers.size());
        InventoryPlugin.chartValues.put("bss_tempstart", InventoryPlugin.tempstartServers.size());
        InventoryPlugin.chartValues.put("bss_groups", InventoryPlugin.groupNames.size());
        StatsCharts.addCharts();

        StartupGroups.startServers();
    }

    @Override
    public void onDisable() {
        synchronized (InventoryPlugin.class) {
            GroupCreator.stopServers();
        }
    }

    private void setupFiles() throws IOException {
        File language = new File(getDataFolder(), "language");
        language.mkdirs();
        File english = new File(language, "language_EN.yml");
        if (!english.exists()) {
            try (InputStream in = getResourceAsStream("language/language_EN.yml")) {
                Files.copy(in, english.toPath());
            }
        }
        String[] names = { "config.yml", "status.yml", "groups.yml", "serverconfigs.yml", null, "jars.yml" };
        InventoryPlugin.configFiles.clear();
        for (String name : names) {
            InventoryPlugin.configFiles.add(name == null ? new File("config.yml") : new File(getDataFolder(), name));
        }
        InventoryPlugin.configFiles.add(english);
        for (File file : InventoryPlugin.configFiles) file.createNewFile();
    }

}
