/*
 * Declares the Retrofit GET calls for the prop list, prop upgrade details, performing an upgrade
 * and the user task list. Each method returns an unexecuted Call whose body maps onto the matching
 * response class, and its arguments are sent as query parameters.
 */
package fenvinix;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PropApi {

    @GET("/prop/getUserPropList")
    Call<PropListResponse> getUserPropList(@Query("prop_type") int propType);

    /**
     * 获取升级详细信息
     */
    @GET("/prop/getUserUpgradePropInfo")
    Call<UpgradeInfoResponse> getUserUpgradePropInfo(@Query("prop_type") int propType);

    /**
     * 升级
     */
    @GET("/prop/upgradeProp")
    Call<UpgradeResponse> upgradeProp(@Query("prop_type") int propType,
                                         @Query("upgrade_type") int upgradeType);


    /**
     * 获取任务列表
     */
    @GET("/task/getUserTaskList")
    Call<RandomRewardData> getUserTaskList(@Query("source") int source,
                                           @Query("mixed") int mixed);
}
