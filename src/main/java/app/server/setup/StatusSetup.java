package app.server.setup;

import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;

public class StatusSetup extends InventoryPlugin {

	public static void createDefaults() {
		if(configFiles.get(1).length() == 0) {
			Configuration Status = loadStatus();
			// cleanTempDirs compares against lasttempdir: without it the current folder would be taken as the last temp dir
			Status.set("lasttempdir", loadPluginConfig().getString("tempstartdir"));
			// UpdateChecker reloads config.yml once its date differs, so a hand edit before the first command is seen
			Status.set("date", configFiles.get(0).lastModified());
			for(int i = 1; i<= serverSlots ; i++) {
				Status.set("Server"+i+".status", "2");
				Status.set("Server"+i+".player", " ");
				Status.set("Server"+i+".group", " ");
			}
			saveStatus(Status);
		}
	}

}
