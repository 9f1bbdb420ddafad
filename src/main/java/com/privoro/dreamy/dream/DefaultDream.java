/*
 * A slideshow dream that passes construction straight to SlideshowDream.
 */
package com.privoro.dreamy.dream;

public class DefaultDream extends SlideshowDream {
    public DefaultDream(HostView host) {
        super(host);
    }
}
