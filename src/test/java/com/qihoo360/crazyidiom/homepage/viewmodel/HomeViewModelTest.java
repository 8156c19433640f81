package com.qihoo360.crazyidiom.homepage.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.MutableLiveData;

import com.elvotro.crazyidiom.Wire;
import com.elvotro.crazyidiom.activity.HostActivity;
import com.qihoo.utils.PreferenceUtils;
import com.xmb.zcidiom.R;
import com.xmb.zcidiom.server.GameServer;

import fenvinix.PropListResponse;
import fenvinix.RandomRewardData;
import fenvinix.UpgradeInfoResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home view model's reading of each server reply (task list, prop list, upgrade info, upgrade) and of a failed
 * request, and the two ways to pay for an upgrade at the server: reward ads, or coins (none here: refused).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeViewModelTest {
    /**
     * The host activity shows the privacy dialog at launch, and the test agrees to it before
     * making any view model request.
     */
    @Test
    public void repliesMapToTheDashboardsData() throws Exception {
        GameServer.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Wire.await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_agree).performClick();
        HomeViewModel model = new HomeViewModel();

        // task list: a bubble per task, each in its own one of the four slots, saved until the next refresh
        List<RandomRewardData.RandomRewardBean> rewards = next(model.getRandomRewardList(), model::loadRandomReward);
        // Collects each bubble's slot, so a repeated slot shows up as a set smaller than the list.
        Set<Integer> slots = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, rewards.get(i).taskId);
            // The second task pays coin type 2, and the first and third pay type 1.
            assertEquals(i == 1 ? 2 : 1, rewards.get(i).coinType);
            slots.add(rewards.get(i).rewardIndex);
        }
        assertEquals(3, rewards.size());
        // Three tasks and three distinct slots mean no two bubbles share a slot. The slots are
        // indexes 0 to 3.
        assertEquals(3, slots.size());
        assertTrue(slots.stream().allMatch(s -> s >= 0 && s < 4));
        // The saved request time lies in the future, which marks the next refresh. A reload before
        // then gives back the saved list.
        assertTrue((long) PreferenceUtils.get("RANDOM_REWARD_REQUEST_TIME", 0L) > System.currentTimeMillis());
        List<RandomRewardData.RandomRewardBean> saved = next(model.getRandomRewardList(), model::loadRandomReward);
        // The lists are compared by their text, which needs no equals on the beans.
        assertEquals(rewards.toString(), saved.toString());

        // prop list: the house's levels, reached ones unlocked
        List<PropListResponse.PropItem> levels = next(model.getLevelTaskList(), () -> model.loadLevelTasks(2));
        assertEquals(6, levels.size());
        // With 2 passed, the first level is unlocked and the second, level 2, is still locked.
        assertEquals(1, levels.get(0).unlocked);
        assertEquals(0, levels.get(1).unlocked);
        assertEquals(2, levels.get(1).level);
        // Picture names are kind then two-digit level: 202 is kind 2 at level 2, 101 the person at
        // level 1, 301 the pet at level 1.
        assertTrue(levels.get(1).smallImage.endsWith("/pic/202.png"));

        // upgrade info: the current level's pictures per kind, its piggy-bank rate saved
        UpgradeInfoResponse.UpgradeLevelInfo person = next(model.getPersonLevelAddition(), () -> model.requestLevelAddition(1));
        assertTrue(person.bigHeadImage.endsWith("/pic/101.png") && person.bigBodyImage.endsWith("/pic/101.png"));
        UpgradeInfoResponse.UpgradeLevelInfo pet = next(model.getPetLevelAddition(), () -> model.requestLevelAddition(3));
        assertTrue(pet.bigImage.endsWith("/pic/301.png"));
        assertEquals(1, PreferenceUtils.get("LEVEL_ADDITION_PET", 0));
        UpgradeInfoResponse.UpgradeInfo check = next(model.getLevelAddition(), () -> model.checkLevelAddition(3));
        assertTrue(check.canUpgrade);
        assertEquals(3, check.type);
        // The next level costs 200 coins or 2 reward ads.
        assertEquals(200, check.next.coin);
        assertEquals(2, check.next.advTimes);

        // upgrade: coins are refused without 200 of them, ads are taken; the pet is then at level 2
        assertFalse(next(model.getGoldCoinResult(), () -> model.collectGoldCoin(3, 1)));
        assertTrue(next(model.getGoldCoinResult(), () -> model.collectGoldCoin(3, 2)));
        assertEquals(2, next(model.getPetLevelAddition(), () -> model.requestLevelAddition(3)).level);
        assertEquals(2, PreferenceUtils.get("LEVEL_ADDITION_PET", 0));

        // no server: an empty level (the layout's own picture stays, rate 0), a failed upgrade, no bubbles
        GameServer.stop();
        UpgradeInfoResponse.UpgradeLevelInfo none = next(model.getPetLevelAddition(), () -> model.requestLevelAddition(3));
        assertEquals(3, none.type);
        assertNull(none.bigImage);
        // The fallback of -1 tells a stored 0 apart from no stored value.
        assertEquals(0, PreferenceUtils.get("LEVEL_ADDITION_PET", -1));
        assertFalse(next(model.getGoldCoinResult(), () -> model.collectGoldCoin(3, 2)));
        // A request time of 0 forces a refresh, and the failed refresh must clear the list put in
        // just before.
        PreferenceUtils.put("RANDOM_REWARD_REQUEST_TIME", 0L);
        model.getRandomRewardList().setValue(rewards);
        model.loadRandomReward();
        Wire.await(() -> model.getRandomRewardList().getValue() == null);
    }

    /** Clears the data, makes the call and waits for the reply's value. */
    private static <T> T next(MutableLiveData<T> data, Runnable call) throws InterruptedException {
        // Clearing first makes the wait below see only the new reply, not a value left by an
        // earlier call. A reply that sets null is never seen, and the wait runs out.
        data.setValue(null);
        call.run();
        Wire.await(() -> data.getValue() != null);
        return data.getValue();
    }
}
