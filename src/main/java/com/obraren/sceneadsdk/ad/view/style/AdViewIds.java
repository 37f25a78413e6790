/*
 * Groups of int key constants; every value across the three nested groups is distinct.
 */
package com.obraren.sceneadsdk.ad.view.style;

/**
 * 防冲突组件id定义
 */
public interface AdViewIds {
    /**
     * Only AdBaseIds builds on this base; the other two groups use literal values.
     */
    int rootKey = 51;

    interface AdBaseIds {
        /**
         * The qualified name allows this forward reference, and all three are constant
         * expressions, folded at compile time to rootViewKey 52, titleViewKey 53 and adTagViewKey
         * 54.
         */
        int titleViewKey = AdBaseIds.rootViewKey + 1;
        int adTagViewKey = AdBaseIds.titleViewKey + 1;
        int rootViewKey = rootKey + 1;
    }

    /**
     * Uses 5 to 9, 16 to 20, 25, 26, 33 and 50, none of which NewsAdIds shares.
     */
    interface CloseableAdIds {
        int titleViewKey = 6;
        int adTagViewKey = 7;
        int clickableKey = 8;
        int attachedKey = 9;
        int rootViewKey = 5;

        int iconViewKey = 16;
        int closeViewKey = 33;
        int imageViewKey = 20;

        int buttonViewKey = 17;
        int descriptionViewKey = 18;
        int clickViewKey = 19;

        int layoutIdKey = 25;

        int subtitleViewKey = 50;

        int imageContainerKey = 26;
    }

    interface NewsAdIds {
        int titleViewKey = 2;
        int adTagViewKey = 3;
        int clickableKey = 4;
        int attachedKey = 10;
        int rootViewKey = 1;
        int iconViewKey = 11;

        int layoutIdKey = 22;
        int imageViewKey = 21;

        int buttonViewKey = 13;
        int descriptionViewKey = 14;
        int clickViewKey = 15;

        int imageContainerKey = 23;
        int closeViewKey = 24;

        int subtitleViewKey = 34;

        /**
         * Keys 35 through 49 fill the range up to just below CloseableAdIds' 50 and rootKey's 51.
         */
        int extraKey35 = 35;
        int extraKey36 = 36;
        int extraKey37 = 37;
        int extraKey38 = 38;
        int extraKey39 = 39;
        int extraKey40 = 40;
        int extraKey41 = 41;
        int extraKey42 = 42;
        int extraKey43 = 43;
        int extraKey44 = 44;
        int extraKey45 = 45;
        int extraKey46 = 46;
        int extraKey47 = 47;
        int extraKey48 = 48;

        int extraKey49 = 49;
    }
}
