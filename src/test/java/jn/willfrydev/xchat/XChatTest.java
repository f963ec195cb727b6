/*
 * Tests the plugin end to end. Each test boots a host in a temporary directory, feeds it
 * console-style lines such as joins, permission grants and player commands, and asserts on the
 * captured text. run clears the output stream before each batch, so checks see only that batch's
 * output. Some tests edit the written data files, disable the plugin or restart the host to cover
 * reload and persistence.
 */
package jn.willfrydev.xchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Each test starts the stand-in host, which loads xChat from target/classes by its plugin.yml,
 * and runs console lines as README lists them.
 */
class XChatTest {

    /**
     * A fresh directory per test, so each starts from the default files the plugin writes on
     * enable.
     */
    @TempDir
    File dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Host host;
    private JavaPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        start(true);
    }

    /**
     * The flag tells the host whether dependencies are present; shopWithoutEconomy passes false to
     * reach the path with no economy.
     */
    private void start(boolean dependencies) throws Exception {
        host = new Host(dir, dependencies, new PrintStream(out, true, StandardCharsets.UTF_8));
        plugin = host.load(getClass().getClassLoader());
    }

    /** Runs the lines and returns what they printed. */
    private String run(String... lines) {
        out.reset();
        for (String line : lines) host.line(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Returns the output so a caller can assert further on the same text, for example with
     * assertFalse.
     */
    private static String has(String output, String... expected) {
        for (String text : expected) assertTrue(output.contains(text), () -> text + " missing in:\n" + output);
        return output;
    }

    private Path data(String name) {
        return dir.toPath().resolve("plugins/xChat/" + name);
    }

    /**
     * Reads the current colour through the xchat placeholder expansion; "none" means no colour is
     * set.
     */
    private String color() {
        return PlaceholderAPI.setPlaceholders(Bukkit.getPlayer("Alice"), "%xchat_currentcolor%");
    }

    @Test
    void enableWritesFilesAndRegistersCommandsAndDisableSavesIgnores() throws Exception {
        for (String name : new String[] {"config.yml", "messages.yml", "extra.yml", "users.yml"}) assertTrue(Files.exists(data(name)), name);
        plugin.getDescription().getCommands().keySet().forEach(name -> assertNotNull(plugin.getCommand(name).getExecutor(), name));
        // Blanking users.yml after an ignore and then disabling shows that the ignore set is
        // written back from memory on disable.
        run("join Alice", "join Bob", "Bob /ignore add Alice");
        Files.writeString(data("users.yml"), "");
        plugin.setEnabled(false);
        has(Files.readString(data("users.yml")), Bukkit.getPlayer("Alice").getUniqueId().toString());
        Files.writeString(data("messages.yml"), "");
        Files.writeString(data("extra.yml"), "");
        // Empty messages.yml and extra.yml still yield the default texts after a restart.
        start(true);
        has(run("join Alice", "Alice /ping", "Alice /discord"), "Tu ping", "[Alice] &9&lDiscord");
    }

    @Test
    void xchatHelpAndReloadOfChangedMessages() throws Exception {
        // Help needs no permission, but reload is refused before the player is op.
        has(run("join Alice", "Alice /xchat", "Alice /xchat reload"), "[Alice] &b&lxChat &8- &7Comandos", "No tienes permisos");
        Files.writeString(data("messages.yml"), Files.readString(data("messages.yml")).replace("Tu ping", "Latencia"));
        // After the edit and reload, the ping reply uses the changed word.
        has(run("op Alice", "Alice /xchat reload", "Alice /ping"), "Configuración recargada", "Latencia");
    }

    @Test
    void ignoreAddListRemoveAndErrors() {
        has(run("join Alice", "join Bob", "Bob /ignore add Alice", "Bob /ignore list"), "Ahora ignoras a &fAlice", "[Bob] &7- &fAlice");
        has(run("Bob /ignore remove Alice", "Bob /ignore list"), "Ya no ignoras", "No ignoras a nadie");
        has(run("Bob /ignore add Nadie", "Bob /ignore add bob"), "nunca ha entrado", "No puedes ignorarte");
        // The ignore list survives a reload because it is saved on every change.
        has(run("op Bob", "Bob /ignore add Alice", "Bob /xchat reload", "Bob /ignore list"), "[Bob] &7- &fAlice");
    }

    @Test
    void msgReachesTargetAndSpyAndReplyAnswers() {
        // "B" reaches Bob by name prefix, and a third player with SocialSpy on gets a copy.
        has(run("join Alice", "join Bob", "join Carol", "op Carol", "Carol /socialspy", "Alice /msg B hola"), "SocialSpy activado",
                "[Alice] &7[&fTú &8» &fBob&7] &fhola", "[Bob] &7[&fAlice &8» &fTú&7] &fhola", "[Carol] &8[Spy] &7Alice &8» &7Bob: &fhola");
        // The reply reaches the previous sender through the stored last-sender entry.
        has(run("Bob /r que tal"), "[Alice] &7[&fBob &8» &fTú&7] &fque tal");
        assertFalse(has(run("Carol /socialspy", "Alice /msg Bob otra"), "SocialSpy desactivado").contains("[Spy]"));
    }

    @Test
    void msgErrorsReplyWithNobodyAndSocialSpyWithoutPermission() {
        has(run("join Alice", "join Bob", "Alice /r hola", "Alice /msg Nadie hola", "Alice /socialspy"),
                "No tienes a nadie", "Jugador no encontrado", "No tienes permisos");
        // When the target ignores the sender, the sender is told and the target receives nothing.
        assertFalse(has(run("Bob /ignore add Alice", "Alice /msg Bob hola"), "[Alice] &b&lxChat &8&l| &cBob te está ignorando.").contains("[Bob] &7["));
    }

    @Test
    void announceLiveDiscordWebsite() {
        has(run("join Alice", "op Alice", "Alice /announce &ahola", "Alice /live https://t.tv/a", "Alice /discord", "Alice /website"), "[Alice] &ahola",
                "[Console] &ahola", "[Console] &5&lDIRECTO &8» &fAlice &7está en directo: &dhttps://t.tv/a", "[Alice] &9&lDiscord", "[Alice] &a&lWeb");
    }

    @Test
    void countdownShowsEachSecondThenTitleAndRefusesOthers() {
        // The second countdown is refused while the first runs, so no "4" is ever shown.
        String output = run("join Alice", "/countdown 3", "/countdown 5", "wait 4");
        has(output, "Ya hay una cuenta atrás", "[Alice] title: &c3", "[Alice] title: &c2", "[Alice] title: &c1", "[Alice] title: &a¡Tiempo!");
        assertFalse(output.contains("&c4"));
        // A non-number is rejected, and stop ends a running countdown before it reaches its next
        // second.
        assertFalse(has(run("/countdown x", "/countdown 5", "/countdown stop", "wait 1.5"), "Introduce un número", "detenida").contains("&c4"));
    }

    @Test
    void pingAndSubtitle() {
        // The number after the name on a join line sets that player's ping.
        has(run("join Alice 42", "join Bob 7", "Alice /ping", "Alice /ping Bob", "Alice /ping Nadie"), "Tu ping: &f42", "Ping de Bob: &f7", "no encontrado");
        // "all" reaches every player, while a named target reaches only that player.
        assertFalse(has(run("op Alice", "Alice /subtitle all &ehola", "Alice /subtitle Bob adios"), "[Alice] title:  | subtitle: &ehola",
                "[Bob] title:  | subtitle: &ehola", "[Bob] title:  | subtitle: adios").contains("[Alice] title:  | subtitle: adios"));
    }

    @Test
    void tabCompletion() {
        // Each tab line checks one key of the completer, including the colour filter and "all"
        // placed before names.
        has(run("join Alice", "join Bob", "tab Alice /msg B", "tab Alice /xchat ", "tab Alice /chatcoloradmin set Bob ro", "tab Alice /subtitle ",
                "tab Alice /countdown s", "tab Alice /ignore a"), "tab: [Bob]", "tab: [help, reload]", "tab: [rojo, rosa, rojo_oscuro]",
                "tab: [all, Alice, Bob]", "tab: [stop]", "tab: [add]");
    }

    @Test
    void chatInFormatsAndIgnored() {
        // The welcome line appears only after a short wait following the join.
        has(run("join Alice", "join Bob", "wait 0.6"), "[Alice] &b¡Bienvenido al servidor, &fAlice&b!");
        // Without xchat.colors, a MiniMessage tag in chat text stays literal.
        has(run("Alice <red>hola"), "[Bob] &7Alice &8» &r<red>hola");
        // A Vault group and prefix pick the group format, and xchat.colors applies the '&' code.
        has(run("group Alice vip &6[VIP]", "perm Alice xchat.bypass.antispam", "perm Alice xchat.colors", "Alice &ahola"), "[Bob] &6[VIP] &eAlice &8» &ahola");
        // Ignoring removes only the ignoring player as a recipient, while the sender still sees
        // the line.
        assertFalse(has(run("Bob /ignore add Alice", "Alice otra"), "[Alice] &6[VIP]").contains("[Bob] &6[VIP]"));
    }

    @Test
    void filterRules() {
        // A second message within the cooldown is refused with the wait time.
        has(run("join Alice", "join Bob", "Alice uno", "Alice dos"), "Espera &f3 &csegundos");
        // Each line triggers one filter rule: repetition, case, spaces, colour codes, swearing,
        // links and addresses.
        has(run("perm Alice xchat.bypass.antispam", "Alice tres", "Alice TRES", "Alice a      b", "Alice &ahola", "Alice eres idiota", "Alice mira http",
                "Alice entra a 1.2.3.4"), "No repitas", "tantos espacios", "códigos de color", "lenguaje", "publicidad.\n[Alice] &b&lxChat &8&l| &cNo se permite");
        // The antiswear bypass lets the same line through to others.
        has(run("perm Alice xchat.bypass.antiswear", "Alice eres idiota"), "[Bob] &7Alice &8» &reres idiota");
    }

    @Test
    void unknownCommand() {
        has(run("join Alice", "Alice /nosuchcommand x"), "[Alice] &b&lxChat &8&l| &cEl comando &f/nosuchcommand &cno existe.");
    }

    @Test
    void shopBuysAndMenuChoosesColour() {
        has(run("join Alice", "join Bob", "Alice /chatcolorshop", "click Alice 0"), "inventory: &8Tienda", "0: RED_WOOL &#ff3232rojo&r | &7Precio: &e1000",
                "suficiente dinero");
        // Buying at 1000 from 5000 leaves 4000, and a second click at zero balance reports the
        // colour as already owned, because ownership is checked before money.
        has(run("money Alice 5000", "click Alice 0", "money Alice 0", "click Alice 0"), "comprado el color rojo", "[Vault] Alice: 4000.0", "Ya tienes");
        // An unowned slot is refused, the owned one is chosen, and chat then carries its colour.
        has(run("Alice /chatcolor", "click Alice 1", "click Alice 0", "Alice hola"), "inventory: &8Colores", "No tienes el color azul",
                "ahora es &frojo", "[Bob] &7Alice &8» &#ff3232hola");
    }

    @Test
    void shopWithoutEconomy() throws Exception {
        // The host is restarted without dependencies, so the shop has no economy.
        plugin.setEnabled(false);
        start(false);
        has(run("join Alice", "Alice /chatcolorshop", "click Alice 0"), "no está disponible");
    }

    @Test
    void chatColorAdminAndPlaceholder() {
        run("join Alice");
        assertEquals("none", color());
        has(run("/chatcoloradmin set Alice azul"), "[Alice] &b&lxChat &8&l| &a¡Tu color de chat ha sido actualizado a azul!", "[Console] &aSe ha actualizado");
        assertEquals("azul", color());
        // Reset clears the colour, and an unknown colour name is rejected without setting one.
        has(run("/chatcoloradmin reset Alice", "/chatcoloradmin set Alice fucsia"), "restablecido", "Color inválido");
        assertEquals("none", color());
    }
}
