package app.autostart;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.ProxyFolder;

class FallbackListenerTest {

    @TempDir
    Path root;

    @Test
    void kickedPlayersGoToAFallbackServer() throws Exception {
        try (ProxyFolder proxy = new ProxyFolder(root).start()) {
            proxy.create("A", "a");
            proxy.create("B", "b");
            proxy.stop();
            proxy.edit("plugins/BSS/config.yml", "fallbacksystem.servers", List.of("Server1", "Server2"));
            proxy.launch().run("connect k A", "k connected to A");
            // autobalance with no fallback server online: the kick goes ahead
            proxy.run("kick k", "k disconnected");
            proxy.run("s server A start", "is starting!");
            proxy.run("s server B start", "is starting!");
            proxy.awaitStatus("A", "Online");
            proxy.awaitStatus("B", "Online");
            proxy.run("connect x1 A", "x1 connected to A");
            proxy.run("connect x2 A", "x2 connected to A");
            proxy.run("connect y1 B", "y1 connected to B");
            proxy.run("connect k A", "k connected to A");
            // autobalance: B has fewer players
            proxy.run("kick k", "k connected to B");
            proxy.edit("plugins/BSS/config.yml", "fallbacksystem.autobalance", false);
            // without autobalance: the first listed server
            proxy.run("kick k", "k connected to A");
            proxy.edit("plugins/BSS/config.yml", "fallbacksystem.enabled", false);
            proxy.run("kick k", "k disconnected");
            proxy.stop();
        }
    }
}
