/*
 * Runs the OBS template against the signature-checking proxy. It covers the bucket lifecycle, the
 * shared object checks, and whether the configured timeouts reach the underlying client.
 */
package cn.melnonor.boot;

import cn.melnonor.boot.obs.ObsTemplate;

import com.obs.services.internal.ObsConstraint;
import com.obs.services.internal.ObsProperties;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ObsTemplateTest extends StoreTestSupport {

    @Autowired
    private ObsTemplate obsTemplate;

    @Test
    void buckets() {
        // Unlike checkBuckets, this sequence tries neither an empty name nor a second create of
        // the same bucket.
        assertFalse(obsTemplate.bucketExists("obs-buckets"));
        assertTrue(obsTemplate.createBucket("obs-buckets"));
        assertTrue(obsTemplate.bucketExists("obs-buckets"));
        assertTrue(obsTemplate.deleteBucket("obs-buckets"));
        assertFalse(obsTemplate.bucketExists("obs-buckets"));
    }

    @Test
    void objects() throws Exception {
        checkObjects(obsTemplate, SIGNED_STORE, "obs-objects");
    }

    @Test
    void timeoutsReachTheClient() {
        // The client's private obsProperties field is read by reflection, so that its HTTP connect
        // and socket timeouts can be compared with the template's properties. The 0 passed to
        // getIntProperty is the fallback for an unset key.
        ObsProperties client = (ObsProperties) ReflectionTestUtils.getField(obsTemplate.getObsClient(), "obsProperties");
        assertEquals(obsTemplate.getObsProperties().getConnectionTimeout(),
                client.getIntProperty(ObsConstraint.HTTP_CONNECT_TIMEOUT, 0));
        assertEquals(obsTemplate.getObsProperties().getSocketTimeout(),
                client.getIntProperty(ObsConstraint.HTTP_SOCKET_TIMEOUT, 0));
    }
}
