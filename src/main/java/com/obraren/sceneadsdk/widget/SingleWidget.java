/*
 * Fills a 3x1 widget layout with two groups of title, image, temperature and weather, plus an air
 * line, all taken from a ViewData made by ViewDataBuilder. One lazily created instance serves as
 * both the view provider and the lifecycle handler, and it holds the application context. setData
 * stores new ViewData and then calls NewAppWidget.update. When fillViews runs before any data is
 * set, it falls back to the defaults from buildViewData. A tap on the root view fires the default
 * click intent.
 */
package com.obraren.sceneadsdk.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.obraren.sceneadsdk.R;

/**
 * 一个3x1的小部件，展示两组天气信息。
 *
 */
@Deprecated
public class SingleWidget extends BaseRemoteWidget {

    /**
     * Shared by getViewProvider and getWidget, so both return the same object with the same stored
     * data.
     */
    private static SingleWidget instance;

    public static WidgetViewProvider getViewProvider(Context context) {
        return obtainInstance(context);
    }

    public static WidgetLifecycle getWidget(Context context) {
        return obtainInstance(context);
    }

    private static BaseRemoteWidget obtainInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so this static instance does not hold on to an
            // Activity; the context passed on later calls is ignored.
            instance = new SingleWidget(context.getApplicationContext());
        }

        return instance;
    }

    private Context appContext;

    private SingleWidget(Context context) {
        this.appContext = context;
    }

    @Override
    protected void fillViews(RemoteViews remoteViews) {
        // Data is filled lazily: if setData was never called, the defaults are built once and
        // kept, and later fills reuse them until setData replaces them.
        if (data == null) {
            data = buildViewData();
        }

        remoteViews.setTextViewText(R.id.tv_title_1, data.title1);
        remoteViews.setTextViewText(R.id.tv_title_2, data.title2);
        remoteViews.setImageViewResource(R.id.iv_part_1, data.image1);
        remoteViews.setImageViewResource(R.id.iv_part_2, data.image2);
        remoteViews.setTextViewText(R.id.tv_temp_1, data.temp1);
        remoteViews.setTextViewText(R.id.tv_weather_1, data.weather1);
        remoteViews.setTextViewText(R.id.tv_temp_2, data.temp2);
        remoteViews.setTextViewText(R.id.tv_weather_2, data.weather2);
        remoteViews.setTextViewText(R.id.tv_air, data.air);



        // 设置点击
        PendingIntent clickPendingIntent = createDefaultClickIntent(appContext);
        remoteViews.setOnClickPendingIntent(R.id.fl_root, clickPendingIntent);
    }

    private ViewData data;

    @Override
    public void setData(Object data) {
        // The cast throws ClassCastException for anything other than a ViewData; null is accepted
        // and makes the next fillViews rebuild the defaults.
        this.data = (ViewData) data;
        // Pushes the new data out through NewAppWidget.update right after it is stored.
        launchWidgetSettings(appContext);
    }


    private ViewData buildViewData() {
        // 需要默认数据，可在此处填充
        ViewDataBuilder builder = new ViewDataBuilder();
        builder.setImage1(R.drawable.energy_bottle)
                .setImage2(R.drawable.locker_setting_open_title_icon)
                .setTitle1("今天天气")
                .setTitle2("明天天气")
                .setTemp1("60°")
                .setTemp2("99°")
                .setWeather1("没熟")
                .setWeather2("熟了")
                .setAir("Very Good!");

        return builder.build();
    }

    /**
     * Collects the nine fields; strings that are never set stay null and images that are never set
     * stay 0. build copies the values into a new ViewData, so later builder changes do not alter
     * it.
     */
    public final static class ViewDataBuilder {

        private String title1;
        private String title2;
        private String temp1;
        private String temp2;
        private String weather1;
        private String weather2;
        private String air;
        private int image1;
        private int image2;


        public ViewDataBuilder setTitle1(String title1) {
            this.title1 = title1;
            return this;
        }

        public ViewDataBuilder setTitle2(String title2) {
            this.title2 = title2;
            return this;
        }

        public ViewDataBuilder setTemp1(String temp1) {
            this.temp1 = temp1;
            return this;
        }

        public ViewDataBuilder setTemp2(String temp2) {
            this.temp2 = temp2;
            return this;
        }

        public ViewDataBuilder setWeather1(String weather1) {
            this.weather1 = weather1;
            return this;
        }

        public ViewDataBuilder setWeather2(String weather2) {
            this.weather2 = weather2;
            return this;
        }

        public ViewDataBuilder setAir(String air) {
            this.air = air;
            return this;
        }

        public ViewDataBuilder setImage1(int image1) {
            this.image1 = image1;
            return this;
        }

        public ViewDataBuilder setImage2(int image2) {
            this.image2 = image2;
            return this;
        }

        public ViewData build() {
            return new ViewData(this);
        }
    }


    /**
     * fillViews reads these fields directly through the enclosing class; the private constructor
     * means instances only come from ViewDataBuilder.build.
     */
    public static class ViewData {
        private String title1;
        private String title2;
        private String temp1;
        private String temp2;
        private String weather1;
        private String weather2;
        private String air;
        private int image1;
        private int image2;

        private ViewData(ViewDataBuilder builder) {
            this.title1 = builder.title1;
            this.title2 = builder.title2;
            this.temp1 = builder.temp1;
            this.temp2 = builder.temp2;
            this.weather1 = builder.weather1;
            this.weather2 = builder.weather2;
            this.air = builder.air;
            this.image1 = builder.image1;
            this.image2 = builder.image2;
        }

    }

    @Override
    public void onEnable(Context context, int appWidgetId) {
        Log.i("widget_demo", "onEnable " + appWidgetId);
    }

    @Override
    public void onDisable(Context context, int appWidgetId) {
        Log.i("widget_demo", "onDisable " + appWidgetId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cus_widget_2;
    }
}
