/* Stand-in for the Facebook SDK's AccessToken: a login token and the static current token. */
package com.facebook;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds a login token and a static current token; setCurrentAccessToken here only sets a field,
 * while the Facebook SDK also caches the token across launches and broadcasts the change.
 */
public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;
    private final Date expires;
    private final Date lastRefresh;
    private final String graphDomain;

    public AccessToken(String token, String applicationId, String userId,
                       Collection<String> permissions, Collection<String> declinedPermissions,
                       Date expires, Date lastRefresh, String graphDomain) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = new LinkedHashSet<>(permissions);
        this.declinedPermissions = new LinkedHashSet<>(declinedPermissions);
        this.expires = expires;
        this.lastRefresh = lastRefresh;
        this.graphDomain = graphDomain;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Null clears the current token. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    public Date getExpires() {
        return expires;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public String getGraphDomain() {
        return graphDomain;
    }

    /** True once the expiry date has passed. */
    public boolean isExpired() {
        return new Date().after(expires);
    }
}
