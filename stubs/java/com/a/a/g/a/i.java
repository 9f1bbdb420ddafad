// Stand-in for Glide's target (com.a.a.g.a.i): where a loaded resource goes (the view of the
// request, if any).
package com.a.a.g.a;

public interface i<R> {
    void set(R resource);
}
