// Stand-in for Glide's downsample strategy (com.a.a.c.h): the app only passes it to the options,
// which keep it.
package com.a.a.c;

public interface h {
}
