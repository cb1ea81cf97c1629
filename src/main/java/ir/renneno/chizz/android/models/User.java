/*
 * Stores a user profile as a database entity and moves it between the server's JSON, the local
 * USER table and callers. fromJson builds an unstored User with a null row id, and store writes it
 * over the row with the same userId by reusing that row's id. fromCache reads a user back by
 * userId. fetch ties these together: it posts the request, stores and hands on the server's user
 * on success, and falls back to the cached copy (or null) when the answer has no user object or
 * the request fails.
 */
package ir.renneno.chizz.android.models;

import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.SessionManager;

/**
 * Entity of table "USER": a profile as the server last sent it. id is the row id, userId the
 * server's id.
 */
public class User {

    /**
     * Row id in the local table; it is null for a user built by fromJson until store copies in the
     * id of an existing row with the same userId.
     */
    private Long id;
    private String userId;
    private String username;
    private String fullName;
    private String bio;
    private String profilePicture;
    /**
     * Boxed so that a missing has_password stays null, which is kept apart from an explicit false;
     * canChangePassword reads null as false.
     */
    private Boolean userHasPassword;

    public User() {
    }

    public User(Long id, String userId, String username, String fullName, String bio,
                String profilePicture, Boolean userHasPassword) {
        this.id = id;
        this.userId = userId;
        this.username = username;
        this.fullName = fullName;
        this.bio = bio;
        this.profilePicture = profilePicture;
        this.userHasPassword = userHasPassword;
    }

    /** The server's user JSON: id, username, full_name, bio, profile_picture, has_password. */
    public static User fromJson(JSONObject json) {
        // The null fallbacks keep absent keys as null rather than empty strings. has_password is
        // read only when the key exists, so {"has_password": false} gives false and no key gives
        // null.
        return new User(null, json.optString("id", null), json.optString("username", null),
                json.optString("full_name", null), json.optString("bio", null),
                json.optString("profile_picture", null),
                json.has("has_password") ? json.optBoolean("has_password") : null);
    }

    /** The stored copy of the user, or null. */
    public static User fromCache(String userId) {
        if (userId == null) {
            return null;
        }
        // unique() expects at most one row per userId; store keeps it that way by writing over the
        // matching row instead of adding another.
        return MainApplication.getDaoSession().getUserDao().queryBuilder()
                .where(UserDao.Properties.userId.eq(userId)).unique();
    }

    /** Stores the user over any stored copy with the same userId, keeping that copy's row id. */
    public static User store(User user) {
        User cached = fromCache(user.getUserId());
        // Reusing the cached row's id lets insertOrReplace overwrite that row rather than insert a
        // second one for the same userId.
        user.setId(cached == null ? null : cached.getId());
        MainApplication.getDaoSession().getUserDao().insertOrReplace(user);
        return user;
    }

    /**
     * Loads the user from the server (POST {user, token} to /v2/account/user, answer {"user":
     * {...}}), stores it and hands it to the listener on the main thread.
     */
    public static void fetch(Context context, final String userId, final UserInfoListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("user", userId);
            // A JSONException here is only printed, and the request is still sent with whatever
            // keys were put.
            body.put("token", SessionManager.getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.post(context, "https://backend.example/v2/account/user", body, new ApiCallback(context) {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject json = response.optJSONObject("user");
                // An answer without a user object falls back to the cached copy. Otherwise the
                // fresh user is stored first, so the listener gets the instance that now carries
                // the row id.
                listener.onUserInfoChanged(json == null ? fromCache(userId) : store(fromJson(json)));
            }

            @Override
            public void onFailure(int status, JSONObject response) {
                // A failed request still calls the listener, with the cached copy or with null if
                // this user was never stored.
                listener.onUserInfoChanged(fromCache(userId));
            }
        });
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public Uri getProfilePictureUri() {
        // Null when no picture is stored, so callers never parse a null string.
        return profilePicture == null ? null : Uri.parse(profilePicture);
    }

    public Boolean getUserHasPassword() {
        return userHasPassword;
    }

    public void setUserHasPassword(Boolean userHasPassword) {
        this.userHasPassword = userHasPassword;
    }

    public boolean canChangePassword() {
        // Only an explicit true allows the change; null (unknown) and false both deny it.
        return Boolean.TRUE.equals(userHasPassword);
    }
}
