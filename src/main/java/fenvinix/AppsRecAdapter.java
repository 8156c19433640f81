package fenvinix;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.ad.AdSdk;
import com.sdk.ad.base.AdContextHelper;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.Collections;
import java.util.List;

/**
 * 应用推荐卡片（宫格/横排列表）里的一个个应用：图标、名字和下载按钮，每项各自绑定广告点击
 */
public class AppsRecAdapter extends RecyclerView.Adapter<AppsRecAdapter.Holder> {
    private final Context context;
    private final IAdStateListener listener;
    private final int cardType;
    /**
     * Held by reference. The caller's list is not copied.
     */
    private List<IAdDataBinder> data;

    public AppsRecAdapter(Context context, List<IAdDataBinder> data, IAdStateListener listener, int cardType) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.cardType = cardType;
    }

    public void setData(List<IAdDataBinder> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 宫格（卡片类型 4）每项占一格宽，横排列表里每项按内容宽
        View view = LayoutInflater.from(context).inflate(R.layout.ad_apps_rec_item, parent, false);
        view.getLayoutParams().width = cardType == 4 ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        IAdDataBinder binder = data.get(position);
        INativeAd nativeAd = binder.getNativeAd();
        AdSdk.getImageLoader().loadImage(context, holder.icon, nativeAd.getIconUrl());
        // The app name is preferred. The title is used only when the name is null.
        holder.name.setText(nativeAd.getAppName() != null ? nativeAd.getAppName() : nativeAd.getTitle());
        holder.download.setText(nativeAd.getCreativeText());
        // Bound on every bind because holders are recycled. The whole item is the click view and
        // the download button is the creative view.
        binder.bindAction(AdContextHelper.getActivity(holder.itemView.getContext()), (ViewGroup) holder.itemView,
                Collections.singletonList(holder.itemView), Collections.<View>singletonList(holder.download), null, listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView download;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            download = itemView.findViewById(R.id.ad_download);
        }
    }
}
