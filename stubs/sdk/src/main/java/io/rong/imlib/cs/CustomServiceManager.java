// Stand-in for the IM SDK's customer-service manager (no registry serves it).
package io.rong.imlib.cs;

public class CustomServiceManager {
    /** Told when an agent asks the user to rate a human service session. */
    public interface OnHumanEvaluateListener {
    }
}
