/*
 * A lazily created singleton tracks a daily allowance of uses stored on the persisted user record.
 * getCountLeft resets the count to the free amount when the last use was not today. addReward adds
 * the reward amount on top, and consumeCount takes one away and stamps the time. Each write goes
 * through Users.updateUser with a new User holding only those fields. The share-method flag lives
 * in memory only.
 */
package com.bravidor.speedtestmaster.base.reward;

import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.db.User;
import com.bravidor.speedtestmaster.db.Users;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

public class RewardManager {

    private static volatile RewardManager instance;

    private boolean isUseShareMethod;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static RewardManager getInstance() {
        if (instance == null) {
            synchronized (RewardManager.class) {
                if (instance == null) {
                    instance = new RewardManager();
                }
            }
        }
        return instance;
    }

    public void addReward() {
        // Reading the count first may reset it for a new day, so the reward is added to the
        // refreshed value.
        int countLeft = getCountLeft();
        countLeft = countLeft + AppUtil.getRewardCount();
        LogUtil.d("SpeedTest", "Current Count Left:"  + countLeft);
        User user = new User();
        user.setCountLeft(countLeft);
        Users.getInstance().updateUser(user);
    }

    public void consumeCount() {
        int countLeft = getCountLeft();
        // At zero or below nothing is written, so this method never stores a negative count.
        if(countLeft <= 0) return;
        countLeft --;
        LogUtil.d("SpeedTest", "Current Count Left:"  + countLeft);
        User user = new User();
        user.setCountLeft(countLeft);
        user.setLastConsumeTime(System.currentTimeMillis());
        Users.getInstance().updateUser(user);
    }

    public int getCountLeft() {
        User user = Users.getInstance().getUser();
        if (user != null) {
            // Example: if the last use was yesterday, the free count is stored and returned today
            // in place of the saved value.
            if (!SpeedTestUtils.isSameDay(user.getLastConsumeTime(), System.currentTimeMillis())) {
                int count = AppUtil.getFreeCount();
                User newUser = new User();
                newUser.setCountLeft(count);
                Users.getInstance().updateUser(newUser);
                return count;
            }
            return user.getCountLeft();
        } else {
            // With no stored user, the free count is returned and nothing is written.
            return AppUtil.getFreeCount();
        }
    }

    public boolean isUseShareMethod() {
        return isUseShareMethod;
    }

    public void setUseShareMethod(boolean useShareMethod) {
        isUseShareMethod = useShareMethod;
    }
}
