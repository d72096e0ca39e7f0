/*
 * Stops every server in serverList by writing a temporary "bungeeEnd" group into the groups
 * config, mapping that name to its number, and handing it to GroupManager.stopGroup.
 */
package app.autostart;

import app.server.command.GroupManager;
import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;

public class GroupCreator extends InventoryPlugin {

    public static void stopServers() {

        Configuration groups = loadGroups();
        int Group = 0;

        // With known groups, the first free key from 0 to 50 is taken. For example, if keys 0 and
        // 1 exist, the group becomes 2. With no known groups it stays 0.
        if (groupNumbers.size() >= 1) {
            for (int x = 0; x < 51; x++) {
                if (!groups.contains(x + "")) {
                    Group = x;
                    break;
                }
            }
        }

        // The stored group counter is raised to match the added entry.
        groups.set("groups", groups.getInt("groups") + 1);
        groups.set(Group + ".name", "bungeeEnd");
        groups.set(Group + ".item", "BOOK");
        groups.set(Group + ".statusmessage", false);
        groups.set(Group + ".servers", serverList);
        groups.set(Group + ".bungee.status", 0);
        groups.set(Group + ".bungee.nummer", 0);
        groups.set(Group + ".bungee.player", " ");

        // Stopping is requested by name, so the name must resolve to the new number in
        // groupNumbers.
        groupNumbers.put("bungeeEnd", Group);

        saveGroups(groups);

        console.sendMessage(Messages.getMessage("ending", ""));
        // The temporary group holds every config key in serverList, so this one call covers all of
        // them.
        GroupManager.stopGroup("bungeeEnd", console);

    }

}
