package plugin.proxy;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.autostart.ServerConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

public class MessageSender extends InventoryPlugin {

    /**
     * Tells the status plug-in of every running server about a change, on the channel "bss:" + type.
     */
    public static void broadcast(String type, String message) {
        for (String ConfigServer : new ArrayList<>(runningServers)) {
            ServerConfig Server = serverMap.get(ConfigServer);
            if (Server == null) continue;
            // A server created since the proxy started is not registered with it yet.
            ServerInfo Info = ProxyServer.getInstance().getServerInfo(Server.getServerName());
            if (Info != null) Info.sendData("bss:" + type, message.getBytes(StandardCharsets.UTF_8));
        }
    }

}
