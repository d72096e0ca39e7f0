package app.server.setup;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentHashMap;

import app.autostart.Messages;
import app.autostart.ServerConfig;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;
import plugin.proxy.MessageSender;

public class DataInit extends InventoryPlugin {

	/**
	 * The start script of each running server by config key, so that the stoppers can write to its console.
	 */
	public static final ConcurrentHashMap<String, Process> processes = new ConcurrentHashMap<>();

	public static void startServer(CommandSender sender, ServerConfig Server) {
		String ConfigServer = Server.getConfigServer();
		String ServerName = Server.getServerName();
		if(runningServers.contains(ConfigServer)) {
			sender.sendMessage(Messages.getMessage("serverisonline", "{SERVER}" + ServerName));
			return;
		}
		Configuration Status = loadStatus();
		if(Status.getString(ConfigServer + ".status").equals("8")) {
			int GroupZahl = groupNumbers.get(Status.getString(ConfigServer + ".group"));
			if(loadGroups().getBoolean(GroupZahl + ".statusmessage")) sender.sendMessage(Messages.getMessage("serverstarting", "{SERVER}" + ServerName));
		} else {
			sender.sendMessage(Messages.getMessage("serverstarting", "{SERVER}" + ServerName));
			Status.set(ConfigServer + ".status", "3");
			saveStatus(Status);
		}
		new File(Server.getDir(), "STOPP.util").delete();
		ProcessBuilder Start;
		if(Server.isTempStart()) {
			Start = new ProcessBuilder(dataPath + "/utils/AutoStartTemp.sh", Server.getDir(), Server.getJar(), Server.getRam(),
					"" + Server.isAutostart(), tempStartDir + "/" + ServerName);
		} else {
			Start = new ProcessBuilder(dataPath + "/utils/AutoStart.sh", Server.getDir(), Server.getJar(), Server.getRam(),
					"" + Server.isAutostart());
		}
		final Process Script;
		try {
			Script = Start.redirectErrorStream(true).start();
		} catch(IOException e) {
			// The script could not run: the server did not start
			e.printStackTrace();
			setStatus(ConfigServer, "2");
			return;
		}
		processes.put(ConfigServer, Script);
		runningServers.add(ConfigServer);
		MessageSender.broadcast("update", "server:" + ConfigServer);
		getInstance().getProxy().getScheduler().runAsync(getInstance(), () -> {
			try(BufferedReader Output = new BufferedReader(new InputStreamReader(Script.getInputStream()))) {
				String line;
				while((line = Output.readLine()) != null) {
					if(debugMode) getInstance().getLogger().info(ServerName + ": " + line);
					if(line.contains("Done (")) setStatus(ConfigServer, "1");
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
			processes.remove(ConfigServer, Script);
			synchronized(InventoryPlugin.class) {
				runningServers.remove(ConfigServer);
				setStatus(ConfigServer, "2");
			}
			MessageSender.broadcast("update", "server:" + ConfigServer);
		});
	}

	// Under the lock that commands hold, so that neither overwrites the other's changes to status.yml
	private static void setStatus(String ConfigServer, String status) {
		synchronized(InventoryPlugin.class) {
			Configuration Status = loadStatus();
			Status.set(ConfigServer + ".status", status);
			saveStatus(Status);
		}
	}

}
