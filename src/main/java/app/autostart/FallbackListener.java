/*
 * Turns a kick from a backend server into a move to a fallback server when
 * "fallbacksystem.enabled" is set in the plugin config. With autobalance on, it keeps the listed
 * servers whose status entry is "1" and sends the player to the one with the fewest players.
 * Counts are cached in a map shared by both handlers. The map is cleared once the player recorded
 * as "FirstPlayer" finishes connecting, so the next kick reads live counts again.
 */
package app.autostart;

import java.util.ArrayList;
import java.util.HashMap;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.event.ServerKickEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.event.EventHandler;
import plugin.proxy.InventoryPlugin;

public class FallbackListener extends InventoryPlugin implements Listener {

    /**
     * Registering in the constructor means events reach this instance as soon as it is built, tied
     * to the given owning plugin.
     */
    public FallbackListener(Plugin plugin) {
        ProxyServer.getInstance().getPluginManager().registerListener(plugin, this);
    }

    /**
     * Maps each fallback config key to a cached player count kept as a string, plus a
     * "FirstPlayer" entry naming the first player kicked in the current burst.
     */
    HashMap<String, String> serverPlayerCounts = new HashMap<>();

    @EventHandler
    public void onServerKick(ServerKickEvent event) {
        Configuration Config = loadPluginConfig();

        if (debugMode) getInstance().getLogger().info("§ePlayer §a" + event.getPlayer() + " §egot kicked from §a"+ event.getKickedFrom().getName() + "§e! " +
                "Reason: §c" + event.getKickReason());

        if (Config.getBoolean("fallbacksystem.enabled")) {

            ArrayList<String> FallbackServers = null;

            try {

                // If the list is missing or has the wrong type, the handler returns before
                // cancelling, so the kick goes ahead as normal.
                FallbackServers = (ArrayList<String>) Config.getList("fallbacksystem.servers");

            } catch (Exception eX) {
                return;
            }

            // Cancelling keeps the player on the proxy so the connect call below can move them;
            // each later path either connects or cancels this again.
            event.setCancelled(true);

            if (Config.getBoolean("fallbacksystem.autobalance")) {

                if (debugMode) getInstance().getLogger().info("§eFallbackConfigServers: " + FallbackServers.toString());

                Configuration Status = loadStatus();

                for (int index = 0; index < FallbackServers.size(); index++) {
                    // After a removal, index-- makes the loop check the element that moved into
                    // this slot. For example, with [a,b,c] and a offline, a is removed, index goes
                    // back to 0, and b is checked next.
                    if (!Status.getString(FallbackServers.get(index) + ".status").equals("1")) {
                        FallbackServers.remove(index);
                        index--;
                    }
                }

                if (debugMode) getInstance().getLogger().info("§eFallbackConfigServersOnline: " + FallbackServers.toString());

                // This start value is above any expected count, so the first online server always
                // becomes the current minimum.
                Integer LastMinimumPlayers = 99999;
                String MinimumPlayersConfigServer = "";

                for (String ConfigServer : FallbackServers) {

                    ServerInfo TempServer = ProxyServer.getInstance().getServerInfo(Config.getString(ConfigServer + ".servername"));

                    // Only the first kick of a burst records its player; later kicks leave the
                    // entry as it is until onServerConnected clears the map.
                    if (!serverPlayerCounts.containsKey("FirstPlayer")) serverPlayerCounts.put("FirstPlayer", event.getPlayer().getName());

                    // Live counts are read only once per burst and then increased locally below,
                    // so quick kicks spread out before real counts catch up. For example,
                    // with A=3 and B=3 the first kick picks A (strict < keeps the earlier server
                    // on ties), A becomes 4, and the next kick picks B.
                    if (!serverPlayerCounts.containsKey(ConfigServer)) {
                        serverPlayerCounts.put(ConfigServer,String.valueOf(TempServer.getPlayers().size()));
                    }

                    if (debugMode) getInstance().getLogger().info("§eTempServer: " + ConfigServer + " Spieler: " + serverPlayerCounts.get(ConfigServer));

                    if (Integer.valueOf(serverPlayerCounts.get(ConfigServer)) < LastMinimumPlayers) {
                        LastMinimumPlayers = Integer.valueOf(serverPlayerCounts.get(ConfigServer));
                        MinimumPlayersConfigServer = ConfigServer;
                    }

                }

                if (debugMode) {
                    getInstance().getLogger().info("§eFallbackServer: " + MinimumPlayersConfigServer + " Spieler: " + LastMinimumPlayers);
                    getInstance().getLogger().info("§ePlayerCounts: " + serverPlayerCounts.toString());
                }

                // With no fallback server online, the kick goes ahead.
                if (MinimumPlayersConfigServer.isEmpty()) {
                    event.setCancelled(false);
                    return;
                }

                // The chosen config key is turned into a proxy server through its ".servername"
                // entry.
                ServerInfo FallbackServer = ProxyServer.getInstance().getServerInfo(Config.getString(MinimumPlayersConfigServer + ".servername"));

                // Raising the cached count makes the next kick in the same burst see this server
                // as fuller, which is what spreads players out.
                serverPlayerCounts.put(MinimumPlayersConfigServer, String.valueOf(Integer.valueOf(serverPlayerCounts.get(MinimumPlayersConfigServer)) + 1));
                event.getPlayer().connect(FallbackServer);

            } else {
                //Not Balanced
                ServerInfo FallbackServer = ProxyServer.getInstance().getServerInfo(Config.getString(FallbackServers.get(0) + ".servername"));
                // Without balancing, the first listed server is used whatever its status.
                event.getPlayer().connect(FallbackServer);
            }

        }

    }

    @EventHandler
    public void onServerConnected(ServerConnectedEvent event) {
        // Only the burst's first player reaching a server resets the cache, so a later burst
        // starts from fresh live counts.
        if (event.getPlayer().getName().equals(serverPlayerCounts.get("FirstPlayer"))) {
            serverPlayerCounts.clear();
        }
    }

}
