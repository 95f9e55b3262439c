/*
 * Base for the template tests: it boots a bare auto-configured Spring app and starts two
 * in-process S3Proxy servers on free local ports. One server checks AWS signatures and the other
 * checks none. os.s3 and os.obs point at the first and os.oss at the second, through dynamic
 * properties. checkBuckets and checkObjects hold the assertions that each template test shares.
 */
package cn.melnonor.boot;

import cn.melnonor.boot.template.StorageTemplate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import org.gaul.s3proxy.BlobStores;
import org.gaul.s3proxy.S3Proxy;
import org.gaul.s3proxy.auth.AuthenticationType;
import org.gaul.s3proxy.blobstore.BlobStore;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the starter as an application joins it: a bare {@code @EnableAutoConfiguration} class, with
 * {@code os.*} pointing at S3Proxy in-process on 127.0.0.1 (the store's stand-in).
 */
@SpringBootTest(classes = StoreTestSupport.App.class)
abstract class StoreTestSupport {

    /**
     * The same keys go to both proxies and to every os.* prefix, so that signed requests verify.
     */
    static final String ACCESS_KEY = "test-access";
    static final String SECRET_KEY = "test-secret";

    /** Checks AWS V2/V4 signatures, as S3Template and ObsTemplate send them. */
    static final BlobStore SIGNED_STORE = BlobStores.create("transient-nio2", new Properties());
    /**
     * Static fields initialize in order, so SIGNED_STORE must stay above this line or start would
     * receive null.
     */
    static final S3Proxy SIGNED = start(SIGNED_STORE, AuthenticationType.AWS_V2_OR_V4);

    /** Checks no signature: it cannot check OssTemplate's OSS signatures. */
    static final BlobStore OPEN_STORE = BlobStores.create("transient-nio2", new Properties());
    static final S3Proxy OPEN = start(OPEN_STORE, AuthenticationType.NONE);

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
    }

    /**
     * Ports are read lazily through suppliers. Calling this static method initializes the class
     * first, so both proxies are already running.
     */
    @DynamicPropertySource
    static void stores(DynamicPropertyRegistry registry) {
        for (String store : new String[] { "s3", "obs" }) {
            registry.add("os." + store + ".end-point", () -> "http://127.0.0.1:" + SIGNED.getPort());
            registry.add("os." + store + ".access-key", () -> ACCESS_KEY);
            registry.add("os." + store + ".secret-key", () -> SECRET_KEY);
        }
        registry.add("os.oss.end-point", () -> "http://127.0.0.1:" + OPEN.getPort());
        registry.add("os.oss.access-key", () -> ACCESS_KEY);
        registry.add("os.oss.secret-key", () -> SECRET_KEY);
    }

    private static S3Proxy start(BlobStore blobStore, AuthenticationType authentication) {
        S3Proxy proxy = S3Proxy.builder()
                .blobStore(blobStore)
                .endpoint(URI.create("http://127.0.0.1:0"))
                .awsAuthentication(authentication, ACCESS_KEY, SECRET_KEY)
                .build();
        try {
            proxy.start();
            // start() may return before the server is up, so this polls every 10 ms. The loop has
            // no limit and waits as long as the proxy takes to report STARTED.
            while (!"STARTED".equals(proxy.getState())) {
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // This runs during static initialization, so a failure here fails class loading for
            // every subclass test.
            throw new IllegalStateException(e);
        }
        return proxy;
    }

    static InputStream text(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Bucket calls: no bucket of an empty name, nor one made twice; exists before and after, delete. */
    static void checkBuckets(StorageTemplate template, String bucket) {
        // An empty name must yield false rather than throw. A second create of an existing bucket
        // also yields false.
        assertFalse(template.createBucket(""));
        assertFalse(template.bucketExists(bucket));
        assertTrue(template.createBucket(bucket));
        assertTrue(template.bucketExists(bucket));
        assertFalse(template.createBucket(bucket));
        assertTrue(template.deleteBucket(bucket));
        assertFalse(template.bucketExists(bucket));
    }

    /** Object calls: put without and with headers, get both ways, exist, delete. */
    static void checkObjects(StorageTemplate template, BlobStore store, String bucket) throws Exception {
        // Callers pass distinct bucket names, so tests that share SIGNED_STORE do not collide.
        assertTrue(template.createBucket(bucket));
        template.putObject(bucket, "plain.txt", text("hello"));
        template.putObject(bucket, "data.bin", text("typed"), Map.of("Content-Type", "text/plain"));
        // The content type is read straight from the blob store, which shows that the header map
        // given to putObject reached the stored metadata.
        assertEquals("text/plain", store.blobMetadata(bucket, "data.bin").contentType());

        try (InputStream in = template.getObject(bucket, "plain.txt")) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This overload writes the body into the given output stream instead of returning a stream
        // for the caller to close.
        template.getObject(bucket, "data.bin", out);
        assertEquals("typed", out.toString(StandardCharsets.UTF_8));

        assertTrue(template.existObject(bucket, "plain.txt"));
        assertFalse(template.existObject(bucket, "missing.txt"));
        assertTrue(template.deleteObject(bucket, "plain.txt"));
        assertFalse(template.existObject(bucket, "plain.txt"));
    }
}
