// Stand-in for Glide's request listener (com.a.a.g.d): told of a load's failure or success; true
// means it handled the result, so the target is left alone.
package com.a.a.g;

import com.a.a.c.a_2;
import com.a.a.c.b.p;
import com.a.a.g.a.i;

public interface d<R> {
    boolean a(p exception, Object model, i<R> target, boolean isFirstResource);

    boolean a(R resource, Object model, i<R> target, a_2 dataSource, boolean isFirstResource);
}
