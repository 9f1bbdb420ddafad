// Stand-in for Glide's app module (com.a.a.e.a_2): the class the manifest names with the value
// "GlideModule" extends it and is applied to the builder when Glide is set up.
package com.a.a.e;

import android.content.Context;

import com.a.a.f_2;

public abstract class a_2 {
    public abstract void a(Context context, f_2 builder);
}
