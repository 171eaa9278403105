/* Stand-in for Play Billing's InAppMessageParams: which in-app message categories to show. */
package com.android.billingclient.api;

import java.util.HashSet;
import java.util.Set;

public final class InAppMessageParams {
    private final Set<Integer> categories;

    private InAppMessageParams(Set<Integer> categories) {
        this.categories = categories;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only TRANSACTIONAL is defined in this stub, unlike Play Billing, which also defines
     * UNKNOWN_IN_APP_MESSAGE_CATEGORY_ID as 0.
     */
    public static final class InAppMessageCategoryId {
        public static final int TRANSACTIONAL = 2;
    }

    public static final class Builder {
        private final Set<Integer> categories = new HashSet<>();

        public Builder addInAppMessageCategoryToShow(int categoryId) {
            categories.add(categoryId);
            return this;
        }

        public InAppMessageParams build() {
            return new InAppMessageParams(new HashSet<>(categories));
        }
    }
}
