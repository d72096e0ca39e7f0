package app.server.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.autostart.Messages;
import app.autostart.ServerAutoStart;
import app.autostart.ServerConfig;
import app.autostart.ServerDirectories;
import app.server.setup.DataInit;
import app.server.setup.UpdateChecker;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;
import plugin.proxy.InventoryPlugin;

/**
 * The console command /s.
 */
public class MainCommand extends Command implements TabExecutor {

	public MainCommand() {
		super("s", "bss.admin");
	}

	// One command at a time, and not while a server's output task writes its status
	@Override
	public void execute(CommandSender sender, String[] args) {
		synchronized(InventoryPlugin.class) {
			run(sender, args);
		}
	}

	private void run(CommandSender sender, String[] args) {
		// Reloads when config.yml was edited by hand
		if(UpdateChecker.reloadIfChanged()) return;
		if(args.length == 1 && args[0].equalsIgnoreCase("update")) {
			UpdateStatusCommand.update(sender);
			return;
		}
		if(args.length >= 3 && args[0].equalsIgnoreCase("server")) {
			String ServerName = args[1];
			String Value = args.length > 3 ? args[3] : "";
			String Flag = args.length > 3 ? args[3] : " ";
			switch(args[2].toLowerCase()) {
			case "create": ServerCommands.createServer(sender, ServerName, Value); return;
			case "install": ServerCommands.installServer(sender, ServerName, Value); return;
			case "delete": ServerCommands.deleteServer(sender, ServerName); return;
			case "info": ServerCommands.showInfo(sender, ServerName); return;
			case "autostart": ServerCommands.setAutostart(sender, ServerName, Flag); return;
			case "tempstart": ServerCommands.setTempstart(sender, ServerName, Flag); return;
			case "rename": ServerCommands.renameServer(sender, ServerName, Value); return;
			case "dir": ServerCommands.setDirectory(sender, ServerName, Value); return;
			case "port": ServerCommands.setPort(sender, ServerName, Value); return;
			case "motd": ServerCommands.setMotd(sender, ServerName, String.join(" ", Arrays.copyOfRange(args, 3, args.length))); return;
			case "ram": ServerCommands.setRam(sender, ServerName, Value); return;
			case "clone": ServerCommands.cloneServer(sender, ServerName, Value); return;
			case "start":
				ServerConfig Server = InventoryPlugin.serverMap.get(ServerAutoStart.findConfigKey(ServerName));
				if(Server == null) sender.sendMessage(Messages.getMessage("servernotfound", "{SERVER}" + ServerName));
				else DataInit.startServer(sender, Server);
				return;
			case "stop": StopServerCommand.stopServer(sender, ServerName); return;
			case "toggle": StopServerCommand.toggleServer(sender, ServerName); return;
			default: break;
			}
		}
		Messages.sendMessage(sender, "help", "");
	}

	@Override
	public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
		if(args.length != 4 || !args[0].equalsIgnoreCase("server")) return Collections.emptyList();
		ArrayList<String> Dirs = null;
		if(args[2].equalsIgnoreCase("create") || args[2].equalsIgnoreCase("dir")) Dirs = ServerDirectories.listDirectories(args[3], true);
		else if(args[2].equalsIgnoreCase("install")) Dirs = ServerDirectories.listDirectories(args[3], false);
		return Dirs == null ? Collections.<String>emptyList() : Dirs;
	}

}
