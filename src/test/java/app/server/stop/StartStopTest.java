package app.server.stop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.ProxyFolder;

class StartStopTest {

    @TempDir
    Path root;

    @Test
    void startStopAndToggle() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root).start()) {
            Path lobby = proxy.create("Lobby", "lobby");
            proxy.run("s server Lobby start", "The server Lobby is starting!");
            proxy.awaitStatus("Lobby", "Online");
            proxy.run("s server Lobby start", "The server Lobby is online!");
            proxy.run("s server Lobby delete", "The server Lobby is online!");
            proxy.run("s server Lobby port 20500", "The server Lobby is online!");
            proxy.run("s server Lobby stop", "The server Lobby is stopping!");
            proxy.awaitStatus("Lobby", "Offline");
            proxy.run("s server Lobby toggle", "The server Lobby is starting!");
            proxy.awaitStatus("Lobby", "Online");
            proxy.run("s server Lobby toggle", "The server Lobby is stopping!");
            proxy.awaitStatus("Lobby", "Offline");
            proxy.run("s server Lobby stop", "The server Lobby is offline!");
            proxy.stop();
            assertEquals(2, Files.readAllLines(lobby.resolve("logs/latest.log")).stream().filter(l -> l.startsWith("Stopping server")).count());
        }
    }

    @Test
    void aStoppedAutostartServerStaysOffline() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root).start()) {
            Path lobby = proxy.create("Lobby", "lobby");
            proxy.run("s server Lobby autostart true", "is now true");
            proxy.run("s server Lobby start", "is starting!");
            proxy.awaitStatus("Lobby", "Online");
            proxy.run("s server Lobby stop", "is stopping!");
            proxy.awaitStatus("Lobby", "Offline");
            ProxyFolder.sleep(1000);
            proxy.run("s server Lobby info", "Status: Offline");
            proxy.stop();
            assertTrue(Files.exists(lobby.resolve("STOPP.util")));
            assertEquals(1, Files.readAllLines(lobby.resolve("logs/latest.log")).stream().filter(l -> l.startsWith("Done (")).count());
        }
    }

    @Test
    void aTempstartServerRunsInItsTempCopy() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root).start()) {
            Path lobby = proxy.create("Lobby", "lobby");
            proxy.run("s server Lobby tempstart true", "is now true");
            proxy.run("s server Lobby start", "is starting!");
            proxy.awaitStatus("Lobby", "Online");
            Path copy = root.resolve("temp/Lobby");
            assertTrue(Files.exists(copy.resolve("logs/latest.log")));
            assertFalse(Files.exists(lobby.resolve("logs")));
            proxy.run("s server Lobby stop", "is stopping!");
            proxy.awaitStatus("Lobby", "Offline");
            for (int i = 0; i < 50 && Files.exists(copy); i++) ProxyFolder.sleep(100);
            assertFalse(Files.exists(copy));
            proxy.stop();
        }
    }

    @Test
    void startupServersStartWithTheProxyAndEveryServerStopsAtEnd() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root).start()) {
            Path lobby = proxy.create("Lobby", "lobby");
            Path other = proxy.create("Other", "other");
            proxy.stop();
            proxy.edit("plugins/BSS/config.yml", "onstartupstart", List.of("Server1"));
            proxy.launch().await("Starting the start-up servers...");
            proxy.awaitStatus("Lobby", "Online");
            proxy.run("s server Other start", "is starting!");
            proxy.awaitStatus("Other", "Online");
            proxy.stop();
            assertTrue(Files.readString(lobby.resolve("logs/latest.log")).contains("Stopping server"));
            assertTrue(Files.readString(other.resolve("logs/latest.log")).contains("Stopping server"));
            assertEquals("2", proxy.yaml("plugins/BSS/status.yml").getString("Server2.status"));
            assertEquals("bungeeEnd", proxy.yaml("plugins/BSS/status.yml").getString("Server2.group"));
        }
    }

    @Test
    void updateReplacesTheStatusJarsOnceEveryServerIsOffline() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root).start()) {
            Path lobby = proxy.create("Lobby", "lobby");
            Files.createFile(lobby.resolve("plugins/BSS2.0.jar"));
            proxy.run("s server Lobby start", "is starting!");
            proxy.awaitStatus("Lobby", "Online");
            proxy.run("s update", "All Servers must be Offline to Update!");
            proxy.run("s server Lobby stop", "is stopping!");
            proxy.awaitStatus("Lobby", "Offline");
            Files.delete(lobby.resolve("plugins/BSS-Status.jar"));
            proxy.run("s update", "All Status.jars in every server got replaced!");
            proxy.stop();
            assertTrue(Files.exists(lobby.resolve("plugins/BSS-Status.jar")));
            assertFalse(Files.exists(lobby.resolve("plugins/BSS2.0.jar")));
        }
    }
}
