/*
 * Holds the keyword strings of the Junos XML schema as public static fields that schema code reads
 * directly through the class. Only SCHEMA_PREFIX gets a value in source. Every other field is left
 * non-final with no initializer, and the static block hands the class to FieldInitializer, so
 * those values come from that call. Java runs the block once, when the class is first initialized
 * and before another class can read a non-constant field. The private constructor leaves the class
 * as a holder of static state only.
 */
package com.ralletix.junos.core;

import com.ralletix.core.FieldInitializer;
import com.ralletix.core.InitializedFields;

/**
 * This class acts as a central registry for the keywords found in
 * the JUNOS XML schema.
 */
@InitializedFields public class SchemaKeywords {
    // Hands the static fields of this class to the field initializer.
    static {
        // This runs exactly once per class loader. If the call throws, the JVM wraps the failure
        // in ExceptionInInitializerError, and every later use of the class fails with
        // NoClassDefFoundError. Until the call assigns a field, that field reads as null.
        FieldInitializer.initialize(SchemaKeywords.class);
    }
    
    /**
     * Hidden constructor for utility class
     */
    private SchemaKeywords() {
        // Only a static holder is wanted here, and a private constructor stops any other class
        // from creating an instance.
        super();
    }

    /**
     * This is a compile-time constant, so the compiler copies "JSC" into every class that uses it.
     * Reading it from elsewhere therefore does not trigger class initialization or the static
     * block.
     */
    public static final String SCHEMA_PREFIX = "JSC";
    /**
     * Static initializers and field initializers run in textual order. Because the block above
     * comes first, writing "= null" or any other value on a field here would run after the block
     * and overwrite what it assigned. That is why each declaration below carries no initializer.
     */
    public static String CONFIGURATION;
    public static String TOP;
    public static String keywordHI;
    public static String keywordHJ;
    public static String keywordHK;
    public static String keywordHL;
    public static String keywordHM;
    public static String keywordHN;
    public static String keywordHO;
    public static String keywordHP;
    public static String keywordHQ;
    public static String keywordHR;
    public static String keywordHS;
    public static String keywordHT;
    public static String keywordHU;
    public static String keywordHV;
    public static String keywordHW;
    public static String keywordHX;
    public static String keywordHY;
    public static String keywordHZ;
    public static String keywordIA;
    public static String keywordIB;
    public static String keywordIC;
    public static String keywordIE;
    public static String LONG;
    public static String keywordIf2;
    public static String keywordIG;
    public static String NAME;
    public static String keywordIH;
    public static String COMMENT;
    public static String keywordII;
    public static String keywordIJ;
    public static String keywordIK;
    public static String keywordIL;
    public static String keywordIM;
    public static String keywordIN;
    public static String keywordIO;
    public static String keywordIP;
    public static String keywordIQ;
    public static String keywordIR;
    public static String keywordIS;
    public static String keywordIT;
    public static String keywordIU;
    public static String keywordIV;
    public static String keywordIW;
    public static String keywordIX;
    public static String keywordIY;
    public static String keywordIAU;
    public static String keywordIBU;
    public static String keywordICU;
    public static String keywordIDU;
    public static String keywordIEU;
    public static String keywordIFU;
    public static String keywordIGU;
    public static String keywordIHU;
    public static String keywordIIU;
    public static String keywordIJU;
    public static String keywordIKU;
    public static String keywordILU;
    public static String keywordIMU;
    public static String keywordINU;
    public static String keywordIOU;
    public static String keywordIPU;
    public static String keywordIQU;
    public static String keywordIRU;
    public static String keywordISU;
    public static String keywordITU;
    public static String keywordIUU;
    public static String keywordIVU;
    public static String keywordIWU;
    public static String keywordIXU;
    public static String NONE;
    public static String keywordIYU;
    public static String keywordIZ;

    /**
     * Further keyword fields that the schema code reads; like the fields above they are left
     * non-final and unassigned for the field initializer.
     */
    public static String ACCEPTED_INTERFACES;
    /**
     * Being public and non-final, any code can reassign these fields at runtime, and the new value
     * is then seen by every reader in the same class loader. A new keyword field added here needs
     * the same bare declaration, for the ordering reason given above.
     */
    public static String ALIAS;
    public static String ALIAS_PATH_TARGET;
    public static String APPINFO;
    public static String APPLIANCE_IMAGE;
    public static String APPLIANCE_IMAGE_ALIAS;
    public static String AUTHENTICATION;
    public static String AUTHENTICATION_ALIAS;
    public static String AUTOSORT;
    public static String DESCRIPTION;
    public static String DHCP;
    public static String DHCP_ALIAS;
    public static String DPD;
    public static String DPD_ALIAS;
    public static String ENUM_SPECIAL_ELEMENTS;
    public static String ENUM_SPECIAL_NAME;
    public static String EXCLUDED_INTERFACES;
    public static String EXTENSIBLE_TYPE;
    public static String FAMILY_TYPE;
    public static String FILE;
    public static String FILE_ALIAS;
    public static String FIRST_VALUE_TYPE;
    public static String GROUP;
    public static String GROUPS;
    public static String GROUP_KEYWORD;
    public static String HIDDEN_FROM_CLI;
    public static String HOMOGENEOUS;
    public static String IDENTIFIER;
    public static String INHERIT_GROUPS;
    public static String INHERIT_GROUPS_TYPE;
    public static String INSTANCE_ID;
    public static String INSTANCE_ID_ALIAS;
    public static String INSTANCE_TYPE;
    public static String INTERFACE;
    public static String INTERFACE_NAME;
    public static String KEYWORD;
    public static String LEADING_RESERVED_NAME;
    public static String LOGIN;
    public static String LOGIN_ALIAS;
    public static String MANDATORY;
    public static String MISSING_WARNING_VERSION;
    public static String MUST_QUOTE;
    public static String NAME_ALIAS;
    public static String ONE_LINER;
    public static String ONE_LINER_NAME_SUFFIX;
    public static String ONE_LINER_PLUS;
    public static String OPAQUE_TYPE;
    public static String PARENT_NAME_SUFFIX;
    public static String PATH_REFERENCE;
    public static String PREFIX;
    public static String PRODUCT;
    public static String PRODUCTS;
    public static String RANGED;
    public static String REFERENCE;
    public static String REMOVE_EMPTY;
    public static String RENAME_SOURCE;
    public static String RENAME_TARGET;
    public static String RESERVED_NAME_PREFIX;
    public static String SECOND_VALUE_TYPE;
    public static String SECRET;
    public static String SEQUENCE_NAME_SUFFIX;
    public static String STRIPPED_PREFIX;
    public static String THIRD_VALUE_TYPE;
    public static String TRAILING_RESERVED_NAME;
    public static String TRUNCATED_PREFIX;
    public static String VALUE_ONLY;
    public static String commentSchemaFileName;
    public static String explicitKeyword;
    /**
     * These file-name fields are plain strings like the keywords. Nothing in this class checks
     * them, resolves them against a directory, or builds a path from them.
     */
    public static String ignorePathsFileName;
    public static String keywordAny;
    public static String schemaFileName;
}
