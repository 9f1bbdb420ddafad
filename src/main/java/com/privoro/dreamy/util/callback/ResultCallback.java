/*
 * Delivers one asynchronous result of type T with an error value.
 */
package com.privoro.dreamy.util.callback;

public interface ResultCallback<T> {
  void onFinish(T result, Throwable error);
}
