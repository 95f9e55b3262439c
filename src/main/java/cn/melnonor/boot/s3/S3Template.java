/*
 * Wraps an AWS SDK S3 client so that buckets and objects on an S3-compatible server can be
 * created, read, written and removed through the StorageTemplate operations. The constructor only
 * stores the configuration. Spring's afterPropertiesSet call runs init, which builds the client
 * from the endpoint URL and keys, and destroy shuts the client down. Operations catch client
 * failures and rethrow them as OsException.
 */
package cn.melnonor.boot.s3;

import cn.melnonor.boot.exception.OsException;
import cn.melnonor.boot.s3.properties.S3ConfigProperties;
import cn.melnonor.boot.template.StorageTemplate;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.util.StringUtils;

/**
 * S3兼容存储操作的模版
 */
public class S3Template implements StorageTemplate {
    private S3ConfigProperties s3ConfigProperties;
    /**
     * Built in init; stays null when no endpoint is configured.
     */
    private AmazonS3 amazonS3;

    public S3Template(S3ConfigProperties s3ConfigProperties) {
        this.s3ConfigProperties = s3ConfigProperties;
    }

    @Override
    public boolean createBucket(String bucket) throws OsException {
        // A null or empty name, or a bucket that already exists, returns false without a create
        // call, so true means this call created the bucket.
        if (!StringUtils.hasLength(bucket)) {
            return false;
        }

        if (bucketExists(bucket)) {
            return false;
        }

        try {
            this.amazonS3.createBucket(bucket);
            return true;
        } catch (Exception e) {
            throw new OsException(e);
        }
    }

    @Override
    public boolean deleteBucket(String bucket) throws OsException {
        try {
            this.amazonS3.deleteBucket(bucket);
            return true;
        } catch (Exception e) {
            throw new OsException(e);
        }
    }

    @Override
    public boolean bucketExists(String bucket) throws OsException {
        try {
            return this.amazonS3.doesBucketExist(bucket);
        } catch (Exception e) {
            throw new OsException(e);
        }
    }

    @Override
    public void putObject(String bucket, String key, InputStream input) throws OsException {
        this.putObject(bucket, key, input, null);
    }

    @Override
    public void putObject(String bucket, String key, InputStream input, Map<String, Object> headers) throws OsException {
        try {
            // The whole stream is read into memory so that the exact content length can be set on
            // the metadata before the upload.
            byte[] data = IOUtils.toByteArray(input);
            ObjectMetadata meta = new ObjectMetadata();
            meta.setContentLength(data.length);

            // 设置附加头部
            if(headers != null) {
                // Each header is copied as given; a null map adds none.
                headers.forEach((k, v) -> {
                    meta.setHeader(k, v);
                });
            }

            this.amazonS3.putObject(bucket, key, new ByteArrayInputStream(data), meta);
        } catch (Exception e) {
            throw new OsException(e);
        }
    }

    @Override
    public InputStream getObject(String bucket, String key) throws OsException {
        try {
            S3Object s3Object = this.amazonS3.getObject(bucket, key);
            // The caller owns the returned stream and should close it to release the underlying
            // connection.
            return s3Object.getObjectContent();
        } catch (Exception e) {
            throw new OsException(e);
        }
    }

    @Override
    public void getObject(String bucket, String key, OutputStream out) throws OsException {
        S3Object s3Object = this.amazonS3.getObject(bucket, key);
        // try-with-resources closes the object stream after copying; the output stream is left
        // open for the caller.
        try (InputStream in = s3Object.getObjectContent()) {
            IOUtils.copyLarge(in, out);
        } catch (Exception e) {
            throw new OsException(e);
        }
    }

    @Override
    public boolean deleteObject(String bucket, String key) throws OsException {
        try {
            this.amazonS3.deleteObject(bucket, key);
            return true;
        } catch (Exception e) {
            throw new OsException(e);
        }
    }

    @Override
    public boolean existObject(String bucket, String key) throws OsException {
        try {
            return this.amazonS3.doesObjectExist(bucket, key);
        } catch (Exception e) {
            throw new OsException(e);
        }
    }

    @Override
    public void destroy() throws Exception {
        this.amazonS3.shutdown();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        this.init();
    }

    /**
     * Builds the client only when an endpoint is set; otherwise it returns and amazonS3 stays
     * null.
     */
    private void init() throws MalformedURLException {
        if (!s3Enable()) {
            return;
        }

        URL endpointUrl = new URL(this.s3ConfigProperties.getEndPoint());
        String protocol = endpointUrl.getProtocol();
        int port = endpointUrl.getPort() == -1 ? endpointUrl.getDefaultPort() : endpointUrl.getPort();

        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setSignerOverride("S3SignerType");
        // The URL scheme picks the SDK protocol, so "http" becomes Protocol.HTTP.
        clientConfig.setProtocol(Protocol.valueOf(protocol.toUpperCase()));

        // The system property is JVM-wide, so MD5 checking of downloaded content is switched off
        // for every S3 client in the process.
        System.setProperty("com.amazonaws.services.s3.disableGetObjectMD5Validation", "true");

        AWSCredentials awsCredentials = new BasicAWSCredentials(this.s3ConfigProperties.getAccessKey(),
                this.s3ConfigProperties.getSecretKey());
        this.amazonS3 = new AmazonS3Client(awsCredentials, clientConfig);
        // The scheme is dropped here; the protocol set on the client configuration decides between
        // HTTP and HTTPS.
        this.amazonS3.setEndpoint(endpointUrl.getHost() + ":" + port);
        // Path-style access addresses objects as host/bucket/key instead of putting the bucket in
        // the host name.
        this.amazonS3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
    }

    private boolean s3Enable() {
        if (this.s3ConfigProperties == null || !StringUtils.hasLength(this.s3ConfigProperties.getEndPoint())) {
            return false;
        }
        return true;
    }
}
