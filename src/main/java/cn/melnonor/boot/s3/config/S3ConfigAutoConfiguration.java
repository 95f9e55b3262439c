/*
 * Registers an S3Template bean from the bound S3ConfigProperties as Spring Boot
 * auto-configuration; Spring then calls afterPropertiesSet to build the client and destroy at
 * shutdown.
 */
package cn.melnonor.boot.s3.config;

import cn.melnonor.boot.s3.S3Template;
import cn.melnonor.boot.s3.properties.S3ConfigProperties;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
@EnableConfigurationProperties({ S3ConfigProperties.class })
public class S3ConfigAutoConfiguration {
    @Bean(destroyMethod = "destroy")
    public S3Template s3Template(S3ConfigProperties s3ConfigProperties) {
        return new S3Template(s3ConfigProperties);
    }
}
