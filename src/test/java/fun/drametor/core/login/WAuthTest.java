/*
 * Runs wAUTH from the compiled classes inside the stubs' Server, with a fresh server and data
 * folder for each test. Tests drive it only through console lines and then check two things: the
 * printed lines and the YAML files the plug-in writes. Time passes only through "wait", which the
 * server turns into scheduler ticks at 20 per second, so countdowns are exact and repeatable.
 */
package fun.drametor.core.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in on the stand-in server, as the start does, and drives it with console lines. */
class WAuthTest {
    @TempDir
    Path folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Autoflush and UTF-8 let the captured bytes decode back exactly, including the ➔ in
        // message prefixes.
        server = new Server(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        // Reads plugin.yml from the compiled classes, so the main code must be built first; the
        // plug-in is enabled before any test line runs.
        server.load(new File("target/classes"));
    }

    /** Runs the lines and returns what they printed. */
    private String run(String... lines) {
        // Without the reset, text from earlier steps would let has pass and make lacks fail
        // wrongly.
        output.reset();
        for (String line : lines) server.console(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    private Path data(String name) {
        // plugins/wAUTH is the data folder that Server.load builds from the name in plugin.yml.
        return folder.resolve("plugins/wAUTH/" + name);
    }

    private static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "no \"" + part + "\" in:\n" + out);
    }

    private static void lacks(String out, String part) {
        assertFalse(out.contains(part), "\"" + part + "\" in:\n" + out);
    }

    @Test
    void startWritesDataFilesAndMakesAuthWorld() throws IOException {
        // No run has reset the buffer yet, so it still holds what the plug-in printed when
        // enabled.
        has(output.toString(StandardCharsets.UTF_8), "Modern Paper pipeline");
        has(Files.readString(data("messages.yml")), "register-prompt:");
        // Both files must exist and be empty: a missing one throws, and any content breaks the
        // equality.
        assertEquals("", Files.readString(data("users.yml")) + Files.readString(data("locations.yml")));
    }

    @Test
    void joinHoldsPlayerInAuthWithTitlePromptAndBar() throws IOException {
        String out = run("join Alice");
        has(out, "Alice teleported to auth 0.5 64.0 0.5", "Alice title: AUTH / Use /login or /register",
                "Alice bossbar shown: You have 60 seconds left");
        // The chat prompt must not come with the join itself but within the first second, 20
        // ticks.
        lacks(out, "Please");
        has(run("wait 1"), "Alice message: AUTH ➔ Please register");
        has(Files.readString(data("locations.yml")), "world: world");
        run("Alice /register secret1 secret1", "quit Alice", "join Alice");
        has(run("wait 1"), "Alice message: AUTH ➔ Please log in");
    }

    @Test
    void countdownEndsInTimeoutKick() {
        run("join Alice");
        String out = run("wait 60");
        // At 60 seconds one second is left and the bar shows 1/60 ≈ 0.0167, printed with two
        // decimals as 0.02; the kick only comes in the 61st second.
        has(out, "Alice bossbar title: You have 1 seconds left", "Alice bossbar progress: 0.02");
        lacks(out, "kicked");
        has(run("wait 1"), "Alice bossbar removed", "Alice kicked: Login timeout exceeded.", "Alice left");
    }

    @Test
    void playerWhoLogsInBeforeTimeoutIsNotKicked() {
        run("join Alice", "wait 59");
        // Registering at 59 seconds removes the bar, and 5 more seconds pass the 61-second mark
        // without a kick.
        String out = run("Alice /register secret1 secret1", "wait 5");
        has(out, "Alice bossbar removed");
        lacks(out, "kicked");
    }

    @Test
    void registerStoresHashAndReleases() throws IOException {
        run("join Alice");
        has(run("Alice /register secret1 secret1"), "Alice title cleared", "Alice teleported to world",
                "You are registered");
        // One line per user: a 36-character UUID key, the literal pbkdf2$65536$ prefix, 22 Base64
        // characters plus == (16 bytes), then 43 plus = (32 bytes).
        assertTrue(Files.readString(data("users.yml"))
                .matches("[0-9a-f-]{36}: pbkdf2\\$65536\\$[A-Za-z0-9+/]{22}==\\$[A-Za-z0-9+/]{43}=\n"));
    }

    @Test
    void registerRefusals() {
        run("join Alice");
        has(run("Alice /login secret1"), "You are not registered");
        has(run("Alice /register secret1"), "Usage: /register");
        // Five characters fail and six pass, so six is the shortest accepted password.
        has(run("Alice /register abcde abcde"), "at least 6 characters");
        has(run("Alice /register secret1 secret2"), "do not match");
        has(run("Alice /register abcdef abcdef"), "You are registered");
        run("quit Alice", "join Alice");
        has(run("Alice /register abcdef abcdef"), "already registered");
    }

    @Test
    void loginReleases() {
        run("join Alice", "Alice /register secret1 secret1", "quit Alice", "join Alice");
        has(run("Alice /login"), "Usage: /login");
        has(run("Alice /login secret1"), "Alice title cleared", "Alice teleported to world", "You are logged in");
    }

    @Test
    void wrongPasswordsCountPerConnection() {
        run("join Alice", "Alice /register secret1 secret1", "quit Alice", "join Alice");
        // Three wrong tries give 2 left, 1 left, then a kick; the count restarts after rejoining.
        has(run("Alice /login nope"), "Incorrect password provided. 2 attempts left");
        has(run("Alice /login nope"), "1 attempts left");
        has(run("Alice /login nope"), "Alice kicked: Authentication failed: Too many wrong attempts", "Alice left");
        run("join Alice");
        has(run("Alice /login nope"), "2 attempts left");
    }

    @Test
    void plainTextEntryIsAcceptedAndRewrittenAsHash() throws IOException {
        run("join Alice", "Alice /register secret1 secret1", "quit Alice");
        // Swaps the whole hash token, which has no spaces, for the plain word oldpass; reload
        // makes the plug-in read the file again.
        Files.writeString(data("users.yml"), Files.readString(data("users.yml")).replaceAll("pbkdf2\\S+", "oldpass"));
        run("/wauth reload", "join Alice");
        has(run("Alice /login oldpass"), "You are logged in");
        // After a plain-text login the entry is stored as a hash, and the next login proves that
        // hash checks.
        has(Files.readString(data("users.yml")), ": pbkdf2$65536$");
        run("quit Alice", "join Alice");
        has(run("Alice /login oldpass"), "You are logged in");
    }

    @Test
    void releaseReturnsPlayerWhereTheyStood() {
        run("join Alice", "Alice /register secret1 secret1", "move Alice 3 64 3", "quit Alice", "join Alice");
        // Alice moved to 3 64 3 after registering, so release must bring her back there rather
        // than to spawn.
        has(run("Alice /login secret1"), "Alice teleported to world 3.0 64.0 3.0");
    }

    @Test
    void releaseAfterRejoinInAuthUsesLocationsFileThenSpawn() throws IOException {
        // The second rejoin happens while Alice is still held, so that stay must not overwrite the
        // saved spot.
        run("join Alice", "Alice /register secret1 secret1", "move Alice 3 64 3", "quit Alice",
                "join Alice", "quit Alice", "join Alice");
        has(run("Alice /login secret1"), "Alice teleported to world 3.0 64.0 3.0");
        run("move Alice 5 64 5", "quit Alice", "join Alice", "quit Alice");
        // With the saved spot wiped and reloaded, release falls back to spawn at 0 64 0, not the 5
        // 64 5 Alice last stood on.
        Files.writeString(data("locations.yml"), "");
        run("/wauth reload", "join Alice");
        has(run("Alice /login secret1"), "Alice teleported to world 0.0 64.0 0.0");
    }

    @Test
    void chatIsLockedUntilLoginAndHiddenFromThoseNotLoggedIn() {
        run("join Alice", "join Bob", "Alice /register secret1 secret1");
        String out = run("Bob hello");
        // The -1 limit keeps a trailing empty piece, so pieces minus one counts every occurrence:
        // Bob gets exactly one prompt.
        assertEquals(1, out.split("Please register", -1).length - 1, out);
        lacks(out, "hello");
        out = run("Alice hi");
        has(out, "Alice message: <Alice> hi", "CONSOLE message: <Alice> hi");
        lacks(out, "Bob message");
    }

    @Test
    void movesAreCancelledUntilLogin() {
        run("join Alice", "op Alice");
        has(run("move Alice 1 64 1", "use Alice"), "Alice move cancelled", "Alice use cancelled");
        // Even an operator's permitted command is blocked before login, so no reload happens.
        lacks(run("Alice /wauth reload"), "reloaded");
        run("Alice /register secret1 secret1");
        has(run("move Alice 1 64 1"), "Alice moved to world 1.0 64.0 1.0");
    }

    @Test
    void quitRemovesBarAndStopsCountdown() {
        run("join Alice");
        has(run("quit Alice"), "Alice bossbar removed");
        lacks(run("wait 61"), "kicked");
    }

    @Test
    void wauthNeedsPermissionAndReloadsMessages() throws IOException {
        run("join Bob", "Bob /register secret1 secret1");
        has(run("Bob /wauth reload"), "You do not have permission");
        // messages.yml now holds only reload-success; the reply uses it while still carrying the
        // AUTH ➔ prefix.
        Files.writeString(data("messages.yml"), "reload-success: Read again");
        has(run("op Bob", "Bob /wauth reload"), "Bob message: AUTH ➔ Read again");
        has(run("/wauth"), "CONSOLE message: AUTH ➔ Usage: /wauth reload");
    }

    @Test
    void authCommandsRefuseConsoleAndLoggedInPlayers() {
        has(run("/login secret1"), "CONSOLE message: Only players can execute auth commands.");
        run("join Alice", "Alice /register secret1 secret1");
        // Three pieces mean two refusals, one for /login and one for /register with any arguments.
        assertEquals(3, run("Alice /login secret1", "Alice /register a b").split("already logged in").length);
    }

    @Test
    void stopRemovesBars() {
        run("join Alice");
        has(run("stop"), "Alice bossbar removed", "Server stopped");
    }
}
