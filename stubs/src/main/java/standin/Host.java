// Stand-in for the Paper server and its console: loads one plug-in by its plugin.yml, presents
// Vault and PlaceholderAPI, runs commands, events and the scheduler, and prints what each player
// and the console receive. Usage: java -jar <this jar> <plug-in jar>, console lines on stdin.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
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
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.command.UnknownCommandEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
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
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, Person> people = new LinkedHashMap<>();
    private final Chat chat = new Chat();
    private final Map<UUID, Double> balances = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override public void sendMessage(String message) { print("Console", message); }
        @Override public void sendMessage(Component message) { print("Console", message); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String name) { return true; }
    };
    private JavaPlugin plugin;
    private long tick;

    /** With dependencies, "Vault" (chat and economy) and "PlaceholderAPI" are present. */
    public Host(File root, boolean dependencies, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
        if (dependencies) {
            // Each is an empty plug-in with no behaviour, present only so that getPlugin finds it.
            plugins.put("Vault", new JavaPlugin() { });
            plugins.put("PlaceholderAPI", new JavaPlugin() { });
            services.put(Chat.class, chat);
            services.put(Economy.class, new Economy() {
                @Override public boolean has(OfflinePlayer player, double amount) {
                    return balances.getOrDefault(player.getUniqueId(), 0.0) >= amount;
                }
                @Override public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
                    return new EconomyResponse(balances.merge(player.getUniqueId(), -amount, Double::sum));
                }
            });
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s %5$s%6$s%n");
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
        host.plugin.setEnabled(false);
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
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()), Logger.getLogger(description.getName()));
        plugins.put(description.getName(), plugin);
        plugin.setEnabled(true);
        return plugin;
    }

    /** Runs one console line; README lists them. */
    public void line(String line) {
        String[] words = line.trim().split(" ", 4);
        switch (words[0]) {
            case "join" -> {
                Person person = person(words[1]);
                person.online = true;
                person.played = true;
                person.ping = words.length > 2 ? Integer.parseInt(words[2]) : 0;
                // The event is fired, but no join message is broadcast as Paper would.
                fire(new PlayerJoinEvent(person));
            }
            case "quit" -> person(words[1]).online = false;
            case "op" -> person(words[1]).op = true;
            case "perm" -> person(words[1]).permissions.add(words[2]);
            case "tab" -> {
                String[] parts = line.split(" ", 3)[2].substring(1).split(" ", -1);
                PluginCommand command = commands.get(parts[0].toLowerCase());
                print(words[1], "tab: " + (command == null || command.getTabCompleter() == null || parts.length < 2 ? null : command.getTabCompleter()
                        .onTabComplete(person(words[1]), command, parts[0], Arrays.copyOfRange(parts, 1, parts.length))));
            }
            case "click" -> {
                Person person = person(words[1]);
                if (person.view != null) fire(new InventoryClickEvent(person.view, person, Integer.parseInt(words[2])));
            }
            case "money" -> print("Vault", words[1] + ": " + balances.merge(person(words[1]).getUniqueId(), Double.parseDouble(words[2]), Double::sum));
            case "group" -> chat.setGroup(words[1], words[2], words.length > 3 ? words[3] : "");
            case "wait" -> {
                // Time passes only here: each second given runs 20 ticks of 50 ms, so "wait 1.5"
                // runs 30 ticks, whereas a real server ticks on its own.
                for (int i = 0; i < Double.parseDouble(words[1]) * 20; i++) tick();
            }
            default -> {
                String text = line.trim().substring(words[0].length()).trim();
                if (words[0].startsWith("/")) dispatch(console, line.trim().substring(1));
                else if (text.startsWith("/")) dispatch(person(words[0]), text.substring(1));
                else if (!text.isEmpty()) chat(person(words[0]), text);
            }
        }
    }

    private Person person(String name) { return people.computeIfAbsent(name, key -> new Person(this, key)); }

    /** Unless a listener cancels the chat event, the host shows the line itself. */
    private void chat(Person person, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(person, message);
        fire(event);
        if (!event.isCancelled()) broadcast(Component.text("<" + person.getName() + "> " + message));
    }

    /** Runs a command line (without its slash) by name or alias; an unknown one fires UnknownCommandEvent. */
    boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        // There is no permission check from plugin.yml, and a false result sends no usage message
        // as Paper's would.
        if (command != null) return command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        UnknownCommandEvent event = new UnknownCommandEvent(commandLine, Component.text("Unknown command. Type \"/help\" for help."));
        fire(event);
        if (event.message() != null) sender.sendMessage(event.message());
        return false;
    }

    /**
     * Handlers run in registration order on the calling thread, with no priorities or
     * ignoreCancelled, so the chat event is not asynchronous here.
     */
    private void fire(Event event) {
        for (Map.Entry<Method, Listener> handler : new ArrayList<>(handlers)) {
            try {
                if (handler.getKey().getParameterTypes()[0].isInstance(event)) handler.getKey().invoke(handler.getValue(), event);
            } catch (ReflectiveOperationException e) {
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
            if (task.cancelled || task.due <= tick) tasks.remove(task);
        }
    }

    void print(String who, String text) { out.println("[" + who + "] " + text.replace('§', '&')); }
    void print(String who, Component text) { print(who, AMPERSAND.serialize(text)); }
    public List<Person> getOnlinePlayers() { return people.values().stream().filter(Person::isOnline).toList(); }

    /** An online player by exact name, ignoring case, or else by name prefix. */
    public Person getPlayer(String name) {
        // Takes the first prefix match in join order, while Paper picks the online name closest in
        // length.
        for (Person player : getOnlinePlayers()) if (player.getName().equalsIgnoreCase(name)) return player;
        for (Person player : getOnlinePlayers()) if (player.getName().toLowerCase().startsWith(name.toLowerCase())) return player;
        return null;
    }

    public Person getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** Answers for any name; hasPlayedBefore is false for a name never seen. */
    public Person getOfflinePlayer(String name) {
        return people.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(new Person(this, name));
    }

    public Person getOfflinePlayer(UUID id) {
        // Gives null for an unknown id, while Paper always returns an OfflinePlayer object.
        return people.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** Every online player and the console get the message. */
    public int broadcast(Component message) {
        getOnlinePlayers().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return getOnlinePlayers().size();
    }

    public Menu createInventory(int size, Component title) { return new Menu(size, title); }
    @Override public PluginManager getPluginManager() { return this; }
    @Override public ServicesManager getServicesManager() { return this; }
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    @Override public Plugin getPlugin(String name) { return plugins.get(name); }

    @Override public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, so a non-public @EventHandler is skipped, while
        // Paper also scans the class's declared methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(method, listener));
        }
    }

    @Override public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return services.containsKey(service) ? new RegisteredServiceProvider<>(service.cast(services.get(service))) : null;
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable runnable) { return runTaskTimer(plugin, runnable, 1, 0); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) { return runTaskTimer(plugin, runnable, delay, 0); }

    /** The first run comes after delay ticks (at least one), then every period ticks while period is positive. */
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        // A period of zero or less means one run only here, while Bukkit's runTaskTimer treats a
        // period of zero as every tick.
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

        @Override public void cancel() { cancelled = true; }
    }
}
