package com.oblatia.ecobase.http;

/**
 * Shop API urls by name. No file gives the path of USER_UCOIN (the user's coin count), so its url
 * stays unset and the request fails as an unreachable server's would (see EcoUcoinApi).
 */
public enum EcoApiUrls {
    USER_UCOIN(null);

    private final String url;

    EcoApiUrls(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
