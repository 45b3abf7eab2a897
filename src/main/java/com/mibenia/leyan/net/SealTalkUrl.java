/*
 * Holds the IM server base URL and the CN URL, each computed once by UrlUtils when the class
 * loads.
 */
package com.mibenia.leyan.net;

import com.mibenia.leyan.utils.UrlUtils;

/**
 * 与AppServer交互的url
 */
public class SealTalkUrl {

    /**
     * IM 服务域名url
     * {@link UrlUtils.UrlType#BASE_ADDRESS_IM  }
     */
    public static final String DOMAIN = UrlUtils.generateUrl(UrlUtils.UrlType.BASE_ADDRESS_IM);

    public static final String CN_URL = UrlUtils.cnUrl();
}
