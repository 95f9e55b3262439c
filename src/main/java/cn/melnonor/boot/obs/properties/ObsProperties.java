/*
 * Holds the OBS connection settings that Spring binds from the os.obs configuration prefix.
 */
package cn.melnonor.boot.obs.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Lombok generates the getters and setters that binding needs; for example, os.obs.end-point fills
 * endPoint, and timeouts left unset keep 3000 ms.
 */
@Data
@Configuration
@ConfigurationProperties(prefix = "os.obs")
public class ObsProperties {

    /**
     * OBS连接地址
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

    /**
     * 安全令牌
     */
    private String securityToken;

    /**
     * 连接超时(毫秒)
     */
    private Integer connectionTimeout = 3000;

    /**
     * Socket超时(毫秒)
     */
    private Integer socketTimeout = 3000;

}
