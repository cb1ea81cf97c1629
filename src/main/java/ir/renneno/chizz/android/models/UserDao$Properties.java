package ir.renneno.chizz.android.models;

/**
 * Properties of entity User.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class UserDao$Properties {
    /**
     * Indices 0–6 follow the column order in UserDao.createTable and the readEntity offsets.
     * userHasPassword is typed Boolean here, but its column holds 1 or 0.
     */
    public final static b.a.a.g id = new b.a.a.g(0, Long.class, "id", true, "_id");
    public final static b.a.a.g userId = new b.a.a.g(1, String.class, "userId", false, "USER_ID");
    public final static b.a.a.g username = new b.a.a.g(2, String.class, "username", false, "USERNAME");
    public final static b.a.a.g fullName = new b.a.a.g(3, String.class, "fullName", false, "FULL_NAME");
    public final static b.a.a.g bio = new b.a.a.g(4, String.class, "bio", false, "BIO");
    public final static b.a.a.g profilePicture = new b.a.a.g(5, String.class, "profilePicture", false, "PROFILE_PICTURE");
    public final static b.a.a.g userHasPassword = new b.a.a.g(6, Boolean.class, "userHasPassword", false, "USER_HAS_PASSWORD");
}
