package app.server.command;

import app.autostart.Messages;
import app.autostart.ServerAutoStart;
import app.autostart.ServerConfig;
import app.server.setup.DataInit;
import app.server.stop.AutoServerStopper;
import app.server.stop.ForcedServerStopper;
import app.server.stop.ServerSignalHandler;
import app.server.stop.ServerStopHandler;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;
import plugin.proxy.MessageSender;

public class StopServerCommand extends InventoryPlugin {

	public static void toggleServer(CommandSender sender, String ServerName) {
		Configuration Status = loadStatus();
		String ConfigServer = ServerAutoStart.findConfigKey(ServerName);
		ServerConfig Server = serverMap.get(ConfigServer);
		if(Server == null) {
			sender.sendMessage(Messages.getMessage("servernotfound", "{SERVER}"+ServerName));
			return;
		}
		String status = Status.getString(ConfigServer+".status");
		if(status.equals("1")) stopServer(sender, ServerName);
		else DataInit.startServer(sender, Server);
	}

	public static void stopServer(CommandSender sender, String ServerName) {
		Configuration Status = loadStatus();
		String ConfigServer = ServerAutoStart.findConfigKey(ServerName);
		ServerConfig Server = serverMap.get(ConfigServer);
		String status = Status.getString(ConfigServer+".status");
		if(!runningServers.contains(ConfigServer)) {
			if(status.equals("10")) {	
				int GroupZahl = groupNumbers.get(Status.get(Server.getConfigServer()+ ".group"));
				Configuration Groups = loadGroups();
				if(Groups.getBoolean(GroupZahl + ".statusmessage")) sender.sendMessage(Messages.getMessage("stopserveroffline","{SERVER}"+ServerName));
			} else {
				sender.sendMessage(Messages.getMessage("stopserveroffline","{SERVER}"+ServerName));
			}
			return;
		}
		if(!status.equals("4") && !status.equals("9")) {
			if(status.equals("10")) {
				int GroupZahl = groupNumbers.get(Status.get(Server.getConfigServer()+ ".group"));
				Configuration Groups = loadGroups();
				if(Groups.getBoolean(GroupZahl + ".statusmessage")) sender.sendMessage(Messages.getMessage("serverstopping","{SERVER}"+ServerName));
			} else if(status.equals("1")) {
				sender.sendMessage(Messages.getMessage("serverstopping","{SERVER}"+ServerName));
				Status.set(ConfigServer+ ".status", "5");
				saveStatus(Status);
				Status = loadStatus();
				if(sender.equals(ProxyServer.getInstance().getConsole())) {
					Status.set(ConfigServer+".player", "\u20acon$o1e");
				}
				else {
					Status.set(ConfigServer+".player", sender.getName());
				}
				Status.set(ConfigServer+".group", " ");
				saveStatus(Status);
			}
		}
		if(!status.equals("10")) MessageSender.broadcast("update", "server:"+ConfigServer);
		if(Server.isAutostart() && Server.isTempStart()) {
			ForcedServerStopper.stopServer(Server);
		} else if(Server.isTempStart()) {
			AutoServerStopper.stopServer(Server);
		} else if(Server.isAutostart()) {
			ServerSignalHandler.stopServer(Server);
		} else {
			ServerStopHandler.stopServer(Server);	
		}
	}
	
}
