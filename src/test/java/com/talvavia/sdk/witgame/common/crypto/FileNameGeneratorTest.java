package com.talvavia.sdk.witgame.common.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileNameGeneratorTest {

    private final FileNameGenerator generator = new FileNameGenerator(new KeyProvider());

    @Test
    public void encryptedTextDecryptsBack() {
        byte[] bytes = generator.encrypt("密码 pw1");
        assertNotEquals("密码 pw1", new String(bytes));
        assertEquals("密码 pw1", generator.decrypt(bytes));
        assertEquals("", generator.decrypt("not encrypted".getBytes()));
    }

    @Test
    public void generatedNamesAreStableAndFileNameSafe() {
        String name = generator.generate("https://a.example/x?y=1");
        assertEquals(name, generator.generate("https://a.example/x?y=1"));
        assertNotEquals(name, generator.generate("https://a.example/x?y=2"));
        assertTrue(name, name.matches("[0-9a-f]{40}"));
    }
}
