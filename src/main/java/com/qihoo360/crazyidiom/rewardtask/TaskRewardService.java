package com.qihoo360.crazyidiom.rewardtask;

import android.content.Context;

import fenvinix.PropApi;
import fenvinix.RandomRewardData;
import fenvinix.RetrofitManager;

import com.qihoo360.crazyidiom.common.interfaces.ITaskRewardService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 任务奖励服务：init 时向服务端取用户任务列表，列表里待领的奖励数即任务奖励状态（非 0 时首页任务中心亮起提示）。
 */
public class TaskRewardService implements ITaskRewardService {

    private int rewardCount;

    @Override
    public void init(Context context) {
        // Fetched once at init. The count stays 0 until the response arrives and keeps its last
        // value on failure or an empty body.
        RetrofitManager.INSTANCE.getRetrofit().create(PropApi.class).getUserTaskList(8, 1)
                .enqueue(new Callback<RandomRewardData>() {
                    @Override
                    public void onResponse(Call<RandomRewardData> call, Response<RandomRewardData> response) {
                        if (response.body() != null && response.body().rewardList != null) {
                            // Every entry in rewardList counts as one pending reward.
                            rewardCount = response.body().rewardList.size();
                        }
                    }

                    @Override
                    public void onFailure(Call<RandomRewardData> call, Throwable t) {
                    }
                });
    }

    @Override
    public int getTaskRewardStatus() {
        return rewardCount;
    }
}
