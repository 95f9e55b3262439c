/*
 * Adapts the Alibaba Cloud OSS client to the shared storage-template operations, in the same shape
 * as the OBS template. The client is built by init through afterPropertiesSet, and only when an
 * endpoint is set. So that call must come before any storage method, and destroy shuts the client
 * down. createBucket checks the name and whether the bucket already exists before creating it, and
 * putObject without headers delegates to the header variant.
 */
package cn.melnonor.boot.oss;

import cn.melnonor.boot.exception.OsException;
import cn.melnonor.boot.oss.properties.OssProperties;
import cn.melnonor.boot.template.StorageTemplate;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.common.auth.CredentialsProvider;
import com.aliyun.oss.common.auth.CredentialsProviderFactory;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.VoidResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.util.StringUtils;

public class OssTemplate implements StorageTemplate {

    private OssProperties ossProperties;

    private OSS ossClient;

    public OssTemplate(OssProperties ossProperties) {
        this.ossProperties = ossProperties;
    }

    @Override
    public boolean createBucket(String bucket) throws OsException {
        // A null or empty name returns false without contacting the service; an existing bucket
        // also returns false, so true means this call created it.
        if(!StringUtils.hasLength(bucket)){
            return false;
        }
        if(bucketExists(bucket)){
            return false;
        }
        try{
            // Failures here are wrapped in OsException; the existence check above is not wrapped.
            ossClient.createBucket(bucket);
            return true;
        }catch (Exception e){
            throw new OsException(e);
        }
    }

    @Override
    public boolean deleteBucket(String bucket) throws OsException {
        VoidResult result = ossClient.deleteBucket(bucket);
        return result.getResponse().getStatusCode() == 204;
    }

    @Override
    public boolean bucketExists(String bucket) throws OsException {
        return ossClient.doesBucketExist(bucket);
    }

    @Override
    public void putObject(String bucket, String key, InputStream input) throws OsException {
        // A null headers map yields empty metadata in the overload below.
        putObject(bucket,key,input,null);
    }

    @Override
    public void putObject(String bucket, String key, InputStream input, Map<String, Object> headers) throws OsException {
        ObjectMetadata metadata = new ObjectMetadata();
        if(headers != null){
            // Each entry is set as a raw request header, unlike the OBS template, which stores
            // headers as user metadata.
            headers.forEach((k,v) -> {
                metadata.setHeader(k,v);
            });
        }
        // SDK exceptions from the upload are not wrapped and propagate as thrown.
        ossClient.putObject(bucket, key, input, metadata);
    }

    @Override
    public InputStream getObject(String bucket, String key) throws OsException {
        OSSObject ossObject = ossClient.getObject(bucket, key);
        // The caller owns the returned stream and must close it.
        return ossObject.getObjectContent();
    }

    @Override
    public void getObject(String bucket, String key, OutputStream out) throws OsException {
        OSSObject ossObject = ossClient.getObject(bucket, key);
        // Closes the object stream after copying; out stays open for the caller.
        try (InputStream in = ossObject.getObjectContent()) {
            IOUtils.copyLarge(in, out);
        } catch (Exception e) {
            throw new OsException(e);
        }
    }

    @Override
    public boolean deleteObject(String bucket, String key) throws OsException {
        VoidResult result = ossClient.deleteObject(bucket, key);
        // Returns true only for HTTP 204; other statuses return false.
        return result.getResponse().getStatusCode() == 204;
    }

    @Override
    public boolean existObject(String bucket, String key) throws OsException {
        return ossClient.doesObjectExist(bucket,key);
    }

    public void destroy() throws Exception {
        // Relies on init having built the client.
        ossClient.shutdown();
    }

    public void afterPropertiesSet() throws Exception {
        this.init();
    }

    private void init() {
        if (!ossEnable()) {
            return;
        }
        // 初始化OSS
        CredentialsProvider credentialProvider = CredentialsProviderFactory.newDefaultCredentialProvider(ossProperties.getAccessKey(),ossProperties.getSecretKey());
        ossClient = new OSSClientBuilder().build(ossProperties.getEndPoint(),credentialProvider);
    }

    /**
     * Checks the required parameters are available
     */
    private boolean ossEnable() {
        // Only the endpoint decides: null properties or an empty endpoint leave ossClient null.
        if (ossProperties == null || !StringUtils.hasLength(ossProperties.getEndPoint())) {
            return false;
        }
        return true;
    }
}
