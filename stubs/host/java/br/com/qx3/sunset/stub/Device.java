// Stand-in for the phone: plays Android's part around the app under Robolectric (activity stack and results,
// services, time, screen text, taps, typing, menus, back, pushes, notifications, camera and gallery, screenshots).
package br.com.qx3.sunset.stub;

import android.widget.AbsSpinner;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import static org.robolectric.util.reflector.Reflector.reflector;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone around the app for Robolectric tests. launch starts a backend with the data file
 * and opens the launcher activity. Each public action (tap, type, menu, back, push, notification,
 * camera, gallery) then lets time run in 50 ms steps. Each step idles the main looper, drives
 * scroll animations and calls handle(). handle() starts the app's own requested services, puts
 * started activities on its own stack or records intents for other apps, closes finishing
 * activities with their results, and rethrows crashes from background threads. screen() renders
 * what is visible as text, and only one Device is current at a time.
 */
public class Device {

    public static final String SAMPLE = "stubs/data/sample.json";
    private static Device current;

    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    private final List<Entry> stack = new ArrayList<>();
    private final List<Entry> pending = new ArrayList<>();
    private final List<Intent> external = new ArrayList<>();
    private final Map<Class<?>, Running> services = new HashMap<>();
    private BackendServer backend;
    private volatile Throwable crash;
    private int mark;
    private Toast toast;
    private long toastAt;

    private static class Entry {
        ActivityController<? extends Activity> ctl;
        Activity a;
        Intent intent;
        int request;
        Entry caller;
    }

    private static class Running {
        ServiceController<? extends Service> ctl;
        int last;
    }

    /** Shadow that remembers finishAffinity (Robolectric only marks the one activity finished). */
    @Implements(Activity.class)
    public static class Task extends ShadowActivity {
        boolean affinity;

        @Implementation
        protected void finishAffinity() {
            affinity = true;
            super.finishAffinity();
        }
    }

    /** Spinner selection as on Android: listeners hear of it at the next layout, not inside setSelection. */
    @Implements(AbsSpinner.class)
    public static class Spinner extends ShadowAbsSpinner {
        @RealObject
        AbsSpinner real;

        @Implementation
        @Override
        protected void setSelection(int position) {
            reflector(SpinnerReflector.class, real).setSelection(position);
        }
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }

    public static Device launch(String dataFile) {
        return launch(dataFile, new Intent());
    }

    /** Starts the backend with the data file and launches MainActivity with the intent's extras and flags. */
    public static Device launch(String dataFile, Intent intent) {
        if (current != null) {
            current.close();
        }
        Device d = current = new Device();
        try {
            System.setProperty("sunset.data", new File(dataFile).getAbsolutePath());
            FirebaseApp.initializeApp(d.app);
            d.backend = BackendServer.start(new File(dataFile));
            // a new process: FileProvider's cached roots would still point at the last test's directories
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            // Every permission the manifest requests is granted before the app starts, so the app
            // never meets a denial or a permission prompt, unlike Android 6 and later, where
            // dangerous permissions wait for the user's answer.
            shadowOf(d.app).grantPermissions(d.app.getPackageManager()
                    .getPackageInfo(d.pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (d.crash == null) {
                d.crash = e;
            }
        });
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Intent launcher = d.app.getPackageManager().getLaunchIntentForPackage(d.pkg);
        if (intent.getComponent() == null) {
            intent.setComponent(launcher.getComponent());
        }
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        d.open(intent, -1);
        d.settle();
        return d;
    }

    /** Closes every activity and service left and stops the backend. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i).ctl;
            if (i == stack.size() - 1) {
                c.pause().stop();
            }
            c.destroy();
        }
        stack.clear();
        for (Running r : services.values()) {
            r.ctl.destroy();
        }
        services.clear();
        backend.stop();
        endTimers();
        Thread.setDefaultUncaughtExceptionHandler(null);
        if (current == this) {
            current = null;
        }
    }

    /** The end of the app's process ends its timers: each live Timer thread is stopped as Timer.cancel() does. */
    private static void endTimers() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!t.getClass().getName().equals("java.util.TimerThread")) {
                continue;
            }
            try {
                Field queueField = t.getClass().getDeclaredField("queue");
                queueField.setAccessible(true);
                Object queue = queueField.get(t);
                Field scheduling = t.getClass().getDeclaredField("newTasksMayBeScheduled");
                scheduling.setAccessible(true);
                Method clear = queue.getClass().getDeclaredMethod("clear");
                clear.setAccessible(true);
                synchronized (queue) {
                    scheduling.setBoolean(t, false);
                    clear.invoke(queue);
                    queue.notify();
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public BackendServer backend() {
        return backend;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).a;
    }

    /** Intents the app sent to other apps (browser, dialer, share, ...), oldest first. */
    public List<Intent> intents() {
        return external;
    }

    public void waitSeconds(double seconds) {
        mark();
        for (long i = Math.round(seconds * 20); i > 0; i--) {
            step();
        }
    }

    /** Lets time run until an activity of the class is on top (at most maxSeconds) and returns it. */
    public <T extends Activity> T waitFor(Class<T> cls, double maxSeconds) {
        for (long i = Math.round(maxSeconds * 20); !cls.isInstance(top()); i--) {
            if (i <= 0) {
                throw new IllegalStateException("no " + cls.getSimpleName() + " after " + maxSeconds + " s; screen:\n" + screen());
            }
            step();
        }
        return cls.cast(top());
    }

    /** One tick: 50 ms of real time for background threads and 50 ms on the main looper, then Android's part. */
    public void step() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Time on the main looper moves only inside step, 50 ms per call, so delayed posts fire
        // only while a test waits or acts, whereas on Android the clock runs on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (top() != null) {
            scroll(top().getWindow().getDecorView());
            top().getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
            if (dialog() == null && !top().hasWindowFocus()) {
                focus(stack.get(stack.size() - 1).ctl);
            }
        }
        handle();
    }

    /** Robolectric draws no frames, so scroll and drawer animations, run from View.draw, are driven here. */
    private static void scroll(View v) {
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            scroll(((ViewGroup) v).getChildAt(i));
        }
    }

    private void settle() {
        for (int i = 0; i < 10; i++) {
            step();
        }
    }

    private void mark() {
        mark = external.size();
    }

    private void handle() {
        ShadowApplication sa = shadowOf(app);
        boolean more = true;
        while (more) {
            if (crash != null) {
                Throwable t = crash;
                crash = null;
                throw new RuntimeException("app crashed on a background thread: " + t, t);
            }
            more = false;
            for (Intent s; (s = sa.getNextStartedService()) != null; more = true) {
                startService(s);
            }
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; ) {
                started.add(r);
            }
            Collections.reverse(started);
            for (ShadowActivity.IntentForResult r : started) {
                route(r.intent, r.requestCode);
                more = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).a;
                if (a.isFinishing()) {
                    // Unlike Android, whose finishAffinity finishes only the activities below it
                    // in the same task with the same affinity, this finishes every activity below
                    // the finishing one and never checks affinity.
                    if (Shadow.extract(a) instanceof Task && ((Task) Shadow.extract(a)).affinity) {
                        for (int j = 0; j < i; j++) {
                            stack.get(j).a.finish();
                        }
                    }
                    close(i);
                    more = true;
                    break;
                }
            }
            for (Running r : new ArrayList<>(services.values())) {
                ShadowService s = shadowOf(r.ctl.get());
                int id = Math.max(s.getStopSelfId(), s.getStopSelfResultId());
                if (s.isStoppedBySelf() && (id == 0 || id >= r.last)) {
                    services.remove(r.ctl.get().getClass());
                    r.ctl.destroy();
                }
            }
        }
        Toast t = ShadowToast.getLatestToast();
        if (t != toast) {
            toast = t;
            toastAt = SystemClock.uptimeMillis();
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName c = intent.getComponent();
        // A service intent for another package is silently dropped here, whereas Android would
        // start that app's service if one exists.
        if (c == null || !c.getPackageName().equals(pkg)) {
            return;
        }
        Class<? extends Service> cls = (Class<? extends Service>) load(c.getClassName());
        Running r = services.get(cls);
        if (r == null) {
            r = new Running();
            r.ctl = Robolectric.buildService(cls, intent).create();
            services.put(cls, r);
        } else {
            r.ctl.withIntent(intent);
        }
        // Each start gets the next start id, so 1, 2, 3 and so on. The check in handle() stops a
        // service only when its stopSelf id is 0 or at least the latest id, which matches
        // Android's rule for stopSelfResult.
        r.ctl.startCommand(0, ++r.last);
    }

    private void route(Intent intent, int request) {
        ComponentName c = intent.getComponent();
        if (c != null && c.getPackageName().equals(pkg)) {
            open(intent, request);
        } else {
            // Intents for other apps are only recorded, never launched. With a request code of 0
            // or more they wait in pending until camera, gallery or back answers them, and no
            // result ever arrives on its own, unlike Android.
            external.add(intent);
            if (request >= 0 && !stack.isEmpty()) {
                Entry p = new Entry();
                p.intent = intent;
                p.caller = stack.get(stack.size() - 1);
                pending.add(p);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int request) {
        Class<? extends Activity> cls = (Class<? extends Activity>) load(intent.getComponent().getClassName());
        // Only CLEAR_TOP, and SINGLE_TOP together with it, change the stack. Other flags such as
        // NEW_TASK or CLEAR_TASK are ignored, and SINGLE_TOP alone still creates a new instance
        // even when that class is on top, whereas Android would deliver the intent to the top
        // activity instead.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).a.getClass() == cls) {
                    while (stack.size() > i + 1) {
                        close(stack.size() - 1);
                    }
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        stack.get(i).ctl.newIntent(intent);
                        return;
                    }
                    close(i);
                    break;
                }
            }
        }
        Entry prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        Entry e = new Entry();
        e.ctl = Robolectric.buildActivity(cls, intent);
        e.a = e.ctl.get();
        e.intent = intent;
        e.request = request;
        e.caller = prev;
        if (prev != null) {
            prev.ctl.pause();
            if (request >= 0) {
                shadowOf(e.a).setCallingActivity(prev.a.getComponentName());
            }
        }
        stack.add(e);
        e.ctl.setup();
        if (prev != null) {
            prev.ctl.stop();
        }
    }

    /** The shown activity has the window focus (an AutoCompleteTextView shows its list only then). */
    private static void focus(ActivityController<? extends Activity> c) {
        if (c.get().getWindow().getDecorView().isAttachedToWindow()) {
            c.windowFocusChanged(true);
        }
    }

    private void close(int i) {
        Entry e = stack.remove(i);
        boolean wasTop = i == stack.size();
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (wasTop) {
            e.ctl.pause();
            if (below != null) {
                below.ctl.restart();
            }
        }
        if (e.request >= 0 && stack.contains(e.caller)) {
            shadowOf(e.caller.a).receiveResult(e.intent, shadowOf(e.a).getResultCode(), shadowOf(e.a).getResultIntent());
        }
        if (wasTop) {
            if (below != null) {
                below.ctl.resume();
            }
            e.ctl.stop();
        }
        e.ctl.destroy();
        pending.removeIf(p -> p.caller == e);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, Device.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- what the user sees

    /** The showing dialog of the top activity, or null. */
    public Dialog dialog() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && owner(d.getContext()) == top() && top() != null) {
                found = d;
            }
        }
        return found;
    }

    private static Activity owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The top activity, its title, dialog, recent toast, notifications, intents to other apps and every visible text. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        if (a == null) {
            sb.append("(no activity: the app is closed)\n");
        } else {
            ActionBar bar = a instanceof AppCompatActivity ? ((AppCompatActivity) a).getSupportActionBar() : null;
            sb.append("activity: ").append(a.getClass().getSimpleName())
                    .append("   title: ").append(bar != null ? bar.getTitle() : a.getTitle()).append('\n');
        }
        for (Intent i : external.subList(Math.min(mark, external.size()), external.size())) {
            sb.append("intent: ").append(describe(i)).append('\n');
        }
        // A toast counts as shown for 3.5 s whatever its duration, while Android shows a short
        // toast for only about 2 s.
        if (toast != null && SystemClock.uptimeMillis() - toastAt < 3500) {
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (StatusBarNotification n : notifications()) {
            Bundle x = n.getNotification().extras;
            sb.append("notification: ").append(x.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                    .append(x.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        for (View p : popups()) {
            sb.append("popup:\n");
            texts(p, sb, "");
        }
        Dialog d = dialog();
        if (d != null) {
            sb.append("dialog:\n");
            texts(d.getWindow().getDecorView(), sb, "");
            sb.append("under the dialog:\n");
        }
        if (a != null) {
            View decor = a.getWindow().getDecorView();
            texts(decor, sb, "");
            for (Toolbar t : toolbars(decor, new ArrayList<>())) {
                Menu m = t.getMenu();
                for (int i = 0; i < m.size(); i++) {
                    if (m.getItem(i).isVisible()) {
                        sb.append("  menu: ").append(name(a, m.getItem(i).getItemId())).append(" (")
                                .append(m.getItem(i).getTitle()).append(")\n");
                    }
                }
            }
        }
        return sb.toString();
    }

    private static String describe(Intent i) {
        if (Intent.ACTION_CHOOSER.equals(i.getAction()) && i.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        StringBuilder sb = new StringBuilder(i.getAction() != null ? i.getAction() : String.valueOf(i.getComponent()));
        if (i.getData() != null) {
            sb.append(' ').append(i.getData());
        }
        if (i.getType() != null) {
            sb.append(" type=").append(i.getType());
        }
        Bundle x = i.getExtras();
        if (x != null) {
            for (String k : x.keySet()) {
                sb.append(' ').append(k).append('=').append(x.get(k));
            }
        }
        return sb.toString();
    }

    private List<StatusBarNotification> notifications() {
        List<StatusBarNotification> list = new ArrayList<>();
        Collections.addAll(list, ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications());
        return list;
    }

    private void texts(View v, StringBuilder sb, String row) {
        if (!visible(v)) {
            return;
        }
        String id = name(v.getContext(), v.getId());
        CharSequence desc = v.getContentDescription();
        if (v instanceof EditText) {
            TextView t = (TextView) v;
            sb.append("  ").append(row).append(id != null ? id : "-").append(" [edit]: ").append(t.getText());
            if (t.getHint() != null) {
                sb.append("   (hint: ").append(t.getHint()).append(')');
            }
            sb.append('\n');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(row).append(id != null ? id + ": " : "- ");
            if (v instanceof CompoundButton) {
                sb.append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ");
            }
            sb.append(((TextView) v).getText()).append('\n');
        } else if (v.isClickable() && !(v instanceof TextView) && (id != null || desc != null)) {
            sb.append("  ").append(row).append(id != null ? id : "-").append(" [tap]")
                    .append(desc != null ? " " + desc : "").append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                String r = row;
                if (g instanceof AdapterView) {
                    r = "row " + ((AdapterView<?>) g).getPositionForView(c) + " ";
                } else if (g instanceof RecyclerView) {
                    r = "row " + ((RecyclerView) g).getChildAdapterPosition(c) + " ";
                }
                texts(c, sb, r);
            }
        }
    }

    private boolean visible(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return v.isShown() && at[0] < app.getResources().getDisplayMetrics().widthPixels && at[0] + v.getWidth() > 0;
    }

    private static String name(Context c, int id) {
        if (id == View.NO_ID || id == 0) {
            return null;
        }
        try {
            return c.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    private static List<Toolbar> toolbars(View v, List<Toolbar> out) {
        if (v instanceof Toolbar && v.isShown()) {
            out.add((Toolbar) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                toolbars(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    // ---- what the user does

    /** Root views of the popup windows shown (spinner lists), newest last. */
    private static List<View> popups() {
        List<View> out = new ArrayList<>();
        Object global = ReflectionHelpers.callStaticMethod(load("android.view.WindowManagerGlobal"), "getInstance");
        for (View v : ReflectionHelpers.<List<View>>getField(global, "mViews")) {
            if (v.getClass().getName().endsWith("PopupDecorView") && v.isShown()) {
                out.add(v);
            }
        }
        return out;
    }

    private View find(String x) {
        Dialog d = dialog();
        List<View> p = popups();
        View root = d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
        View v = p.isEmpty() ? null : find(p.get(p.size() - 1), x, true);
        v = v != null ? v : find(root, x, true);
        v = v != null ? v : find(root, x, false);
        for (int direction : new int[]{1, -1}) {
            for (int i = 0; v == null && i < 20 && swipe(root, direction); i++) {
                settle();
                v = find(root, x, true);
                v = v != null ? v : find(root, x, false);
            }
        }
        if (v == null) {
            throw new IllegalArgumentException("nothing visible named " + x);
        }
        return v;
    }

    /**
     * Drags the first visible list that can go further that way by half its height, slowly (no fling): up to see
     * lower rows (direction 1), down to see higher ones (-1); false when none can.
     */
    private boolean swipe(View v, int direction) {
        if (!visible(v)) {
            return false;
        }
        if ((v instanceof AbsListView || v instanceof RecyclerView) && v.canScrollVertically(direction)) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float x = at[0] + v.getWidth() / 2f;
            float y = at[1] + v.getHeight() * (direction > 0 ? 3 / 4f : 1 / 4f);
            View root = v.getRootView();
            long t = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x,
                        y - direction * i * v.getHeight() / 20f, 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x, y - direction * v.getHeight() / 2f, 0));
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (swipe(((ViewGroup) v).getChildAt(i), direction)) {
                return true;
            }
        }
        return false;
    }

    private View find(View v, String x, boolean exact) {
        if (!visible(v)) {
            return null;
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
        String hint = v instanceof EditText ? String.valueOf(((EditText) v).getHint()) : null;
        String desc = v.getContentDescription() != null ? v.getContentDescription().toString() : null;
        if (x.equals(name(v.getContext(), v.getId())) || x.equals(text) || x.equals(desc) || x.equals(hint)
                || !exact && text != null && text.contains(x)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), x, exact);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Touches the centre of the visible view whose id name, text or description is x (scrolled into view first). */
    public void tap(String x) {
        mark();
        View v = find(x);
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        Rect shown = new Rect();
        if (!v.getGlobalVisibleRect(shown) || !shown.contains(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2)) {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            step();
            v = find(x);
            v.getLocationInWindow(at);
        }
        float cx = at[0] + v.getWidth() / 2f;
        float cy = at[1] + v.getHeight() / 2f;
        if (cy < root.getHeight()) {
            long t = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cx, cy, 0));
        } else {
            click(v);
        }
        settle();
    }

    /** A click without touch, for a view that cannot be brought on screen: item click for a list row. */
    private static void click(View v) {
        for (View c = v; c != null; ) {
            ViewParent p = c.getParent();
            if (c.isClickable()) {
                c.performClick();
                return;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) p;
                int pos = av.getPositionForView(c);
                av.performItemClick(c, pos, av.getItemIdAtPosition(pos));
                return;
            }
            c = p instanceof View ? (View) p : null;
        }
    }

    /** Fills the edit field whose id name, text or hint is id. */
    public void type(String id, String text) {
        mark();
        TextView t = (TextView) find(id);
        t.requestFocus();
        t.setText(text);
        settle();
    }

    /** Picks an options-menu item by id name or title; "home" is the toolbar's navigation button. */
    public void menu(String x) {
        mark();
        Activity a = top();
        for (Toolbar t : toolbars(a.getWindow().getDecorView(), new ArrayList<>())) {
            Menu m = t.getMenu();
            for (int i = 0; i < m.size(); i++) {
                MenuItem item = m.getItem(i);
                if (x.equals(name(a, item.getItemId())) || x.equals(String.valueOf(item.getTitle()))) {
                    m.performIdentifierAction(item.getItemId(), 0);
                    settle();
                    return;
                }
            }
            for (int i = 0; "home".equals(x) && i < t.getChildCount(); i++) {
                if (t.getChildAt(i) instanceof ImageButton
                        && ((ImageButton) t.getChildAt(i)).getDrawable() == t.getNavigationIcon()) {
                    t.getChildAt(i).performClick();
                    settle();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no menu item " + x);
    }

    /** Back key: cancels a pending request to another app, else goes to the dialog or the activity. */
    public void back() {
        mark();
        Entry p = request(null);
        if (p != null) {
            answer(p, Activity.RESULT_CANCELED, null);
            return;
        }
        Dialog d = dialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent k = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (d != null) {
                d.dispatchKeyEvent(k);
            } else {
                top().dispatchKeyEvent(k);
            }
        }
        settle();
    }

    /** Delivers a push message to the app's messaging service on a worker thread. */
    public void push(Map<String, String> data) {
        mark();
        ServiceController<? extends Service> c = Robolectric.buildService(
                load(pkg + ".service.register.MyFirebaseMessagingService").asSubclass(Service.class)).create();
        // onMessageReceived runs to its end on a worker thread before push goes on, and a new
        // messaging service is created and destroyed for every message.
        Thread t = new Thread(() -> ((FirebaseMessagingService) c.get()).onMessageReceived(new RemoteMessage(data)));
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        c.destroy();
        settle();
    }

    /** Taps the newest notification. */
    public void notification() {
        mark();
        List<StatusBarNotification> list = notifications();
        StatusBarNotification n = list.get(list.size() - 1);
        try {
            n.getNotification().contentIntent.send();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(n.getTag(), n.getId());
        settle();
    }

    /** Answers a pending picture capture with the file (written to EXTRA_OUTPUT when given). */
    public void camera(File file) {
        mark();
        Entry p = request(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent data = new Intent();
        Uri out = p.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            if (out != null) {
                try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
                    Files.copy(file.toPath(), o);
                }
            } else {
                // Without EXTRA_OUTPUT the full picture is returned as the "data" bitmap, whereas
                // Android camera apps put only a small thumbnail there.
                data.putExtra("data", BitmapFactory.decodeFile(file.getPath()));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        answer(p, Activity.RESULT_OK, data);
    }

    /** Answers a pending picture pick with the file. */
    public void gallery(File file) {
        mark();
        Entry p = request(Intent.ACTION_PICK);
        p = p != null ? p : request(Intent.ACTION_GET_CONTENT);
        // The pick is answered with a file: Uri of the file itself, whereas Android galleries and
        // pickers usually answer with content: Uris.
        answer(p, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file.getAbsoluteFile())));
    }

    private Entry request(String action) {
        for (Entry p : pending) {
            if (action == null ? p.caller.a == top() : action.equals(p.intent.getAction())) {
                return p;
            }
        }
        if (action != null) {
            throw new IllegalStateException("no pending request " + action);
        }
        return null;
    }

    private void answer(Entry p, int code, Intent data) {
        pending.remove(p);
        shadowOf(p.caller.a).receiveResult(p.intent, code, data);
        settle();
    }

    /** Saves a PNG of the screen (the showing dialog drawn centred over a dimmed screen). */
    public void shot(File file) {
        View decor = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        decor.draw(c);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            c.drawColor(0x99000000);
            // A dialog is always drawn centred, whatever gravity or position its window asks for,
            // so its place in the image can differ from where Android would show it.
            c.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
