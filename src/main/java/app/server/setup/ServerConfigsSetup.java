package app.server.setup;

import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;

public class ServerConfigsSetup extends InventoryPlugin  {
	
	public static void createDefaults() {
		if(configFiles.get(3).length() == 0) {
			Configuration ConfigServers = loadServerConfigs();
			ConfigServers.set("BungeeCord.configs", 0);
			for(int i = 1; i<= serverSlots ; i++) {
				ConfigServers.set("Server"+i+".configs", 0);
			}
			saveServerConfigs(ConfigServers);
		}
	}
	
}
