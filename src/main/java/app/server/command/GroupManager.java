package app.server.command;

import java.util.List;

import app.autostart.ServerConfig;
import app.server.setup.DataInit;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;

public class GroupManager extends InventoryPlugin {

	public static void startGroup(String GroupName, CommandSender sender) {
		for(String ConfigServer : groupServers(GroupName)) {
			ServerConfig Server = serverMap.get(ConfigServer);
			if(Server == null || runningServers.contains(ConfigServer)) continue;
			setGroupStatus(ConfigServer, "8", GroupName);
			DataInit.startServer(sender, Server);
		}
	}

	public static void stopGroup(String GroupName, CommandSender sender) {
		for(String ConfigServer : groupServers(GroupName)) {
			ServerConfig Server = serverMap.get(ConfigServer);
			if(Server == null || !runningServers.contains(ConfigServer)) continue;
			setGroupStatus(ConfigServer, "10", GroupName);
			StopServerCommand.stopServer(sender, Server.getServerName());
		}
	}

	// The config keys of the group's servers
	private static List<String> groupServers(String GroupName) {
		return (List<String>) loadGroups().getList(groupNumbers.get(GroupName) + ".servers");
	}

	private static void setGroupStatus(String ConfigServer, String status, String GroupName) {
		Configuration Status = loadStatus();
		Status.set(ConfigServer + ".status", status);
		Status.set(ConfigServer + ".group", GroupName);
		saveStatus(Status);
	}

}
