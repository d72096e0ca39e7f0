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
            proxy.create("A", "a");
            // a motd change registers A with the proxy
            proxy.run("s server A motd Welcome", "was changed");
            proxy.create("B", "b");
            proxy.run("s server A start", "is starting!");
            proxy.awaitStatus("A", "Online");
            proxy.run("s server B motd Hello", "[A] bss:update server:Server2");
            proxy.stop();
        }
    }
}
