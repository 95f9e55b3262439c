package cn.melnonor.boot;

import cn.melnonor.boot.oss.OssTemplate;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OssTemplateTest extends StoreTestSupport {

    @Autowired
    private OssTemplate ossTemplate;

    @Test
    void buckets() {
        assertFalse(ossTemplate.createBucket(""));
        assertFalse(ossTemplate.bucketExists("oss-buckets"));
        assertTrue(ossTemplate.createBucket("oss-buckets"));
        assertTrue(ossTemplate.bucketExists("oss-buckets"));
        assertFalse(ossTemplate.createBucket("oss-buckets"));
        assertTrue(ossTemplate.deleteBucket("oss-buckets"));
        assertFalse(ossTemplate.bucketExists("oss-buckets"));
    }

    @Test
    void objects() throws Exception {
        objectJob(ossTemplate, OPEN_STORE, "oss-objects");
    }
}
