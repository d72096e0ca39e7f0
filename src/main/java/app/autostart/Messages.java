/*
 * Builds player-facing text from language config entries. Each method looks up a path, fills
 * placeholders from a comma-separated string of "{KEY}value" pairs, and translates '&' color
 * codes. getMessage returns one string with {PREFIX} filled in. getMessageList returns expanded
 * lines, where {SERVERLIST} becomes one line per server of a group and {TYPELORE} becomes a
 * type-specific lore list. sendMessage sends the lines straight to a command sender.
 */
package app.autostart;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import plugin.proxy.InventoryPlugin;

public class Messages extends InventoryPlugin {

    // Parameters are passed as "{KEY}value" pairs separated by commas
    public static String getMessage(String Pfad, String Parameter) {

        Configuration language = loadLanguage();
        String OUT = language.getString(Pfad);

        // With no comma the whole string counts as one pair. For example, "{NAME}Bob,{ID}3" gives
        // a count of 2.
        int paramCount = 1;
        if (Parameter.contains(",")) {
            paramCount = Parameter.split(",").length;
        }

        // Without any "{" no substitution runs; only the prefix and colors are applied.
        if (Parameter.contains("{")) {

            for (int paramPos = 0; paramPos < paramCount; paramPos++) {
                try {
                    String Para = Parameter.split(",")[paramPos];
                    // The part before the first "}" plus "}" is the placeholder, and the part
                    // after it is the value. So "{NAME}Bob" replaces "{NAME}" with "Bob". A "§" in
                    // the value becomes a comma, which lets a value carry commas without splitting
                    // the pairs.
                    String Text = Para.split("}")[1];
                    Para = Para.split("}")[0] + "}";
                    OUT = OUT.replace(Para, Text.replace("§", ","));
                } catch (Exception ex) {
                    // A pair with nothing after "}" has no index 1 and throws; its placeholder is
                    // then replaced with the text "Null".
                    String Para = Parameter.split(",")[paramPos];
                    Para = Para.split("}")[0] + "}";
                    OUT = OUT.replace(Para, "Null");
                }


            }
        }
        // Colors are translated last, so '&' codes coming from the prefix or from parameter values
        // are converted too.
        OUT = OUT.replace("{PREFIX}", language.getString("prefix"));
        OUT = ChatColor.translateAlternateColorCodes('&', OUT);

        return OUT;

    }

    public static List<String> getMessageList(String Pfad, String Parameter) {

        // Output lines collect here. If loading a YAML file throws IOException partway, the lines
        // built so far are still returned.
        List<String> OUTT = new ArrayList<>();

        try {

            Configuration language = loadLanguage();
            List<String> OUT = (List<String>) language.getList(Pfad);

            int paramCount = 1;
            if (Parameter.contains(",")) {
                paramCount = Parameter.split(",").length;
            }

            // Each language line is handled in one of three ways: {SERVERLIST} expansion,
            // {TYPELORE} expansion, or plain placeholder substitution.
            for (int line = 0; line < OUT.size(); line++) {

                String Current;

                if (OUT.get(line).contains("{SERVERLIST}")) {

                    Current = " ";

                    String Para, Text, Gruppe;

                    for (int paramPos = 0; paramPos < paramCount; paramPos++) {
                        Para = Parameter.split(",")[paramPos];

                        Text = Para.split("}")[1];
                        Para = Para.split("}")[0] + "}";
                        Gruppe = "";

                        // Only a {GROUP} pair triggers expansion. Its value is a group name,
                        // looked up in groupNumbers to find the numbered section, and the loop
                        // stops after the first such pair.
                        if (Para.equals("{GROUP}")) {
                            Gruppe = Text;
                            Configuration Groups = loadGroups();
                            int GroupZahl = groupNumbers.get(Gruppe);

                            // An empty server list prints as "[]", so one "group.noserverinlist"
                            // message replaces the server lines.
                            if (Groups.getList(GroupZahl + ".servers").toString().contains("[]")) {
                                OUTT.add(getMessage("group.noserverinlist", ""));
                            } else {
                                for (int x = 0; x < Groups.getList(GroupZahl + ".servers").size(); x++) {
                                    // Each server config key is mapped through serverMap to its
                                    // display name, giving one output line per server.
                                    Current = OUT.get(line).replace("{SERVERLIST}", serverMap.get(Groups.getList(GroupZahl + ".servers").get(x)).getServerName());
                                    Current = ChatColor.translateAlternateColorCodes('&', Current);
                                    OUTT.add(Current);
                                }
                            }
                            break;
                        }

                    }

                } else if (OUT.get(line).contains("{TYPELORE}")) {

                    String Type, TypeArt, parameter, parameterArt;

                    // {TYPELORE} reads pair 0 as the type, lowercased to pick the "loretypes"
                    // list, and pair 2 as the placeholder and its value. Pair 1 is not used here.
                    Type = Parameter.split(",")[0];
                    TypeArt = Type.split("}")[1].toLowerCase();
                    Type = Type.split("}")[0] + "}";

                    ArrayList<String> TypeLore = (ArrayList<String>) language.getList("inventory.serversettingsinventory.configsinventory.parameterinventory.parameteritem.loretypes." + TypeArt);

                    int TypeLoreSize = TypeLore.size();

                    parameter = Parameter.split(",")[2];
                    parameterArt = parameter.split("}")[1];
                    parameter = parameter.split("}")[0] + "}";

                    for (int loreIndex = 0; loreIndex < TypeLoreSize; loreIndex++) {

                        if (TypeLore.get(loreIndex).contains("{PARAMETER}") && TypeArt.equals("list")) {

                            String ConfigPfad;

                            // For the "list" type, the value is "file;key". For example,
                            // "a.yml;servers" loads a.yml and repeats this lore line once for each
                            // entry of its "servers" list.
                            ConfigPfad = parameterArt.split(";")[0];

                            parameterArt = parameterArt.split(";")[1];

                            File configFile;
                            Configuration config;

                            configFile = new File(ConfigPfad);
                            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);

                            ArrayList<String> ParameterList = (ArrayList<String>) config.getList(parameterArt);

                            for (int itemIndex = 0; itemIndex < ParameterList.size(); itemIndex++) {
                                Current = TypeLore.get(loreIndex).replace("{PARAMETER}", ParameterList.get(itemIndex));
                                OUTT.add(ChatColor.translateAlternateColorCodes('&', Current));
                            }

                        } else {
                            // Other lore lines replace the pair-2 placeholder with its value.
                            OUTT.add(ChatColor.translateAlternateColorCodes('&', TypeLore.get(loreIndex).replace(parameter, parameterArt)));
                        }

                    }


                } else {

                    // Substitution runs when either the parameters or the line itself contains
                    // "{".
                    if (Parameter.contains("{") || language.getList(Pfad).get(line).toString().contains("{")) {
                        Current = (String) language.getList(Pfad).get(line);
                        String Para, Text;
                        for (int paramPos = 0; paramPos < paramCount; paramPos++) {
                            Para = Parameter.split(",")[paramPos];
                            Text = "";
                            try {
                                Text = Para.split("}")[1];
                            } catch (Exception ex) {
                                // A pair with no value is skipped.
                                continue;
                            }
                            Para = Para.split("}")[0] + "}";
                            Current = Current.replace(Para, Text);
                        }
                        OUTT.add(ChatColor.translateAlternateColorCodes('&', Current));
                    } else {
                        // A line without placeholders only gets color codes translated.
                        Current = ChatColor.translateAlternateColorCodes('&', OUT.get(line));
                        OUTT.add(Current);
                    }

                }

            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return OUTT;

    }

    /**
     * Unlike getMessage, this neither fills {PREFIX} nor maps "§" back to commas; finished lines
     * are written back into OUT before sending.
     */
    public static void sendMessage(CommandSender sender, String Pfad, String Parameter) {

        Configuration language = loadLanguage();
        List<String> OUT = (List<String>) language.getList(Pfad);

        int paramCount = 1;
        if (Parameter.contains(",")) {
            paramCount = Parameter.split(",").length;
        }

        for (int line = 0; line < OUT.size(); line++) {

            String Current;

            if (OUT.get(line).contains("{SERVERLIST}")) {

                String Para, Text, Gruppe;

                // Same {GROUP} expansion as getMessageList, but each line is sent to the sender
                // instead of collected.
                for (int paramPos = 0; paramPos < paramCount; paramPos++) {
                    Para = Parameter.split(",")[paramPos];

                    Text = Para.split("}")[1];
                    Para = Para.split("}")[0] + "}";
                    Gruppe = "";

                    if (Para.equals("{GROUP}")) {
                        Gruppe = Text;
                        Configuration Groups = loadGroups();
                        int GroupZahl = groupNumbers.get(Gruppe);
                        if (Groups.getList(GroupZahl + ".servers").toString().contains("[]")) {
                            sender.sendMessage(getMessage("group.noserverinlist",""));
                        } else {
                            for (int serverIndex = 0; serverIndex < Groups.getList(GroupZahl + ".servers").size(); serverIndex++) {
                                Current = OUT.get(line).replace("{SERVERLIST}", serverMap.get(Groups.getList(GroupZahl + ".servers").get(serverIndex)).getServerName());
                                Current = ChatColor.translateAlternateColorCodes('&', Current);
                                sender.sendMessage(Current);
                            }
                        }
                        break;
                    }

                }

            } else {

                if (Parameter.contains("{")) {

                    String Para, Text;
                    // The pairs are applied one after another to the same line, so each
                    // replacement works on the result of the previous one.
                    for (int paramPos = 0; paramPos < paramCount; paramPos++) {
                        Para = Parameter.split(",")[paramPos];
                        Text = Para.split("}")[1];
                        Para = Para.split("}")[0] + "}";
                        Current = OUT.get(line).replace(Para, Text);
                        OUT.set(line, Current);
                    }
                }

                Current = ChatColor.translateAlternateColorCodes('&', OUT.get(line));
                OUT.set(line, Current);

                sender.sendMessage(OUT.get(line));

            }

        }


    }

}
