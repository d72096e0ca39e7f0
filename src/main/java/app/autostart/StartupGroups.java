package app.autostart;

import java.util.ArrayList;

import app.server.command.GroupManager;
import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;

public class StartupGroups extends InventoryPlugin {

    /**
     * Takes the first group number from 0 to 50 not already in groups; if none is free, or
     * groupNumbers is empty, slot 0 is used.
     */
    public static void startServers() {
        Configuration groups = loadGroups();
        Configuration config = loadPluginConfig();

        int Group = 0;
        if(groupNumbers.size() >= 1){
            for (int x = 0; x < 51; x++){
                if(!groups.contains(x+"")){
                    Group = x;
                    // Setting x to 51 ends the search at the first free number.
                    x = 51;
                }
            }
        }

        ArrayList<String> Servers = new ArrayList<>();
        try{
            Servers = (ArrayList<String>) config.getList("onstartupstart");
        } catch (Exception e) {
            return;
        }

        boolean removed = false;
        for (int x = 0, y = Servers.size(); y>x; x++){
            if(!enabledServers.containsKey(config.getString(Servers.get(x) + ".servername"))){
                console.sendMessage(Messages.getMessage("onstartupserverremoved", "{SERVER}"+Servers.get(x)));
                Servers.remove(x);
                removed = true;
                // Stepping back keeps the element that moved into slot x from being skipped.
                x--;
                y--;
            }
        }
        // The config is saved only when an entry was dropped.
        if(removed){
            config.set("onstartupstart", Servers);
            savePluginConfig(config);
        }

        if(Servers.size() == 0){
            return;
        }
        groups.set("groups", groups.getInt("groups") + 1);
        groups.set(Group + ".name", "bungeeStart");
        groups.set(Group + ".item", "BOOK");
        groups.set(Group + ".statusmessage", false);
        groups.set(Group + ".servers", Servers);
        groups.set(Group + ".bungee.status", 0);
        groups.set(Group + ".bungee.nummer", 0);
        groups.set(Group + ".bungee.player", " ");
        // The group is registered under "bungeeStart" before it is started by that name.
        groupNumbers.put("bungeeStart", Group);
        saveGroups(groups);
        console.sendMessage(Messages.getMessage("onstartupserverstarting", ""));
        GroupManager.startGroup("bungeeStart", console);
        return;
    }
}
