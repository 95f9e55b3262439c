/*
 * Runs the shared bucket and object checks on the OSS template. It uses the proxy that checks no
 * signature, which cannot verify OSS signatures.
 */
package cn.melnonor.boot;

import cn.melnonor.boot.oss.OssTemplate;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class OssTemplateTest extends StoreTestSupport {

    @Autowired
    private OssTemplate ossTemplate;

    @Test
    void buckets() {
        checkBuckets(ossTemplate, "oss-buckets");
    }

    @Test
    void objects() throws Exception {
        checkObjects(ossTemplate, OPEN_STORE, "oss-objects");
    }
}
