// Stand-in for Glide's request manager tree node (com.a.a.d.m): the app's request manager only
// hands it to its superclass.
package com.a.a.d;

public interface m {
}
