/*
 * Supplies the RemoteViews a widget shows, alongside the lifecycle callbacks it inherits from
 * IWidgetCallback.
 */
package com.obraren.sceneadsdk.widget;

import android.content.Context;
import android.widget.RemoteViews;

/**
 * 许多细节取决于Android Widget实现，请尽量不要直接实现此接口，使用{@link BaseRemoteWidget}定制小部件。
 *
 * @see BaseRemoteWidget
 */
public interface WidgetViewProvider extends IWidgetCallback {
    RemoteViews buildViews(Context context);
}
