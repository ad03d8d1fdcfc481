/*
 * One step that fills the record of a handler method's shared context.
 */
package org.torraro.core.permission;

import org.springframework.lang.NonNull;

/**
 * 权限解析处理器, 按 @Order 顺序依次处理每个请求方法
 *
 */

public interface PermissionParseProcessor {

    void process(@NonNull BuiltPermissionContext context);
}
