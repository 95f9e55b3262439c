/*
 * Spring Boot auto-configuration that binds ObsProperties and exposes one ObsTemplate bean built
 * from them.
 */
package cn.melnonor.boot.obs.config;

import cn.melnonor.boot.obs.ObsTemplate;
import cn.melnonor.boot.obs.properties.ObsProperties;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
@EnableConfigurationProperties(ObsProperties.class)
public class ObsConfigAutoConfiguration {

    /**
     * destroyMethod makes the container call destroy on shutdown, which closes the client.
     */
    @Bean(destroyMethod = "destroy")
    public ObsTemplate obsTemplate(ObsProperties obsProperties) {
        return new ObsTemplate(obsProperties);
    }

}
