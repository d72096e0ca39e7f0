package app.server.command;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;

public class UpdateStatusCommand extends InventoryPlugin {
	
	public static void update(CommandSender sender) {
		if(runningServers.size() != 0) {
			sender.sendMessage("§cAll Servers must be Offline to Update!");
			return;
		}
		replaceStatusJars(sender);
	}
	
	private static void replaceStatusJars(CommandSender sender) {
		try {
			File BSS_StatusOld = new File(getInstance().getDataFolder().getPath()+"/utils", getInstance().getDescription().getName() + "-Status.jar");
			if(BSS_StatusOld.exists()) {
				BSS_StatusOld.delete();
				getInstance().getLogger().info("§e"+getInstance().getDescription().getName() + "-Status.jar deleted!");
			}
			Process BSS_StatusDownload = new ProcessBuilder("/bin/sh", "-c", "cd " + dataPath + "/utils " + "&& if [ ! -e " + getInstance().getDescription().getName() + "-Status.jar ]; then wget -O " + getInstance().getDescription().getName() + "-Status.jar " + downloadUrl + "; fi ").redirectErrorStream(true).start();
			BSS_StatusDownload.waitFor();
			sender.sendMessage("§e"+getInstance().getDescription().getName() + "-Status.jar downloaded!");
			BSS_StatusOld = new File(getInstance().getDataFolder().getPath()+"/utils", getInstance().getDescription().getName() + "-Status.jar");
			Configuration Config = loadPluginConfig();
			for(String ConfigServer : serverList) {
				String ServerDir = Config.getString(ConfigServer + ".dir");
				File ServerPluginsDir = new File(ServerDir + "/plugins");
				for(File PluginJar : ServerPluginsDir.listFiles()) {
					if(PluginJar.getName().contains("BSS2.0")) {
						PluginJar.delete();
						getInstance().getLogger().info("§e" + serverMap.get(ConfigServer).getServerName() + ": " + PluginJar.getName() + " deleted!");
					}
				}
				File BSS_StatusNew = new File(serverMap.get(ConfigServer).getDir()+"/plugins", getInstance().getDescription().getName() + "-Status.jar");
				BSS_StatusNew.createNewFile();
				BSS_StatusNew.setReadable(true);
				BSS_StatusNew.setExecutable(true);
				Files.copy(BSS_StatusOld, BSS_StatusNew);
				getInstance().getLogger().info("§e" + serverMap.get(ConfigServer).getServerName() + ": " + getInstance().getDescription().getName() + "-Status.jar copied!");
			}
		} catch(IOException | InterruptedException e) {
			e.printStackTrace();
		}
		sender.sendMessage("§eAll Status.jars in every server got replaced!");
	}
}
