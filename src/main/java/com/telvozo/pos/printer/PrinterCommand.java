/*
 * Encodes one ticket step as raw printer bytes that are fixed once the command is built. build
 * writes its parts in a set order: alignment, size and text when text is given, then the paper
 * cut, then the drawer kick. It uses Ticket2's encoders for each part. A builder that sets none of
 * these yields an empty command.
 */
package com.telvozo.pos.printer;

import java.io.ByteArrayOutputStream;

/** One step of a {@link Ticket}: a text body with its alignment and size, a paper cut, or a cash-drawer kick. */
public class PrinterCommand {

    private final byte[] bytes;

    private PrinterCommand(byte[] bytes) {
        this.bytes = bytes;
    }

    byte[] getBytes() {
        return bytes;
    }

    public static class Builder {

        private static final byte[] DRAWER_KICK = {Ticket2.ESC, 'p', 0, 25, (byte) 250};

        private final String text;
        private int alignment;
        /**
         * Width and height start at 1, so text built without a call to size() is sent at factor 1
         * in both directions.
         */
        private int width = 1;
        private int height = 1;
        private boolean cut;
        private boolean openDrawer;

        public Builder() {
            this(null);
        }

        public Builder(String text) {
            this.text = text;
        }

        public Builder openDrawer(boolean openDrawer) {
            this.openDrawer = openDrawer;
            return this;
        }

        public Builder align(int alignment) {
            this.alignment = alignment;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** The till has no stored logo: whatever is asked, none is printed. */
        public Builder image(int logo) {
            return this;
        }

        public Builder cut() {
            this.cut = true;
            return this;
        }

        public PrinterCommand build() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (text != null) {
                out.writeBytes(Ticket2.align(alignment));
                out.writeBytes(Ticket2.size(width, height));
                out.writeBytes(Ticket2.text(text));
            }
            // The cut comes after the text so that the text is printed before the paper is cut.
            if (cut) {
                out.writeBytes(Ticket2.cutPaper());
            }
            if (openDrawer) {
                out.writeBytes(DRAWER_KICK);
            }
            return new PrinterCommand(out.toByteArray());
        }
    }
}
