package app.autostart;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import plugin.proxy.InventoryPlugin;

public class ServerDirectories extends InventoryPlugin {

    public static ArrayList<String> listDirectories(String Dir, boolean withJars){
        try{
            // A value without any slash is not taken as a path, so the configured servers
            // directory is listed instead.
            if(!Dir.contains("/")){
                Dir = loadPluginConfig().getString("serversdir");
            }

            Process CheckVerzeichnis = new ProcessBuilder("/bin/sh","-c","ls -d "+shellQuote(Dir)+"*/").start();
            BufferedReader brV = new BufferedReader(new InputStreamReader(CheckVerzeichnis.getInputStream()));
            ArrayList<String> Dirs = new ArrayList<>();
            String line = brV.readLine();
            while (line != null){
                line = line.substring(0, line.length() - 1);
                Dirs.add(line);
                line = brV.readLine();
            }
            brV.close();

            Process CheckJar = null;
            if(withJars){
                CheckJar = new ProcessBuilder("/bin/sh","-c","ls -d "+shellQuote(Dir)+"*.jar").start();
                BufferedReader brVJar = new BufferedReader(new InputStreamReader(CheckJar.getInputStream()));
                line = brVJar.readLine();
                while (line != null){
                    Dirs.add(line);
                    line = brVJar.readLine();
                }
                brVJar.close();
            }

            // With no match on disk, names are suggested from the downloadable jar keys instead.
            if(Dirs.isEmpty()){
                String TempDir = replaceLast(Dir, "/", "§");
                // The "$" keeps a trailing empty part from being dropped by split: "servers/"
                // gives "servers§$", so part 1 is "$", meaning nothing follows the first slash.
                String TempDirDollar = TempDir + "$";
                if(TempDirDollar.split("§")[1].equals("$")){
                    for(String Key : loadDownloadableJars().getSection("Jars").getKeys()){
                        if(Dir.endsWith("/")){
                            Dirs.add(Dir + Key);
                        } else {
                            Dirs.add(Dir + "/" + Key);
                        }
                    }
                    return Dirs;
                } else {
                    // With a partial name such as "servers/pap", only keys containing "pap" are
                    // kept, prefixed with "servers/".
                    for(String Key : loadDownloadableJars().getSection("Jars").getKeys()){
                        if(Key.contains(TempDir.split("§")[1])){
                            Dirs.add(TempDir.split("§")[0] + "/" + Key);
                        }
                    }
                    return Dirs;
                }
            } else {
                return Dirs;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null, not an empty list, is returned when starting or reading the shell fails.
        return null;
    }

    public static ArrayList<String> listServerDirectories(String Dir, String ServerName){
        String StandardDir = "";
        if(ServerName.equals("BungeeCord")){
            // The proxy root is the data folder minus "/plugins/<plugin name>", and it ends with a
            // slash so it can be stripped as a prefix.
            StandardDir = getInstance().getDataFolder().getAbsolutePath().replace("/plugins/" + getInstance().getDescription().getName(), "") + "/";
        } else {
            String ConfigServer = ServerAutoStart.findConfigKey(ServerName);
            StandardDir = loadPluginConfig().getString(ConfigServer + ".dir") + "/";
        }
        // From here on, Dir is relative to the server's base directory.
        Dir = Dir.replace(StandardDir, "");

        try{
            Process CheckVerzeichnis = new ProcessBuilder("/bin/sh","-c","ls -d "+shellQuote(StandardDir+Dir)+"*/").start();
            BufferedReader brV = new BufferedReader(new InputStreamReader(CheckVerzeichnis.getInputStream()));
            ArrayList<String> Dirs = new ArrayList<>();

            String line = brV.readLine();
            while (line != null){
                line = line.substring(0, line.length() - 1);
                line = line.replace(StandardDir, "");
                Dirs.add(line);
                line = brV.readLine();
            }
            brV.close();

            // Without the slash this glob matches every entry, directories included.
            Process CheckJar = new ProcessBuilder("/bin/sh","-c","ls -d "+shellQuote(StandardDir+Dir)+"*").start();
            BufferedReader brVJar = new BufferedReader(new InputStreamReader(CheckJar.getInputStream()));

            line = brVJar.readLine();
            while (line != null){
                // Entries are returned relative to the base directory.
                line = line.replace(StandardDir, "");
                Dirs.add(line);
                line = brVJar.readLine();
            }
            brVJar.close();

            return Dirs;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Quotes a path for the shell; the glob pattern appended after it stays unquoted
    private static String shellQuote(String value){
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
