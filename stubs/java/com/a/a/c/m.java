// Stand-in for Glide's transformation (com.a.a.c.m): the app only passes it to the options,
// which keep it.
package com.a.a.c;

public interface m<T> {
}
