/* Stand-in for the Facebook SDK's Profile: the stand-in has no profile service, so there is no current profile. */
package com.facebook;

public class Profile {
    private Profile() {
    }

    /** Always null: no profile is ever fetched. */
    public static Profile getCurrentProfile() {
        return null;
    }
}
