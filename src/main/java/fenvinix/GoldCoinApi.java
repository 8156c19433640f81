package fenvinix;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoldCoinApi {

    /**
     * 领取金币奖励，应答里是领取后的金币总额。
     */
    @GET("/coin/claimReward")
    Call<ClaimRewardResponse> claimReward(@Query("game_type") int gameType,
                                          @Query("level_type") int levelType,
                                          @Query("score_rate") int scoreRate);
}
