// Replacement for XXPermissions (old API; no registry serves it): the callback of XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Called with the granted permissions; isAll is true when every requested one was granted. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Called with the denied permissions; quick is true when one of them was denied for good. */
    void noPermission(List<String> denied, boolean quick);
}
