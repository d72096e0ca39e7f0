package app.server.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.ProxyFolder;
import net.md_5.bungee.config.Configuration;

class StartTest {

    @TempDir
    Path root;

    @Test
    void firstStartWritesTheDefaultFilesAndKeepsTheProxyFolder() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root)) {
            // wget is missing, and its install prints more than a pipe holds
            Path bin = Files.createDirectories(proxy.proxy.resolve("bin"));
            Files.writeString(bin.resolve("dpkg"), "#!/bin/sh\nexit 1\n");
            Files.writeString(bin.resolve("apt-get"), "#!/bin/sh\nhead -c 300000 /dev/zero\n");
            for (String command : new String[] { "dpkg", "apt-get" }) bin.resolve(command).toFile().setExecutable(true);
            proxy.launch().await("Packet wget could not be installed!");
            proxy.stop();
            Configuration config = proxy.yaml("plugins/BSS/config.yml");
            assertEquals("20010", config.getString("Server1.port"));
            assertEquals("20200", config.getString("Server20.port"));
            assertEquals(false, config.getBoolean("Server1.enabled"));
            assertTrue(proxy.yaml("plugins/BSS/jars.yml").getSection("Jars").getKeys().contains("spigot_1-8-8"));
            assertEquals(0, proxy.yaml("plugins/BSS/serverconfigs.yml").getInt("Server20.configs"));
            Configuration status = proxy.yaml("plugins/BSS/status.yml");
            assertEquals(config.getString("tempstartdir"), status.getString("lasttempdir"));
            assertEquals("2", status.getString("Server1.status"));
            Configuration bungee = proxy.yaml("config.yml");
            assertEquals(List.of("NO-SERVERS"), ((java.util.Map<?, ?>) bungee.getList("listeners").get(0)).get("priorities"));
            assertEquals("localhost:12345", bungee.getString("servers.NO-SERVERS.address"));
            assertTrue(Files.exists(proxy.proxy.resolve("plugins/BSS.jar")));
        }
    }

    @Test
    void aConfigEditedByHandOnAFirstStartIsReloadedAtTheFirstCommand() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root).launch()) {
            proxy.edit("plugins/BSS/config.yml", "languagefile", "language_XX.yml");
            proxy.run("s server Nobody info", "The language file language_XX.yml could not be found");
            proxy.run("s server Nobody info", "The server Nobody does not exist!");
            assertEquals("language_EN.yml", proxy.yaml("plugins/BSS/config.yml").getString("languagefile"));
            // jars.yml is still read from its own file after the reload
            proxy.run("tab s server Nobody install " + root + "/pap", root + "/paper_1-15-2");
            proxy.stop();
        }
    }

    @Test
    void aServerThatCannotBeLoadedIsToldOnTheConsole() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root).start()) {
            proxy.create("Lobby", "lobby");
            proxy.edit("plugins/BSS/config.yml", "Server1.port", "abc");
            proxy.run("s server Lobby info", "The port of Server1 is not a number!");
            proxy.edit("plugins/BSS/config.yml", "Server1.port", "20010");
            proxy.edit("plugins/BSS/config.yml", "Server1.dir", root + "/gone");
            proxy.run("s server Lobby info", "The folder " + root + "/gone does not exist!");
            proxy.await("The server Lobby does not exist!");
            proxy.stop();
        }
    }
}
