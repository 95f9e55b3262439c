/*
 * Adapts the Huawei Cloud OBS client to the shared storage-template operations for buckets and
 * objects. The constructor only keeps the properties. The client is built by init, which is
 * reached through afterPropertiesSet and runs only when an endpoint is set. So afterPropertiesSet
 * must run before any storage call, and destroy closes the client at the end. Each storage method
 * goes straight to the one shared client; some wrap SDK failures in OsException, and others let
 * them propagate as thrown.
 */
package cn.melnonor.boot.obs;

import cn.melnonor.boot.exception.OsException;
import cn.melnonor.boot.obs.properties.ObsProperties;
import cn.melnonor.boot.template.StorageTemplate;

import com.obs.services.ObsClient;
import com.obs.services.ObsConfiguration;
import com.obs.services.model.DeleteObjectResult;
import com.obs.services.model.HeaderResponse;
import com.obs.services.model.ObjectMetadata;
import com.obs.services.model.ObsObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 华为云OBS
 */
public class ObsTemplate implements StorageTemplate {

    private static final Logger log = LoggerFactory.getLogger(ObsTemplate.class);

    private ObsProperties obsProperties;

    private ObsClient obsClient;

    public ObsTemplate(ObsProperties obsProperties) {
        this.obsProperties = obsProperties;
    }

    /**
     * Builds the client from the bound properties; when obsEnable fails it returns early and
     * obsClient stays null.
     */
    private void init() {
        if (!obsEnable()) {
            return;
        }
        //create ObsClient
        ObsConfiguration configuration = new ObsConfiguration();
        // Timeouts are in milliseconds and are 3000 each unless overridden in the properties.
        configuration.setConnectionTimeout(obsProperties.getConnectionTimeout());
        configuration.setSocketTimeout(obsProperties.getSocketTimeout());
        configuration.setEndPoint(obsProperties.getEndPoint());

        obsClient = new ObsClient(obsProperties.getAccessKey(),
                obsProperties.getSecretKey(),
                obsProperties.getSecurityToken(),
                configuration);

    }

    /**
     * Checks the required parameters are available
     */
    private boolean obsEnable() {
        // Only the endpoint is checked: null properties or a null or empty endpoint return false,
        // whatever the keys hold.
        if (obsProperties == null || !StringUtils.hasLength(obsProperties.getEndPoint())) {
            return false;
        }
        return true;
    }

    public ObsProperties getObsProperties() {
        return obsProperties;
    }

    public ObsClient getObsClient() {
        return obsClient;
    }

    public void destroy() throws Exception {
        obsClient.close();
    }

    /**
     * Entry point to init; until it runs, obsClient is null.
     */
    public void afterPropertiesSet() throws Exception {
        this.init();
    }

    @Override
    public boolean createBucket(String bucket) throws OsException {
        // Any failure is rethrown as OsException, with the SDK exception as its cause.
        try {
            obsClient.createBucket(bucket);
            return true;
        } catch (Exception e) {
            throw new OsException(e);
        }
    }

    @Override
    public boolean deleteBucket(String bucket) throws OsException {
        HeaderResponse response = obsClient.deleteBucket(bucket);
        // Success means HTTP 204 No Content; any other status returns false rather than throwing.
        return response.getStatusCode() == 204;
    }

    @Override
    public boolean bucketExists(String bucket) throws OsException {
        return obsClient.headBucket(bucket);
    }

    @Override
    public void putObject(String bucket, String key, InputStream input) throws OsException {
        try {
            obsClient.putObject(bucket, key, input);
        } catch (Exception e) {
            throw new OsException(e);
        }
    }

    @Override
    public void putObject(String bucket, String key, InputStream input, Map<String, Object> headers) throws OsException {
        try {
            ObjectMetadata metadata = new ObjectMetadata();
            // The headers map becomes OBS user-defined metadata, not standard HTTP headers.
            metadata.setUserMetadata(headers);
            obsClient.putObject(bucket, key, input, metadata);
        } catch (Exception e) {
            throw new OsException(e);
        }
    }

    @Override
    public InputStream getObject(String bucket, String key) throws OsException {
        ObsObject obsObject = obsClient.getObject(bucket, key);
        // The returned stream stays open on the response, and the caller must close it.
        return obsObject.getObjectContent();
    }

    @Override
    public void getObject(String bucket, String key, OutputStream out) throws OsException {
        ObsObject obsObject = obsClient.getObject(bucket, key);
        // try-with-resources closes the object stream even when copying fails, but out is left
        // open for the caller.
        try (InputStream in = obsObject.getObjectContent()) {
            // copyLarge counts bytes with a long, so objects over 2 GB copy correctly.
            IOUtils.copyLarge(in, out);
        } catch (Exception e) {
            throw new OsException(e);
        }
    }

    @Override
    public boolean deleteObject(String bucket, String key) throws OsException {
        DeleteObjectResult deleteObjectResult = obsClient.deleteObject(bucket, key);
        return deleteObjectResult.getStatusCode() == 204;
    }

    @Override
    public boolean existObject(String bucket, String key) throws OsException {
        return obsClient.doesObjectExist(bucket, key);
    }
}
