// Stand-in for Glide's load exception (com.a.a.c.b.p): what the listener's failure method gets,
// carrying the cause.
package com.a.a.c.b;

public class p extends Exception {
    public p(String message, Throwable cause) {
        super(message, cause);
    }
}
