/*
 * Stand-in for the BungeeCord proxy, not the real one: no network, no players but the console's
 * stand-ins. It loads the plug-ins of ./plugins with the API's own PluginManager and takes console
 * lines on standard input (see the README): end, connect <player> <server>, kick <player>,
 * tab <command line>, or any command.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.Callback;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.event.ServerKickEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BungeeCord extends ProxyServer {

    private static final String DEFAULT_CONFIG = "listeners:\n- priorities:\n  - lobby\n"
            + "servers:\n  lobby:\n    motd: Lobby\n    address: localhost:25565\n    restricted: false\n";

    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager;
    private final Map<String, ServerInfo> servers = new ConcurrentHashMap<>();
    private final Map<String, ProxiedPlayer> players = new ConcurrentHashMap<>();
    private final Set<String> channels = ConcurrentHashMap.newKeySet();
    private final List<Thread> tasks = Collections.synchronizedList(new ArrayList<>());
    private final TaskScheduler scheduler = (TaskScheduler) standIn(TaskScheduler.class, (proxy, method, args) -> {
        if (!method.getName().equals("runAsync")) throw new UnsupportedOperationException(method.getName());
        Thread task = new Thread((Runnable) args[1]);
        tasks.add(task);
        task.start();
        return null;
    });
    private final ProxyConfig config = (ProxyConfig) standIn(ProxyConfig.class, (proxy, method, args) -> defaultValue(method));

    private final CommandSender console = new CommandSender() {
        public String getName() { return "CONSOLE"; }
        public void sendMessage(String message) { System.out.println(ChatColor.stripColor(message)); }
        public void sendMessages(String... messages) { for (String message : messages) sendMessage(message); }
        public void sendMessage(BaseComponent... message) { sendMessage(TextComponent.toLegacyText(message)); }
        public void sendMessage(BaseComponent message) { sendMessage(message.toLegacyText()); }
        public Collection<String> getGroups() { return Collections.emptySet(); }
        public void addGroups(String... groups) { throw new UnsupportedOperationException(); }
        public void removeGroups(String... groups) { throw new UnsupportedOperationException(); }
        public boolean hasPermission(String permission) { return true; }
        public void setPermission(String permission, boolean value) { throw new UnsupportedOperationException(); }
        public Collection<String> getPermissions() { return Collections.emptySet(); }
    };

    public BungeeCord() {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + ChatColor.stripColor(formatter.formatMessage(record)));
                if (record.getThrown() != null) record.getThrown().printStackTrace(System.out);
            }
            public void flush() { }
            public void close() { }
        });
        pluginManager = new PluginManager(this);
    }

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }

    public static void main(String[] args) throws IOException {
        BungeeCord proxy = new BungeeCord();
        ProxyServer.setInstance(proxy);
        proxy.loadServers();
        proxy.getPluginsFolder().mkdirs();
        proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("end")) {
            try {
                proxy.handle(line.trim());
            } catch (RuntimeException ex) {
                proxy.logger.log(java.util.logging.Level.SEVERE, "Error on the console line " + line, ex);
            }
        }
        proxy.stop();
    }

    /** Registers the servers of config.yml, writing a minimal one when it is missing. */
    private void loadServers() throws IOException {
        File file = new File("config.yml");
        if (!file.exists()) Files.write(file.toPath(), DEFAULT_CONFIG.getBytes(StandardCharsets.UTF_8));
        Configuration section = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file).getSection("servers");
        for (String name : section.getKeys()) {
            String[] address = section.getString(name + ".address").split(":");
            servers.put(name, constructServerInfo(name, InetSocketAddress.createUnresolved(address[0], Integer.parseInt(address[1])),
                    section.getString(name + ".motd"), section.getBoolean(name + ".restricted")));
        }
    }

    private void handle(String line) {
        String[] words = line.split(" ");
        if (words[0].equals("connect") && words.length == 3) {
            ServerInfo target = servers.get(words[2]);
            if (target == null) console.sendMessage("No server " + words[2]);
            else players.computeIfAbsent(words[1], PlayerStandIn::create).connect(target);
        } else if (words[0].equals("kick") && words.length == 2) {
            ProxiedPlayer player = players.get(words[1]);
            if (player == null) {
                console.sendMessage("No player " + words[1]);
                return;
            }
            ServerInfo from = player.getServer().getInfo();
            ServerKickEvent event = pluginManager.callEvent(new ServerKickEvent(player, from,
                    TextComponent.fromLegacyText("Kicked"), null, ServerKickEvent.State.CONNECTED));
            if (!event.isCancelled()) {
                from.getPlayers().remove(player);
                players.remove(player.getName());
                console.sendMessage(player.getName() + " disconnected");
            }
        } else if (words[0].equals("tab")) {
            List<String> completions = new ArrayList<>();
            pluginManager.dispatchCommand(console, line.substring(3).trim(), completions);
            for (String completion : completions) console.sendMessage(completion);
        } else if (!line.isEmpty() && !pluginManager.dispatchCommand(console, line)) {
            console.sendMessage("Command not found");
        }
    }

    @Override
    public void stop() {
        stop("Proxy stopped");
    }

    /** Disables every plug-in, gives their tasks up to 10 seconds to end, and exits. */
    @Override
    public void stop(String reason) {
        for (Plugin plugin : pluginManager.getPlugins()) {
            try {
                plugin.onDisable();
            } catch (RuntimeException ex) {
                logger.log(java.util.logging.Level.SEVERE, "Error disabling " + plugin.getDescription().getName(), ex);
            }
        }
        long end = System.currentTimeMillis() + 10000;
        for (Thread task : new ArrayList<>(tasks)) {
            try {
                task.join(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException ex) {
                break;
            }
        }
        console.sendMessage(reason);
        System.exit(0);
    }

    @Override public String getName() { return "BungeeCord"; }
    @Override public String getVersion() { return "stand-in"; }
    @Override public String getTranslation(String name, Object... args) { return name; }
    @Override public Logger getLogger() { return logger; }
    @Override public Collection<ProxiedPlayer> getPlayers() { return players.values(); }
    @Override public ProxiedPlayer getPlayer(String name) { return players.get(name); }
    @Override public ProxiedPlayer getPlayer(java.util.UUID uuid) { throw new UnsupportedOperationException(); }
    @Override public Map<String, ServerInfo> getServers() { return servers; }
    @Override public ServerInfo getServerInfo(String name) { return servers.get(name); }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
    @Override public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void registerChannel(String channel) { channels.add(channel); }
    @Override public void unregisterChannel(String channel) { channels.remove(channel); }
    @Override public Collection<String> getChannels() { return channels; }
    @Override public String getGameVersion() { return "1.16"; }
    @Override public int getProtocolVersion() { return 0; }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        return new ServerInfoStandIn(name, address, motd, restricted);
    }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        return new ServerInfoStandIn(name, address, motd, restricted);
    }
    @Override public CommandSender getConsole() { return console; }
    @Override public File getPluginsFolder() { return new File("plugins"); }
    @Override public TaskScheduler getScheduler() { return scheduler; }
    @Override public int getOnlineCount() { return players.size(); }
    @Override public void broadcast(String message) { console.sendMessage(message); }
    @Override public void broadcast(BaseComponent... message) { console.sendMessage(message); }
    @Override public void broadcast(BaseComponent message) { console.sendMessage(message); }
    @Override public Collection<String> getDisabledCommands() { return Collections.emptySet(); }
    @Override public ProxyConfig getConfig() { return config; }
    @Override public Collection<ProxiedPlayer> matchPlayer(String partialName) { throw new UnsupportedOperationException(); }
    @Override public Title createTitle() { throw new UnsupportedOperationException(); }

    static Object standIn(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(BungeeCord.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                default: return handler.invoke(proxy, method, args);
            }
        });
    }

    private static Object defaultValue(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (Collection.class.isAssignableFrom(type)) return Collections.emptyList();
        if (Map.class.isAssignableFrom(type)) return Collections.emptyMap();
        return null;
    }

    /** A registered server: it knows its name, address and motd, the players on it, and prints the plug-in messages it gets. */
    static class ServerInfoStandIn implements ServerInfo {
        private final String name;
        private final SocketAddress address;
        private final String motd;
        private final boolean restricted;
        private final Set<ProxiedPlayer> onServer = ConcurrentHashMap.newKeySet();

        ServerInfoStandIn(String name, SocketAddress address, String motd, boolean restricted) {
            this.name = name;
            this.address = address;
            this.motd = motd;
            this.restricted = restricted;
        }

        public String getName() { return name; }
        public InetSocketAddress getAddress() { return (InetSocketAddress) address; }
        public SocketAddress getSocketAddress() { return address; }
        public Collection<ProxiedPlayer> getPlayers() { return onServer; }
        public String getMotd() { return motd; }
        public boolean isRestricted() { return restricted; }
        public String getPermission() { return "bungeecord.server." + name; }
        public boolean canAccess(CommandSender sender) { return !restricted || sender.hasPermission(getPermission()); }
        public void sendData(String channel, byte[] data) { sendData(channel, data, true); }
        public boolean sendData(String channel, byte[] data, boolean queue) {
            System.out.println("[" + name + "] " + channel + " " + new String(data, StandardCharsets.UTF_8));
            return true;
        }
        public void ping(Callback<ServerPing> callback) { throw new UnsupportedOperationException(); }
        @Override public String toString() { return name; }
    }

    /** A player that the console puts on servers: connect moves it and fires ServerConnectedEvent. */
    static class PlayerStandIn implements InvocationHandler {
        private final String name;
        private ServerInfo server;
        private Server connection;

        PlayerStandIn(String name) {
            this.name = name;
        }

        static ProxiedPlayer create(String name) {
            return (ProxiedPlayer) standIn(ProxiedPlayer.class, new PlayerStandIn(name));
        }

        public Object invoke(Object player, Method method, Object[] args) {
            switch (method.getName()) {
                case "getName":
                case "toString":
                    return name;
                case "getServer":
                    return connection;
                case "connect":
                    if (!(args[0] instanceof ServerInfo)) break;
                    ServerInfo target = (ServerInfo) args[0];
                    if (server != null) server.getPlayers().remove(player);
                    server = target;
                    target.getPlayers().add((ProxiedPlayer) player);
                    connection = (Server) standIn(Server.class, (proxy, m, a) -> {
                        if (m.getName().equals("getInfo")) return target;
                        if (m.getName().equals("toString")) return target.getName();
                        throw new UnsupportedOperationException(m.getName());
                    });
                    System.out.println(name + " connected to " + target.getName());
                    ProxyServer.getInstance().getPluginManager().callEvent(new ServerConnectedEvent((ProxiedPlayer) player, connection));
                    return null;
                case "sendMessage":
                    System.out.println("[" + name + "] " + ChatColor.stripColor(String.valueOf(args[0])));
                    return null;
                default:
                    break;
            }
            throw new UnsupportedOperationException(method.getName());
        }
    }

}
