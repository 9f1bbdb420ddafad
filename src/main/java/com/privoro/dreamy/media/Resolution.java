/*
 * Lists the supported output qualities, each with a display name, a definition label and pixel
 * dimensions. The width is the value UnsplashProvider writes into image URLs.
 */
package com.privoro.dreamy.media;

public enum Resolution {
    HD("HD", "720p", 1280, 720),
    FHD("Full HD", "1080p", 1920, 1080),
    UHD("4K Ultra HD", "2160p", 3840, 2160);


    private final String mName;
    private final String mDefinition;

    private final int mWidth;
    private final int mHeight;


    Resolution(String name, String definition, int width, int height) {
        mName = name;
        mDefinition = definition;
        mWidth = width;
        mHeight = height;
    }


    public String getName() {
        return mName;
    }

    public String getDefinition() {
        return mDefinition;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }



    /**
     * Shows both labels, e.g. FHD prints as "Full HD (1080p)".
     */
    @Override
    public String toString() {
        return String.format("%s (%s)", mName, mDefinition);
    }
}
