/*
 * Lazily creates one process-wide holder for the local user's database id, building it on first
 * use from the first stored user row. When no row exists, it creates one from the device's Android
 * ID, or a random UUID, with the free count from AppUtil, and inserts it. Afterwards every read
 * and write goes through DbUtils by that id.
 */
package com.bravidor.speedtestmaster.db;

import android.provider.Settings;
import android.text.TextUtils;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.AppUtil;

import java.util.List;
import java.util.UUID;

public class Users {

    /**
     * volatile makes the double-checked locking in getInstance safe, so other threads see a fully
     * constructed instance.
     */
    private volatile static Users instance;

    private Long userId;

    private Users() {
        List<User> userList = DbUtils.getMyUsers(SpeedTestApplication.getInstance2());

        User user = null;
        if (!userList.isEmpty()) {
            user = userList.get(0);
        } else {
            user = new User();
            String androidId = Settings.Secure.getString(SpeedTestApplication.getInstance2().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // An empty or null Android ID falls back to a fresh random UUID string.
            user.setOpenudid(TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId);
            user.setCountLeft(AppUtil.getFreeCount());
            DbUtils.insertUser(user);
        }

        this.userId = user.getId();
    }

    public static Users getInstance() {
        if (instance == null) {
            synchronized (Users.class) {
                if (instance == null) {
                    instance = new Users();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the row again on each call rather than caching it, so callers see the latest stored
     * values.
     */
    public User getUser() {
        return DbUtils.getUser(userId);
    }

    public void updateUser(User user) {
        // Forces the held id onto the object so the update always targets the one local user row.
        user.setId(userId);
        DbUtils.updateUser(user);
    }
}
