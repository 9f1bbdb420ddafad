/*
 * No-argument completion callback; BaseDream.fadeOut runs it once the fade ends.
 */
package com.privoro.dreamy.util.callback;

public interface FinishCallback {
  void onFinish();
}
