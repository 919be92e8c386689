// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit.command;

import java.io.PrintStream;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/** The console, and the base of Player: prints each thing it gets as a line with its name. */
public class CommandSender implements Audience {
    private final String name;
    private final PrintStream out;
    private boolean op;

    public CommandSender(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    /** An operator has every permission. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void sendMessage(String message) {
        show("message: " + message);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(plain(message));
    }

    public void show(String what) {
        out.println(name + " " + what);
    }

    protected static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
