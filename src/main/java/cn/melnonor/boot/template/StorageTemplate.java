/*
 * Declares the bucket and object operations that a storage backend offers, each signalling failure
 * with OsException. Extending InitializingBean and DisposableBean lets Spring call
 * afterPropertiesSet once a bean is built and destroy when its context closes, so implementations
 * set up and release their clients there.
 */
package cn.melnonor.boot.template;

import cn.melnonor.boot.exception.OsException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public interface StorageTemplate extends InitializingBean, DisposableBean {
    boolean createBucket(String bucket) throws OsException;

    boolean deleteBucket(String bucket) throws OsException;

    boolean bucketExists(String bucket) throws OsException;

    void putObject(String bucket, String key, InputStream input) throws OsException;

    void putObject(String bucket, String key, InputStream input, Map<String, Object> headers) throws OsException;

    InputStream getObject(String bucket, String key) throws OsException;

    void getObject(String bucket, String key, OutputStream out) throws OsException;

    boolean deleteObject(String bucket, String key) throws OsException;

    boolean existObject(String bucket, String key) throws OsException;
}
