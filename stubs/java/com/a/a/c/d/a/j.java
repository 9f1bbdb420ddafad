// Stand-in for the Glide bitmap decoder setting (com.a.a.c.d.a.j): the app only passes it to the
// options, which keep it.
package com.a.a.c.d.a;

public interface j {
}
