/*
 * Completion callback with an error; ImageLoader passes null on success.
 */
package com.privoro.dreamy.util.callback;

public interface ErrorCallback {
  void onFinish(Throwable error);
}
