package app.server.setup;

import java.io.File;

import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;

public class UpdateChecker extends InventoryPlugin {

	public static boolean reloadIfChanged() {
		boolean error = false;
		Configuration status = loadStatus();
		if(status.get("date") == null) {
			status.set("date", configFiles.get(0).lastModified());
			saveStatus(status);
			status = loadStatus();
		}
		if(status.getLong("date") != configFiles.get(0).lastModified()) {
			Configuration config = loadPluginConfig();
		   	configFiles.set(configFiles.size()-1, new File(dataPath + "/language", config.getString("languagefile")));
			status.set("date", configFiles.get(0).lastModified());
			saveStatus(status);
			error = reload();
		}
		if(error) {
			status = loadStatus();
			status.set("date", "1243240546070");
			saveStatus(status);
		}
		return error;
	}

	public static boolean reload() {
		return ConfigSetup.reload();
	}
	
}
