package com.bravinex.deviceinfo.droidinfo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/** Starts MainActivity and reads what its pages show. */
final class Pages {

    static MainActivity start() {
        return start(activity -> { });
    }

    /**
     * Starts MainActivity, letting the test set up the activity's own system services before it
     * is shown, which is when the pager makes its pages. The app lists load on io threads: unless
     * the test set an io scheduler, their loads are held, so that none lands in a later test.
     */
    static MainActivity start(Consumer<MainActivity> beforeShown) {
        if (RxJavaPlugins.getIoSchedulerHandler() == null) {
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> new TestScheduler());
        }
        // Snackbars queue in one manager that outlives each test's app: each start gets a new one.
        ReflectionHelpers.setStaticField(
                ReflectionHelpers.loadClass(Pages.class.getClassLoader(), "com.google.android.material.snackbar.SnackbarManager"),
                "snackbarManager", null);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        beforeShown.accept(controller.get());
        controller.visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Runs the main looper for a second, so that posted and delayed work runs. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as drawing would. */
    static void slideDrawer(MainActivity activity) {
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.drawerLayout.computeScroll();
        }
    }

    /** Selects the tab and returns its page, once the posted work has run. */
    static <T extends Fragment> T open(MainActivity activity, int tab) {
        activity.viewPager.setCurrentItem(tab, false);
        idle();
        return page(activity, tab);
    }

    /** The page of the tab; the pager makes every page once started. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainActivity activity, int tab) {
        return (T) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
    }

    static RecyclerView list(Fragment page, int id) {
        return page.requireView().findViewById(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first two texts of each row that the list's adapter binds, as label to value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Map<String, String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        Map<String, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(list.getContext()), 0);
            adapter.onBindViewHolder(holder, i);
            TextView[] texts = new TextView[2];
            collect(holder.itemView, texts, new int[1]);
            rows.put(texts[0].getText().toString(), texts[1].getText().toString());
        }
        return rows;
    }

    /** Binds the row at the position, as the list would, and taps it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void tapRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(list.getContext()), 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    private static void collect(View view, TextView[] texts, int[] found) {
        if (view instanceof TextView && found[0] < texts.length) {
            texts[found[0]++] = (TextView) view;
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, found);
            }
        }
    }

    /** The text of the snackbar shown in the page's coordinator layout. */
    static String snackbar(View root) {
        return text(root, com.google.android.material.R.id.snackbar_text);
    }
}
