/*
 * Singleton configuration strategy for exclusive editing, using "configure exclusive" as both its
 * name and its command.
 */
package com.ralletix.junos.core;

public class ExclusiveConfigMode
         extends ConfigurationStrategy {

   /**
    * The only instance, since the constructor is private.
    */
   private static final ExclusiveConfigMode INSTANCE = new ExclusiveConfigMode();

   private ExclusiveConfigMode() {
      super();
   }

   public String getDescription() {
      return "Exclusively edit configuration (other users cannot make changes)";
   }

   @Override
   public String getName() {
      return "configure exclusive";
   }

   @Override
   public String getCommand() {
      return "configure exclusive";
   }

   @Override
   public String getStrategyName() {
      // Formats to "Candidate - exclusive", the shared strategy's name with a suffix.
      return String.format("%s - exclusive", "Candidate");
   }

   public static ExclusiveConfigMode getInstance() {
      return INSTANCE;
   }
}
