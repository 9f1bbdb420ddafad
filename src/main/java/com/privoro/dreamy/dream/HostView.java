/*
 * Container a dream draws into: its Context and view lookup by id.
 */
package com.privoro.dreamy.dream;

import android.content.Context;
import android.view.View;

public interface HostView {
  Context getContext();

  <T extends View> T findViewById(int id);
}
