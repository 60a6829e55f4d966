/*
 * Runs caller code that may throw checked exceptions, catches any Exception, logs it as a warning
 * with its cause, and then either returns the caller's default or just returns. Throwables that
 * are not Exceptions still propagate.
 */
package com.sellalia.util;

import com.hypixel.hytale.logger.HytaleLogger;
import com.sellalia.core.ServiceLocator;

/**
 * Small helpers that run operations and log failures instead of propagating them.
 */
public final class SafeOperations {

   private SafeOperations() {
      throw new UnsupportedOperationException("Utility class");
   }

   public static <T> T safely(ThrowingSupplier<T> operation, T defaultValue, String context) {
      try {
         return operation.get();
      } catch (Exception exception) {
         log(context, exception);
         return defaultValue;
      }
   }

   public static void safelyRun(ThrowingRunnable action, String context) {
      try {
         action.run();
      } catch (Exception exception) {
         log(context, exception);
      }
   }

   private static void log(String context, Exception exception) {
      HytaleLogger logger = ServiceLocator.logger();
      // With no logger available, failures are dropped silently instead of causing a second
      // failure.
      if (logger == null) {
         return;
      }
      // A null or blank context gets a generic message; any other context is shown after the
      // plugin tag.
      String message = context == null || context.isBlank()
         ? "[Sellalia] Safe operation failed"
         : "[Sellalia] " + context;
      logger.atWarning().withCause(exception).log(message);
   }

   @FunctionalInterface
   public interface ThrowingSupplier<T> {
      T get() throws Exception;
   }

   @FunctionalInterface
   public interface ThrowingRunnable {
      void run() throws Exception;
   }
}
