package fenvinix;

import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.sdk.ad.base.bean.AppInfoData;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.interfaces.ISplashAdDataBinder;

import java.util.Collections;
import java.util.List;

/**
 * 取回的广点通开屏广告。开屏只有整屏素材，没有标题、图片等数据：样式固定为大图（"1"），带广点通标识。
 */
public class AdDataHolder implements ISplashAdDataBinder, INativeAd {
    /**
     * Must be set through setNativeAd before showAd, which calls it directly.
     */
    private SplashAD splashAD;

    public void setNativeAd(SplashAD splashAD) {
        this.splashAD = splashAD;
    }

    @Override
    public INativeAd getNativeAd() {
        // This object is both binder and ad data, so it returns itself.
        return this;
    }

    @Override
    public void showAd(ViewGroup container) {
        splashAD.showAd(container);
    }

    @Override
    public String getAdStyle() {
        // Always big-image style "1". Splash has no other layout.
        return "1";
    }

    @Override
    public String getAdLogoResName() {
        return "gdt_ad_logo";
    }

    @Override
    public int[] getAdLogoSize() {
        // The logo is 35 by 11 dp, converted to pixels on every call.
        return new int[]{DisplayUtils.dpToPx(35), DisplayUtils.dpToPx(11)};
    }

    @Override
    public String getAdSource() {
        // The source is empty, and every content field below is null, empty, zero or false,
        // because splash carries no separate assets.
        return "";
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public List<String> getImageList() {
        return Collections.emptyList();
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getCreativeText() {
        return null;
    }

    @Override
    public String getVideoCoverImage() {
        return null;
    }

    @Override
    public String getWebViewUrl() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public boolean isAppLandingPage() {
        return false;
    }

    @Override
    public int getImageWidth() {
        return 0;
    }

    @Override
    public int getImageHeight() {
        return 0;
    }

    @Override
    public AppInfoData getAppInfoData() {
        return null;
    }
}
