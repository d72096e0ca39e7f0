/*
 * Static handlers for proxy commands that create, delete, show, clone, install and edit the
 * managed game servers, each held in one numbered slot key of the form "Server" plus a number. All
 * of them share the inherited serverMap and slot lists, and they reload and save the plugin config
 * and the status file on each call. The edit handlers mostly follow the same order: resolve the
 * name to a slot key, require status "2" (Offline in getStatusText), validate the input, change
 * the in-memory ServerConfig, persist it, stamp the status date, reply and broadcast an update.
 * createServer and setDirectory check paths and prepare the server folder through /bin/sh
 * subprocesses. cloneServer and installServer copy or download files, then dispatch a "s server
 * ... create" command.
 */
package app.server.command;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import app.autostart.Messages;
import app.autostart.ServerAutoStart;
import app.autostart.ServerConfig;
import app.server.setup.ConfigLoader;
import app.server.setup.ServerRegistry;
import plugin.proxy.InventoryPlugin;
import plugin.proxy.MessageSender;
import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;

/**
 * serverMap, serverSlots, the server lists, dataPath, downloadUrl, debugMode and the load/save
 * helpers are used unqualified, so they come from InventoryPlugin or its supertypes.
 */
public class ServerCommands extends InventoryPlugin {

	/**
	 * DirJar is a single path that ends in the jar file name. The new server takes the first
	 * disabled slot and that slot's stored defaults for autostart, tempstart, port, motd and RAM.
	 */
	public static void createServer(CommandSender sender, String ServerName, String DirJar) {

		try {

			Configuration Config = loadPluginConfig();
			String ConfigServer = "";
			// Picks the lowest slot from 1 to serverSlots whose enabled flag is false. For
			// example, with Server1 and Server2 enabled and Server3 disabled, ConfigServer becomes
			// "Server3". If every slot is enabled it stays empty and is rejected further down,
			// after the path checks.
			for (int x = 1; x <= serverSlots; x++) {

				if (!Config.getBoolean("Server" + x + ".enabled")) {
					ConfigServer = "Server" + x;
					break;
				} // if !getBoolean

			} // for x
			// Scans keys Server1, Server2, ... and counts only the keys that exist, until y has
			// passed serverMap.size() entries, so gaps are skipped. For a map holding Server1 and
			// Server3: x=1 is found (y becomes 2), x=2 is missing, x=3 is found (y becomes 3) and
			// the loop ends. This assumes every key has the "Server" plus number form.
			int x = 1;
			int y = 1;
			while (y <= serverMap.size()) {
				if (serverMap.containsKey("Server" + x)) {
					if (serverMap.get("Server" + x).getServerName().equals(ServerName)) {
						sender.sendMessage(Messages.getMessage("servernamealreadyexists", "{SERVER}" + ServerName));
						return;
					} // if server.getServerName
					y++;
				} // if serverMap.containsKey
				x++;
			} // while

			// An empty path ends the command with a no-action message before any parsing.
			if (DirJar.length() == 0) {

				sender.sendMessage(Messages.getMessage("servercreatenoaction", "{SERVER}" + ServerName));

				return;
			}

			// Counts the slashes, so that the split below picks the last segment.
			// "/home/lobby/paper.jar" has 3 slashes and splits into ["", "home", "lobby",
			// "paper.jar"], so index 3 gives "paper.jar". With a trailing slash, split drops the
			// empty tail, the index runs past the end, and the catch reports that no jar was
			// typed.
			int count = DirJar.length() - DirJar.replaceAll("/", "").length();

			String Jar = "";
			try {

				Jar = DirJar.split("/")[count];

			} catch (Exception e) {
				sender.sendMessage(Messages.getMessage("nojartyped", ""));
				return;
			}
			// Removes "/" plus the jar name, turning "/home/lobby/paper.jar" into "/home/lobby".
			String Dir = DirJar.replace("/" + Jar, "");

			if (!Jar.contains(".jar")) {

				sender.sendMessage(Messages.getMessage("fileisnotjar", "{JAR}" + Jar));
				return;
			}

			// A bare "paper.jar" leaves Dir equal to Jar, and "/paper.jar" leaves it empty; both
			// fall back to the root directory.
			if (Dir.equals(Jar) || Dir.equals("")) {

				Dir = "/";
			}

			if (ConfigServer.isEmpty()) {
				sender.sendMessage(Messages.getMessage("servercreatenoslot", "{SERVER}" + ServerName));
				return;
			}

			// Argument order is autostart, tempstart, name, dir, port, motd, ram, jar and slot
			// key. The port is stored as a string and parsed here; a non-numeric value throws
			// NumberFormatException, which the catch at the end does not cover.
			ServerConfig Server = new ServerConfig(
					Config.getBoolean(ConfigServer + ".autostart"), Config.getBoolean(ConfigServer + ".tempstart"),
					ServerName, Dir, Integer.parseInt(Config.getString(ConfigServer + ".port")),
					Config.getString(ConfigServer + ".motd"), Config.getString(ConfigServer + ".ram"), Jar, ConfigServer);

			String Out = "x";

			// The directory goes in as positional parameter $1, so the shell treats it as one word
			// even with spaces. The script prints "1" when the directory is missing.
			Process CheckVerzeichnis = new ProcessBuilder("/bin/sh", "-c",
					"if [ ! -d \"$1\" ]; then echo 1; else echo x; fi", "sh", Server.getDir()).start();

			BufferedReader brV = new BufferedReader(new InputStreamReader(CheckVerzeichnis.getInputStream()));
			Out = brV.readLine();
			brV.close();
			if (Out.equalsIgnoreCase("1")) {

				sender.sendMessage(Messages.getMessage("dirnotfound", "{DIR}" + Server.getDir()));
				return;
			} // if Verzeichnis nicht exestiert

			// Changes into the directory and tests for the jar given as $2, printing "2" when it
			// is absent.
			Process CheckJar = new ProcessBuilder("/bin/sh", "-c", "cd \"$1\" && if [ ! -e "
					+ "\"$2\" ]; then echo 2; else echo x; fi", "sh", Server.getDir(), Server.getJar()).start();

			BufferedReader brJ = new BufferedReader(new InputStreamReader(CheckJar.getInputStream()));
			Out = brJ.readLine();
			brJ.close();
			if (Out.equalsIgnoreCase("2")) {

				sender.sendMessage(
						Messages.getMessage("jarnotfoundindir", "{JAR}" + Server.getJar() + ",{DIR}" + Server.getDir()));
				return;
			}

			// sed replaces everything from "server-port" to the end of the line with the slot's
			// port, editing server.properties in place. The process is started but not awaited, so
			// it runs alongside the next script.
			ProcessBuilder ChangePort = new ProcessBuilder("/bin/sh", "-c",
					"cd \"$1\" && sed -i 's/server-port.*$/server-port=" + Server.getPort()
							+ "/' server.properties", "sh", Server.getDir());
			ChangePort.start();
			// Prepares the utils folder and copies the status plugin into the server's plugins folder
			Process CheckDir = new ProcessBuilder("/bin/sh", "-c",
					"cd " + dataPath + " && if [ ! -d \"utils\" ]; then mkdir utils; fi && cd utils "
							+ "&& if [ ! -e " + getInstance().getDescription().getName() + "-Status.jar ]; then wget -O " + getInstance().getDescription().getName() + "-Status.jar " + downloadUrl + "; fi "
							+ "&& if [ ! -e AutoStart.sh ]; then wget -O AutoStart.sh https://downloads.example/AutoStart.sh; fi "
							+ "&& if [ ! -e AutoStartTemp.sh ]; then wget -O AutoStartTemp.sh https://downloads.example/AutoStartTemp.sh; fi "
							+ "&& chmod +xrw * "
							+ "&& export Dir=$(pwd) && cd \"$1\" "
							+ "&& if [ -e STOPP.util ]; then rm STOPP.util; fi "
							+ "&& if [ -e RESTART.util ]; then rm RESTART.util; fi "
							+ "&& cd plugins"
							+ " && if [ ! -e " + getInstance().getDescription().getName() + "-Status.jar ]; then cp $Dir/" + getInstance().getDescription().getName() + "-Status.jar " + getInstance().getDescription().getName() + "-Status.jar; else shred -fu " + getInstance().getDescription().getName() + "-Status.jar; cp $Dir/" + getInstance().getDescription().getName() + "-Status.jar " + getInstance().getDescription().getName() + "-Status.jar; fi",
					"sh", Server.getDir())
					.redirectErrorStream(true).start();
			// The script steps are joined with &&, so the first failing step skips the rest. Dir
			// holds the utils path for the later cp. Any existing STOPP.util and RESTART.util
			// markers are deleted, and an existing status jar in plugins is shredded and copied
			// again. The exit code is not read, so registration continues either way.
			CheckDir.waitFor();
			// Registration starts only after every check has passed: the map entry, the start
			// lists and serverList all use the slot key.
			serverMap.put(ConfigServer, Server);

			if (Server.isAutostart()) {

				autostartServers.add(ConfigServer);
			}
			if (Server.isTempStart()) {

				tempstartServers.add(ConfigServer);
			}
			serverList.add(ConfigServer);
			// A new server starts at status "2" (Offline), with player and group set to a single
			// space.
			Configuration status = loadStatus();
			status.set(ConfigServer + ".status", "2");
			status.set(ConfigServer + ".player", " ");
			status.set(ConfigServer + ".group", " ");
			saveStatus(status);
			// Marking the slot enabled makes the slot search above skip it next time.
			Config.set(ConfigServer + ".enabled", true);
			savePluginConfig(Config);
			// Also writes the full ServerConfig through ServerAutoStart.
			ServerAutoStart.saveServerConfig(Server);
			updateStatusDate();
			sender.sendMessage(Messages.getMessage("servercreated", "{SERVER}" + ServerName));
			// The create broadcast is sent only when at least one server is running.
			if (runningServers.size() != 0) {

				MessageSender.broadcast("update", "servercreate:" + ConfigServer);
			}
			showInfo(sender, ServerName);

		} catch (InterruptedException | IOException e) {
			// Only IO and interrupt failures land here. They are printed to the console, and the
			// sender gets no reply.
			e.printStackTrace();
		}
	}

	/**
	 * Allowed only while the server is offline (status "2"). The slot is disabled and reset to
	 * blank defaults rather than removed from the config.
	 */
	public static void deleteServer(CommandSender sender, String ServerName) {

		String ConfigServer = ServerAutoStart.findConfigKey(ServerName);

		ServerConfig Server = serverMap.get(ConfigServer);

		if (Server == null) {
			sender.sendMessage(Messages.getMessage("servernotfound", "{SERVER}" + ServerName));
			return;
		}

		Configuration Status = loadStatus();
		// Status.get returns an Object, so the comparison is with the string "2", the same form
		// createServer writes.
		if (!Status.get(Server.getConfigServer() + ".status").equals("2")) {

			sender.sendMessage(Messages.getMessage("serverisonline", "{SERVER}" + ServerName));
			return;
		}

		Configuration Config = loadPluginConfig();
		Config.set(Server.getConfigServer() + ".enabled", false);
		savePluginConfig(Config);

		// The slot key leaves every list before it leaves serverMap.
		runningServers.remove(Server.getConfigServer());
		serverList.remove(Server.getConfigServer());
		autostartServers.remove(Server.getConfigServer());
		tempstartServers.remove(Server.getConfigServer());
		
		serverMap.remove(Server.getConfigServer());

		// Reloads every group by its number from groupNumbers, after the slot has left serverMap.
		for (int x = 0; x < groupNames.size(); x++) {
			int GruppenZahl = groupNumbers.get(groupNames.get(x));
			ConfigLoader.loadGroup(GruppenZahl);
		} // for x

		Config = loadPluginConfig();
		// Default port for the blank slot is the slot number times ten, with a prefix. Server3
		// gives 30, which is below 100, so "200"+"30" = 20030. Server12 gives 120, so "20"+"120" =
		// 20120.
		Integer Port = Integer.parseInt(Server.getConfigServer().replace("Server", "")) * 10;
		if (Port < 100) {

			Port = Integer.parseInt("200" + Port);

		} else {

			Port = Integer.parseInt("20" + Port);
		}
		// The blank defaults reuse the slot key as the MOTD, and they are written back through
		// saveServerConfig.
		ServerConfig Blank = new ServerConfig(false, false, "Servername", "/home/Server", Port, Server.getConfigServer(), "-Xms1G -Xmx1G", "spigot.jar", Server.getConfigServer());
		ServerAutoStart.saveServerConfig(Blank);

		try {
			// Unregisters by the old display name; a failure is only printed.
			ServerRegistry.removeServer(ServerName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		updateStatusDate();
		sender.sendMessage(Messages.getMessage("serverdeleted", "{SERVER}" + ServerName));
		// Unlike createServer, this broadcast is sent whether or not any server is running.
		MessageSender.broadcast("update", "serverdelete:" + ConfigServer + ":" + ServerName);
	}

	/**
	 * Read-only, and it does not check the server's status.
	 */
	public static void showInfo(CommandSender sender, String ServerName) {

		String ConfigServer = ServerAutoStart.findConfigKey(ServerName);

		ServerConfig Server = serverMap.get(ConfigServer);

		if (Server == null) {
			sender.sendMessage(Messages.getMessage("servernotfound", "{SERVER}" + ServerName));
			return;
		}

		String AutoStart = "";
		if (Server.isAutostart()) {

			AutoStart = Messages.getMessage("serverinfo.booleanparametertrue", "");

		} else {

			AutoStart = Messages.getMessage("serverinfo.booleanparameterfalse", "");
		}
		String TempStart = "";
		if (Server.isTempStart()) {

			TempStart = Messages.getMessage("serverinfo.booleanparametertrue", "");

		} else {

			TempStart = Messages.getMessage("serverinfo.booleanparameterfalse", "");
		}

		// Turns the stored JVM flags back into the user form: "-Xms1G -Xmx2G" becomes "1G-2G", the
		// same format setRam accepts.
		String Ram = Server.getRam();
		Ram = Ram.replace("-Xms", "");
		Ram = Ram.replace(" -Xmx", "-");
		Messages.sendMessage(sender, "serverinfo.text", "{CONFIGSERVER}" + Server.getConfigServer() + ",{AUTOSTART}"
				+ AutoStart + ",{TEMPSTART}" + TempStart + ",{SERVER}" + ServerName + ",{DIR}" + Server.getDir()
				+ ",{PORT}" + Server.getPort() + ",{MOTD}" + Server.getMotd() + ",{RAM}" + Ram + ",{JAR}"
				+ Server.getJar() + ",{STATUS}"
				+ getStatusText(loadStatus().getString(Server.getConfigServer() + ".status")));
	}

	/**
	 * A single space as the argument toggles the flag. Otherwise only "true" or "false", in any
	 * case, is accepted.
	 */
	public static void setAutostart(CommandSender sender, String ServerName, String autostart) {

		String ConfigServer = ServerAutoStart.findConfigKey(ServerName);

		ServerConfig Server = serverMap.get(ConfigServer);

		if (Server == null) {
			sender.sendMessage(Messages.getMessage("servernotfound", "{SERVER}" + ServerName));
			return;
		}

		Configuration Status = loadStatus();

		if (!Status.get(Server.getConfigServer() + ".status").equals("2")) {

			sender.sendMessage(Messages.getMessage("serverisonline", "{SERVER}" + ServerName));
			return;
		}

		Boolean AutoStart = false;
		// Toggle: the value starts false and becomes true only if autostart is currently off, so
		// an on flag turns off.
		if (autostart.equals(" ")) {

			if (!Server.isAutostart()) {
				AutoStart = true;
			}

		} else {

			if (autostart.equalsIgnoreCase("true") || autostart.equalsIgnoreCase("false")) {
				AutoStart = Boolean.parseBoolean(autostart);
			} else {
				sender.sendMessage(Messages.getMessage("serverautostartnotboolean", "{SERVER}" + ServerName));
				return;
			}
		}
		Server.setAutostart(AutoStart);
		// Server is the object already in the map, so replace puts the same reference back under
		// its key.
		serverMap.replace(Server.getConfigServer(), Server);

		Configuration Config = loadPluginConfig();
		// Only the autostart key of the slot is rewritten in the plugin config.
		Config.set(Server.getConfigServer() + ".autostart", AutoStart);
		savePluginConfig(Config);
		updateStatusDate();
		sender.sendMessage(
				Messages.getMessage("serverautostartchanged", "{SERVER}" + ServerName + ",{AUTOSTART}" + AutoStart));
		MessageSender.broadcast("update", "server:" + ConfigServer);
	}

	/**
	 * Same flow as setAutostart, applied to the tempstart flag and its config key.
	 */
	public static void setTempstart(CommandSender sender, String ServerName, String tempstart) {

		String ConfigServer = ServerAutoStart.findConfigKey(ServerName);

		ServerConfig Server = serverMap.get(ConfigServer);

		if (Server == null) {
			sender.sendMessage(Messages.getMessage("servernotfound", "{SERVER}" + ServerName));
			return;
		}

		Configuration Status = loadStatus();

		if (!Status.get(Server.getConfigServer() + ".status").equals("2")) {

			sender.sendMessage(Messages.getMessage("serverisonline", "{SERVER}" + ServerName));
			return;
		}

		Boolean TempStart = false;
		// A single space toggles: true if tempstart is currently off, otherwise false.
		if (tempstart.equals(" ")) {

			if (!Server.isTempStart()) {
				TempStart = true;
			}

		} else {

			if (tempstart.equalsIgnoreCase("true") || tempstart.equalsIgnoreCase("false")) {
				TempStart = Boolean.parseBoolean(tempstart);
			} else {
				sender.sendMessage(Messages.getMessage("servertempstartnotboolean", "{SERVER}" + ServerName));
				return;
			}
		}
		Server.setTempStart(TempStart);
		serverMap.replace(Server.getConfigServer(), Server);

		Configuration Config = loadPluginConfig();
		Config.set(Server.getConfigServer() + ".tempstart", TempStart);
		savePluginConfig(Config);
		updateStatusDate();
		sender.sendMessage(
				Messages.getMessage("servertempstartchanged", "{SERVER}" + ServerName + ",{TEMPSTART}" + TempStart));
		MessageSender.broadcast("update", "server:" + ConfigServer);
	}

	/**
	 * The new name must be non-empty and unused by every slot, and the server must be offline.
	 */
	public static void renameServer(CommandSender sender, String ServerName, String NewServerName) {

		String ConfigServer = ServerAutoStart.findConfigKey(ServerName);

		ServerConfig Server = serverMap.get(ConfigServer);

		if (Server == null) {
			sender.sendMessage(Messages.getMessage("servernotfound", "{SERVER}" + ServerName));
			return;
		}

		if (NewServerName.length() == 0) {

			sender.sendMessage(Messages.getMessage("serverrenamenoaction", "{SERVER}" + ServerName));
			return;
		}

		Configuration Status = loadStatus();

		if (!Status.get(Server.getConfigServer() + ".status").equals("2")) {

			sender.sendMessage(Messages.getMessage("serverisonline", "{SERVER}" + ServerName));
			return;
		}

		// Same gap-skipping key scan as in createServer, here checking for the new name.
		int x = 1;
		int y = 1;
		while (y <= serverMap.size()) {
			if (serverMap.containsKey("Server" + x)) {
				if (serverMap.get("Server" + x).getServerName().equals(NewServerName)) {
					sender.sendMessage(Messages.getMessage("serverrenamenameexists", "{NEWSERVER}" + NewServerName));
					return;
				} // if server.getServerName
				y++;
			} // if serverMap.containsKey
			x++;
		} // while

		Server.setServerName(NewServerName);
		serverMap.replace(Server.getConfigServer(), Server);

		Configuration Config = loadPluginConfig();
		// Only the servername key of the slot is persisted.
		Config.set(Server.getConfigServer() + ".servername", NewServerName);
		savePluginConfig(Config);
		// Registers the servers from current state first, then removes the entry under the old
		// name.
		ServerRegistry.registerServers();
		try {
			ServerRegistry.removeServer(ServerName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		updateStatusDate();
		sender.sendMessage(Messages.getMessage("serverrenamed", "{SERVER}" + ServerName + ",{NEWSERVER}" + NewServerName));
		MessageSender.broadcast("update", "server:" + ConfigServer);
	}

	/**
	 * Moves a server to a new directory and jar, given in the same path format as createServer.
	 */
	public static void setDirectory(CommandSender sender, String ServerName, String DirJar) {

		boolean ServerNurAktiv = false;
		String ConfigServer = ServerAutoStart.findConfigKey(ServerName);

		ServerConfig Server = serverMap.get(ConfigServer);

		// Falls back to enabledServers, looked up by display name, for servers not in serverMap.
		// The flag records that fallback, so the entry is put rather than replaced later on.
		if (Server == null) {
			Server = enabledServers.get(ServerName);
			ServerNurAktiv = true;
			if (Server == null) {

				sender.sendMessage(Messages.getMessage("servernotfound", "{SERVER}" + ServerName));
				return;
			}
		}

		if (DirJar.length() == 0) {
			sender.sendMessage(Messages.getMessage("serverdirnoaction", "{SERVER}" + ServerName));
			return;
		}

		Configuration Status = loadStatus();

		if (!Status.get(Server.getConfigServer() + ".status").equals("2")) {

			sender.sendMessage(Messages.getMessage("serverisonline", "{SERVER}" + ServerName));
			return;
		}

		// Same last-segment parsing as createServer. For example, "/srv/a/b.jar" gives Jar "b.jar"
		// and Dir "/srv/a".
		int count = DirJar.length() - DirJar.replaceAll("/", "").length();

		String Jar = "";
		try {

			Jar = DirJar.split("/")[count];

		} catch (Exception e) {
			sender.sendMessage(Messages.getMessage("nojartyped", ""));
			return;
		}
		String Dir = DirJar.replace("/" + Jar, "");

		if (!Jar.contains(".jar")) {

			sender.sendMessage(Messages.getMessage("fileisnotjar", "{JAR}" + Jar));
			return;
		}

		// A bare jar name or a jar directly under "/" uses the root directory.
		if (Dir.equals(Jar) || Dir.equals("")) {

			Dir = "/";
		}
		// The directory and jar checks return early, but IO or interrupt errors are only printed,
		// and the update below still runs.
		try {

			String Out = "x";

			Process CheckVerzeichnis = new ProcessBuilder("/bin/sh", "-c",
					"if [ ! -d \"$1\" ]; then echo 1; else echo x; fi", "sh", Dir).start();

			BufferedReader brV = new BufferedReader(new InputStreamReader(CheckVerzeichnis.getInputStream()));
			Out = brV.readLine();
			brV.close();
			if (Out.equalsIgnoreCase("1")) {

				sender.sendMessage(Messages.getMessage("dirnotfound", "{DIR}" + Dir));
				return;
			} // if Verzeichnis nicht exestiert

			Process CheckJar = new ProcessBuilder("/bin/sh", "-c",
					"cd \"$1\" && if [ ! -e \"$2\" ]; then echo 2; else echo x; fi", "sh", Dir, Jar).start();
			BufferedReader brJ = new BufferedReader(new InputStreamReader(CheckJar.getInputStream()));
			Out = brJ.readLine();
			brJ.close();
			if (Out.equalsIgnoreCase("2")) {

				sender.sendMessage(Messages.getMessage("jarnotfoundindir", "{JAR}" + Jar + ",{DIR}" + Dir));
				return;
			}
			// Rewrites the port in the new directory's server.properties to the server's current
			// port, without waiting.
			ProcessBuilder ChangePort = new ProcessBuilder("/bin/sh", "-c",
					"cd \"$1\" && sed -i 's/server-port.*$/server-port=" + Server.getPort() + "/' server.properties", "sh", Dir);
			ChangePort.start();
			// Prepares the utils folder and copies the status plugin into the server's plugins folder
			Process CheckDir = new ProcessBuilder("/bin/sh", "-c",
					"cd " + dataPath + " && if [ ! -d \"utils\" ]; then mkdir utils; fi && cd utils "
							+ "&& if [ ! -e " + getInstance().getDescription().getName() + "-Status.jar ]; then wget -O " + getInstance().getDescription().getName() + "-Status.jar " + downloadUrl + "; fi "
							+ "&& if [ ! -e AutoStart.sh ]; then wget -O AutoStart.sh https://downloads.example/AutoStart.sh; fi "
							+ "&& if [ ! -e AutoStartTemp.sh ]; then wget -O AutoStartTemp.sh https://downloads.example/AutoStartTemp.sh; fi "
							+ "&& chmod +xrw * "
							+ "&& export Dir=$(pwd) && cd \"$1\" "
							+ "&& if [ -e STOPP.util ]; then rm STOPP.util; fi "
							+ "&& if [ -e RESTART.util ]; then rm RESTART.util; fi "
							+ "&& cd plugins"
							+ " && if [ ! -e " + getInstance().getDescription().getName() + "-Status.jar ]; then cp $Dir/" + getInstance().getDescription().getName() + "-Status.jar " + getInstance().getDescription().getName() + "-Status.jar; else shred -fu " + getInstance().getDescription().getName() + "-Status.jar; cp $Dir/" + getInstance().getDescription().getName() + "-Status.jar " + getInstance().getDescription().getName() + "-Status.jar; fi",
					"sh", Dir)
					.redirectErrorStream(true).start();
			// Waits for the shared preparation script from createServer, here run against the new
			// directory.
			CheckDir.waitFor();

		} catch (IOException | InterruptedException e) {

			e.printStackTrace();
		} // try

		// Keeps the old path so the reply can show both the old and the new location.
		String AlteDir = Server.getDir();
		String AlteJar = Server.getJar();
		Server.setDir(Dir);
		Server.setJar(Jar);

		// put is needed for an entry found only in enabledServers, because replace does nothing
		// when the key is absent.
		if (ServerNurAktiv) {

			serverMap.put(Server.getConfigServer(), Server);

		} else {

			serverMap.replace(Server.getConfigServer(), Server);
		}

		Configuration Config = loadPluginConfig();
		Config.set(Server.getConfigServer() + ".dir", Dir);
		Config.set(Server.getConfigServer() + ".jar", Jar);
		savePluginConfig(Config);
		updateStatusDate();
		sender.sendMessage(Messages.getMessage("serverdirchanged",
				"{SERVER}" + ServerName + ",{OLDDIR}" + AlteDir + "/" + AlteJar + ",{DIR}" + Dir + "/" + Jar));
	}

	/**
	 * The port must be numeric, exactly five characters in decimal form, and not used by any entry
	 * in serverMap.
	 */
	public static void setPort(CommandSender sender, String ServerName, String Port) {

		String ConfigServer = ServerAutoStart.findConfigKey(ServerName);

		ServerConfig Server = serverMap.get(ConfigServer);

		if (Server == null) {
			sender.sendMessage(Messages.getMessage("servernotfound", "{SERVER}" + ServerName));
			return;
		}

		if (Port.length() == 0) {
			sender.sendMessage(Messages.getMessage("serverportnoaction", "{SERVER}" + ServerName));
			return;
		}

		Configuration Status = loadStatus();

		if (!Status.get(Server.getConfigServer() + ".status").equals("2")) {

			sender.sendMessage(Messages.getMessage("serverisonline", "{SERVER}" + ServerName));
			return;
		}

		int port = 0;

		try {
			// Integer.valueOf throws NumberFormatException on non-digits or out-of-range values,
			// which the catch turns into a numbers-only message.
			port = Integer.valueOf(Port);
		} catch (Exception e) {
			sender.sendMessage(Messages.getMessage("serverportonlynumbers", ""));
			return;
		}

		// Accepts only decimal strings of length 5: 25565 passes, 8080 and 123456 do not.
		if (String.valueOf(port).length() < 5 || String.valueOf(port).length() > 5) {

			sender.sendMessage(Messages.getMessage("serverportonly5numbers", ""));
			return;
		}

		// The scan includes this server itself, so setting its current port again is reported as
		// already in use.
		for (ServerConfig OtherServer : serverMap.values()) {

			if (OtherServer.getPort() == port) {

				sender.sendMessage(Messages.getMessage("serverportalreadyinuse", "{PORT}" + port));
				return;
			}
		}

		int AltePort = Server.getPort();
		Server.setPort(port);
		serverMap.replace(Server.getConfigServer(), Server);

		Configuration Config = loadPluginConfig();
		// Stored as a string, matching the getString plus parseInt read in createServer.
		Config.set(Server.getConfigServer() + ".port", "" + port);
		savePluginConfig(Config);
		try {
			// Passes the name to ServerRegistry.addServer after the new port is saved; a failure
			// is only printed.
			ServerRegistry.addServer(ServerName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		updateStatusDate();
		sender.sendMessage(Messages.getMessage("serverportchanged",
				"{SERVER}" + ServerName + ",{OLDPORT}" + AltePort + ",{PORT}" + port));
		MessageSender.broadcast("update", "server:" + ConfigServer);
	}

	/**
	 * Same checks as the other setters. Any non-empty text is accepted and stored unchanged.
	 */
	public static void setMotd(CommandSender sender, String ServerName, String Motd) {

		String ConfigServer = ServerAutoStart.findConfigKey(ServerName);

		ServerConfig Server = serverMap.get(ConfigServer);

		if (Server == null) {
			sender.sendMessage(Messages.getMessage("servernotfound", "{SERVER}" + ServerName));
			return;
		}

		if (Motd.length() == 0) {
			sender.sendMessage(Messages.getMessage("servermotdnoaction", "{SERVER}" + ServerName));
			return;
		}

		Configuration Status = loadStatus();

		if (!Status.get(Server.getConfigServer() + ".status").equals("2")) {

			sender.sendMessage(Messages.getMessage("serverisonline", "{SERVER}" + ServerName));
			return;
		}

		// The old MOTD is kept only for the reply.
		String AlteMotd = Server.getMotd();
		Server.setMotd(Motd);
		serverMap.replace(Server.getConfigServer(), Server);

		Configuration Config = loadPluginConfig();
		Config.set(Server.getConfigServer() + ".motd", Motd);
		savePluginConfig(Config);
		try {
			ServerRegistry.addServer(ServerName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		updateStatusDate();
		sender.sendMessage(
				Messages.getMessage("servermotdchanged", "{SERVER}" + ServerName + ",{OLDMOTD}" + AlteMotd + ",{MOTD}" + Motd));
		MessageSender.broadcast("update", "server:" + ConfigServer);
	}

	/**
	 * Expects "min-max" in user form, such as "1G-2G", and stores it as JVM heap flags.
	 */
	public static void setRam(CommandSender sender, String ServerName, String Ram) {

		String ConfigServer = ServerAutoStart.findConfigKey(ServerName);

		ServerConfig Server = serverMap.get(ConfigServer);

		if (Server == null) {
			sender.sendMessage(Messages.getMessage("servernotfound", "{SERVER}" + ServerName));
			return;
		}

		if (Ram.length() == 0) {
			sender.sendMessage(Messages.getMessage("serverramnoaction", "{SERVER}" + ServerName));
			return;
		}

		Configuration Status = loadStatus();

		if (!Status.get(Server.getConfigServer() + ".status").equals("2")) {

			sender.sendMessage(Messages.getMessage("serverisonline", "{SERVER}" + ServerName));
			return;
		}

		String MinRam = "";
		String MaxRam = "";

		try {

			// "1G-2G" splits into MinRam "1G" and MaxRam "2G". Input without a dash leaves no
			// index 1, so the catch reports wrong typing. Extra parts, such as "1G-2G-4G", are
			// ignored.
			MinRam = Ram.split("-")[0];
			MaxRam = Ram.split("-")[1];

		} catch (Exception e) {
			sender.sendMessage(Messages.getMessage("serverramwrongtyping", ""));
			return;
		}

		// Each side only has to contain an M or a G somewhere; nothing else about the text is
		// checked.
		if (!MinRam.contains("M") && !MinRam.contains("G")) {
			sender.sendMessage(Messages.getMessage("serverramminimalletter", ""));
			return;
		}
		if (!MaxRam.contains("M") && !MaxRam.contains("G")) {
			sender.sendMessage(Messages.getMessage("serverrammaximalletter", ""));
			return;
		}
		String AlteRam = Server.getRam().replace("-Xms", "").replace(" -Xmx", "-");
		// "1G" and "2G" become "-Xms1G -Xmx2G", and the same string is stored in the config below.
		Server.setRam("-Xms" + MinRam + " -Xmx" + MaxRam);
		serverMap.replace(Server.getConfigServer(), Server);

		Configuration Config = loadPluginConfig();
		Config.set(Server.getConfigServer() + ".ram", "-Xms" + MinRam + " -Xmx" + MaxRam);
		savePluginConfig(Config);
		updateStatusDate();
		sender.sendMessage(
				Messages.getMessage("serverramchanged", "{SERVER}" + ServerName + ",{OLDRAM}" + AlteRam + ",{RAM}" + Ram));
		MessageSender.broadcast("update", "server:" + ConfigServer);
	}
	
	/**
	 * Copies the server's folder next to the original under the new name, then creates a server
	 * from the copy through the create command.
	 */
	public static void cloneServer(CommandSender sender, String ServerName, String NewServerName) {
		
		sender.sendMessage(Messages.getMessage("servercloneing", "{SERVER}" + ServerName));
		
		// Same gap-skipping key scan, rejecting a new name that is already used.
		int x = 1;
		int y = 1;
		while (y <= serverMap.size()) {
			if (serverMap.containsKey("Server" + x)) {
				if (serverMap.get("Server" + x).getServerName().equals(NewServerName)) {
					sender.sendMessage(Messages.getMessage("servernamealreadyexists", "{SERVER}" + NewServerName));
					return;
				} // if server.getServerName
				y++;
			} // if serverMap.containsKey
			x++;
		} // while
		
		String ConfigServer = ServerAutoStart.findConfigKey(ServerName);
		ServerConfig Server = serverMap.get(ConfigServer);
		if (Server == null) {
			sender.sendMessage(Messages.getMessage("servernotfound", "{SERVER}" + ServerName));
			return;
		}
		// Counts slashes to find the last directory segment. For "/home/lobby", split gives ["",
		// "home", "lobby"] and lastSlash is 2, so the segment is "lobby".
		Integer lastSlash = Server.getDir().length() - Server.getDir().replace("/", "").length();
		if (debugMode)
			getInstance().getLogger()
					.info("§lastSlash: " + lastSlash + " replace " + Server.getDir().split("/")[lastSlash] + " with " + NewServerName);
		// Cuts the path at the last occurrence of that segment and appends the new name:
		// "/home/lobby" with "Lobby2" becomes "/home/Lobby2".
		String NewServerPfad = Server.getDir().substring(0, Server.getDir().lastIndexOf(Server.getDir().split("/")[lastSlash])) + NewServerName;
		// Refuses to copy over an existing path.
		if (new File(NewServerPfad).exists()) {

			sender.sendMessage(Messages.getMessage("serverclonedirexists", "{SERVER}" + NewServerName + ",{DIR}" + NewServerPfad));
			return;
		}
		
		try {
			// Both paths go in as positional parameters. The copy is awaited, and a failure is
			// only printed.
			Process kopieren = new ProcessBuilder("/bin/sh", "-c", "cp -R \"$1\" \"$2\"/", "sh", Server.getDir(), NewServerPfad).start();
			kopieren.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The created server reuses the source jar name inside the copied folder. Slot choice and
		// all path checks happen in the dispatched create command.
		BungeeCord.getInstance().getPluginManager().dispatchCommand(sender, "s server " + NewServerName + " create " + NewServerPfad + "/" + Server.getJar());
		
		// Sent right after the dispatch, whatever the create command reports.
		sender.sendMessage(Messages.getMessage("servercloned", "{SERVER}" + ServerName));
		
	}

	/**
	 * Downloads a jar from a configured list into a new directory, then creates the server through
	 * the create command. The name check and the path checks run on the calling thread, and the
	 * download runs asynchronously.
	 */
	public static void installServer(final CommandSender sender, final String ServerName, String DirJar) {

		sender.sendMessage(Messages.getMessage("serverinstalling", "{SERVER}" + ServerName));

		int x = 1;
		int y = 1;
		while (y <= serverMap.size()) {
			if (serverMap.containsKey("Server" + x)) {
				if (serverMap.get("Server" + x).getServerName().equals(ServerName)) {
					sender.sendMessage(Messages.getMessage("servernamealreadyexists", "{SERVER}" + ServerName));
					return;
				} // if server.getServerName
				y++;
			} // if serverMap.containsKey
			x++;
		} // while

		Integer lastSlash = DirJar.length() - DirJar.replace("/", "").length();

		if (debugMode)
			getInstance().getLogger().info("§eDirJar: " + DirJar + " LastSlash: " + lastSlash);
		// Takes the text after the last slash as the jar key: "/home/lobby/paper_1.jar" gives
		// "paper_1.jar".
		final String Jar = DirJar.split("/")[lastSlash];
		// Swaps the last slash for "§" and keeps the text before it, so the example gives Dir
		// "/home/lobby".
		String TempDirJar = replaceLast(DirJar, "/", "§");
		final String Dir = TempDirJar.split("§")[0];
		if (debugMode)
			getInstance().getLogger().info("§eDir: " + Dir + " Jar: " + Jar);
		// The target directory must not exist yet; it is created below.
		if (new File(Dir).exists()) {

			sender.sendMessage(Messages.getMessage("serverinstalldirexists", "{SERVER}" + ServerName + ",{DIR}" + Dir));
			return;
		}

		ArrayList<String> Jars = new ArrayList<String>();
		// The accepted jar names are the keys under the Jars section of the downloadable jars
		// config.
		Jars.addAll(loadDownloadableJars().getSection("Jars").getKeys());

		Boolean JarGefunden = false;
		for (String JarPath : Jars) {

			if (Jar.equals(JarPath)) {

				JarGefunden = true;
				break;
			}
		}
		if (!JarGefunden) {

			sender.sendMessage(Messages.getMessage("serverinstalljarnotfound",
					"{SERVER}" + ServerName + ",{JAR}" + Jar + ",{JARS}" + Jars.toString().replace(",", "§")));
			return;
		}

		String _JarType;
		try {
			// The saved file name is the text before the first underscore plus ".jar":
			// "paper_1.jar" is saved as "paper.jar".
			_JarType = (Jar.split("_")[0] + ".jar");

		} catch (Exception e) {

			sender.sendMessage(Messages.getMessage("serverinstalljarwronginconfig", "{SERVER}" + ServerName + ",{JAR}" + Jar));
			return;
		}
		// JarType is the final copy of the file name that the Runnable below reads.
		final String JarType = _JarType;

		// Creates the directory and any missing parents before the download changes into it.
		new File(Dir + "/").mkdirs();

		// Runs on the proxy scheduler's async pool, so the download does not hold up the command
		// caller.
		getInstance().getProxy().getScheduler().runAsync(getInstance(), new Runnable() {

			@Override
			public void run() {

				try {
					sender.sendMessage(
							Messages.getMessage("serverinstalldownloadingjar", "{SERVER}" + ServerName + ",{JAR}" + Jar));
					// Downloads the URL stored under "Jars." plus the key into Dir as JarType.
					// inheritIO sends wget's output to the proxy's own console streams.
					Process Download = new ProcessBuilder("/bin/sh", "-c",
							"cd \"$1\"/ && wget -O \"$2\" \"$3\"", "sh", Dir, JarType, loadDownloadableJars().getString("Jars." + Jar))
							.inheritIO().start();
					Download.waitFor();
				} catch (InterruptedException | IOException e) {
					e.printStackTrace();
				}

				// Dispatched even if the download threw, in which case the create command's own
				// jar check decides.
				BungeeCord.getInstance().getPluginManager().dispatchCommand(sender,
						"s server " + ServerName + " create " + Dir + "/" + JarType);
				sender.sendMessage(Messages.getMessage("serverinstalled", "{SERVER}" + ServerName));
			}
		});
	}

	/**
	 * Maps a status code string to a label with & colour codes: "1" gives Online and "2" gives
	 * Offline. Codes 8 to 12 get bold variants, and any other string gives "&cNull". A null code
	 * throws from s.equals.
	 */
	private static String getStatusText(String s) {

		if (s.equals("1")) {

			return "&aOnline";

		} else if (s.equals("2")) {

			return "&4Offline";

		} else if (s.equals("3")) {

			return "&aStarting";

		} else if (s.equals("4")) {

			return "&9Restarting";

		} else if (s.equals("5")) {

			return "&4Stopping";

		} else if (s.equals("6")) {

			return "&cKilling";

		} else if (s.equals("7")) {

			return "&3Reloading";

		} else if (s.equals("8")) {

			return "&a&lStarting";

		} else if (s.equals("9")) {

			return "&9&lReloading";
			
		} else if (s.equals("10")) {

			return "&4&lStopping";
			
		} else if (s.equals("11")) {

			return "&c&lKilling";
			
		} else if (s.equals("12")) {

			return "&3&lReloading";
			
		} else {

			return "&cNull";
		}
	}

	// Stores the last modification time of the first config file in the status file
	private static void updateStatusDate() {

		Configuration status = loadStatus();
		// Written under the top-level "date" key, apart from the per-slot status keys.
		status.set("date", configFiles.get(0).lastModified());
		saveStatus(status);
	}
}
