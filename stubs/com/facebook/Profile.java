/*
 * Stand-in for the Facebook SDK's Profile (com.facebook, a sign-in service, not rebuilt): the
 * logged-in user's profile, of which only the id is kept. The current profile is the last login's,
 * kept in this process.
 */
package com.facebook;

public class Profile {
    private static Profile sCurrentProfile;

    private final String mId;

    public Profile(String id) {
        mId = id;
    }

    public static Profile getCurrentProfile() {
        return sCurrentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        sCurrentProfile = profile;
    }

    public String getId() {
        return mId;
    }
}
