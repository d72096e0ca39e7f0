package app;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * A proxy folder laid out as the README does, run with the stand-in proxy as a child process.
 */
public class ProxyFolder implements AutoCloseable {

    public final Path root;
    public final Path proxy;
    private Process process;
    private Writer console;
    private final List<String> output = new ArrayList<>();
    private int mark;

    public ProxyFolder(Path root) throws IOException {
        this.root = root;
        this.proxy = root.resolve("proxy");
        Path utils = Files.createDirectories(proxy.resolve("plugins/BSS/utils"));
        Files.copy(Paths.get("target/BSS.jar"), proxy.resolve("plugins/BSS.jar"));
        for (String script : new String[] { "AutoStart.sh", "AutoStartTemp.sh" }) {
            Files.copy(Paths.get("../stubs/scripts", script), utils.resolve(script));
        }
        Files.createFile(utils.resolve("BSS-Status.jar"));
        Files.createDirectories(proxy.resolve("plugins/bStats"));
        Files.write(proxy.resolve("plugins/bStats/config.yml"), "enabled: false\n".getBytes(StandardCharsets.UTF_8));
    }

    /** A game server folder with the stand-in game jar, a server.properties and a plugins folder. */
    public Path server(String name) throws IOException {
        Path dir = Files.createDirectories(root.resolve("servers/" + name + "/plugins")).getParent();
        Files.copy(Paths.get("../stubs/target/BungeeCord-game.jar"), dir.resolve("spigot.jar"));
        Files.write(dir.resolve("server.properties"), "motd=A server\nserver-port=25565\n".getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /** Creates the server NAME in a new server folder. */
    public Path create(String name, String folder) throws IOException {
        Path dir = server(folder);
        run("s server " + name + " create " + dir + "/spigot.jar", "The server " + name + " was created!");
        return dir;
    }

    /** Starts the proxy once to write the default files, points tempstartdir at a temporary folder, and starts it again. */
    public ProxyFolder start() throws IOException {
        launch();
        stop();
        edit("plugins/BSS/config.yml", "tempstartdir", root.resolve("temp").toString());
        edit("plugins/BSS/status.yml", "lasttempdir", root.resolve("temp").toString());
        return launch();
    }

    /** Starts the proxy and waits for the plug-in; what it prints is awaited from its start on. */
    public ProxyFolder launch() throws IOException {
        int from;
        synchronized (output) {
            from = mark = output.size();
        }
        ProcessBuilder builder = new ProcessBuilder("java", "-jar", new File("../stubs/target/BungeeCord.jar").getAbsolutePath())
                .directory(proxy.toFile()).redirectErrorStream(true);
        // commands laid in proxy/bin come before the machine's own
        builder.environment().put("PATH", proxy.resolve("bin") + File.pathSeparator + System.getenv("PATH"));
        process = builder.start();
        console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Process started = process;
        new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(started.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null;) {
                    synchronized (output) {
                        output.add(line);
                    }
                }
            } catch (IOException ignored) {
                // the proxy ended
            }
        }).start();
        await("Enabled plugin BSS");
        mark = from;
        return this;
    }

    /** Sends a console line; what it prints is awaited from here on. */
    public ProxyFolder send(String line) throws IOException {
        synchronized (output) {
            mark = output.size();
        }
        console.write(line + "\n");
        console.flush();
        return this;
    }

    /** Waits up to 20 seconds for a printed line containing text, and returns it. */
    public String await(String text) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            synchronized (output) {
                for (int i = mark; i < output.size(); i++) {
                    if (output.get(i).contains(text)) {
                        mark = i + 1;
                        return output.get(i);
                    }
                }
            }
            sleep(50);
        }
        synchronized (output) {
            return fail("No line with '" + text + "' in:\n" + String.join("\n", output.subList(Math.min(mark, output.size()), output.size())));
        }
    }

    /** Sends a console line and waits for the line it must print. */
    public String run(String line, String expected) throws IOException {
        return send(line).await(expected);
    }

    /** Asks for the server's info until it shows the status. */
    public void awaitStatus(String server, String status) throws IOException {
        for (int i = 0; i < 100; i++) {
            if (run("s server " + server + " info", "Status: ").endsWith(status)) return;
            sleep(100);
        }
        run("s server " + server + " info", "Status: " + status);
    }

    /** Sends end and waits for the proxy to exit. */
    public void stop() throws IOException {
        send("end");
        try {
            if (!process.waitFor(30, TimeUnit.SECONDS)) fail("The proxy did not stop");
        } catch (InterruptedException e) {
            fail(e);
        }
    }

    public Configuration yaml(String file) throws IOException {
        return ConfigurationProvider.getProvider(YamlConfiguration.class).load(proxy.resolve(file).toFile());
    }

    public void edit(String file, String key, Object value) throws IOException {
        Configuration config = yaml(file);
        config.set(key, value);
        ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, proxy.resolve(file).toFile());
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() {
        if (process == null) return;
        process.descendants().forEach(ProcessHandle::destroyForcibly);
        process.destroyForcibly();
    }

}
