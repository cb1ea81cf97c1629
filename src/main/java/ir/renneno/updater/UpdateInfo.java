package ir.renneno.updater;

/**
 * What the update server answered: whether an update is there, where its file is, the file's md5
 * and a text about it.
 */
public class UpdateInfo {
    private final boolean updateAvailable;
    private final String fileUrl;
    private final String md5;
    private final String description;

    public UpdateInfo(boolean updateAvailable, String fileUrl, String md5, String description) {
        this.updateAvailable = updateAvailable;
        this.fileUrl = fileUrl;
        this.md5 = md5;
        this.description = description;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getDescription() {
        return description;
    }
}
