// Stand-in for Glide's request priority (com.a.a.i_2): the app only passes it to the options,
// which keep it.
package com.a.a;

public interface i_2 {
}
