package plugin.proxy;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.ProxyFolder;

class MessageSenderTest {

    @TempDir
    Path root;

    @Test
    void aChangeReachesTheRunningServers() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root).start()) {
            proxy.run("s server A create " + proxy.server("a") + "/spigot.jar", "was created");
            // a motd change registers A with the proxy
            proxy.run("s server A motd Welcome", "was changed");
            proxy.run("s server B create " + proxy.server("b") + "/spigot.jar", "was created");
            proxy.run("s server A start", "is starting!");
            proxy.awaitStatus("A", "Online");
            proxy.run("s server B motd Hello", "[A] bss:update server:Server2");
            proxy.stop();
        }
    }
}
