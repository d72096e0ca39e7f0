package app.autostart;

import java.io.File;
import java.io.IOException;

import plugin.proxy.InventoryPlugin;

public class PackageChecker extends InventoryPlugin {

    /**
     * True when Debian's package manager has the package installed.
     */
    public static boolean isInstalled(String Packet) {
        try {
            Process Check = new ProcessBuilder("dpkg", "-s", Packet).redirectErrorStream(true)
                    .redirectOutput(new File("/dev/null")).start();
            return Check.waitFor() == 0;
        } catch (IOException | InterruptedException ex) {
            return false;
        }
    }

}
