package com.telvozo.pos.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;

/** Thumbnails of this size for the buttons, with this image when a product or a category has none. */
public class ThumbNailBuilder {

    private final int width;
    private final int height;
    private final String defaultImage;
    private Image defaultThumb;

    public ThumbNailBuilder(int width, int height, String defaultImage) {
        this.width = width;
        this.height = height;
        this.defaultImage = defaultImage;
    }

    /** The default image, read once from the class path (none when it cannot be read). */
    private Image getDefaultImage() {
        if (defaultThumb == null && defaultImage != null) {
            try (InputStream in = ThumbNailBuilder.class.getClassLoader().getResourceAsStream(defaultImage)) {
                if (in != null) {
                    defaultThumb = ImageIO.read(in);
                }
            } catch (IOException e) {
                Logger.getLogger(ThumbNailBuilder.class.getName()).log(Level.WARNING, defaultImage, e);
            }
        }
        return defaultThumb;
    }

    /**
     * The image scaled to fit width x height, keeping its proportions, centred on a transparent background; the
     * default image when img is null.
     */
    public Image getThumbNail(Image img) {
        if (img == null) {
            img = getDefaultImage();
        }
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        if (img == null) {
            return thumb;
        }
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        if (w <= 0 || h <= 0) {
            return thumb;
        }
        double scale = Math.min((double) width / w, (double) height / h);
        int tw = Math.max(1, (int) Math.round(w * scale));
        int th = Math.max(1, (int) Math.round(h * scale));
        Graphics2D g = thumb.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.drawImage(img, (width - tw) / 2, (height - th) / 2, tw, th, null);
        } finally {
            g.dispose();
        }
        return thumb;
    }
}
