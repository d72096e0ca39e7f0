package app.server.setup;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.config.Configuration;
import plugin.proxy.InventoryPlugin;

public class ConfigLoader extends InventoryPlugin {

	/**
	 * Registers the group at that slot of groups.yml and drops the servers that are no longer loaded from it.
	 */
	public static void loadGroup(int GroupZahl) {
		Configuration Groups = loadGroups();
		String GroupName = Groups.getString(GroupZahl + ".name");
		groupNumbers.put(GroupName, GroupZahl);
		if(!groupNames.contains(GroupName)) groupNames.add(GroupName);
		List<String> Servers = new ArrayList<>((List<String>) Groups.getList(GroupZahl + ".servers"));
		if(Servers.retainAll(serverList)) {
			Groups.set(GroupZahl + ".servers", Servers);
			saveGroups(Groups);
		}
	}

}
