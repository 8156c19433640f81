/*
 * Shows the user's withdrawal history in a dimmed, centred dialog. The constructor sets up the
 * window, inflates the views, attaches an adapter over an empty list and only then requests
 * records over HTTP, so the adapter exists before any reply. The JSON reply is parsed with Gson in
 * the callback, and the records are handed to the adapter on the main thread. Request failures and
 * parse errors are only logged, and the empty-state group stays visible unless at least one record
 * arrives.
 */
package fenvinix;

import android.app.Activity;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qihoo.utils.HandlerUtils;
import com.qihoo.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WithdrawalRecordDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView recordList;
    private WithdrawalRecordAdapter recordAdapter;
    /**
     * The adapter starts with this empty list; loaded records reach it through setData, not
     * through this list.
     */
    private List<WithdrawalRecordResponse.WithdrawalRecord> records = new ArrayList<>();
    private Group emptyGroup;

    public WithdrawalRecordDialog(Activity context) {
        super(context);
        initWindow();
        initViews();
        initRecyclerView();
        loadRecords();
    }

    private void initViews() {
        setContentView(R.layout.activity_withdrawal_record);
        recordList = findViewById(R.id.withdrawal_record_recyclerview);
        emptyGroup = findViewById(R.id.group_control_visible);
        findViewById(R.id.btn_return_home).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Logs a show event each time the dialog is built.
        StatHelper.trackMe("show", "record_pop", "");
    }

    private void initWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // FLAG_DIM_BEHIND, added below, is what makes this 0.8 dim amount apply.
        wl.dimAmount=0.8f;
        wl.gravity= Gravity.CENTER;
        window.setAttributes(wl);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    private void initRecyclerView() {

        LinearLayoutManager manager = new LinearLayoutManager(activity.get());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(manager);
        recordAdapter = new WithdrawalRecordAdapter(activity.get(), records);
        recordList.setAdapter(recordAdapter);
    }

    private void loadRecords() {
        String recordUrl = GoldCoinManager.getInstance().wrapUrl(ApiUrls.getWithdrawalRecordUrl());
        // Passes the wrapped URL, so records come only from the address GoldCoinManager produces.
        HttpClient.getInstance().request(recordUrl, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.log("CrazyIdiom", "[提现记录页面]：获取用户提现记录失败：错误信息：" + e.getMessage());
            }

            @Override
            public void onSuccess(Call call, String json) {
                if (!TextUtils.isEmpty(json)) {
                    LogUtils.log("CrazyIdiom", "[提现记录页面]：获取用户提现记录成功：jsonString：" + json);
                    try {
                        Gson gson = new Gson();
                        final WithdrawalRecordResponse wrp = gson.fromJson(json, WithdrawalRecordResponse.class);
                        HandlerUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null response, a null list or zero records leaves the
                                // empty-state group showing and the adapter untouched.
                                if (wrp != null && wrp.records != null && wrp.records.size() > 0) {
                                    emptyGroup.setVisibility(View.GONE);
                                    List<WithdrawalRecordResponse.WithdrawalRecord> data = wrp.records;
                                    recordAdapter.setData(data);
                                }
                            }
                        });
                    } catch (JsonSyntaxException e) {
                        LogUtils.log("CrazyIdiom", "[提现记录页面]：获取用户提现记录成功：json语法异常：" + e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Shared handler for the two buttons registered in initViews; the home button starts
     * navigation before dismissing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            StatHelper.trackMe("click", "close", "");
            dismiss();
        } else if (id == R.id.btn_return_home) {
            StatHelper.trackMe("click", "home", "");
            ServiceRouter.getInstance().build("/home_page/HomeActivity").navigation();
            dismiss();
        }
    }
}
