// Stand-in for Glide's lifecycle (com.a.a.d.h): the app's request manager only hands it to its
// superclass; loads here are not tied to a lifecycle.
package com.a.a.d;

public interface h {
}
