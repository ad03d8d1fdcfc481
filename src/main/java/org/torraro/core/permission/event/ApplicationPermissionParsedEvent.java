/*
 * Event signalling that permission parsing has finished, carrying whatever source object the
 * publisher passes in.
 */
package org.torraro.core.permission.event;

import org.springframework.context.ApplicationEvent;

/**
 * 权限解析完成后, 会发布该事件
 *
 */

public class ApplicationPermissionParsedEvent extends ApplicationEvent {

    public ApplicationPermissionParsedEvent(Object source) {
        super(source);
    }
}
