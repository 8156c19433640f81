package fenvinix;

import retrofit2.Call;

public interface PropApi {

    /**
     * prop_type picks which kind of prop is listed; the same value is passed to the upgrade calls
     * below.
     */
    @aam(a = "/prop/getUserPropList")
    Call<PropListResponse> getUserPropList(@aba(a = "prop_type") int propType);

    /**
     * 获取升级详细信息
     */
    @aam(a = "/prop/getUserUpgradePropInfo")
    Call<UpgradeInfoResponse> getUserUpgradePropInfo(@aba(a = "prop_type") int propType);

    /**
     * 升级
     */
    @aam(a = "/prop/upgradeProp")
    Call<UpgradeResponse> upgradeProp(@aba(a = "prop_type") int propType,
                                         @aba(a = "upgrade_type") int upgradeType);


    /**
     * 获取任务列表
     */
    @aam(a = "/task/getUserTaskList")
    Call<RandomRewardData> getUserTaskList(@aba(a = "source") int source,
                                           @aba(a = "mixed") int mixed);
}
