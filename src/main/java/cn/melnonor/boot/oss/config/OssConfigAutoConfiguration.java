/*
 * Registers, as Spring Boot auto-configuration, an OssTemplate bean built from the bound
 * OssProperties; Spring calls the bean's destroy method when the context closes.
 */
package cn.melnonor.boot.oss.config;

import cn.melnonor.boot.oss.OssTemplate;
import cn.melnonor.boot.oss.properties.OssProperties;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
@EnableConfigurationProperties({ OssProperties.class })
public class OssConfigAutoConfiguration {
    @Bean(destroyMethod = "destroy")
    public OssTemplate ossTemplate(OssProperties ossProperties) {
        return new OssTemplate(ossProperties);
    }
}
