/*
 * Round-trips a short string through CipherTools' wrapping streams. Bytes written through the
 * output stream land encrypted in a byte buffer, and reading that buffer back through the input
 * stream must yield the original text.
 */
package com.yahoo.mobile.client.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CipherToolsTest {

    @Test
    public void encryptsWhatIsWrittenAndDecryptsWhatIsRead() throws Exception {
        // ENABLE_CIPHER (0x7f0d000b) is true in the resources
        ICipherTools cipherTools = new CipherTools(RuntimeEnvironment.getApplication());
        byte[] plain = "cached image bytes".getBytes(StandardCharsets.UTF_8);

        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        OutputStream out = cipherTools.getCipherOutputStream(stored);
        out.write(plain);
        // The stream is closed before the buffer is read, so the final padded block is part of the
        // 32 bytes checked below.
        out.close();
        byte[] encrypted = stored.toByteArray();
        assertEquals(32, encrypted.length); // 18 bytes padded to two AES blocks
        // ISO-8859-1 maps every byte to one character, so any plaintext left in the output would
        // show up as a substring.
        assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("cached"));

        InputStream in = cipherTools.getCipherInputStream(new ByteArrayInputStream(encrypted));
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // With an 8-byte buffer the 18 decrypted bytes take at least three reads (8, 8, 2), so the
        // loop covers partial reads.
        byte[] chunk = new byte[8];
        int n;
        while ((n = in.read(chunk)) != -1) {
            read.write(chunk, 0, n);
        }
        assertEquals("cached image bytes", new String(read.toByteArray(), StandardCharsets.UTF_8));
    }
}
