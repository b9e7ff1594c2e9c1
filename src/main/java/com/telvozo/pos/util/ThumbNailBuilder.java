package com.telvozo.pos.util;

/** Thumbnails of this size for the buttons, with this image when a product or a category has none. */
public class ThumbNailBuilder {

    private final int width;
    private final int height;
    private final String defaultImage;

    public ThumbNailBuilder(int width, int height, String defaultImage) {
        this.width = width;
        this.height = height;
        this.defaultImage = defaultImage;
    }
}
