// Stand-in for the Paper server and its console: loads one plug-in by its plugin.yml, presents
// Vault and PlaceholderAPI, runs commands, events and the scheduler, and prints what each player
// and the console receive. Usage: java -jar <this jar> <plug-in jar>, console lines on stdin.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.command.UnknownCommandEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class Host implements Server, PluginManager, ServicesManager, BukkitScheduler {
    /** Components are printed with '&' codes, hex colours as &#rrggbb. */
    private static final LegacyComponentSerializer AMPERSAND = LegacyComponentSerializer.builder().character('&').hexColors().build();

    private final File root;
    private final PrintStream out;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, Person> people = new LinkedHashMap<>();
    private final Chat chat = new Chat();
    private final Bank bank = new Bank();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("Console", message);
        }

        @Override
        public void sendMessage(Component message) {
            print("Console", message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };
    private JavaPlugin plugin;
    private long tick;

    /** With dependencies, "Vault" (chat and economy) and "PlaceholderAPI" are present. */
    public Host(File root, boolean dependencies, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
        if (dependencies) {
            plugins.put("Vault", new JavaPlugin() { });
            plugins.put("PlaceholderAPI", new JavaPlugin() { });
            services.put(Chat.class, chat);
            services.put(Economy.class, bank);
        }
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(new File("."), true, System.out);
        host.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Host.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                host.line(line);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        host.disable();
    }

    /** Loads the plug-in whose plugin.yml the loader holds, and enables it. */
    public JavaPlugin load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        File metrics = new File(root, "plugins/bStats/config.yml");
        if (!metrics.exists()) {
            metrics.getParentFile().mkdirs();
            Files.writeString(metrics.toPath(), "enabled: false\n");
        }
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        description.getCommands().forEach((name, properties) -> {
            PluginCommand command = new PluginCommand(name);
            commands.put(name, command);
            for (Object alias : (List<?>) properties.getOrDefault("aliases", List.of())) commands.put(alias.toString(), command);
        });
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel() + " ";
                print(description.getName(), level + record.getMessage() + (record.getThrown() == null ? "" : " " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()), logger);
        plugins.put(description.getName(), plugin);
        plugin.setEnabled(true);
        return plugin;
    }

    public void disable() {
        plugin.setEnabled(false);
    }

    /** Runs one console line; README lists them. */
    public void line(String line) {
        String[] words = line.trim().split(" ", 4);
        switch (words[0]) {
            case "" -> { }
            case "join" -> {
                Person person = person(words[1]);
                person.online = true;
                person.played = true;
                person.ping = words.length > 2 ? Integer.parseInt(words[2]) : 0;
                fire(new PlayerJoinEvent(person));
            }
            case "quit" -> person(words[1]).online = false;
            case "op" -> person(words[1]).op = true;
            case "perm" -> person(words[1]).permissions.add(words[2]);
            case "tab" -> {
                String[] parts = line.trim().split(" ", 3)[2].substring(1).split(" ", -1);
                PluginCommand command = commands.get(parts[0].toLowerCase());
                TabCompleter completer = command == null ? null : command.getTabCompleter();
                print(words[1], "tab: " + (completer == null ? null
                        : completer.onTabComplete(person(words[1]), command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))));
            }
            case "click" -> {
                Person person = person(words[1]);
                if (person.view != null) fire(new InventoryClickEvent(person.view, person, Integer.parseInt(words[2])));
            }
            case "money" -> {
                Person person = person(words[1]);
                print("Vault", person.getName() + ": " + bank.deposit(person, Double.parseDouble(words[2])).balance);
            }
            case "group" -> chat.setGroup(words[1], words[2], words.length > 3 ? words[3] : "");
            case "wait" -> {
                for (int i = 0; i < Double.parseDouble(words[1]) * 20; i++) tick();
            }
            default -> {
                String text = line.trim().substring(words[0].length()).trim();
                if (words[0].startsWith("/")) dispatch(console, line.trim().substring(1));
                else if (text.startsWith("/")) dispatch(person(words[0]), text.substring(1));
                else chat(person(words[0]), text);
            }
        }
    }

    private Person person(String name) {
        return people.computeIfAbsent(name, key -> new Person(this, key));
    }

    private void chat(Person person, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(person, message);
        fire(event);
        if (event.isCancelled()) return;
        Component line = Component.text("<" + person.getName() + "> " + message);
        getOnlinePlayers().forEach(player -> player.sendMessage(line));
        console.sendMessage(line);
    }

    /** Runs a command line (without its slash) by name or alias; an unknown one fires UnknownCommandEvent. */
    boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            UnknownCommandEvent event = new UnknownCommandEvent(sender, commandLine, Component.text("Unknown command. Type \"/help\" for help."));
            fire(event);
            if (event.message() != null) sender.sendMessage(event.message());
            return false;
        }
        return command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    private void fire(Event event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler[0], event);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One tick: 50 ms pass, then the tasks that are due run. */
    private void tick() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        tick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.due <= tick) {
                task.runnable.run();
                task.due += task.period;
            }
            if (task.cancelled || task.period <= 0 && task.due <= tick) tasks.remove(task);
        }
    }

    void print(String who, String text) {
        out.println("[" + who + "] " + text.replace('§', '&'));
    }

    void print(String who, Component text) {
        print(who, AMPERSAND.serialize(text));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return people.values().stream().filter(Person::isOnline).toList();
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getName() {
        return "Stand-in";
    }

    /** An online player by exact name, ignoring case, or else by name prefix. */
    @Override
    public Player getPlayer(String name) {
        List<Person> online = people.values().stream().filter(Person::isOnline).toList();
        for (Person player : online) if (player.getName().equalsIgnoreCase(name)) return player;
        for (Person player : online) if (player.getName().toLowerCase().startsWith(name.toLowerCase())) return player;
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** Answers for any name; hasPlayedBefore is false for a name never seen. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        return people.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(new Person(this, name));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return people.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public int broadcast(Component message) {
        Collection<? extends Player> online = getOnlinePlayers();
        online.forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return online.size();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new Menu(size, title);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Object[] {listener, method});
        }
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = services.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable runnable) {
        return runTaskTimer(plugin, runnable, 1, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        return runTaskTimer(plugin, runnable, delay, 0);
    }

    /** The first run comes after delay ticks (at least one), then every period ticks when period is positive. */
    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, tick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long due;
        private boolean cancelled;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** Vault's economy here: balances in memory, each starting at 0. */
    private static final class Bank implements Economy {
        private final Map<UUID, Double> balances = new HashMap<>();

        @Override
        public boolean has(OfflinePlayer player, double amount) {
            return balances.getOrDefault(player.getUniqueId(), 0.0) >= amount;
        }

        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            return deposit(player, -amount);
        }

        EconomyResponse deposit(OfflinePlayer player, double amount) {
            return new EconomyResponse(balances.merge(player.getUniqueId(), amount, Double::sum));
        }
    }
}
