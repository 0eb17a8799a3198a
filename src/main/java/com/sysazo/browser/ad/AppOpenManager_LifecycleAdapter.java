/*
 * Forwards process lifecycle events to AppOpenManager so its ON_START handler runs: callMethods
 * skips the catch-all pass and, on ON_START, calls onStart.
 */
package com.sysazo.browser.ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
   public final AppOpenManager appOpenManager;

   public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
      this.appOpenManager = appOpenManager;
   }

   @Override
   public void callMethods(
           LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger
   ) {
      boolean hasLogger = logger != null;
      // Each event arrives once with onAny true and once false; AppOpenManager has no ON_ANY
      // handler, so the true pass does nothing.
      if(onAny) {
         return;
      }

      if(event.equals(Lifecycle.Event.ON_START)) {
         // approveCall with mask 1 returns false if onStart already ran for this event, preventing
         // a double call.
         if (!hasLogger || logger.approveCall("onStart", 1)) {
            appOpenManager.onStart();
         }
      }
   }
}
