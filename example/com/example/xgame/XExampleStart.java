package com.example.xgame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.ExampleSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.XRoutes;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the XPlatform example game against the server stand-in, printing every listener call; then acts on the top
 * screen for each item of -Dpress (comma-separated): "text" clicks the view showing that text (a game button or an SDK
 * screen's), "#id" clicks the view with that id name, "id=value" types into it ("id=sms:PHONE" types the SMS code the
 * server sent to PHONE). Writes the screen after each to target/example/x-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XGameApplication.class)
public class XExampleStart {
    @Test
    public void start() throws Exception {
        StubServer.start();
        Screens screens = new Screens();
        screens.launch(XGameActivity.class);
        screens.waitUntil(() -> !XGameActivity.events.isEmpty(), 15000);
        screens.screenshot("x-init");
        int step = 0;
        for (String what : System.getProperty("press", "").split(",")) {
            if (what.isEmpty()) continue;
            if (screens.stack.isEmpty()) break;
            System.out.println("[press] " + what);
            if (!screens.press(what)) System.out.println("[press] not found: " + what);
            screens.settle(3000);
            if (screens.stack.isEmpty()) System.out.println("[game] finished");
            else screens.screenshot("x-" + (++step));
        }
    }

    /**
     * The activities on screen, oldest first, kept in step as the player's device would: an activity the SDK starts is
     * launched over the top one (which pauses), a finished one is destroyed (the one below resumes), and permission
     * requests are answered "allow".
     */
    public static class Screens {
        public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final List<Object> answered = new ArrayList<>();
        private long lastChange;

        public <T extends Activity> T launch(Class<T> type) {
            ActivityController<T> c = Robolectric.buildActivity(type).setup();
            stack.add(c);
            return c.get();
        }

        public Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        /** The top activity if it is of this type, else null. */
        public <T extends Activity> T top(Class<T> type) {
            return type.isInstance(top()) ? type.cast(top()) : null;
        }

        /** Runs the main looper, keeping the screens in step, until the condition holds; false after the timeout. */
        public boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
            return ExampleSupport.waitUntil(() -> {
                sync();
                return condition.getAsBoolean();
            }, timeoutMs);
        }

        /** Runs the screens for ms, and on until nothing has launched or finished for a second (at most 15 s more). */
        public void settle(long ms) {
            long start = System.currentTimeMillis();
            waitUntil(() -> System.currentTimeMillis() - start > ms && System.currentTimeMillis() - lastChange > 1000, ms + 15000);
        }

        /** Keeps the screens in step: answers permission requests, drops finished activities, launches started ones. */
        public void sync() {
            if (stack.isEmpty()) return;
            Application app = RuntimeEnvironment.getApplication();
            ShadowActivity.PermissionsRequest r = shadowOf(top()).getLastRequestedPermission();
            if (r != null && !answered.contains(r)) {
                answered.add(r);
                System.out.println("[permission] allow " + Arrays.toString(r.requestedPermissions) + " " + r.requestCode + " for " + top().getClass().getSimpleName());
                shadowOf(app).grantPermissions(r.requestedPermissions);
                top().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (!c.get().isFinishing()) continue;
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                lastChange = System.currentTimeMillis();
                (wasTop ? c.pause() : c).stop().destroy();
                if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
            }
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                Class<?> type = null;
                try {
                    if (next.getComponent() != null) type = Class.forName(next.getComponent().getClassName());
                } catch (ClassNotFoundException e) {
                    // not one of ours: printed below
                }
                if (type == null || !Activity.class.isAssignableFrom(type)) {
                    System.out.println("[intent] " + next);
                    continue;
                }
                System.out.println("[activity] " + type.getSimpleName() + " " + next.getExtras());
                stack.get(stack.size() - 1).pause();
                stack.add(Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup());
                lastChange = System.currentTimeMillis();
            }
        }

        /** Acts on the top screen, its showing dialog and the float window first (see the class comment for the forms); false if nothing matched. */
        public boolean press(String what) {
            int eq = what.indexOf('=');
            if (eq > 0 || what.startsWith("#")) {
                String name = eq > 0 ? what.substring(0, eq) : what.substring(1);
                View v = view(top().getResources().getIdentifier(name, "id", top().getPackageName()));
                if (v == null) return false;
                if (eq < 0) return tap(v);
                String value = what.substring(eq + 1);
                ((TextView) v).setText(value.startsWith("sms:") ? XRoutes.smsCode(value.substring(4)) : value);
                return true;
            }
            for (View root : roots()) {
                for (View v = find(root, what); v != null; v = (View) v.getParent()) {
                    if (v.hasOnClickListeners()) return tap(v);
                    if (v.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) v.getParent();
                        int pos = list.getPositionForView(v);
                        return list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                    }
                    if (!(v.getParent() instanceof View)) break;
                }
            }
            return false;
        }

        /** The view with this id on the top screen (its showing dialog and the float window first), or null. */
        public View view(int id) {
            for (View root : roots()) {
                View v = root.findViewById(id);
                if (v != null && v.isShown()) return v;
            }
            return null;
        }

        private List<View> roots() {
            List<View> roots = new ArrayList<>(floatWindows());
            Dialog d = ExampleSupport.topDialog();
            if (d != null) roots.add(0, d.getWindow().getDecorView());
            roots.add(top().getWindow().getDecorView());
            return roots;
        }

        /** A click, or for a view that only listens to touches (the float ball) a finger down and up on it. */
        public static boolean tap(View v) {
            if (v.hasOnClickListeners()) return v.performClick();
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
            }
            return true;
        }

        /** The windows added outside an activity or dialog (the float window). */
        public static List<View> floatWindows() {
            List<View> views = new ArrayList<>();
            WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
            for (String root : wmg.getViewRootNames()) {
                View v = wmg.getRootView(root);
                if (v != null && !v.getClass().getName().contains("DecorView") && v.isShown()) views.add(v);
            }
            return views;
        }

        private static View find(View v, String text) {
            if (!v.isShown()) return null;
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = find(((ViewGroup) v).getChildAt(i), text);
                    if (found != null) return found;
                }
            }
            return null;
        }

        /** The top screen as NAME.png, and each window added outside an activity or dialog (the float window) as NAME-float.png. */
        public void screenshot(String name) throws Exception {
            ExampleSupport.screenshot(top(), name);
            for (View v : floatWindows()) {
                v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getMeasuredWidth()), Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
                v.draw(new Canvas(bitmap));
                File out = new File("target/example/" + name + "-float.png");
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                System.out.println("screen: " + out.getPath());
            }
        }
    }
}
