// Stand-in for Glide's request manager (com.a.a.l): makes request builders for a resource class,
// each starting from a copy of the default options given to b().
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.a.a.d.h;
import com.a.a.d.m;

public class l {
    protected final e_2 agk;
    protected final Context context;
    com.a.a.g.e options;

    public l(e_2 glide, h lifecycle, m treeNode, Context context) {
        this.agk = glide;
        this.context = context;
        b(com.a.a.g.e.tF());
    }

    protected void b(com.a.a.g.e requestOptions) {
        this.options = requestOptions.tG();
    }

    public <R> k<R> t(Class<R> resourceClass) {
        return new k<>(agk, this, resourceClass, context);
    }

    public k<Bitmap> qe() {
        return t(Bitmap.class);
    }

    public k<Drawable> qf() {
        return t(Drawable.class);
    }

    public k<Drawable> e(Uri uri) {
        return qf().e(uri);
    }
}
