/*
 * Installs a system package with apt-get, sending its output to /dev/null, and waits for it to
 * finish. PackageChecker.isInstalled then decides the result, which is reported on the console. It
 * returns true only when that check passes.
 */
package app.autostart;

import java.io.File;
import java.io.IOException;

import plugin.proxy.InventoryPlugin;

public class PacketInstaller extends InventoryPlugin {

    public static boolean installPacket(String Packet) {
        try {

            // Merging stderr into stdout and discarding both means no pipe fills up while waitFor
            // blocks.
            Process Install = new ProcessBuilder("apt-get", "--yes", "--force-yes", "install", Packet).redirectErrorStream(true)
                    .redirectOutput(new File("/dev/null")).start();
            console.sendMessage("§9BSS §7| §aPacket §e" + Packet + " §ainstalling...");
            Install.waitFor();

            // The process exit code is not checked; success is judged only by whether the package
            // now shows as installed.
            if (PackageChecker.isInstalled(Packet)) {
                console.sendMessage("§9BSS §7| §aPacket §e" + Packet + " §ainstalled!");
                return true;
            } else {
                console.sendMessage("§9BSS §7| §cPacket §e" + Packet + " §ccould not be installed! §7| " +
                        "§7Do it manually with: §eapt-get install " + Packet);
                return false;
            }

        } catch (IOException | InterruptedException ex) {
            // An I/O failure or interruption prints a stack trace and reports the install as
            // failed.
            ex.printStackTrace();
            return false;
        }
    }

}
