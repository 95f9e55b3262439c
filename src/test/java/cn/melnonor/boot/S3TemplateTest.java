/*
 * Runs the shared checks on the S3 template against the signature-checking proxy. It then covers a
 * missing key and a stream that arrives in two parts.
 */
package cn.melnonor.boot;

import cn.melnonor.boot.exception.OsException;
import cn.melnonor.boot.s3.S3Template;

import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class S3TemplateTest extends StoreTestSupport {

    @Autowired
    private S3Template s3Template;

    @Test
    void buckets() {
        checkBuckets(s3Template, "s3-buckets");
    }

    @Test
    void objects() throws Exception {
        checkObjects(s3Template, SIGNED_STORE, "s3-objects");
        // Reading a key that was never stored must raise OsException rather than return a stream.
        assertThrows(OsException.class, () -> s3Template.getObject("s3-objects", "missing.txt"));

        // a stream whose available() is less than its size is stored whole
        s3Template.putObject("s3-objects", "joined.txt", new SequenceInputStream(text("hel"), text("lo")));
        // Here available() first reports 3, the bytes of "hel" alone, while the full body is 5
        // bytes.
        try (InputStream in = s3Template.getObject("s3-objects", "joined.txt")) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
