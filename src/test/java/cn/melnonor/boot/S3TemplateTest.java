package cn.melnonor.boot;

import cn.melnonor.boot.exception.OsException;
import cn.melnonor.boot.s3.S3Template;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertThrows;

class S3TemplateTest extends StoreTestSupport {

    @Autowired
    private S3Template s3Template;

    @Test
    void buckets() {
        bucketJob(s3Template, "s3-buckets");
    }

    @Test
    void objects() throws Exception {
        objectJob(s3Template, SIGNED_STORE, "s3-objects");
        assertThrows(OsException.class, () -> s3Template.getObject("s3-objects", "missing.txt"));
    }
}
