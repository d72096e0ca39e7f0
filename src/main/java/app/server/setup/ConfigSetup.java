package app.server.setup;

import app.autostart.ServerAutoStart;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;

public class ConfigSetup extends InventoryPlugin {

	public static void createDefaults() {
		if(configFiles.get(0).length() == 0) {
    		final Configuration bss = loadPluginConfig();
			bss.set("tempstartdir", "/home/TempServer");
			bss.set("serversdir", "/");
			bss.set("ip", "localhost");
			bss.set("socketport", "9898");
			bss.set("languagefile", "language_EN.yml");
    		final ArrayList<String> startupstart = new ArrayList<String>();
    				startupstart.add("Server1");
    		bss.set("onstartupstart", startupstart);
    		final ArrayList<String> priorities = new ArrayList<String>();
    				priorities.add("Server1");
    		bss.set("firstjoinservers", priorities);
			bss.set("fallbacksystem.enabled", true);
			bss.set("fallbacksystem.autobalance", true);
    		final ArrayList<String> fallbacks = new ArrayList<String>();
    				fallbacks.add("Server1");
    		bss.set("fallbacksystem.servers", fallbacks);
			bss.set("serverstatuschangelog", true);
			bss.set("groupstatuschangelog", true);
			bss.set("automaticlly.changeip_forward", true);
			bss.set("automaticlly.changebungeecord", true);
			bss.set("automaticlly.changeonline_mode", true);
			bss.set("automaticlly.changeeula", true);
			bss.set("config.info.configcreated", true);
			bss.set("config.info.configrenamed", true);
			bss.set("config.info.parameteradded", true);
			bss.set("config.info.parameterchanged", true);
    		int port = 10;
    		for(int i = 1; i<= serverSlots ; i++) {
    			bss.set("Server"+i+".enabled", false);
    			bss.set("Server"+i+".autostart", false);
    			bss.set("Server"+i+".tempstart", false);
    			bss.set("Server"+i+".servername", "Servername");
    			bss.set("Server"+i+".dir", "/home/Server");
        		if(port<100) bss.set("Server"+i+".port", "200"+port);
    			else bss.set("Server"+i+".port", "20"+port);
    			bss.set("Server"+i+".motd", "Server"+i);
    			bss.set("Server"+i+".ram", "-Xms128M -Xmx1G");
    			bss.set("Server"+i+".jar", "spigot.jar");
    			port += 10;
    		}
			bss.set("debug", false);
    		savePluginConfig(bss);
    	}
		return;
	}
	
	public static boolean reload() {
		boolean error = selectLanguageFile();
		if(error) return error;
		error = ServerAutoStart.loadServers();
		cleanTempDirs();
		Configuration Config = loadPluginConfig();
		debugMode = Config.getBoolean("debug");
		return error;
	}
	
	public static boolean selectLanguageFile() {
		if(!loadPluginConfig().getString("languagefile").isEmpty()) {
	    	File[] liste = new File(dataPath + "/language").listFiles();
	    	Boolean gefunden = false;
	    	for (File datei : liste) {
	    		if(loadPluginConfig().getString("languagefile").equalsIgnoreCase(datei.getName())) gefunden = true;
	    	}
	    	if(!gefunden) {
	    		Configuration Config = loadPluginConfig();
	    		Config.set("languagefile", "language_EN.yml");
	    	   	console.sendMessage(("§9BSS §7| §cThe language file §e" + loadPluginConfig().getString("languagefile")) + " §ccould not be found in the dir §e" + dataPath+"/language/");
				savePluginConfig(Config);
	    		return true;
	    	}
	    	configFiles.set(configFiles.size()-1, new File(dataPath + "/language", loadPluginConfig().getString("languagefile")));
		}
		return false;
	}
	
	public static void cleanTempDirs() {
		try {
			Configuration Config = loadPluginConfig();
			Configuration ConfigStatus = loadStatus();
			Path Tempdir = Paths.get(Config.getString("tempstartdir"));
			Path LastTempdir = Paths.get(ConfigStatus.getString("lasttempdir"));
			if(!Tempdir.toString().equals(LastTempdir.toString())) {
				if (Files.exists(LastTempdir)) {
					Boolean ServerOnline = false;
					for(int x = 0; x < tempstartServers.size(); x++) {
						if(ConfigStatus.getString(tempstartServers.get(x) + ".status").equals("1")) {
							ServerOnline = true;
							break;
						}
					}
					if(!ServerOnline) Files.walk(LastTempdir)
					.map(Path::toFile)
				    .sorted((o1, o2) -> -o1.compareTo(o2))
				    .forEach(File::delete);
				} else {
					ConfigStatus.set("lasttempdir", Tempdir.toString());
				}
				saveStatus(ConfigStatus);
			}
		    if (Files.exists(Tempdir)) {
				for(int x = 0; x < tempstartServers.size(); x++) {
					if(ConfigStatus.getString(tempstartServers.get(x) + ".status").equals("2")) {
						Path Server = Paths.get(Tempdir + "/" + Config.getString(tempstartServers.get(x) + ".servername"));
						if ((Files.exists(Server))) Files.walk(Server)
						.map(Path::toFile)
					    .sorted((o1, o2) -> -o1.compareTo(o2))
					    .forEach(File::delete);
					}
				}
		    } else {
		    	Files.createDirectory(Tempdir);
		    }
			tempStartDir = Config.getString("tempstartdir");
        } catch (IOException e) { 
        e.printStackTrace(); 
        }
	}

}
