/*
 * Names the two kinds of media a MediaItem can carry.
 */
package com.privoro.dreamy.media;

public enum MediaType {
    IMAGE, VIDEO
}
