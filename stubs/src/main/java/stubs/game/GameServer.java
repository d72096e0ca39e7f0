/*
 * Stand-in for the game server (spigot.jar, paper.jar), not the real one: it reads server-port from
 * server.properties, prints "Done (" when ready as Spigot does, keeps its console in
 * logs/latest.log, and stops on the console line "stop" or at end of input.
 */
package stubs.game;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Properties;

public class GameServer {

    private static PrintWriter log;

    public static void main(String[] args) throws IOException {
        new File("plugins").mkdirs();
        new File("logs").mkdirs();
        log = new PrintWriter(new FileWriter("logs/latest.log", true), true);
        Properties properties = new Properties();
        if (new File("server.properties").exists()) {
            try (FileReader reader = new FileReader("server.properties")) {
                properties.load(reader);
            }
        }
        long start = System.currentTimeMillis();
        print("Starting minecraft server on *:" + properties.getProperty("server-port", "25565"));
        print("Done (" + (System.currentTimeMillis() - start) / 1000.0 + "s)! For help, type \"help\"");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
            print("Unknown command. Type \"help\" for help.");
        }
        print("Stopping server");
    }

    private static void print(String line) {
        System.out.println(line);
        log.println(line);
    }

}
