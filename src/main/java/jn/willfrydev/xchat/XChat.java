/*
 * Starts the chat plugin. On enable it creates or loads three YAML files next to config.yml and
 * builds the ignore and filter managers. It then hooks Vault chat, Vault economy and
 * PlaceholderAPI when present, and registers listeners and command executors that each receive
 * this instance. Those classes read shared state back through the getters: the message files, the
 * serializers, the Vault providers and two in-memory social collections. The order in onEnable
 * matters, because files and managers must exist before any executor is built. reloadPlugin
 * re-reads files and manager data in place but leaves registrations and hooks as they are.
 */
package jn.willfrydev.xchat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import jn.willfrydev.xchat.commands.AnnounceCommand;
import jn.willfrydev.xchat.commands.ChatColorAdminCommand;
import jn.willfrydev.xchat.commands.ChatColorGUI;
import jn.willfrydev.xchat.commands.CountdownCommand;
import jn.willfrydev.xchat.commands.DiscordCommand;
import jn.willfrydev.xchat.commands.IgnoreCommand;
import jn.willfrydev.xchat.commands.LiveCommand;
import jn.willfrydev.xchat.commands.MessageCommand;
import jn.willfrydev.xchat.commands.PingCommand;
import jn.willfrydev.xchat.commands.ReplyCommand;
import jn.willfrydev.xchat.commands.SocialSpyCommand;
import jn.willfrydev.xchat.commands.SubtitleCommand;
import jn.willfrydev.xchat.commands.WebsiteCommand;
import jn.willfrydev.xchat.commands.XChatCommand;
import jn.willfrydev.xchat.commands.XChatTabCompleter;
import jn.willfrydev.xchat.listeners.ChatListener;
import jn.willfrydev.xchat.listeners.UnknownCommandListener;
import jn.willfrydev.xchat.listeners.WelcomeListener;
import jn.willfrydev.xchat.manager.FilterManager;
import jn.willfrydev.xchat.manager.IgnoreManager;
import jn.willfrydev.xchat.utils.XChatExpansion;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class XChat extends JavaPlugin {

    private IgnoreManager ignoreManager;
    private FilterManager filterManager;
    private LegacyComponentSerializer legacySerializer;
    private MiniMessage miniMessage;

    /**
     * Both stay null when Vault or a matching service provider is absent, so callers of
     * getVaultChat and getEconomy must handle null.
     */
    private Chat vaultChat = null;
    private Economy econ = null;
    private boolean placeholderApiEnabled = false;

    private File messagesFile;
    private FileConfiguration messagesConfig;

    private File extraFile;
    private FileConfiguration extraConfig;

    private File usersFile;
    private FileConfiguration usersConfig;

    /**
     * These two collections live only in memory: nothing in this class writes them to disk, so
     * both start empty on every enable.
     */
    private final Map<UUID, UUID> lastMessageSender = new HashMap<>();
    private final Set<UUID> socialSpyUsers = new HashSet<>();

    @Override
    public void onEnable() {
        // saveDefaultConfig writes config.yml only when it is missing, and the create methods
        // below also keep existing files, so edits survive restarts.
        saveDefaultConfig();
        createMessagesConfig();
        createExtraConfig();
        createUsersConfig();

        this.miniMessage = MiniMessage.miniMessage();

        // Managers must exist before registerCommands runs, because IgnoreCommand reads
        // getIgnoreManager once in its constructor and keeps that reference.
        loadManagers();
        setupDependencies();
        registerListeners();
        registerCommands();

        int pluginId = 0; // bStats plugin id
        new Metrics(this, pluginId);

        getLogger().info("xChat v" + getDescription().getVersion() + " by Sample Studio has been enabled!");
    }

    @Override
    public void onDisable() {
        // Null when enabling stopped before loadManagers ran; users.yml is not saved here because
        // saveUsers writes it on each change.
        if (ignoreManager != null) ignoreManager.save();
        getLogger().info("xChat has been disabled.");
    }

    private void loadManagers() {
        // Parses '&' codes plus hex colours in the repeated-character form, e.g. &x&F&F&0&0&0&0
        // for red, alongside plain codes such as &a.
        this.legacySerializer = LegacyComponentSerializer.builder()
                .character('&')
                .hexColors()
                .useUnusualXRepeatedCharacterHexFormat()
                .build();

        this.ignoreManager = new IgnoreManager(this);
        this.filterManager = new FilterManager(this);
    }

    private void setupDependencies() {
        // A missing hook only logs a warning, and the plugin keeps running without that feature.
        if (!setupChat()) {
            getLogger().warning("Vault Chat no encontrado. Los formatos de grupo se desactivarán.");
        }
        if (!setupEconomy()) {
            getLogger().warning("Vault Economy no encontrado. La tienda de colores no funcionará correctamente.");
        } else {
            getLogger().info("Conectado exitosamente a Vault Economy.");
        }
        // Checks only that PlaceholderAPI is loaded, not that it is enabled; when found, the
        // expansion is registered and isPlaceholderApiEnabled reports true.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            this.placeholderApiEnabled = true;
            new XChatExpansion(this).register();
            getLogger().info("Conectado exitosamente a PlaceholderAPI.");
        }
    }

    /**
     * Returns false and leaves vaultChat null when Vault is missing or no Chat provider is
     * registered; Vault supplies only the interface, so another plugin must register the provider.
     */
    private boolean setupChat() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) return false;
        RegisteredServiceProvider<Chat> rsp = getServer().getServicesManager().getRegistration(Chat.class);
        if (rsp == null) return false;
        vaultChat = rsp.getProvider();
        return vaultChat != null;
    }

    /**
     * Same lookup as setupChat, for the Economy service.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) return false;
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        econ = rsp.getProvider();
        return econ != null;
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        // This ChatColorGUI instance only receives events; registerCommands builds a second
        // instance as the executor, so fields of one are not seen by the other.
        getServer().getPluginManager().registerEvents(new ChatColorGUI(this), this);

        // Module switches are read once here, and reloadPlugin does not re-register listeners, so
        // changing them takes effect only on the next enable.
        if (getConfig().getBoolean("modules.welcome-message")) {
            getServer().getPluginManager().registerEvents(new WelcomeListener(this), this);
        }
        if (getConfig().getBoolean("modules.unknown-command-handler")) {
            getServer().getPluginManager().registerEvents(new UnknownCommandListener(this), this);
        }
    }

    /**
     * Each name must be declared in plugin.yml: getCommand returns null for unknown names, and the
     * chained setExecutor would then throw.
     */
    private void registerCommands() {
        // Comandos Principales
        getCommand("xchat").setExecutor(new XChatCommand(this));
        IgnoreCommand ignoreCommand = new IgnoreCommand(this);
        getCommand("ignore").setExecutor(ignoreCommand);

        // Comandos Sociales
        getCommand("msg").setExecutor(new MessageCommand(this));
        getCommand("reply").setExecutor(new ReplyCommand(this));
        getCommand("socialspy").setExecutor(new SocialSpyCommand(this));

        // Comandos Extra
        getCommand("announce").setExecutor(new AnnounceCommand(this));
        getCommand("countdown").setExecutor(new CountdownCommand(this));
        getCommand("discord").setExecutor(new DiscordCommand(this));
        getCommand("live").setExecutor(new LiveCommand(this));
        getCommand("ping").setExecutor(new PingCommand(this));
        getCommand("subtitle").setExecutor(new SubtitleCommand(this));
        getCommand("website").setExecutor(new WebsiteCommand(this));

        // Comandos de Chat Color
        ChatColorGUI chatColorGUI = new ChatColorGUI(this);
        getCommand("chatcolor").setExecutor(chatColorGUI);
        getCommand("chatcolorshop").setExecutor(chatColorGUI);
        getCommand("chatcoloradmin").setExecutor(new ChatColorAdminCommand(this));

        // Autocompletado
        XChatTabCompleter tabCompleter = new XChatTabCompleter();
        getCommand("xchat").setTabCompleter(tabCompleter);
        getCommand("ignore").setTabCompleter(ignoreCommand);
        getCommand("msg").setTabCompleter(tabCompleter);
        getCommand("chatcoloradmin").setTabCompleter(tabCompleter);
        getCommand("ping").setTabCompleter(tabCompleter);
        getCommand("subtitle").setTabCompleter(tabCompleter);
        getCommand("countdown").setTabCompleter(tabCompleter);
    }

    /**
     * Reloads config.yml, the three YAML files and manager data into the existing objects, so
     * references held by commands stay valid; hooks and registrations are not redone.
     */
    public void reloadPlugin() {
        reloadConfig();
        loadMessagesConfig();
        loadExtraConfig();
        loadUsersConfig();
        getIgnoreManager().load();
        getFilterManager().loadConfig();
        getLogger().info("xChat configuration reloaded.");
    }

    /**
     * Null or empty messages, such as a key missing from messages.yml, are dropped silently. The
     * prefix is joined before deserializing, so '&aDone' is parsed as '&b&lxChat &8&l| &f&aDone'
     * and appears green after the prefix.
     */
    public void sendMessage(CommandSender sender, String message) {
        if (message == null || message.isEmpty()) return;
        String prefix = getMessages().getString("prefix", "&b&lxChat &8&l| &f");
        sender.sendMessage(legacySerializer.deserialize(prefix + message));
    }

    private void createMessagesConfig() {
        messagesFile = new File(getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            // With false, saveResource never overwrites an existing file; the copy comes from the
            // jar.
            saveResource("messages.yml", false);
        }
        loadMessagesConfig();
    }

    public void loadMessagesConfig() {
        // getMessages can call this before createMessagesConfig has run, so the file reference is
        // built here if it is still null.
        if (messagesFile == null) {
            messagesFile = new File(getDataFolder(), "messages.yml");
        }
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        InputStream defConfigStream = getResource("messages.yml");
        if (defConfigStream != null) {
            // The jar copy becomes the defaults, so keys missing from the user's file still
            // resolve through getString.
            messagesConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream, StandardCharsets.UTF_8)));
        }
    }

    private void createExtraConfig() {
        extraFile = new File(getDataFolder(), "extra.yml");
        if (!extraFile.exists()) {
            saveResource("extra.yml", false);
        }
        loadExtraConfig();
    }

    /**
     * Same loading scheme as loadMessagesConfig, applied to extra.yml.
     */
    public void loadExtraConfig() {
        if (extraFile == null) {
            extraFile = new File(getDataFolder(), "extra.yml");
        }
        extraConfig = YamlConfiguration.loadConfiguration(extraFile);
        InputStream defConfigStream = getResource("extra.yml");
        if (defConfigStream != null) {
            extraConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream, StandardCharsets.UTF_8)));
        }
    }

    private void createUsersConfig() {
        usersFile = new File(getDataFolder(), "users.yml");
        // users.yml has no jar copy, so an empty file is created and no defaults are set; if
        // creation fails, the error is logged and loading continues.
        if (!usersFile.exists()) {
            try {
                usersFile.createNewFile();
            } catch (IOException e) {
                getLogger().log(Level.SEVERE, "No se pudo crear users.yml", e);
            }
        }
        usersConfig = YamlConfiguration.loadConfiguration(usersFile);
    }

    public void loadUsersConfig() {
        if (usersFile == null) {
            usersFile = new File(getDataFolder(), "users.yml");
        }
        usersConfig = YamlConfiguration.loadConfiguration(usersFile);
    }

    /**
     * Writes the whole users configuration; IO failures are logged rather than thrown, so callers
     * cannot tell whether the save worked.
     */
    public void saveUsers() {
        try {
            getUsers().save(usersFile);
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "No se pudo guardar users.yml", e);
        }
    }

    /**
     * The lazy load covers calls made before onEnable has created the file.
     */
    public FileConfiguration getMessages() {
        if (messagesConfig == null) loadMessagesConfig();
        return messagesConfig;
    }

    public FileConfiguration getExtra() {
        if (extraConfig == null) loadExtraConfig();
        return extraConfig;
    }

    public FileConfiguration getUsers() {
        if (usersConfig == null) loadUsersConfig();
        return usersConfig;
    }

    public IgnoreManager getIgnoreManager() {
        return ignoreManager;
    }

    public FilterManager getFilterManager() {
        return filterManager;
    }

    public LegacyComponentSerializer getLegacySerializer() {
        return legacySerializer;
    }

    public MiniMessage getMiniMessage() {
        return miniMessage;
    }

    public Chat getVaultChat() {
        return vaultChat;
    }

    public Economy getEconomy() {
        return econ;
    }

    public boolean isPlaceholderApiEnabled() {
        return placeholderApiEnabled;
    }

    // Getters para los datos de los comandos sociales
    public Map<UUID, UUID> getLastMessageSender() {
        return lastMessageSender;
    }

    public Set<UUID> getSocialSpyUsers() {
        return socialSpyUsers;
    }
}
