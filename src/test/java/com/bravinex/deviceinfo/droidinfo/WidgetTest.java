/*
 * A Robolectric test that places the home-screen widget and checks its model and RAM texts.
 * Creating the widget starts AppWidgetService with the new widget's id. The test checks that
 * intent, then runs the service from it by hand and reads the widget's views. The figures come
 * from Build and from PagesTest.setMemory, where 2.5 of 4 GiB in use gives 62 %.
 */
package com.bravinex.deviceinfo.droidinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravinex.deviceinfo.droidinfo.Widget.MyWidgetProvider;
import com.bravinex.deviceinfo.droidinfo.service.AppWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void placedWidgetShowsModelAndRamInUse() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("Model 7");
        PagesTest.setMemory(app);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Creating the widget with its layout is what makes the provider start the service checked
        // below.
        int widgetId = shadowOf(widgets).createWidget(MyWidgetProvider.class, R.layout.widget_layout);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppWidgetService.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(new int[] {widgetId}, started.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        // The captured intent is run through the service's create and startCommand, with start id
        // 1, so the service fills the widget's views.
        Robolectric.buildService(AppWidgetService.class, started).create().startCommand(0, 1);

        View widget = shadowOf(widgets).getViewFor(widgetId);
        assertEquals("Model 7", ((TextView) widget.findViewById(R.id.tv_widget_model)).getText().toString());
        // The RAM text is the percentage in use from setMemory, 2.5 of 4 GiB, followed by a
        // percent sign.
        assertEquals("RAM in use: 62%", ((TextView) widget.findViewById(R.id.tv_widget_ram)).getText().toString());
    }
}
