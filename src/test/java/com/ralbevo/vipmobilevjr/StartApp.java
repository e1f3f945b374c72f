package com.ralbevo.vipmobilevjr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import backend.Backend;
import com.igexin.sdk.PushService;
import com.selmelia.getuilibrary.service.GetuiPushService;
import com.selmelia.renronex_android.upgradeApp.ShadowSystemDownloadManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README): starts the backend stand-in, boots the app under Robolectric the way Android does (the
 * manifest's application, then its MAIN/LAUNCHER activity) and plays a script of user actions, one a line:
 * <pre>
 *   tap @id/name | tap "Text" | type @id/name some text | back | wait [seconds] | print | shot name | open CLASS | # comment
 *   push PAYLOAD | tap notification | check
 * </pre>
 * Services the app starts run as the system would run them; notifications it posts are printed.
 * Run: {@code mvn -B -q -o test -Dtest=StartApp -Dscript=FILE [-Dshots=DIR]}; without -Dscript the script is read from
 * mvn's standard input. Screenshots go to target/shots. Not part of the test suite: its name is outside surefire's includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON) // the application is created once the backend stand-in is up
// the upgrade's download is fetched from the backend stand-in; the rooms' codecs and WebRTC engine are native
@Config(shadows = { ShadowSystemDownloadManager.class, com.selmelia.sessionroomlibrary.ShadowFFmpegNDK.class,
        com.selmelia.siena.rooms.ShadowPeerConnectionFactory.class, com.selmelia.siena.rooms.ShadowVideoCapturerAndroid.class },
        instrumentedPackages = { "com.selmelia.sessionroommodule", "org.webrtc" }, qualifiers = "w360dp-h740dp")
public class StartApp {
    private static final long TIMEOUT_MS = Long.getLong("wait.timeout", 20) * 1000;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    private int toasts;
    private final Set<Notification> notified = new HashSet<>(); // Notification keeps Object's equals
    private static final Set<Thread> stuck = new HashSet<>(); // at work before the app started: tests run before in this JVM

    @Test
    public void run() throws Exception {
        for (Thread t; (t = busyThread()) != null; ) stuck.add(t);
        Backend.start();
        app = RuntimeEnvironment.getApplication(); // the manifest's application: its onCreate runs here
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        System.out.println("application " + app.getClass().getName() + ", launcher " + launch.getComponent().getClassName());
        launch(launch);
        settle(0);
        try (BufferedReader in = new BufferedReader(script())) {
            int n = 0;
            for (String line; (line = in.readLine()) != null; ) {
                n++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                if (stack.isEmpty()) throw new AssertionError("line " + n + ": the app has closed");
                String[] w = line.split("\\s+", 2);
                String arg = w.length > 1 ? w[1] : "";
                switch (w[0]) {
                    case "tap": if (arg.equals("notification")) tapNotification(); else tap(find(arg)); break;
                    case "push": push(arg); break;
                    case "type": type(arg); break;
                    case "back": back(); break;
                    case "wait": settle(arg.isEmpty() ? 3000 : (long) (Double.parseDouble(arg) * 1000)); break;
                    case "print": print(); break;
                    case "check": check(); break;
                    case "shot": shot(arg.isEmpty() ? "shot" + n : arg); break;
                    case "open": open(arg); break;
                    default: throw new AssertionError("line " + n + ": unknown command " + w[0]);
                }
                idle();
                if (stack.isEmpty()) System.out.println("(the app has closed)");
            }
        }
    }

    /** The script: the file -Dscript names, else mvn's standard input. */
    protected Reader script() throws Exception {
        String script = System.getProperty("script");
        return new FileReader(script != null ? new File(script) : mvnStdin());
    }

    /** The forked test JVM gets surefire's commands on its stdin: read mvn's, the nearest ancestor's that differs (Linux). */
    private static File mvnStdin() throws Exception {
        Path mine = Files.readSymbolicLink(Paths.get("/proc/self/fd/0"));
        for (Optional<ProcessHandle> p = ProcessHandle.current().parent(); p.isPresent(); p = p.get().parent()) {
            Path fd = Paths.get("/proc/" + p.get().pid() + "/fd/0");
            if (!Files.readSymbolicLink(fd).equals(mine)) return fd.toFile();
        }
        throw new AssertionError("no standard input: give -Dscript=FILE");
    }

    /**
     * Shows a fragment that no screen of the app opens (the vocabulary bank and the free sessions: only FragmentFactory's
     * old tab ids name them) in the top activity's content, R.id.contentFragment, as MainActivity shows a tab's fragment.
     */
    private void open(String fragmentClass) throws Exception {
        FragmentActivity activity = (FragmentActivity) top();
        Class<?> type = Class.forName(fragmentClass);
        Fragment fragment;
        try {
            fragment = (Fragment) type.getMethod("newInstance").invoke(null);
        } catch (NoSuchMethodException e) {
            fragment = (Fragment) type.getDeclaredConstructor().newInstance();
        }
        int content = activity.getResources().getIdentifier("contentFragment", "id", activity.getPackageName());
        activity.getSupportFragmentManager().beginTransaction().replace(content, fragment).commit();
    }

    /** Getui's cloud delivers a transmitted message (its payload, the push server's JSON) to the app's push service. */
    private void push(String payload) {
        app.startService(new Intent(app, GetuiPushService.class).setAction(PushService.ACTION_TRANSMIT)
                .putExtra(PushService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8)));
    }

    /** The user taps the latest notification in the shade: its content intent is sent. */
    private void tapNotification() throws Exception {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        if (shown.isEmpty()) throw new AssertionError("no notification to tap");
        shown.get(shown.size() - 1).contentIntent.send();
    }

    /** Runs a service the app started, as the system would: an IntentService handles the intent, others get it as a start command. */
    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        if (IntentService.class.isAssignableFrom(type)) {
            Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
        } else {
            Robolectric.buildService((Class<? extends Service>) type, intent).create().startCommand(0, 1);
        }
    }

    // ---- the activities: Robolectric only records startActivity, so the driver keeps the back stack
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent) throws Exception {
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        if (ri == null || !ri.activityInfo.packageName.equals(app.getPackageName())) {
            System.out.println("(opens outside the app: " + intent + ")");
            return;
        }
        Class<? extends Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
        boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0; // the flags the app uses
        for (ActivityController<? extends Activity> c : stack) {
            clear |= (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && c.get().getClass() == cls;
            if (clear) c.get().finish();
        }
        ActivityController<? extends Activity> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (prev != null) prev.pause();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (prev != null) prev.stop();
    }

    /** Destroys one finishing activity (resuming the one below if it was on top); false if none is finishing. */
    private boolean finishOne() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) {
                c.pause();
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().start().resume().topActivityResumed(true);
                c.stop();
            }
            c.destroy();
            return true;
        }
        return false;
    }

    /** Runs the main looper's due work, follows what it did to the activities, and prints new toasts. */
    private void idle() throws Exception {
        for (boolean more = true; more; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) launch(next);
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) runService(service);
            more = finishOne() || next != null || service != null;
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Toast t = shown.get(toasts);
            Object text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            System.out.println("toast: " + (text != null ? "\"" + text + "\"" : ""));
            if (t.getView() != null) texts(t.getView(), "  ");
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notified.add(n)) {
                System.out.println("notification: \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
            }
        }
    }

    /** Lets appMillis of app time pass (delayed work runs) and background threads (HTTP, tasks) finish, within TIMEOUT_MS. */
    private void settle(long appMillis) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + appMillis;
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        for (int quiet = 0; quiet < 3; ) {
            idle();
            Thread busy = busyThread();
            if (busy != null && System.currentTimeMillis() > deadline) {
                System.out.println("(wait: still busy after " + TIMEOUT_MS / 1000 + " s: " + busy.getName() + " at " + busy.getStackTrace()[0] + ")");
                return;
            } else if (busy != null || !main.isIdle()) {
                quiet = 0;
                Thread.sleep(10);
            } else if (SystemClock.uptimeMillis() < end) {
                main.idleFor(Math.min(100, end - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
            } else if (++quiet < 3) {
                Thread.sleep(10);
            }
        }
    }

    /** A thread at work: runnable, and not waiting in a server's accept, a selector or a read, unless it reads an HTTP answer. */
    private static Thread busyThread() {
        threads:
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] s = e.getValue();
            if (t == Thread.currentThread() || stuck.contains(t) || t.getState() != Thread.State.RUNNABLE || s.length == 0
                    || t.getThreadGroup() == null || "system".equals(t.getThreadGroup().getName())
                    || t.getName().startsWith("surefire")) continue;
            for (int i = 0; i < Math.min(8, s.length); i++) {
                if (s[i].getMethodName().matches("accept|select|doSelect|poll|read0") && !readsHttpAnswer(s)) continue threads; // <- the room's RTMP and websocket readers too
            }
            return t;
        }
        return null;
    }

    /** An HTTP call (okhttp, HttpURLConnection) waiting for or reading its answer; not a websocket's or the RTMP client's reader. */
    private static boolean readsHttpAnswer(StackTraceElement[] s) {
        for (StackTraceElement e : s) {
            String at = e.getClassName() + "." + e.getMethodName();
            if (at.startsWith("okhttp3.internal.http1.Http1Codec") || at.equals("sun.net.www.http.HttpClient.parseHTTP")
                    || at.startsWith("sun.net.www.protocol.http.HttpURLConnection$HttpInputStream.")) return true;
        }
        return false;
    }

    // ---- the screen: the top activity's windows (its decor view, then the dialogs and pop-ups over it)
    private List<View> windows() {
        List<View> out = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context c = root.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (root.isShown() && (root == top().getWindow().getDecorView() || c == top())) out.add(root);
        }
        // the activity's window lies under its dialogs, also under those it showed before it was added (in onResume)
        out.sort(Comparator.comparing(w -> w != top().getWindow().getDecorView()));
        return out;
    }

    private View find(String sel) {
        boolean quoted = sel.length() > 1 && sel.startsWith("\"") && sel.endsWith("\"");
        String want = quoted ? sel.substring(1, sel.length() - 1) : sel;
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = find(windows.get(i), want, quoted, true); // a view in sight before one to scroll to
            if (v == null) v = find(windows.get(i), want, quoted, false);
            if (v == null) v = swipeTo(windows.get(i), want, quoted);
            if (v != null) return v;
        }
        print();
        throw new AssertionError("no view " + sel + " on the screen");
    }

    /** A list makes views only for the items in sight: the user swipes through each list (down, then up) until the view is there. */
    private static View swipeTo(View root, String sel, boolean byText) {
        for (int dir : new int[] { 1, -1 }) {
            for (View list; (list = list(root, dir)) != null; ) {
                if (list instanceof AbsListView) ((AbsListView) list).scrollListBy(dir * list.getHeight()); else list.scrollBy(0, dir * list.getHeight());
                View v = find(root, sel, byText, false);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** A shown list that can scroll further that way. */
    private static View list(View v, int dir) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if ((v instanceof RecyclerView || v instanceof AbsListView) && v.canScrollVertically(dir)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = list(((ViewGroup) v).getChildAt(i), dir);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View v, String sel, boolean byText, boolean inSight) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if ((byText ? v instanceof TextView && sel.equals(((TextView) v).getText().toString()) : sel.equals(idName(v)))
                && (!inSight || v.getGlobalVisibleRect(new Rect()))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), sel, byText, inSight);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A touch at the middle of the view (scrolled into sight first) reaches it, or the nearest clickable view holding it; in a
     * list, the list's item. Fails where the view has no area on the screen or the touch lands on another view.
     */
    private void tap(View v) throws Exception {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true); // its scrolling parents bring it into sight
        idle();
        Rect seen = new Rect();
        if (!v.getGlobalVisibleRect(seen)) throw new AssertionError(describe(v) + " (" + v.getWidth() + "x" + v.getHeight() + " px) has no area on the screen");
        View receiver = null;
        for (View p = v; p != null && receiver == null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable() || p.getParent() instanceof AdapterView) receiver = p; // a view made unclickable lets a touch through
        }
        if (receiver == null) {
            System.out.println("(" + describe(v) + " takes no taps)");
            return;
        } else if (!receiver.isEnabled()) {
            System.out.println("(" + describe(receiver) + " is disabled)");
            return;
        }
        boolean[] clicked = { false };
        View.AccessibilityDelegate had = receiver.getAccessibilityDelegate(); // a click is announced to it
        receiver.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int type) {
                clicked[0] |= type == AccessibilityEvent.TYPE_VIEW_CLICKED;
                if (had != null) had.sendAccessibilityEvent(host, type); else super.sendAccessibilityEvent(host, type);
            }
        });
        try {
            View window = v.getRootView();
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
                MotionEvent touch = MotionEvent.obtain(now, now, action, seen.exactCenterX(), seen.exactCenterY(), 0);
                window.dispatchTouchEvent(touch);
                touch.recycle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getPressedStateDuration() + 1, TimeUnit.MILLISECONDS);
        } finally {
            receiver.setAccessibilityDelegate(had);
        }
        if (!clicked[0]) throw new AssertionError("a touch at " + seen.centerX() + "," + seen.centerY() + " does not reach " + describe(receiver));
    }

    private void type(String arg) {
        String[] w = arg.split("\\s+", 2);
        View v = find(w[0]);
        if (!(v instanceof TextView)) throw new AssertionError(describe(v) + " takes no text");
        v.requestFocus();
        ((TextView) v).setText(w.length > 1 ? w[1] : "");
    }

    /** Back goes to the top window: a dialog or pop-up if one is showing, else the activity. */
    private void back() {
        List<View> windows = windows();
        View w = windows.get(windows.size() - 1);
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void print() {
        Activity a = top();
        System.out.println("screen: " + a.getClass().getName());
        if (a instanceof FragmentActivity) fragments(((FragmentActivity) a).getSupportFragmentManager(), "  ");
        for (View w : windows()) {
            Object owner = w == a.getWindow().getDecorView() ? a : w;
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.getWindow().peekDecorView() == w) owner = d;
            System.out.println("  window: " + (owner == a ? "activity" : owner.getClass().getName()));
            texts(w, "    ");
        }
    }

    /** Fails on each shown text and control (with an id: what the code looks up) of the top window with no area on the screen that no scrolling brings into sight. */
    private void check() {
        List<View> windows = windows();
        List<String> faults = new ArrayList<>();
        check(windows.get(windows.size() - 1), false, faults);
        if (!faults.isEmpty()) {
            print();
            throw new AssertionError("no area on the screen: " + faults);
        }
    }

    private static void check(View v, boolean scrolled, List<String> faults) {
        if (v.getVisibility() != View.VISIBLE) return;
        boolean control = idName(v) != null && (v instanceof TextView ? ((TextView) v).length() > 0 : v.isClickable() || v.hasOnClickListeners());
        if (control && (scrolled ? v.getWidth() == 0 || v.getHeight() == 0 : !v.getGlobalVisibleRect(new Rect()))) {
            faults.add(describe(v) + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "") + " " + v.getWidth() + "x" + v.getHeight());
        }
        scrolled |= v instanceof AdapterView || v instanceof RecyclerView || v instanceof ScrollView || v instanceof HorizontalScrollView
                || v instanceof ViewPager || v instanceof NestedScrollView;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) check(((ViewGroup) v).getChildAt(i), scrolled, faults);
    }

    private static void fragments(FragmentManager fm, String indent) {
        for (Fragment f : fm.getFragments()) {
            if (f == null || !f.isVisible()) continue;
            View in = f.getView().getParent() instanceof View ? (View) f.getView().getParent() : null;
            System.out.println(indent + "fragment " + f.getClass().getName() + (idName(in) != null ? " in " + idName(in) : ""));
            fragments(f.getChildFragmentManager(), indent + "  ");
        }
    }

    /** Each shown text view (its text, and an empty field's hint) and each tappable view with an id. */
    private static void texts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        Rect r = new Rect();
        String area = v.getGlobalVisibleRect(r) ? " at " + r.left + "," + r.top + " " + r.width() + "x" + r.height() : "  (no area on screen)";
        if (v instanceof TextView && (idName(v) != null || ((TextView) v).length() > 0)) {
            TextView t = (TextView) v;
            String hint = t.length() == 0 && v instanceof EditText && t.getHint() != null ? " hint \"" + t.getHint() + "\"" : "";
            System.out.println(indent + describe(v) + " \"" + t.getText() + "\"" + hint + area);
        } else if (idName(v) != null && (v.isClickable() || v.hasOnClickListeners())) {
            System.out.println(indent + describe(v) + area);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent);
    }

    private static String describe(View v) {
        return v.getClass().getSimpleName() + (idName(v) != null ? " " + idName(v) : "");
    }

    private static String idName(View v) {
        if (v == null || v.getId() == View.NO_ID) return null;
        try {
            String pkg = v.getResources().getResourcePackageName(v.getId());
            return ("android".equals(pkg) ? "@android:id/" : "@id/") + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null; // an id made in code
        }
    }

    /** Draws the activity and the windows over it (dimmed where they dim) into a PNG. */
    private void shot(String name) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View w : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if (w != decor && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect(); // where the window manager puts a window smaller than the screen
            Gravity.apply(lp.gravity != 0 ? lp.gravity : Gravity.TOP | Gravity.START, w.getWidth(), w.getHeight(),
                    new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        File file = new File(System.getProperty("shots", "target/shots"), name + ".png");
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("shot: " + file.getAbsolutePath());
    }
}
