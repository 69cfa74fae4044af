package com.ralletix.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class W7ScratchBootTest {
    @Test
    void boot() throws Exception {
        System.setProperty(CorePlugin.DATA_DIRECTORY_PROPERTY, Files.createTempDirectory("w7").toString());
        ConnectionManager cm = ConnectionManager.getInstance();
        cm.registerEntity(DeclarationPath.class);
        cm.registerEntity(CommandList.class);
        cm.registerEntity(CommandInfo.class);
        CoreEntities.register(cm);
        cm.registerEntity(ConfigurationPart.class);
        cm.registerEntity(CommitRecord.class);
        cm.registerEntity(CommitResult.class);
        cm.registerEntityVersion("Junos", "0.4.2");
        DeclarationResolver r = new DeclarationResolver(null);
        DeclarationPath p = r.getChild(r.getRoot(new DeclarationFile("a.conf")), "x", new DeclarationFile("a.conf"));
        DeclarationScope s = new DeclarationScope(null);
        assertEquals(2, s.commit());
        s.close();
        DeclarationRegistry.reload(null);
        assertSame(r.getChild(r.getRoot(new DeclarationFile("a.conf")), "x", new DeclarationFile("a.conf")),
                r.getChild(r.getRoot(new DeclarationFile("a.conf")), "x", new DeclarationFile("a.conf")));
        assertNotNull(r.getChild(r.getRoot(new DeclarationFile("a.conf")), "x", new DeclarationFile("a.conf")).getId());
        assertTrue(cm.supportsRowNum());
    }
}
