package ir.renneno.chizz.android.models;

/** Hears the user that User.fetch loaded (the cached copy, or null, when the load failed). */
public interface UserInfoListener {

    void onUserInfoChanged(User user);
}
