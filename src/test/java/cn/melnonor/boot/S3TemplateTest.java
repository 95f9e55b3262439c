package cn.melnonor.boot;

import cn.melnonor.boot.exception.OsException;
import cn.melnonor.boot.s3.S3Template;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class S3TemplateTest extends StoreTestSupport {

    @Autowired
    private S3Template s3Template;

    @Test
    void buckets() {
        assertFalse(s3Template.createBucket(""));
        assertFalse(s3Template.bucketExists("s3-buckets"));
        assertTrue(s3Template.createBucket("s3-buckets"));
        assertTrue(s3Template.bucketExists("s3-buckets"));
        assertFalse(s3Template.createBucket("s3-buckets"));
        assertTrue(s3Template.deleteBucket("s3-buckets"));
        assertFalse(s3Template.bucketExists("s3-buckets"));
    }

    @Test
    void objects() throws Exception {
        objectJob(s3Template, SIGNED_STORE, "s3-objects");
        assertThrows(OsException.class, () -> s3Template.getObject("s3-objects", "missing.txt"));
    }
}
