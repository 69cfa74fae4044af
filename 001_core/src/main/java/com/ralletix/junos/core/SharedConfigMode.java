/*
 * Singleton strategy for the shared candidate configuration, entered with the plain "configure"
 * command and named "Candidate", a name the exclusive and private strategies reuse with a suffix.
 */
package com.ralletix.junos.core;

/**
 * The <code>SharedConfigMode</code> class enters Junos' shared configuration mode.
 */
public class SharedConfigMode
         extends ConfigurationStrategy {

   private static final SharedConfigMode INSTANCE = new SharedConfigMode();

   private SharedConfigMode() {
      super();
   }

   public String getDescription() {
      return "Edit the shared candidate configuration";
   }

   @Override
   public String getName() {
      return "configure";
   }

   @Override
   public String getCommand() {
      return "configure";
   }

   @Override
   public String getStrategyName() {
      return "Candidate";
   }

   public static SharedConfigMode getInstance() {
      // INSTANCE is set during class initialization, so callers receive the shared instance.
      if (INSTANCE != null) {
         return INSTANCE;
      }
      return new SharedConfigMode();
   }
}
