package app.server.stop;

import java.io.File;
import java.io.IOException;

import app.autostart.ServerConfig;
import plugin.proxy.InventoryPlugin;

public class ForcedServerStopper extends InventoryPlugin {

	/**
	 * Stops a server that is both autostart and tempstart: STOPP.util goes into its temp copy.
	 */
	public static void stopServer(ServerConfig Server) {
		try {
			new File(tempStartDir + "/" + Server.getServerName(), "STOPP.util").createNewFile();
		} catch(IOException e) {
			e.printStackTrace();
		}
		AutoServerStopper.stopServer(Server);
	}

}
