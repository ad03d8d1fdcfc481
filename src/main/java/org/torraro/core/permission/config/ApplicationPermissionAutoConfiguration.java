package org.torraro.core.permission.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 用于扫描注册所有的自定义处理实现和对象配置
 *
 */

@Configuration
@ComponentScan(basePackages = {"org.torraro.core.permission"})
public class ApplicationPermissionAutoConfiguration {

}
