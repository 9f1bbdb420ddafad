/*
 * Delivers an asynchronous list result together with an error value.
 */
package com.privoro.dreamy.util.callback;

import java.util.List;

public interface ListResultCallback<T> {
  void onFinish(List<T> result, Throwable error);
}
