// Replacement for Matisse (no registry serves it): where a captured photo would be stored. The system
// picker offers no capture here, so nothing is kept.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
