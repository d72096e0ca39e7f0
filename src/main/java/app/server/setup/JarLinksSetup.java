package app.server.setup;

import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;

public class JarLinksSetup extends InventoryPlugin {

	public static void createDefaults() {
		if(configFiles.get(5).length() == 0) {
			Configuration DownloadableJars = loadDownloadableJars();
			DownloadableJars.set("Jars.spigot_1-8-8", "https://jars.example/spigot1-8-8.jar");
			DownloadableJars.set("Jars.spigot_1-9-4", "https://jars.example/spigot1-9-4.jar");
			DownloadableJars.set("Jars.spigot_1-10-2", "https://jars.example/spigot1-10-2.jar");
			DownloadableJars.set("Jars.spigot_1-11-2", "https://jars.example/spigot1-11-2.jar");
			DownloadableJars.set("Jars.spigot_1-12-2", "https://jars.example/spigot1-12-2.jar");
			DownloadableJars.set("Jars.spigot_1-13-2", "https://jars.example/spigot1-13-2.jar");
			DownloadableJars.set("Jars.spigot_1-14-4", "https://jars.example/spigot1-14-4.jar");
			DownloadableJars.set("Jars.spigot_1-15-2", "https://jars.example/spigot1-15-2.jar");
			DownloadableJars.set("Jars.paper_1-12-2", "https://jars.example/paper1-12-2.jar");
			DownloadableJars.set("Jars.paper_1-13-2", "https://jars.example/paper1-13-2.jar");
			DownloadableJars.set("Jars.paper_1-14-4", "https://jars.example/paper1-14-4.jar");
			DownloadableJars.set("Jars.paper_1-15-2", "https://jars.example/paper1-15-2.jar");
			saveDownloadableJars(DownloadableJars);
		}
	}
	
}
