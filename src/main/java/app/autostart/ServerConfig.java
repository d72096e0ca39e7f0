package app.autostart;

import plugin.proxy.InventoryPlugin;

/**
 * Holds one server's settings as given; the setters store values without checks.
 */
public class ServerConfig extends InventoryPlugin {

    boolean autostart;
    boolean tempStart;
    String serverName;
    String dir;
    Integer port;
    String motd;
    String ram;
    String jar;
    String configServer;

    public ServerConfig(boolean autostart, boolean tempstart, String servername, String dir, Integer port, String motd, String ram, String jar, String configserver) {
        this.autostart = autostart;
        this.tempStart = tempstart;
        this.serverName = servername;
        this.dir = dir;
        this.port = port;
        this.motd = motd;
        this.ram = ram;
        this.jar = jar;
        this.configServer = configserver;
    }

    /**
     * Returns the autostart flag.
     */
    public boolean isAutostart(){
        return this.autostart;
    }

    public void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }

    /**
     * Returns the temporary-start flag.
     */
    public boolean isTempStart(){
        return this.tempStart;
    }

    public void setTempStart(boolean tempstart) {
        this.tempStart = tempstart;
    }

    /**
     * Returns the server name.
     */
    public String getServerName(){
        return this.serverName;
    }

    public void setServerName(String servername) {
        this.serverName = servername;
    }

    public String getDir(){
        return this.dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    /**
     * May be null, since the port is an Integer.
     */
    public Integer getPort(){
        return this.port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getMotd(){
        return this.motd;
    }

    public void setMotd(String motd) {
        this.motd = motd;
    }

    public String getRam(){
        return this.ram;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getJar(){
        return this.jar;
    }

    public void setJar(String jar) {
        this.jar = jar;
    }

    public String getConfigServer(){
        return this.configServer;
    }

    public void setConfigServer(String configserver) {
        this.configServer = configserver;
    }
}
