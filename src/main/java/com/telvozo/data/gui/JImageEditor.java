/*
 * A Swing panel that shows an image, scaled to fit, with buttons to pick a file or clear it. The
 * image, path and ext fields are the editor's state: loadImage and doClear change all three
 * together, setImage changes only the image, and setPath changes only path and ext. Each change
 * ends with refresh, which keeps the clear button, the size label and the preview in step with
 * that state. lastDirectory is static, so every editor's file chooser opens in the folder of the
 * last file picked in any editor.
 */
package com.telvozo.data.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Shows an image and lets the user pick another from a file or take it away. The file picked is remembered (its
 * path and extension) until the owner copies it where it keeps its images; setImage only changes what is shown.
 */
public class JImageEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Starts null, so the first chooser opens in JFileChooser's default directory.
     */
    private static File lastDirectory;

    private BufferedImage image;
    /**
     * path and ext are only set together, so ext always comes from path's file name; setImage
     * leaves both unchanged.
     */
    private String path;
    private String ext;

    private final Preview preview = new Preview();
    private final JLabel info = new JLabel(" ");
    private final JButton open = new JButton("Choisir une image");
    private final JButton clear = new JButton("Effacer");

    public JImageEditor() {
        setLayout(new BorderLayout(0, 5));
        setPreferredSize(new Dimension(300, 260));
        preview.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        preview.setBackground(Color.WHITE);
        add(preview, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        open.setMargin(new Insets(4, 8, 4, 8));
        clear.setMargin(new Insets(4, 8, 4, 8));
        open.addActionListener(e -> doOpen());
        clear.addActionListener(e -> doClear());
        buttons.add(open);
        buttons.add(clear);
        buttons.add(info);
        add(buttons, BorderLayout.SOUTH);
        // Runs once at the start with no image, so the clear button starts disabled and the label
        // reads "Aucune image".
        refresh();
    }

    /** Shows this image (none when null); the file picked, if any, is kept. */
    public void setImage(BufferedImage img) {
        image = img;
        refresh();
    }

    public BufferedImage getImage() {
        return image;
    }

    /** Absolute path of the file the user picked, null when none was picked since the last setPath(null). */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
        this.ext = extension(path);
        refresh();
    }

    /** Extension of the file picked ("png", "jpg"...), null when none. */
    public String getExt() {
        return ext;
    }

    /** Shows the image of this file and remembers it as the one picked. */
    public void loadImage(File file) throws IOException {
        BufferedImage img = ImageIO.read(file);
        // ImageIO.read returns null, rather than throwing, when no reader accepts the file. The
        // fields are assigned only after this check, so a failed load leaves the shown image and
        // the picked path as they were.
        if (img == null) {
            throw new IOException("Format d'image non reconnu : " + file.getName());
        }
        image = img;
        path = file.getAbsolutePath();
        ext = extension(path);
        refresh();
    }

    private static String extension(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The dot is looked for only in the file name, not the folders. For example, "photo.JPG"
        // gives "jpg", and both "photo" and "photo." give "png".
        return dot < 0 || dot == name.length() - 1 ? "png" : name.substring(dot + 1).toLowerCase();
    }

    private void doOpen() {
        JFileChooser chooser = new JFileChooser(lastDirectory);
        chooser.setDialogTitle("Choisir une image");
        chooser.setFileFilter(new FileNameExtensionFilter("Images (png, jpg, gif, bmp)", "png", "jpg", "jpeg", "gif", "bmp"));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            // The folder is remembered even when the load below fails, so the next chooser opens
            // in the same place.
            lastDirectory = file.getParentFile();
            try {
                loadImage(file);
            } catch (IOException e) {
                // On an unreadable file the user gets the reason in a dialog, and the previous
                // image stays shown.
                JOptionPane.showMessageDialog(this, e.getMessage(), "Image", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void doClear() {
        image = null;
        path = null;
        ext = null;
        refresh();
    }

    private void refresh() {
        // Clear is enabled only when the panel is enabled and there is an image; setEnabled
        // applies the same rule.
        clear.setEnabled(isEnabled() && image != null);
        info.setText(image == null ? "Aucune image" : image.getWidth() + " x " + image.getHeight());
        preview.repaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        open.setEnabled(enabled);
        // This repeats refresh's rule because enabling does not call refresh; without it, clear
        // would be enabled with nothing to clear.
        clear.setEnabled(enabled && image != null);
    }

    /** The image scaled to fit, keeping its proportions. */
    private class Preview extends JComponent {

        private static final long serialVersionUID = 1L;

        Preview() {
            setOpaque(true);
        }

        @Override
        protected void paintComponent(Graphics g) {
            // The component is opaque, so it fills its whole area before drawing, even when there
            // is no image.
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            if (image == null) {
                return;
            }
            Insets in = getInsets();
            // The 4 leaves a 2-pixel margin on each side inside the border; the draw position
            // below adds 2 back.
            int w = getWidth() - in.left - in.right - 4;
            int h = getHeight() - in.top - in.bottom - 4;
            if (w <= 0 || h <= 0) {
                return;
            }
            // The scale is capped at 1.0 so small images are never enlarged. For example, an
            // 800x400 image in w=300, h=200 gets min(0.375, 0.5) = 0.375, so it is drawn at
            // 300x150, 25 px down to centre it.
            double scale = Math.min(1.0, Math.min((double) w / image.getWidth(), (double) h / image.getHeight()));
            int iw = (int) Math.round(image.getWidth() * scale);
            int ih = (int) Math.round(image.getHeight() * scale);
            // Works on a copy of the Graphics so the interpolation hint does not carry over to
            // later painting; the copy is disposed in finally.
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g2.drawImage(image, in.left + 2 + (w - iw) / 2, in.top + 2 + (h - ih) / 2, iw, ih, null);
            } finally {
                g2.dispose();
            }
        }
    }
}
