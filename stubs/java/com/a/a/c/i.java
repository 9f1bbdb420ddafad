// Stand-in for Glide's typed option key (com.a.a.c.i): the options keep a value under it.
package com.a.a.c;

public interface i<T> {
}
