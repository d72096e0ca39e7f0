package app.server.stop;

import java.io.File;
import java.io.IOException;

import app.autostart.ServerConfig;
import plugin.proxy.InventoryPlugin;

public class ServerSignalHandler extends InventoryPlugin {

	/**
	 * Stops an autostart server: STOPP.util keeps AutoStart.sh from starting it again.
	 */
	public static void stopServer(ServerConfig Server) {
		try {
			new File(Server.getDir(), "STOPP.util").createNewFile();
		} catch(IOException e) {
			e.printStackTrace();
		}
		ServerStopHandler.stopServer(Server);
	}

}
