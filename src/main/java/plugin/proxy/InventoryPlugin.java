package plugin.proxy;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.autostart.ServerConfig;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import org.bstats.bungeecord.Metrics;

/**
 * Shared state and helpers of the plug-in's parts, which reach them by extending this class.
 */
public class InventoryPlugin {

    public static final String downloadUrl = "https://downloads.example/BSS-Status.jar";
    /** The number of server slots Server1 ... ServerN in config.yml. */
    public static final int serverSlots = 20;

    static Plugin instance;
    public static CommandSender console;
    public static String dataPath;
    public static boolean debugMode;
    /** The temp-start folder. */
    public static String tempStartDir;
    /** 0 config.yml, 1 status.yml, 2 groups.yml, 3 serverconfigs.yml, 4 the proxy's config.yml, 5 jars.yml, last the language file. */
    public static ArrayList<File> configFiles = new ArrayList<>();

    /** Config key to server, of the loaded servers. */
    public static HashMap<String, ServerConfig> serverMap = new HashMap<>();
    /** Server name to server, of every enabled server. */
    public static HashMap<String, ServerConfig> enabledServers = new HashMap<>();
    /** Config keys of the loaded servers, of the autostart ones, of the tempstart ones and of the running ones. */
    public static ArrayList<String> serverList = new ArrayList<>();
    public static ArrayList<String> autostartServers = new ArrayList<>();
    public static ArrayList<String> tempstartServers = new ArrayList<>();
    public static ArrayList<String> runningServers = new ArrayList<>();
    /** Group names, and group name to its slot in groups.yml. */
    public static ArrayList<String> groupNames = new ArrayList<>();
    public static HashMap<String, Integer> groupNumbers = new HashMap<>();
    /** Chart id to value. */
    public static HashMap<String, Integer> chartValues = new HashMap<>();
    public static Metrics metrics;

    public static Plugin getInstance() {
        return instance;
    }

    /** Replaces the last match of regex only. */
    public static String replaceLast(String text, String regex, String replacement) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        int start = -1, end = -1;
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
        }
        if (start < 0) return text;
        return text.substring(0, start) + replacement + text.substring(end);
    }

    private static Configuration load(File file) {
        try {
            return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Written whole and then moved in place, since the servers' output tasks save status.yml while commands read it
    private static synchronized void save(Configuration config, File file) {
        try {
            File temp = new File(file.getPath() + ".tmp");
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, temp);
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Configuration loadPluginConfig() { return load(configFiles.get(0)); }
    public static void savePluginConfig(Configuration config) { save(config, configFiles.get(0)); }
    public static Configuration loadStatus() { return load(configFiles.get(1)); }
    public static void saveStatus(Configuration config) { save(config, configFiles.get(1)); }
    public static Configuration loadGroups() { return load(configFiles.get(2)); }
    public static void saveGroups(Configuration config) { save(config, configFiles.get(2)); }
    public static Configuration loadServerConfigs() { return load(configFiles.get(3)); }
    public static void saveServerConfigs(Configuration config) { save(config, configFiles.get(3)); }
    public static Configuration loadConfig() { return load(configFiles.get(4)); }
    public static void saveConfig(Configuration config) { save(config, configFiles.get(4)); }
    public static Configuration loadDownloadableJars() { return load(configFiles.get(5)); }
    public static void saveDownloadableJars(Configuration config) { save(config, configFiles.get(5)); }
    public static Configuration loadLanguage() { return load(configFiles.get(configFiles.size() - 1)); }

}
