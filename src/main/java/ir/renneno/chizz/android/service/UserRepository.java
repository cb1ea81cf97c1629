package ir.renneno.chizz.android.service;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.models.User;
import ir.renneno.chizz.android.models.UserInfoListener;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * Users by server id: the stored copy at once, else null while the user is loaded from the server;
 * a loaded user is posted as a UserLoadedEvent.
 */
public class UserRepository {
    private static UserRepository instance;
    private final Set<String> loading = new HashSet<>();

    public static synchronized UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        return instance;
    }

    public User getUser(final String userId) {
        User user = User.fromCache(userId);
        if (user == null && userId != null && loading.add(userId)) {
            User.fetch(MainApplication.getInstance(), userId, new UserInfoListener() {
                @Override
                public void onUserInfoChanged(User loaded) {
                    loading.remove(userId);
                    if (loaded != null) {
                        EventBus.getDefault().post(new UserLoadedEvent(loaded));
                    }
                }
            });
        }
        return user;
    }
}
