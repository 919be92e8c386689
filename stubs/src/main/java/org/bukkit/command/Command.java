// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit.command;

/** A command that plugin.yml declares, bound to the plug-in's executor. */
public class Command {
    private final String name;
    private CommandExecutor executor;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void execute(CommandSender sender, String label, String[] args) {
        executor.onCommand(sender, this, label, args);
    }
}
