/* Stand-in for the Facebook SDK's Sharer: holds the result type of a share. */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /** The id of the post made, or null when the dialog gave none. */
        public String getPostId() {
            return postId;
        }
    }
}
