// Stand-in for Umeng share: a web page to share, held as given.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UMWeb(" + url + ", " + getTitle() + ", " + getDescription() + ", thumb " + getThumbImage() + ")";
    }
}
