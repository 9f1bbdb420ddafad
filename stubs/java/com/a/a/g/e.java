// Stand-in for Glide's request options (com.a.a.g.e): each setter keeps its value by name and
// returns the options; c() merges what another set holds, tG() copies. The request builder reads
// the values that change a load (caching flags, size, fit or crop).
package com.a.a.g;

import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

import com.a.a.c.d.a.j;
import com.a.a.c.h;
import com.a.a.c.m;
import com.a.a.i_2;

import java.util.HashMap;

public class e implements Cloneable {
    private HashMap<Object, Object> values = new HashMap<>();

    public static e tF() {
        return new e();
    }

    /** The value set under name (a name used below, or a com.a.a.c.i key), or null. */
    public Object value(Object name) {
        return values.get(name);
    }

    private e put(Object name, Object value) {
        values.put(name, value);
        return this;
    }

    public e n(float sizeMultiplier) {
        return put("sizeMultiplier", sizeMultiplier);
    }

    public e aO(boolean skipMemoryCache) {
        return put("skipMemoryCache", skipMemoryCache);
    }

    public e aP(boolean onlyRetrieveFromCache) {
        return put("onlyRetrieveFromCache", onlyRetrieveFromCache);
    }

    public e b(com.a.a.c.b.i strategy) {
        return put("diskCacheStrategy", strategy);
    }

    public e b(i_2 priority) {
        return put("priority", priority);
    }

    public e bc(int width, int height) {
        return put("overrideSize", new int[] {width, height});
    }

    public e j(h strategy) {
        return put("downsampleStrategy", strategy);
    }

    public <T> e b(com.a.a.c.i<T> option, T value) {
        return put(option, value);
    }

    public e H(Class<?> resourceClass) {
        return put("resourceClass", resourceClass);
    }

    public e a(j decoder) {
        return put("decoder", decoder);
    }

    public e a(m<Bitmap> transformation) {
        return put("transformation", transformation);
    }

    public e tJ() {
        return put("dontAnimate", true);
    }

    public e tK() {
        put("transformation", null);
        return put("scaleType", null);
    }

    public e tL() {
        return put("disallowHardwareConfig", true);
    }

    public e tM() {
        return put("scaleType", ScaleType.FIT_CENTER);
    }

    public e tN() {
        return put("scaleType", ScaleType.CENTER_CROP);
    }

    public e tO() {
        return put("scaleType", ScaleType.CENTER_INSIDE);
    }

    public e c(e other) {
        values.putAll(other.values);
        return this;
    }

    public e tG() {
        try {
            e copy = (e) super.clone();
            copy.values = new HashMap<>(values);
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }
}
