/*
 * Collects PrinterCommands through Builder. build copies the list, so commands added to the
 * builder later do not change a ticket that is already built. getBytes puts Ticket2.start() first
 * and then each command's bytes in the order they were added; ActionPrint sends this byte array.
 */
package com.telvozo.pos.printer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A print job made of {@link PrinterCommand}s, sent in the order they were added. */
public class Ticket {

    private final List<PrinterCommand> commands;

    private Ticket(List<PrinterCommand> commands) {
        this.commands = commands;
    }

    byte[] getBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(Ticket2.start());
        for (PrinterCommand command : commands) {
            out.writeBytes(command.getBytes());
        }
        return out.toByteArray();
    }

    public static class Builder {

        private final List<PrinterCommand> commands = new ArrayList<>();

        public Builder add(PrinterCommand command) {
            commands.add(command);
            return this;
        }

        public Ticket build() {
            return new Ticket(new ArrayList<>(commands));
        }
    }
}
