package com.sdk.ad.base.bean;

/**
 * 详情页/模板的布局和各 View 的 id，交给 IAdDataBinder.binViewId 绑定
 */
public class AdDetailConfig {
    private final int layoutId;
    private final int[] viewIds;

    private AdDetailConfig(int layoutId, int[] viewIds) {
        this.layoutId = layoutId;
        this.viewIds = viewIds;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Returns the internal array, so writes to it change this config.
     */
    public int[] getViewIds() {
        return viewIds;
    }

    public static class Builder {
        private final int layoutId;
        // title, icon, source, logo, mainImage, mediaView, download, image, appIcon, appDesc
        private final int[] ids = new int[10];

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * index is the slot in the order listed above; slots never set stay 0.
         */
        private Builder set(int index, int id) {
            ids[index] = id;
            return this;
        }

        public Builder setTitleId(int id) {
            return set(0, id);
        }

        public Builder setIconId(int id) {
            return set(1, id);
        }

        public Builder setSourceId(int id) {
            return set(2, id);
        }

        public Builder setLogoId(int id) {
            return set(3, id);
        }

        public Builder setMainImageId(int id) {
            return set(4, id);
        }

        public Builder setMediaViewId(int id) {
            return set(5, id);
        }

        public Builder setDownloadId(int id) {
            return set(6, id);
        }

        public Builder setImageId(int id) {
            return set(7, id);
        }

        public Builder setAppIconId(int id) {
            return set(8, id);
        }

        public Builder setAppDescId(int id) {
            return set(9, id);
        }

        /**
         * The builder's array is shared, not copied, so setters called after build also change
         * configs already built.
         */
        public AdDetailConfig build() {
            return new AdDetailConfig(layoutId, ids);
        }
    }
}
