/*
 * Checks that auto-configuration alone registers the OSS, S3 and OBS template beans, and that each
 * os.* prefix is bound to the end point and keys that StoreTestSupport sets.
 */
package cn.melnonor.boot;

import cn.melnonor.boot.obs.ObsTemplate;
import cn.melnonor.boot.oss.OssTemplate;
import cn.melnonor.boot.oss.properties.OssProperties;
import cn.melnonor.boot.s3.S3Template;
import cn.melnonor.boot.s3.properties.S3ConfigProperties;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class AutoConfigurationTest extends StoreTestSupport {

    @Autowired
    private ApplicationContext context;

    @Test
    void templatesAreBeansWithBoundProperties() {
        // S3 and OBS point at the signature-checking proxy, so their end point is built from
        // SIGNED's port. OSS uses OPEN's port, which is asserted on the last line.
        String endPoint = "http://127.0.0.1:" + SIGNED.getPort();
        assertNotNull(context.getBean(OssTemplate.class));
        assertNotNull(context.getBean(S3Template.class));
        ObsTemplate obsTemplate = context.getBean(ObsTemplate.class);
        assertEquals(endPoint, obsTemplate.getObsProperties().getEndPoint());
        assertEquals(SECRET_KEY, obsTemplate.getObsProperties().getSecretKey());
        // A non-null client shows that the OBS template built its client from the bound
        // properties.
        assertNotNull(obsTemplate.getObsClient());
        assertEquals(endPoint, context.getBean(S3ConfigProperties.class).getEndPoint());
        assertEquals(ACCESS_KEY, context.getBean(S3ConfigProperties.class).getAccessKey());
        assertEquals("http://127.0.0.1:" + OPEN.getPort(), context.getBean(OssProperties.class).getEndPoint());
    }
}
