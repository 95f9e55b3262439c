/*
 * Binds the os.s3.* settings (end point, access key and secret key) into a Spring bean, with
 * Lombok @Data supplying the accessors that binding uses.
 */
package cn.melnonor.boot.s3.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "os.s3")
public class S3ConfigProperties {

    /**
     * S3连接地址
     */
    private String endPoint;

    /**
     * AccessKey
     */
    private String accessKey;

    /**
     * SecretKey
     */
    private String secretKey;

}
