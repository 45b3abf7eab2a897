/*
 * PRIVATE, GROUP and SUBSCRIPTION select a person's, a group's or a subscription account's code.
 */
package com.mibenia.leyan.model.qrcode;

/** Whose QR code a screen shows. */
public enum QrCodeDisplayType {
    PRIVATE,
    GROUP,
    SUBSCRIPTION
}
