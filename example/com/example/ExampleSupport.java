package com.example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the example starts share: Robolectric's part of the host, running the main looper while the SDK talks to the server, and the screen as PNG. */
public class ExampleSupport {
    private static List<Toast> toasts;
    private static int toastsPrinted;

    /** Starts the servers a start talks to: the MQTT broker on 127.0.0.1:1883 and the server stand-in. */
    public static void startServers() throws Exception {
        java.util.Properties mqtt = new java.util.Properties();
        mqtt.setProperty("host", "127.0.0.1");
        mqtt.setProperty("persistence_enabled", "false");
        new io.moquette.broker.Server().startServer(mqtt);
        stubserver.StubServer.start();
    }

    /** Adds a game button to the screen's list. */
    public static android.widget.Button button(android.view.ViewGroup buttons, String text, View.OnClickListener listener) {
        android.widget.Button b = new android.widget.Button(buttons.getContext());
        b.setText(text);
        b.setOnClickListener(listener);
        buttons.addView(b);
        return b;
    }

    /** Robolectric creates no bound service: bindService gets the binder of a real MqttService, as Android gives it. */
    public static void serveMqttService(Application app) {
        Intent mqtt = new Intent().setClassName(app, MqttService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(mqtt, mqtt.getComponent(),
                Robolectric.setupService(MqttService.class).onBind(mqtt));
    }

    /**
     * Runs the main looper until the condition holds (the SDK's HTTP answers arrive on it); false after the timeout.
     * Its clock moves on with the time waited, as on a device, so delayed work runs. Toasts are printed as they show.
     */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long last = System.currentTimeMillis(), end = last + timeoutMs;
        while (last < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            printToasts();
            if (condition.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return condition.getAsBoolean();
    }

    /** Prints each toast shown since the last call, in order, as "[toast] TEXT": a toast with its own view shows its message's text. */
    private static void printToasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        if (shown != toasts) {
            toasts = shown;
            toastsPrinted = 0;
        }
        for (; toastsPrinted < shown.size(); toastsPrinted++) {
            Toast toast = shown.get(toastsPrinted);
            View view = toast.getView();
            Object text = view != null ? ((TextView) view.findViewById(com.linking.android.sdk.R.id.message)).getText()
                    : ReflectionHelpers.getField(Shadow.extract(toast), "text");
            System.out.println("[toast] " + text);
        }
    }

    /** Runs the main looper for a while, for work with nothing to wait on. */
    public static void settle(long ms) {
        waitUntil(() -> false, ms);
    }

    /** Writes the activity's screen, with the dialog on top if one shows, to target/example/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 1080, h = 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(root, canvas, w, h, View.MeasureSpec.EXACTLY);
        Dialog dialog = topDialog();
        if (dialog != null) {
            canvas.drawARGB(120, 0, 0, 0);
            draw(dialog.getWindow().getDecorView(), canvas, w, h, View.MeasureSpec.AT_MOST);
        }
        File out = new File("target/example/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen: " + out.getPath());
        return out;
    }

    /** The dialog shown last of those still showing, or null. */
    public static Dialog topDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private static void draw(View view, Canvas canvas, int w, int h, int mode) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        canvas.translate((w - view.getMeasuredWidth()) / 2f, (h - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
    }
}
