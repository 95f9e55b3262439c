/*
 * Unchecked exception thrown by the storage templates, mostly to wrap a storage SDK failure as its
 * cause.
 */
package cn.melnonor.boot.exception;

/**
 * 对象存储自定义异常
 */
public class OsException extends RuntimeException {

    public OsException(String message) {
        super(message);
    }

    public OsException(Throwable throwable) {
        super(throwable);
    }

    public OsException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
