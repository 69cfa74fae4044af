/*
 * Singleton configuration strategy for a private candidate, whose name and command are both
 * "configure private".
 */
package com.ralletix.junos.core;

/**
 * The <code>PrivateConfigMode</code> class edits a private candidate configuration.
 */
public class PrivateConfigMode
         extends ConfigurationStrategy {

   /**
    * Created at class initialization; the private constructor leaves getInstance as the only way
    * to obtain it.
    */
   private static final PrivateConfigMode INSTANCE = new PrivateConfigMode();

   private PrivateConfigMode() {
      super();
   }

   public String getDescription() {
      return "Edit a private candidate configuration (other's changes do not show)";
   }

   @Override
   public String getName() {
      return "configure private";
   }

   @Override
   public String getCommand() {
      return "configure private";
   }

   @Override
   public String getStrategyName() {
      // Yields "Candidate - private".
      return String.format("%s - private", "Candidate");
   }

   public static PrivateConfigMode getInstance() {
      return INSTANCE;
   }
}
