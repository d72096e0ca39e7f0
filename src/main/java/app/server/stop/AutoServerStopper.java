package app.server.stop;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import app.autostart.ServerConfig;
import app.server.setup.DataInit;
import plugin.proxy.InventoryPlugin;

public class AutoServerStopper extends InventoryPlugin {

	/**
	 * Stops a tempstart server, then deletes its temp copy once it has ended.
	 */
	public static void stopServer(ServerConfig Server) {
		Process Script = DataInit.processes.get(Server.getConfigServer());
		ServerStopHandler.stopServer(Server);
		if(Script == null) return;
		Path TempDir = new File(tempStartDir, Server.getServerName()).toPath();
		getInstance().getProxy().getScheduler().runAsync(getInstance(), () -> {
			try {
				Script.waitFor();
				if(!Files.exists(TempDir)) return;
				try(Stream<Path> TempFiles = Files.walk(TempDir)) {
					TempFiles.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			} catch(IOException | InterruptedException e) {
				e.printStackTrace();
			}
		});
	}

}
