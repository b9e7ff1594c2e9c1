package com.telvozo.pos.printer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * A receipt or kitchen ticket as ESC/POS bytes for a thermal printer, written in order: text sizes, bold, reverse,
 * alignments, lines and cuts (a cut may come in the middle: one Ticket2 can hold several tickets). Widths are in
 * characters at the normal size; text is sent in Windows-1252 with the printer's code page WPC1252 selected.
 */
public class Ticket2 {

    static final Charset CHARSET = Charset.forName("windows-1252");
    static final byte ESC = 0x1B;
    static final byte GS = 0x1D;
    static final byte LF = 0x0A;
    private static final int CODE_PAGE_WPC1252 = 16;
    static final int TWO_COLUMNS = 3;

    private final int ticketWidth;
    private final int availableWidth;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private int widthMultiplier = 1;

    public Ticket2(int ticketWidth, int availableWidth) {
        this.ticketWidth = ticketWidth;
        this.availableWidth = availableWidth;
        // Every ticket begins with ESC @, which resets the printer, and then selects the code
        // page, so text bytes match CHARSET.
        write(start());
    }

    /** Header and footer are printed by each ticket's own lines: nothing is kept here. */
    public static void init(String header, String footer) {
    }

    public void setTextSize(int width, int height) {
        // Kept clamped to 1–8 so that columns() follows the current character width.
        widthMultiplier = clampSize(width);
        write(size(width, height));
    }

    public void setBoldText(boolean bold) {
        write(new byte[] {ESC, 'E', (byte) (bold ? 1 : 0)});
    }

    public void setReversedText(boolean reversed) {
        write(new byte[] {GS, 'B', (byte) (reversed ? 1 : 0)});
    }

    public void align(int alignment, String text) {
        write(align(alignment));
        write(text(text));
    }

    public void append(String text) {
        write(text(text));
    }

    /** A left-aligned line; {@code text} is a format only when {@code args} are given. */
    public void addNewLine(String text, Object... args) {
        write(align(0));
        // Without args, the text is printed as it is, so a "%" in it is not read as a format.
        endLine(args.length == 0 || text == null ? text : String.format(text, args));
    }

    /**
     * A line aligned left (0), centre (1) or right (2), {@code args} following the text; or, with alignment 3, two
     * columns: {@code text} at the left and {@code args[0]} at the right of the line.
     */
    public void addNewLine(int alignment, String text, Object... args) {
        if (alignment == TWO_COLUMNS) {
            write(align(0));
            // Only args[0] is used; any further args are ignored.
            endLine(twoColumns(orEmpty(text), args.length == 0 ? "" : String.valueOf(args[0])));
            return;
        }
        StringBuilder line = new StringBuilder(orEmpty(text));
        for (Object arg : args) {
            line.append(arg);
        }
        write(align(alignment));
        endLine(line.toString());
    }

    public void blankLine(int lines) {
        for (int i = 0; i < lines; i++) {
            // Bare line feeds, with no alignment or text.
            bytes.write(LF);
        }
    }

    public void addLineOfDashes() {
        write(align(0));
        // Fills the line at the current width: 48 columns at width 2 gives 24 dashes.
        endLine("-".repeat(columns()));
    }

    public void cut() {
        write(cutPaper());
    }

    public String formatMax(String text) {
        // Truncates to availableWidth, which is independent of the text size.
        return text.length() > availableWidth ? text.substring(0, availableWidth) : text;
    }

    byte[] getBytes() {
        return bytes.toByteArray();
    }

    static byte[] start() {
        return new byte[] {ESC, '@', ESC, 't', CODE_PAGE_WPC1252};
    }

    static byte[] align(int alignment) {
        // Values outside 0–2 are clamped, so 3 prints as right-aligned.
        return new byte[] {ESC, 'a', (byte) Math.max(0, Math.min(2, alignment))};
    }

    static byte[] size(int width, int height) {
        // GS ! takes width−1 in the high nibble and height−1 in the low one. Width 2 and height 3
        // give 0x12.
        return new byte[] {GS, '!', (byte) ((clampSize(width) - 1) << 4 | (clampSize(height) - 1))};
    }

    static byte[] text(String text) {
        return orEmpty(text).getBytes(CHARSET);
    }

    static byte[] cutPaper() {
        return new byte[] {GS, 'V', 0};
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private static int clampSize(int multiplier) {
        return Math.max(1, Math.min(8, multiplier));
    }

    private int columns() {
        // Characters per line at the current width: 42 at width 2 gives 21, never less than 1.
        return Math.max(1, ticketWidth / widthMultiplier);
    }

    private String twoColumns(String left, String right) {
        int space = columns() - right.length();
        // Left text is cut so that at least one space separates it from the right text. With 20
        // columns and "9,50", left keeps 15 characters.
        if (left.length() >= space) {
            left = left.substring(0, Math.max(0, space - 1));
        }
        return left + " ".repeat(Math.max(1, space - left.length())) + right;
    }

    private void endLine(String text) {
        write(text(text));
        // A null text prints an empty line. Text that already ends in "\n" gets no second line
        // feed.
        if (!orEmpty(text).endsWith("\n")) {
            bytes.write(LF);
        }
    }

    private void write(byte[] data) {
        bytes.write(data, 0, data.length);
    }
}
