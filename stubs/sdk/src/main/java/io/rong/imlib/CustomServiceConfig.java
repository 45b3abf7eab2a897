// Stand-in for the IM SDK's customer-service settings (no registry serves it).
package io.rong.imlib;

public class CustomServiceConfig {
    public enum CSEvaSolveStatus {
        UNRESOLVED, RESOLVED, RESOLVING
    }
}
