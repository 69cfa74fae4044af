package com.ralletix.junos.core;

import com.ralletix.core.ErrorCode;
import com.ralletix.core.MessageInfo;

/**
 * Possible error or warning codes raised during schema processing.
 * <p>
 * These values are used by instances of {@link JunosException}.
 */
 public enum JunosErrorCode implements ErrorCode {
     
     // Fetch configuration messages
     FETCH_CONFIGURATION_FAILURE("Failed to retrieve XML schema from device: %s"),

     // Parse configuration messages
     XML_PARSER_CONFIGURATION("Failed to start XML parser \"%s\": %s"),
     /**
      * Both %s slots are filled in order by the exception params, so callers must pass two values.
      */
     XML_SCHEMA_PARSING_ERROR("Failed to parse schema for Junos \"%s\": %s"),
     NO_CONFIGURATION_ELEMENT("Failed to recognize schema - no declaration for the element \"%s\" (namespace = %s)"),
     BAD_SCHEMA_GROUP_TYPE("Unsupported schema group type \"%s\" - error at %s"),
     UNKNOWN_SCHEMA_TYPE("Named type in schema not known \"%s\" - error at %s"),
     /**
      * Takes one param, the type name; passing extra params leaves them unused by the format.
      */
     DUPLICATE_GLOBAL_TYPE("Top level type \"%s\" defined twice"),
     
     // Length restriction messages
     BAD_MIN_LENGTH("minLength value not valid integer \"%s\" - error at %s"),
     BAD_MAX_LENGTH("maxLength value not valid integer \"%s\" - error at %s"),
     
     // Misc messages
     BAD_ANNOTATION("Failed to parse schema annotation at %s: %s"),
     WAIT_CANCELLED("Wait for schema (version %s) cancelled"),
     SAVE_TO_DATABASE_CANCELLED("Schema (version %s) not saved to database - request cancelled"),
     PERSIST_FAILED("Failed to write schema (version %s) to database: %s"),
     FILE_WRITE_FAILED("Failed to write Junos XML schema file %s\n- %s"),
     
     // Configuration editor messages
     VERSION_NOT_IN_CONFIGURATION("Failed to locate the usual opening \"version\" statement in this configuration: %s", 
         null, "com.ralletix.junos.ui.version_not_in_configuration"),
     /**
      * Only this entry and the one above use the three-argument constructor, so only they carry a
      * help context id.
      */
     SCHEMA_NOT_AVAILABLE_OFFLINE("Junos XML schema (version %s) not available - to enable offline editing, please connect to a suitable router first", 
         null, "com.ralletix.junos.ui.schema_not_available_offline"),
     
     // Ignore paths messages
     IGNORE_PATHS_READ_FAILED("Failed to read ignore paths file %s\n- %s"),
     IGNORE_PATHS_WRITE_FAILED("Failed to write ignore paths file %s\n- %s");
     
     /**
      * Set once in each constructor, so every constant holds a message info from class load
      * onward.
      */
     private final MessageInfo messageInfo;
    
     /**
      * Create a new error code type.
      * 
      * The short message argument is not passed on; the message info
      * receives null in its place.
      * 
      * @param message the summary description of the error
      * @param shortMessage short form of the message (not used)
      * @param helpContextId identifier used to locate online help for the error.
      */
     private JunosErrorCode(String message, String shortMessage, String helpContextId) {
         // shortMessage is dropped here, so getShortMessage gives back whatever MessageInfo keeps
         // for null.
         this.messageInfo = new MessageInfo(message, null, helpContextId);
     }
     
     /**
      * Create a new error code type with only a message.
      * 
      * @param message the summary description of the error
      */
     private JunosErrorCode(String message) {
         // Same outcome as the three-argument form with null short message and null help id only
         // if MessageInfo treats them alike.
         this.messageInfo = new MessageInfo(message);
     }
     
     
     @Override
     public String getMessage() {
         return this.messageInfo.getMessage();
     }
     
     @Override
     public String getShortMessage() {
         return this.messageInfo.getShortMessage();
     }
     
     @Override
     public String getHelpContextId() {
         return this.messageInfo.getHelpContextId();
     }
}
