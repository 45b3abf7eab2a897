package com.mibenia.leyan.message;

/**
 * 支付成功
 */
public class PaySuccessEvent {
}
