// Replacement for Matisse (no registry serves it): where a captured photo would be stored. The system
// picker offers no capture here, so it is only kept.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
