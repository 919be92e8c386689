/*
 * Holds each joining player in a flat "auth" world, frozen and muted, until they register or log
 * in with a password. On join, the player's location is kept in memory and in locations.yml, and
 * they are moved to the auth world. They then see a title and prompt, and a 60-second boss bar
 * countdown ends in a kick. Every listener checks the shared authenticatedUsers map to cancel
 * chat, movement, interaction and commands other than /login and /register. The command handler
 * keeps PBKDF2 hashes in users.yml keyed by UUID and counts failed logins up to three;
 * completeAuthentication then flips the flag and returns the player to their saved location.
 */
package fun.drametor.core.login;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class wAUTH extends JavaPlugin implements Listener, CommandExecutor {

    // Data Caches
    private final Map<UUID, Boolean> authenticatedUsers = new ConcurrentHashMap<>();
    /**
     * Failed /login count for the current session: reset to 0 on join, removed on quit, and the
     * third failure triggers a kick.
     */
    private final Map<UUID, Integer> loginAttempts = new HashMap<>();
    /**
     * Countdown boss bar for each player still waiting to authenticate; entries are removed when
     * the timer stops, on quit and on disable.
     */
    private final Map<UUID, BossBar> activeTimers = new HashMap<>();
    /**
     * Where each player stood on joining, when that was outside the auth world;
     * completeAuthentication consumes the entry and falls back to locations.yml.
     */
    private final Map<UUID, Location> preAuthLocations = new HashMap<>();
    
    // Initialize MiniMessage mapper
    private final MiniMessage mm = MiniMessage.miniMessage();

    // Password hashing settings
    private static final String HASH_PREFIX = "pbkdf2$";
    /**
     * Iteration count written into each new hash string; verifyPassword reads the count back from
     * the string, so changing this affects only hashes created afterwards.
     */
    private static final int HASH_ITERATIONS = 65536;
    /**
     * Derived key length in bits, giving a 32-byte hash; verification takes the length from the
     * stored hash instead.
     */
    private static final int HASH_KEY_LENGTH = 256;
    /**
     * Source of the 16-byte salt drawn for every new password hash.
     */
    private final SecureRandom random = new SecureRandom();

    // Configuration File Containers
    private File messagesFile;
    /**
     * users.yml maps each player UUID to a stored password string, and locations.yml keeps world,
     * coordinates and rotation under each UUID.
     */
    private File usersFile;
    private File locsFile;
    
    /**
     * Loaded YAML views of the three files; only usersConfig and locsConfig are written back, by
     * saveUsersConfig and saveLocationData.
     */
    private FileConfiguration messagesConfig;
    private FileConfiguration usersConfig;
    private FileConfiguration locsConfig;
    
    // Whether Paper's AsyncChatEvent is available on this server
    private boolean useModernChat = false;

    /**
     * Configs are loaded first because the listeners and commands registered at the end read them,
     * and the chat mode flag is set before registration so each chat listener pair knows whether
     * to act.
     */
    @Override
    public void onEnable() {
        // 1. Initialize Resource Configurations
        createConfigs();

        // 2. Check if the 'auth' world exists; if not, create it
        if (Bukkit.getWorld("auth") == null) {
            getLogger().info("Universal Engine: 'auth' world not found. Auto-generating a clean environment...");
            
            // A flat world without structures, created only when no world named "auth" is loaded;
            // joining players are placed at 0.5, 64, 0.5 in it.
            WorldCreator creator = new WorldCreator("auth");
            creator.type(WorldType.FLAT); // Set as a flat layer
            creator.generateStructures(false); // Vanilla villages/strongholds are disabled
            
            Bukkit.createWorld(creator);
            getLogger().info("Universal Engine: 'auth' world generated successfully!");
        }

        // 3. Dynamic class resolution hook checks to verify if target server has newer Adventure chat support
        try {
            // Whether this Paper class can be loaded decides which of the two chat listener pairs
            // does the work; the other pair returns at once.
            Class.forName("io.papermc.paper.event.player.AsyncChatEvent");
            useModernChat = true;
            getLogger().info("Universal Engine: Modern Paper pipeline detected.");
        } catch (ClassNotFoundException e) {
            useModernChat = false;
            getLogger().info("Universal Engine: Legacy Spigot/Bukkit chat pipeline detected.");
        }

        // 4. Binding Registration Hooks
        getServer().getPluginManager().registerEvents(this, this);
        // These three names must be declared as commands for this plugin, since getCommand yields
        // null for an undeclared name.
        getCommand("register").setExecutor(this);
        getCommand("login").setExecutor(this);
        getCommand("wauth").setExecutor(this);
    }

    @Override
    public void onDisable() {
        // Remove all remaining boss bar displays
        for (BossBar bar : activeTimers.values()) {
            // Detaches viewers from any bar whose countdown was still running at shutdown.
            bar.removeAll();
        }
        activeTimers.clear();
    }

    // --- Core Configuration Handling ---

    private void createConfigs() {
        // Handle messages.yml
        messagesFile = new File(getDataFolder(), "messages.yml");
        // The bundled messages.yml is copied out only when no file exists, so an edited copy stays
        // as it is; mkdirs creates the data folder first.
        if (!messagesFile.exists()) {
            messagesFile.getParentFile().mkdirs();
            saveResource("messages.yml", false);
        }
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);

        // Handle users.yml
        usersFile = new File(getDataFolder(), "users.yml");
        // users.yml and locations.yml start as empty files, which load as empty configurations.
        if (!usersFile.exists()) {
            try { usersFile.createNewFile(); } catch (IOException e) { getLogger().severe("Could not create users.yml"); }
        }
        usersConfig = YamlConfiguration.loadConfiguration(usersFile);

        // Handle locations.yml (Persistent storage for cross-session tracking)
        locsFile = new File(getDataFolder(), "locations.yml");
        if (!locsFile.exists()) {
            try { locsFile.createNewFile(); } catch (IOException e) { getLogger().severe("Could not create locations.yml"); }
        }
        locsConfig = YamlConfiguration.loadConfiguration(locsFile);
    }

    /**
     * Rereads all three files and discards in-memory state. Both writers save right after each
     * change, so this picks up edits made to the files by hand.
     */
    private void reloadPluginConfigs() {
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        usersConfig = YamlConfiguration.loadConfiguration(usersFile);
        locsConfig = YamlConfiguration.loadConfiguration(locsFile);
    }

    private void saveUsersConfig() {
        // A failed save is only logged, leaving the password in memory but absent from the file.
        try { usersConfig.save(usersFile); } catch (IOException e) { getLogger().severe("Could not save users.yml"); }
    }

    /**
     * Writes the location under the player's UUID key and saves at once so it survives a restart
     * before login.
     */
    private void saveLocationData(UUID uuid, Location loc) {
        String path = uuid.toString();
        locsConfig.set(path + ".world", loc.getWorld().getName());
        locsConfig.set(path + ".x", loc.getX());
        locsConfig.set(path + ".y", loc.getY());
        locsConfig.set(path + ".z", loc.getZ());
        locsConfig.set(path + ".yaw", loc.getYaw());
        locsConfig.set(path + ".pitch", loc.getPitch());
        try { locsConfig.save(locsFile); } catch (IOException e) { getLogger().severe("Could not save locations.yml"); }
    }

    /**
     * Returns null when the UUID has no entry or its world is not loaded, which sends
     * completeAuthentication to its spawn fallback.
     */
    private Location loadSavedLocation(UUID uuid) {
        String path = uuid.toString();
        if (!locsConfig.contains(path)) return null;
        
        World world = Bukkit.getWorld(locsConfig.getString(path + ".world"));
        if (world == null) return null;
        
        // Yaw and pitch come back as doubles and are narrowed to float, matching the floats that
        // were written.
        return new Location(world, 
                locsConfig.getDouble(path + ".x"), 
                locsConfig.getDouble(path + ".y"), 
                locsConfig.getDouble(path + ".z"), 
                (float) locsConfig.getDouble(path + ".yaw"), 
                (float) locsConfig.getDouble(path + ".pitch"));
    }

    // --- Password Hashing ---

    private String hashPassword(String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        byte[] hash = pbkdf2(password.toCharArray(), salt, HASH_ITERATIONS, HASH_KEY_LENGTH);
        Base64.Encoder encoder = Base64.getEncoder();
        // Produces pbkdf2$iterations$salt$hash in standard Base64; a 16-byte salt gives 24
        // characters and a 32-byte hash 44.
        return HASH_PREFIX + HASH_ITERATIONS + "$" + encoder.encodeToString(salt) + "$" + encoder.encodeToString(hash);
    }

    private boolean isHashed(String stored) {
        // Only values starting with the pbkdf2$ prefix count as hashed; anything else is handled
        // as a plain-text password.
        return stored != null && stored.startsWith(HASH_PREFIX);
    }

    /**
     * Accepts two stored formats: prefixed hashes are re-derived with their own salt and iteration
     * count, and unprefixed values are compared directly as UTF-8 bytes, both through
     * MessageDigest.isEqual.
     */
    private boolean verifyPassword(String password, String stored) {
        if (stored == null) return false;
        if (!isHashed(stored)) {
            return MessageDigest.isEqual(password.getBytes(StandardCharsets.UTF_8), stored.getBytes(StandardCharsets.UTF_8));
        }
        // Splitting "pbkdf2$65536$salt$hash" on $ gives four parts, the first being the prefix
        // word; any other count fails the login.
        String[] parts = stored.split("\\$");
        if (parts.length != 4) return false;
        try {
            int iterations = Integer.parseInt(parts[1]);
            byte[] salt = Base64.getDecoder().decode(parts[2]);
            byte[] expected = Base64.getDecoder().decode(parts[3]);
            // The requested length follows the stored hash, so 32 stored bytes ask for 256 bits
            // and the arrays have equal length.
            byte[] actual = pbkdf2(password.toCharArray(), salt, iterations, expected.length * 8);
            return MessageDigest.isEqual(expected, actual);
        } catch (IllegalArgumentException e) {
            // Reached for a non-numeric iteration count or invalid Base64, so a corrupt entry
            // reads as a wrong password.
            return false;
        }
    }

    /**
     * Returns the raw PBKDF2-HMAC-SHA256 bytes; an unavailable algorithm becomes an unchecked
     * exception that propagates out of the command handler.
     */
    private byte[] pbkdf2(char[] password, byte[] salt, int iterations, int keyLength) {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("PBKDF2WithHmacSHA256 is not available", e);
        } finally {
            // Clears the spec's copy of the password characters whether or not derivation
            // succeeded.
            spec.clearPassword();
        }
    }

    // --- Helper Format Function ---
    private Component getMsg(String path) {
        // The prefix and message are joined before MiniMessage parsing, so tags left open in the
        // prefix carry into the message; a missing path yields only the prefix.
        String prefix = messagesConfig.getString("prefix", "<green><bold>AUTH <dark_gray>➔ <reset>");
        String message = messagesConfig.getString(path, "");
        return mm.deserialize(prefix + message);
    }

    // --- Authentication Flow & Intercepts ---

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // Reset session registries
        authenticatedUsers.put(uuid, false);
        // Every join starts unauthenticated with zero failures, even for a player who logged in
        // during an earlier session.
        loginAttempts.put(uuid, 0);
        
        // 1. Capture the player's location outside the auth world
        Location currentLoc = player.getLocation();
        // A player who quit inside the auth world rejoins there; skipping the capture keeps their
        // previous entry in locations.yml as the return target.
        if (!currentLoc.getWorld().getName().equalsIgnoreCase("auth")) {
            preAuthLocations.put(uuid, currentLoc);
            saveLocationData(uuid, currentLoc);
        }

        // 2. Load the player into the flat 'auth' world
        World authWorld = Bukkit.getWorld("auth");
        if (authWorld != null) {
            // If the auth world is missing, the player stays where they joined but is still frozen
            // by the move listener.
            player.teleport(new Location(authWorld, 0.5, 64.0, 0.5, 0f, 0f));
        }

        // 3. Trigger floating title screen
        Title title = Title.title(
                mm.deserialize(messagesConfig.getString("title-main", "<green><bold>AUTH")),
                mm.deserialize(messagesConfig.getString("title-sub", "<white>Use /login or /register to continue")),
                Title.Times.times(Duration.ofMillis(500), Duration.ofMillis(3500), Duration.ofMillis(1000))
        );
        player.showTitle(title);

        // 4. Send the login or register prompt shortly after joining
        boolean isRegistered = usersConfig.contains(uuid.toString());
        
        // Registration status is read now, and the prompt goes out 5 ticks later, a quarter second
        // at the normal 20 ticks per second.
        getServer().getScheduler().runTaskLater(this, () -> {
            if (isRegistered) {
                player.sendMessage(getMsg("login-prompt"));
            } else {
                player.sendMessage(getMsg("register-prompt"));
            }
        }, 5L);

        // 5. Deploy the dynamic boss bar setup timers
        String initialBbText = messagesConfig.getString("bossbar-text", "You have %time% seconds left to log in.").replace("%time%", "60");
        // The bar starts full with 60 filled in; the task below refreshes it from its first run.
        BossBar bossBar = Bukkit.createBossBar(initialBbText, BarColor.GREEN, BarStyle.SOLID);
        bossBar.addPlayer(player);
        activeTimers.put(uuid, bossBar);

        // Runs immediately and then every 20 ticks, about once a second; it stops quietly once the
        // player leaves or authenticates, and otherwise counts down to a kick.
        new BukkitRunnable() {
            int timeLeft = 60;
            @Override
            public void run() {
                if (!player.isOnline() || authenticatedUsers.getOrDefault(uuid, false)) {
                    bossBar.removeAll();
                    activeTimers.remove(uuid);
                    cancel();
                    return;
                }

                // After 60 runs showing 60 down to 1, the 61st run finds 0 and kicks, roughly a
                // minute after joining.
                if (timeLeft <= 0) {
                    bossBar.removeAll();
                    activeTimers.remove(uuid);
                    player.kick(mm.deserialize(messagesConfig.getString("timeout-kick", "<red>Login timeout exceeded.")));
                    cancel();
                    return;
                }

                // The fraction of 60 seconds left: the first run shows 1.0 and at 30 the bar is
                // half full.
                bossBar.setProgress(timeLeft / 60.0);
                String template = messagesConfig.getString("bossbar-text", "You have %time% seconds left to log in.");
                bossBar.setTitle(template.replace("%time%", String.valueOf(timeLeft)));
                timeLeft--;
            }
        }.runTaskTimer(this, 0L, 20L);
    }

    /**
     * Setting the flag releases every listener block and lets the countdown task remove the bar on
     * its next run. The in-memory location wins over the file copy.
     */
    private void completeAuthentication(Player player) {
        UUID uuid = player.getUniqueId();
        authenticatedUsers.put(uuid, true);
        
        // Dismiss titles instantly
        player.clearTitle();

        // Teleport player back to their originally stored position
        Location targetLoc = preAuthLocations.remove(uuid);
        // The file copy covers a player who joined inside the auth world and so has no entry in
        // memory.
        if (targetLoc == null) targetLoc = loadSavedLocation(uuid);
        
        if (targetLoc != null) {
            player.teleport(targetLoc);
        } else {
            // Escape fallback: Route them to default primary world spawn instead of leaving them in auth
            World defaultWorld = Bukkit.getWorlds().get(0);
            // Used when no location is known or its world is unloaded; index 0 is the first loaded
            // world.
            player.teleport(defaultWorld.getSpawnLocation());
        }
    }

    // Chat interceptors (handle both modern and legacy builds)

    @EventHandler(priority = EventPriority.LOWEST)
    @SuppressWarnings("deprecation") // AsyncPlayerChatEvent is deprecated on Paper
    public void onLegacyChatBlock(AsyncPlayerChatEvent event) {
        // Blocking at LOWEST cancels the message before later handlers run; this pair acts only
        // when the Paper event class is absent.
        if (useModernChat) return;
        Player player = event.getPlayer();
        if (!authenticatedUsers.getOrDefault(player.getUniqueId(), false)) {
            event.setCancelled(true);
            sendChatPrompt(player);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    @SuppressWarnings("deprecation") // AsyncPlayerChatEvent is deprecated on Paper
    public void onLegacyChatHide(AsyncPlayerChatEvent event) {
        // Runs last and skips cancelled messages; waiting players are removed as recipients, so
        // they cannot read other players' chat.
        if (useModernChat || event.isCancelled()) return;
        
        // Hide regular chat from players who are not authenticated
        event.getRecipients().removeIf(recipient -> !authenticatedUsers.getOrDefault(recipient.getUniqueId(), false));
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onModernChatBlock(AsyncChatEvent event) {
        // Paper counterpart of the legacy block handler, active only when useModernChat is set.
        if (!useModernChat) return;
        Player player = event.getPlayer();
        if (!authenticatedUsers.getOrDefault(player.getUniqueId(), false)) {
            event.setCancelled(true);
            sendChatPrompt(player);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onModernChatHide(AsyncChatEvent event) {
        if (!useModernChat || event.isCancelled()) return;
        
        // Hide chat from unauthenticated player viewers
        event.viewers().removeIf(audience -> {
            // Audiences that are not players are kept as viewers; only waiting players are
            // dropped.
            if (audience instanceof Player) {
                return !authenticatedUsers.getOrDefault(((Player) audience).getUniqueId(), false);
            }
            return false;
        });
    }

    /**
     * Picks the prompt from whether users.yml has an entry for this UUID; shared by the blocked
     * chat and command handlers.
     */
    private void sendChatPrompt(Player player) {
        boolean isRegistered = usersConfig.contains(player.getUniqueId().toString());
        if (isRegistered) {
            player.sendMessage(getMsg("login-prompt"));
        } else {
            player.sendMessage(getMsg("register-prompt"));
        }
    }

    // Block movement until authenticated
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        if (!authenticatedUsers.getOrDefault(event.getPlayer().getUniqueId(), false)) {
            event.setCancelled(true);
        }
    }

    // Block other commands and interaction until authenticated
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        // The first space-separated token, slash included, so "/login secret" yields "/login";
        // only /login and /register pass, ignoring case.
        String label = event.getMessage().split(" ")[0];
        if (!authenticatedUsers.getOrDefault(event.getPlayer().getUniqueId(), false)
                && !label.equalsIgnoreCase("/login") && !label.equalsIgnoreCase("/register")) {
            event.setCancelled(true);
            sendChatPrompt(event.getPlayer());
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!authenticatedUsers.getOrDefault(event.getPlayer().getUniqueId(), false)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Clears all per-session state while the UUID's entries in users.yml and locations.yml
        // remain; the countdown task also stops on its next run once the player is offline.
        UUID uuid = event.getPlayer().getUniqueId();
        authenticatedUsers.remove(uuid);
        loginAttempts.remove(uuid);
        preAuthLocations.remove(uuid);
        if (activeTimers.containsKey(uuid)) {
            activeTimers.get(uuid).removeAll();
            activeTimers.remove(uuid);
        }
    }

    // --- Command Handlers ---

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Handle Admin Command Sub-route
        if (command.getName().equalsIgnoreCase("wauth")) {
            // The admin command is checked first and works from any sender with wauth.admin;
            // reload is its only subcommand.
            if (!sender.hasPermission("wauth.admin")) {
                sender.sendMessage(getMsg("no-permission"));
                return true;
            }

            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                reloadPluginConfigs();
                sender.sendMessage(getMsg("reload-success"));
                return true;
            }
            sender.sendMessage(mm.deserialize("<green><bold>AUTH <dark_gray>➔ <yellow>Usage: /wauth reload"));
            return true;
        }

        // /register and /login act on the sender's UUID and location, so only players may use
        // them.
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can execute auth commands.");
            return true;
        }

        Player player = (Player) sender;
        UUID uuid = player.getUniqueId();

        // Both commands are refused once the player is authenticated this session.
        if (authenticatedUsers.getOrDefault(uuid, false)) {
            player.sendMessage(getMsg("already-logged-in"));
            return true;
        }

        if (command.getName().equalsIgnoreCase("register")) {
            // A password can be set only once through this command, since an existing entry blocks
            // registration.
            if (usersConfig.contains(uuid.toString())) {
                player.sendMessage(getMsg("already-registered"));
                return true;
            }
            // Both the password and its confirmation are required; 5 or fewer characters are
            // rejected, so "abcde" fails and "abcdef" passes.
            if (args.length < 2) {
                player.sendMessage(getMsg("register-usage"));
                return true;
            }
            String password = args[0];
            if (password.length() <= 5) {
                player.sendMessage(getMsg("password-short"));
                return true;
            }
            if (!password.equals(args[1])) {
                player.sendMessage(getMsg("password-mismatch"));
                return true;
            }

            // The hash is stored and saved before the player is released and teleported.
            usersConfig.set(uuid.toString(), hashPassword(password));
            saveUsersConfig();
            completeAuthentication(player);
            player.sendMessage(getMsg("register-success"));
            return true;
        }

        if (command.getName().equalsIgnoreCase("login")) {
            if (!usersConfig.contains(uuid.toString())) {
                player.sendMessage(getMsg("not-registered"));
                return true;
            }
            if (args.length < 1) {
                player.sendMessage(getMsg("login-usage"));
                return true;
            }

            String stored = usersConfig.getString(uuid.toString());
            if (verifyPassword(args[0], stored)) {
                // A plain-text entry that matched is replaced by a fresh hash right away, so it
                // moves to the hashed format on its first successful login.
                if (!isHashed(stored)) {
                    usersConfig.set(uuid.toString(), hashPassword(args[0]));
                    saveUsersConfig();
                }
                completeAuthentication(player);
                player.sendMessage(getMsg("login-success"));
            } else {
                // Failures count per session: the first leaves 2 attempts, the second 1, and the
                // third kicks; rejoining resets the count to 0.
                int attempts = loginAttempts.getOrDefault(uuid, 0) + 1;
                loginAttempts.put(uuid, attempts);
                if (attempts >= 3) {
                    player.kick(mm.deserialize(messagesConfig.getString("wrong-password-kick", "<red>Authentication failed: Too many wrong attempts (3/3).")));
                } else {
                    // Built by hand rather than through getMsg because %left% must be filled in
                    // before MiniMessage parses the text.
                    String prefixStr = messagesConfig.getString("prefix", "<green><bold>AUTH <dark_gray>➔ <reset>");
                    String wrongMsgTemplate = messagesConfig.getString("wrong-password", "<red>Incorrect password provided. %left% attempts left");
                    int attemptsLeft = 3 - attempts;
                    sender.sendMessage(mm.deserialize(prefixStr + wrongMsgTemplate.replace("%left%", String.valueOf(attemptsLeft))));
                }
            }
            return true;
        }

        // Reached only for a command name other than the three handled; false lets the server show
        // that command's usage text.
        return false;
    }
}
