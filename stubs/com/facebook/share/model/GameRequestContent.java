/* Stand-in for the Facebook SDK's GameRequestContent: what a game request sends and to whom. */
package com.facebook.share.model;

public class GameRequestContent {
    /**
     * Only APP_NON_USERS here; the SDK's Filters also has APP_USERS.
     */
    public enum Filters {
        APP_NON_USERS
    }

    private final String message;
    private final String title;
    private final String data;
    private final Filters filters;

    private GameRequestContent(Builder builder) {
        this.message = builder.message;
        this.title = builder.title;
        this.data = builder.data;
        this.filters = builder.filters;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public Filters getFilters() {
        return filters;
    }

    public static class Builder {
        private String message;
        private String title;
        private String data;
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
