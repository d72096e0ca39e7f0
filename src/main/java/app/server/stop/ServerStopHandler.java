package app.server.stop;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.autostart.ServerConfig;
import app.server.setup.DataInit;
import plugin.proxy.InventoryPlugin;

public class ServerStopHandler extends InventoryPlugin {

	/**
	 * Writes "stop" to the console of the server.
	 */
	public static void stopServer(ServerConfig Server) {
		Process Script = DataInit.processes.get(Server.getConfigServer());
		if(Script == null) return;
		try {
			OutputStream Console = Script.getOutputStream();
			Console.write("stop\n".getBytes(StandardCharsets.UTF_8));
			Console.flush();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

}
