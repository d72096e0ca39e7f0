package app.autostart;

import java.io.File;
import java.util.Map;

import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;

public class ServerAutoStart extends InventoryPlugin {

    /**
     * (Re)loads the enabled servers of config.yml. Returns true when an entry cannot be read.
     */
    public static boolean loadServers() {
        boolean error = false;
        Configuration Config = loadPluginConfig();
        serverMap.clear();
        enabledServers.clear();
        serverList.clear();
        autostartServers.clear();
        tempstartServers.clear();

        for (int i = 1; i <= serverSlots; i++) {
            String ConfigServer = "Server" + i;
            if (!Config.getBoolean(ConfigServer + ".enabled")) continue;

            ServerConfig Server;
            try {
                Server = new ServerConfig(Config.getBoolean(ConfigServer + ".autostart"), Config.getBoolean(ConfigServer + ".tempstart"),
                        Config.getString(ConfigServer + ".servername"), Config.getString(ConfigServer + ".dir"),
                        Integer.parseInt(Config.getString(ConfigServer + ".port")), Config.getString(ConfigServer + ".motd"),
                        Config.getString(ConfigServer + ".ram"), Config.getString(ConfigServer + ".jar"), ConfigServer);
            } catch (NumberFormatException ex) {
                console.sendMessage("§9BSS §7| §cThe port of §e" + ConfigServer + " §cis not a number!");
                error = true;
                continue;
            }
            enabledServers.put(Server.getServerName(), Server);

            if (!new File(Server.getDir()).isDirectory()) {
                console.sendMessage(Messages.getMessage("dirnotfound", "{DIR}" + Server.getDir()));
                continue;
            }
            if (!new File(Server.getDir(), Server.getJar()).exists()) {
                console.sendMessage(Messages.getMessage("jarnotfoundindir", "{JAR}" + Server.getJar() + ",{DIR}" + Server.getDir()));
                continue;
            }
            serverMap.put(ConfigServer, Server);
            serverList.add(ConfigServer);
            if (Server.isAutostart()) autostartServers.add(ConfigServer);
            if (Server.isTempStart()) tempstartServers.add(ConfigServer);
        }
        return error;
    }

    /**
     * Returns the config key of the loaded server with that name, or null.
     */
    public static String findConfigKey(String ServerName) {
        for (Map.Entry<String, ServerConfig> entry : serverMap.entrySet()) {
            if (entry.getValue().getServerName().equals(ServerName)) return entry.getKey();
        }
        return null;
    }

    public static void saveServerConfig(ServerConfig Server) {
        Configuration Config = loadPluginConfig();
        String ConfigServer = Server.getConfigServer();
        Config.set(ConfigServer + ".autostart", Server.isAutostart());
        Config.set(ConfigServer + ".tempstart", Server.isTempStart());
        Config.set(ConfigServer + ".servername", Server.getServerName());
        Config.set(ConfigServer + ".dir", Server.getDir());
        Config.set(ConfigServer + ".port", "" + Server.getPort());
        Config.set(ConfigServer + ".motd", Server.getMotd());
        Config.set(ConfigServer + ".ram", Server.getRam());
        Config.set(ConfigServer + ".jar", Server.getJar());
        savePluginConfig(Config);
    }

}
