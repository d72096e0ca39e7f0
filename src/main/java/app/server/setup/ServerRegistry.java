package app.server.setup;

import app.autostart.ServerAutoStart;
import app.autostart.ServerConfig;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;

public class ServerRegistry extends InventoryPlugin {

	public static void registerServers() {
		try {
			/**
			 *  Konfiguration holen
			 */
			Configuration Config = loadPluginConfig();
			/**
			 *  Firstjoin-Server aus der BSS Config
			 */
			ArrayList<String> ConfigFirstServer = (ArrayList<String>) Config.getList("firstjoinservers");
			/**
			 *  Konfig zum bearbeiten holen
			 */
			Configuration Bungee = loadConfig();
			/**
			 *  Listener Part in der Config
			 */
			ArrayList<LinkedHashMap> listeners = (ArrayList<LinkedHashMap>) Bungee.getList("listeners");
			LinkedHashMap<String, Serializable> listener = listeners.get(0);
			ArrayList<String> BungeeFirstServer = (ArrayList<String>) listener.get("priorities");
			/**
			 *  Liste der Server aus der Bungeecord Config, die entfernt werden
			 */
			ArrayList<String> BungeeServerListe = new ArrayList<String>();
			BungeeServerListe.addAll(Bungee.getSection("servers").getKeys());
			for(int x = 0; x < BungeeServerListe.size(); x++) {
				Bungee.set("servers." + BungeeServerListe.get(x), null);
			}
			saveConfig(Bungee);
			Bungee = loadConfig();
			if(serverMap.size() == 0) {
				BungeeFirstServer.clear();
				BungeeFirstServer.add("NO-SERVERS");
				Bungee.set("servers.NO-SERVERS.motd", "No Servers Enabled in the BSS Config!");
				Bungee.set("servers.NO-SERVERS.address", "localhost:12345");
				Bungee.set("servers.NO-SERVERS.restricted", false);
				listener.put("priorities", BungeeFirstServer);
				listeners.set(0, listener);
				Bungee.set("listeners", listeners);
				saveConfig(Bungee);
				return;
			} else removeServer("NO-SERVERS");
			saveConfig(Bungee);
			int x = 1;
			int y = 1;
			while(y <= serverMap.size()) {
				if(serverMap.containsKey("Server"+x)) {
					addServer(serverMap.get("Server"+x).getServerName());
					y++;
				}
				x++;
			}
			Bungee = loadConfig();
			BungeeFirstServer.clear();
			for(int x1 = 0; x1 < ConfigFirstServer.size(); x1++) {
				if(serverMap.containsKey(ConfigFirstServer.get(x1))) {
					if(!BungeeFirstServer.contains(serverMap.get(ConfigFirstServer.get(x1)).getServerName())) {
						BungeeFirstServer.add(serverMap.get(ConfigFirstServer.get(x1)).getServerName());
					}
				}
			}
			listener.put("priorities", BungeeFirstServer);
			listeners.set(0, listener);
			Bungee.set("listeners", listeners);
			saveConfig(Bungee);
			Bungee = loadConfig();
			listeners = (ArrayList<LinkedHashMap>) Bungee.getList("listeners");
			listener = listeners.get(0);
			BungeeFirstServer = (ArrayList<String>) listener.get("priorities");
			if(BungeeFirstServer.size() == 0) {
				BungeeFirstServer.add(serverMap.get("Server1").getServerName());
			}
			listener.put("priorities", BungeeFirstServer);
			listeners.set(0, listener);
			Bungee.set("listeners", listeners);
			saveConfig(Bungee);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public static void addServer(String ServerName) throws IOException {
		if(debugMode) getInstance().getLogger().info("ADD SERVER TO BUNGEE: " + ServerName);
		Configuration Bungee = loadConfig();
		Configuration Config = loadPluginConfig();
		String ConfigServer = ServerAutoStart.findConfigKey(ServerName);
		ServerConfig Server = serverMap.get(ConfigServer);
		InetSocketAddress address = new InetSocketAddress(String.valueOf(Config.get("ip")), Server.getPort());
		ServerInfo info = ProxyServer.getInstance().constructServerInfo(ServerName, address, Server.getMotd(), false);
		if(Bungee.get("servers."+ServerName) == null) {
			Bungee.set("servers." + ServerName + ".motd", Server.getMotd());
			Bungee.set("servers." + ServerName + ".address", Config.get("ip") + ":" + Server.getPort());
			Bungee.set("servers." + ServerName + ".restricted", false);
			saveConfig(Bungee);
			ProxyServer.getInstance().getServers().put(ServerName, info);
		} else {
			removeServer(ServerName);
			Bungee = loadConfig();
			Bungee.set("servers." + ServerName + ".motd", Server.getMotd());
			Bungee.set("servers." + ServerName + ".address", Config.get("ip") + ":" + Server.getPort());
			Bungee.set("servers." + ServerName + ".restricted", false);
			saveConfig(Bungee);
			ProxyServer.getInstance().getServers().put(ServerName, info);
		}
	}

	@SuppressWarnings("deprecation")
	public static void removeServer(String ServerName) throws IOException {
		Configuration Bungee = loadConfig();
		ProxyServer.getInstance().getServers().remove(ServerName);
		Bungee.set("servers." + ServerName, null);
		saveConfig(Bungee);
	}
	
}
