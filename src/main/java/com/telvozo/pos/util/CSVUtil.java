package com.telvozo.pos.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a list of beans as a CSV file (RFC 4180: comma separated, fields with a comma, a quote or a line break in
 * double quotes, CRLF line ends, UTF-8): a first line with the names of the bean's fields, then one line per bean
 * with their values (empty for null, booleans as true/false). The fields are those the class declares, then those of
 * its super classes, in declaration order, static ones left out.
 */
public final class CSVUtil {

    private static final String SEPARATOR = ",";
    private static final String EOL = "\r\n";

    private CSVUtil() {
    }

    public static void writeStringsToCSVFile(File file, List<?> rows) throws IOException {
        List<Field> fields = rows.isEmpty() || rows.get(0) == null ? new ArrayList<>() : fields(rows.get(0).getClass());
        if (file.getParentFile() != null) {
            Files.createDirectories(file.getParentFile().toPath());
        }
        try (Writer w = new BufferedWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
            List<String> header = new ArrayList<>();
            for (Field f : fields) {
                header.add(f.getName());
            }
            writeLine(w, header);
            for (Object row : rows) {
                List<String> values = new ArrayList<>();
                for (Field f : fields) {
                    try {
                        Object value = row == null ? null : f.get(row);
                        values.add(value == null ? "" : String.valueOf(value));
                    } catch (IllegalAccessException e) {
                        throw new IOException("Champ illisible : " + f.getName(), e);
                    }
                }
                writeLine(w, values);
            }
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static void writeLine(Writer w, List<String> values) throws IOException {
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                w.write(SEPARATOR);
            }
            w.write(quote(values.get(i)));
        }
        w.write(EOL);
    }

    /** The value, between double quotes (its quotes doubled) when it holds a separator, a quote or a line break. */
    static String quote(String value) {
        if (value.contains(SEPARATOR) || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
