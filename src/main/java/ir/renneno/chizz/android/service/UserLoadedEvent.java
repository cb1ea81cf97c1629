package ir.renneno.chizz.android.service;

import ir.renneno.chizz.android.models.User;

/**
 * Posted by UserRepository when a user it had no copy of has been loaded.
 */
public class UserLoadedEvent {
    private final User user;

    public UserLoadedEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
