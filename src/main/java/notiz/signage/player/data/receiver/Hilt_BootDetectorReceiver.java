/*
 * onReceive does nothing but inject, so a subclass must call super.onReceive before using its
 * fields. The injection is guarded by double-checked locking on a volatile flag, so concurrent
 * broadcasts inject at most once.
 */
package notiz.signage.player.data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Receivers have no component of their own: BootDetectorReceiver is injected from SingletonC on
 * its first broadcast.
 */
public abstract class Hilt_BootDetectorReceiver extends BroadcastReceiver {
  /**
   * Volatile so that a thread reading true also sees the fields the injection wrote before the
   * flag was set.
   */
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((BootDetectorReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectBootDetectorReceiver(UnsafeCasts.<BootDetectorReceiver>unsafeCast(this));
          // The flag is set only after injection finishes, so an injection that throws leaves it
          // false and the next broadcast tries again.
          injected = true;
        }
      }
    }
  }
}
