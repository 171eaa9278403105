/* Stand-in for the Facebook SDK's ShareToMessengerParams: the content (Uri and mime type) shared to Messenger. */
package com.facebook.messenger;

import android.net.Uri;

public class ShareToMessengerParams {
    private final Uri uri;
    private final String mimeType;

    private ShareToMessengerParams(Builder builder) {
        this.uri = builder.uri;
        this.mimeType = builder.mimeType;
    }

    public static Builder newBuilder(Uri uri, String mimeType) {
        return new Builder(uri, mimeType);
    }

    public Uri getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Unlike the real builder, this one has no setters for metadata or an external Uri.
     */
    public static class Builder {
        private final Uri uri;
        private final String mimeType;

        private Builder(Uri uri, String mimeType) {
            this.uri = uri;
            this.mimeType = mimeType;
        }

        public ShareToMessengerParams build() {
            return new ShareToMessengerParams(this);
        }
    }
}
