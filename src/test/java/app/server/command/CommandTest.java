package app.server.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import app.ProxyFolder;
import net.md_5.bungee.config.Configuration;

class CommandTest {

    @TempDir
    Path root;

    @Test
    void createChecksTheJarTheFolderAndTheName() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root).start()) {
            Path lobby = proxy.server("lobby");
            proxy.run("s server Lobby create " + lobby + "/foo.txt", "The file foo.txt is not a jar!");
            proxy.run("s server Lobby create " + root + "/nothing/spigot.jar", "The folder " + root + "/nothing does not exist!");
            proxy.run("s server Lobby create " + lobby + "/spigot.jar", "The server Lobby was created!");
            proxy.await("Status: Offline");
            proxy.run("s server Lobby create " + lobby + "/spigot.jar", "A server named Lobby already exists!");
            proxy.run("s server Lobby info", "Port: 20010");
            for (int slot = 2; slot <= 20; slot++) proxy.edit("plugins/BSS/config.yml", "Server" + slot + ".enabled", true);
            proxy.run("s server Other create " + lobby + "/spigot.jar", "There is no free server slot for Other!");
            proxy.stop();
            Configuration config = proxy.yaml("plugins/BSS/config.yml");
            assertTrue(config.getBoolean("Server1.enabled"));
            assertEquals("Lobby", config.getString("Server1.servername"));
            assertEquals(lobby.toString(), config.getString("Server1.dir"));
            assertEquals("2", proxy.yaml("plugins/BSS/status.yml").getString("Server1.status"));
            assertTrue(Files.readString(lobby.resolve("server.properties")).contains("server-port=20010"));
        }
    }

    @Test
    void settingsAreCheckedAndSaved() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root).start()) {
            Path lobby = proxy.create("Lobby", "lobby");
            Path other = proxy.server("other");
            proxy.run("s server Lobby autostart true", "Autostart of Lobby is now true!");
            proxy.run("s server Lobby autostart", "Autostart of Lobby is now false!");
            proxy.run("s server Lobby autostart maybe", "Autostart of Lobby takes true or false!");
            proxy.run("s server Lobby tempstart", "Tempstart of Lobby is now true!");
            proxy.run("s server Lobby rename", "Type the new name of Lobby!");
            proxy.run("s server Lobby rename Hub", "The server Lobby is now named Hub!");
            Files.copy(other.resolve("spigot.jar"), other.resolve("paper.jar"));
            proxy.run("s server Hub dir " + other + "/paper.jar", "The folder of Hub was changed from " + lobby + "/spigot.jar to " + other + "/paper.jar!");
            proxy.run("s server Hub port 123", "The port takes 5 digits!");
            proxy.run("s server Hub port 20500", "The port of Hub was changed from 20010 to 20500!");
            proxy.run("s server Hub motd Hello there", "The motd of Hub was changed from Server1 to Hello there!");
            proxy.run("s server Hub ram 2G", "Type the ram as <min>-<max>");
            proxy.run("s server Hub ram 512M-2G", "The ram of Hub was changed from 128M-1G to 512M-2G!");
            proxy.run("s server Hub info", "Status: Offline");
            proxy.stop();
            Configuration config = proxy.yaml("plugins/BSS/config.yml");
            assertEquals("Hub", config.getString("Server1.servername"));
            assertEquals(other.toString(), config.getString("Server1.dir"));
            assertEquals("paper.jar", config.getString("Server1.jar"));
            assertEquals("20500", config.getString("Server1.port"));
            assertEquals("Hello there", config.getString("Server1.motd"));
            assertEquals("-Xms512M -Xmx2G", config.getString("Server1.ram"));
            assertFalse(config.getBoolean("Server1.autostart"));
            assertTrue(config.getBoolean("Server1.tempstart"));
            assertEquals("localhost:20500", proxy.yaml("config.yml").getString("servers.Hub.address"));
        }
    }

    @Test
    void cloneCopiesTheFolderAndDeleteBringsBackTheBlankSlot() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root).start()) {
            proxy.create("Lobby", "lobby/lobby");
            proxy.run("s server Nobody clone Copy", "The server Nobody does not exist!");
            proxy.run("s server Lobby clone Copy", "The server Copy was created!");
            proxy.await("The server Lobby was cloned!");
            assertTrue(Files.exists(root.resolve("servers/lobby/Copy/spigot.jar")));
            proxy.run("s server Lobby delete", "The server Lobby was deleted!");
            proxy.run("s server Lobby info", "The server Lobby does not exist!");
            proxy.stop();
            Configuration config = proxy.yaml("plugins/BSS/config.yml");
            assertFalse(config.getBoolean("Server1.enabled"));
            assertEquals("Servername", config.getString("Server1.servername"));
            assertEquals("/home/Server", config.getString("Server1.dir"));
            assertEquals("20010", config.getString("Server1.port"));
            assertEquals("Copy", config.getString("Server2.servername"));
            assertEquals(root + "/servers/lobby/Copy", config.getString("Server2.dir"));
        }
    }

    @Test
    void installDownloadsTheJarOfJarsYml() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] jar = Files.readAllBytes(Path.of("../stubs/target/BungeeCord-game.jar"));
        http.createContext("/spigot.jar", exchange -> {
            exchange.sendResponseHeaders(200, jar.length);
            exchange.getResponseBody().write(jar);
            exchange.close();
        });
        http.start();
        try (ProxyFolder proxy = new ProxyFolder(root).start()) {
            proxy.edit("plugins/BSS/jars.yml", "Jars.spigot_test", "http://127.0.0.1:" + http.getAddress().getPort() + "/spigot.jar");
            String jars = proxy.run("s server Fresh install " + root + "/fresh/spigot_nope", "The jar spigot_nope for Fresh is not in jars.yml");
            assertTrue(jars.endsWith(proxy.yaml("plugins/BSS/jars.yml").getSection("Jars").getKeys().toString()), jars);
            proxy.run("s server Fresh install " + root + "/fresh/spigot_test", "The server Fresh was created!");
            proxy.await("The server Fresh was installed!");
            proxy.stop();
            assertEquals(jar.length, Files.size(root.resolve("fresh/spigot.jar")));
        } finally {
            http.stop(0);
        }
    }

    @Test
    void tabCompletesFoldersAndJars() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root).start()) {
            Path lobby = proxy.server("lobby");
            proxy.run("tab s server X create " + root + "/servers/lo", root + "/servers/lobby");
            proxy.run("tab s server X dir " + lobby + "/", lobby + "/spigot.jar");
            proxy.stop();
        }
    }
}
