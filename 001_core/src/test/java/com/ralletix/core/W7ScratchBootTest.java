package com.ralletix.core;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class W7ScratchBootTest {
    @Test
    void boot() throws Exception {
        System.setProperty(CorePlugin.DATA_DIRECTORY_PROPERTY, Files.createTempDirectory("w7").toString());
        ConnectionManager cm = ConnectionManager.getInstance();
        String[] names = {"JunosVersion","JunosSchema","SchemaNode","SchemaNamedSection","PartList","PartReference","NullContentNode","SchemaValue","JunosSchemaAny",
            "Configuration","JunosConfigurationPart","ConfigurationAnnotation","ConfigurationGroup","JunosConfiguration","ConfigurationRevision",
            "ConfigurationSection","ConfigurationContainer","ConfigurationStatement","Annotation","Parameter","StringParameter","ValueParameter","ListParameter"};
        cm.registerEntity(DeclarationPath.class);
        cm.registerEntity(CommandList.class);
        cm.registerEntity(CommandInfo.class);
        CoreEntities.register(cm);
        cm.registerEntity(ConfigurationPart.class);
        cm.registerEntity(CommitRecord.class);
        cm.registerEntity(CommitResult.class);
        for (String n : names) {
            try { cm.registerEntity(Class.forName("com.ralletix.junos.core." + n)); System.out.println("W7 registered " + n); }
            catch (Throwable t) { System.out.println("W7 missing " + n + " " + t); }
        }
        cm.createContext(null, true).close();
    }
}
