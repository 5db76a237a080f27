package com.pribelio.vvideomakeervideoeffects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps.SPSSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import backend.BackendStandIn;

/**
 * The phone's screen and fingers for the README's start command: runs the launcher under Robolectric
 * and takes commands from standard input (type "help"). It is started by tools/start.sh, not by the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = Console.ShadowTaskActivity.class)
public class Console {
    /** Activity.finishAffinity as a device does it: the screens below the caller finish too, not it alone. */
    @Implements(Activity.class)
    public static class ShadowTaskActivity extends ShadowActivity {
        static final Set<Activity> FINISHED_AFFINITY = new HashSet<>();
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected void finishAffinity() {
            FINISHED_AFFINITY.add(activity);
            super.finishAffinity();
        }
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private final Map<ActivityController<? extends Activity>, Object[]> callers = new HashMap<>();

    private ShadowActivity.PermissionsRequest answered;
    private boolean background;
    private int logged;

    @Test
    public void run() throws Exception {
        BackendStandIn.start(new File(System.getProperty("backend.settings", "backend/settings.json")),
                new File(System.getProperty("backend.music", "backend/music")));
        // As the process starts: the manifest's lifecycle provider, so app-open ads see the foreground.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        DeviceSPS.register();
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("screen: " + top().getClass().getSimpleName() + "  (type help)");
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                if (!command(w)) {
                    break;
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            settle();
            System.out.println(stack.isEmpty() ? "screen: (app closed)" : background ? "screen: (app in the background)"
                    : "screen: " + top().getClass().getSimpleName()
                    + (dialog() != null ? " + dialog" : ""));
            System.out.flush();
        }
    }

    /** The launcher, started as a tap on the app's icon starts it. */
    private void launch() throws InterruptedException {
        stack.push(Robolectric.buildActivity(SPSSplashActivity.class).setup());
        System.out.println("screen: " + top().getClass().getSimpleName());
        list(root(), "");
        pass(3000);
    }

    private boolean command(String[] w) throws Exception {
        switch (w[0]) {
            case "help":
                System.out.println("screen | click ID [N] | longclick ID [N] | type ID TEXT | pick ID N | drag ID X1 Y1 X2 Y2"
                        + " (fractions of the view) | move ID N M | back | home | icon | log [TAG] | wait MS"
                        + " | shot FILE.png | put FILE [DIR under storage] | pull EXTRA|PATH FILE | quit");
                return true;
            case "screen":
                list(root(), "");
                return true;
            case "click":
                View touched = view(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                // A finger on a view that takes no taps lands on the nearest one around it that does.
                while (!touched.isClickable() && touched.getParent() instanceof View) {
                    touched = (View) touched.getParent();
                }
                touched.performClick();
                return true;
            case "longclick":
                view(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0).performLongClick();
                return true;
            case "type":
                ((EditText) view(w[1], 0)).setText(w.length > 2 ? w[2] : "");
                return true;
            case "pick":
                pick(view(w[1], 0), Integer.parseInt(w[2]));
                return true;
            case "drag":
                String[] to = w[2].split("\\s+");
                drag(view(w[1], 0), Float.parseFloat(to[0]), Float.parseFloat(to[1]), Float.parseFloat(to[2]),
                        Float.parseFloat(to[3]), 0);
                return true;
            case "move":
                // A finger held on the list's N-th item until it is picked up, moved onto the M-th (a
                // quarter past its middle, as a finger goes) and lifted.
                View list = view(w[1], 0);
                String[] nm = w[2].split("\\s+");
                View held = item(list, Integer.parseInt(nm[0])), onto = item(list, Integer.parseInt(nm[1]));
                float hx = held.getX() + held.getWidth() / 2f, hy = held.getY() + held.getHeight() / 2f;
                float ox = onto.getX() + onto.getWidth() / 2f, oy = onto.getY() + onto.getHeight() / 2f;
                drag(list, hx / list.getWidth(), hy / list.getHeight(), (ox + Math.signum(ox - hx) * onto.getWidth() / 4f) / list.getWidth(),
                        (oy + Math.signum(oy - hy) * onto.getHeight() / 4f) / list.getHeight(), ViewConfiguration.getLongPressTimeout() + 100);
                return true;
            case "home":
                // The phone's Home key: the screen in front stops, the app is in the background.
                if (stopped.add(stack.peek())) {
                    stack.peek().pause().stop();
                }
                background = true;
                pass(1000);
                return true;
            case "icon":
                // A tap on the app's icon: the app comes back as it was left, or the launcher starts.
                if (stack.isEmpty()) {
                    launch();
                } else if (background) {
                    background = false;
                    stopped.remove(stack.peek());
                    stack.peek().restart().resume();
                }
                return true;
            case "log":
                // The phone's log: the lines logged since the last look, of one tag if given.
                List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
                for (ShadowLog.LogItem item : logs.subList(logged, logs.size())) {
                    if (w.length < 2 || item.tag.equals(w[1])) {
                        System.out.println("log: " + item.tag + ": " + item.msg);
                    }
                }
                logged = logs.size();
                return true;
            case "back":
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    top().onBackPressed();
                }
                return true;
            case "wait":
                pass(Long.parseLong(w[1]));
                return true;
            case "shot":
                View root = root();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                        Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(w[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return true;
            case "put":
                System.out.println("put " + DeviceSPS.put(new File(w[1]), w.length > 2 ? w[2] : ""));
                return true;
            case "pull":
                // A file off the device, as its storage goes at quit: the path the screen was handed
                // under that extra's name, or a path.
                String from = top().getIntent().hasExtra(w[1]) ? top().getIntent().getStringExtra(w[1]) : w[1];
                Files.copy(new File(from).toPath(), new File(w[2]).toPath(), StandardCopyOption.REPLACE_EXISTING);
                return true;
            case "quit":
                return false;
            default:
                System.out.println("unknown command; type help");
                return true;
        }
    }

    /** Lets time pass, on the app's clock and the machine's, so that network answers arrive too. */
    private void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms && !stack.isEmpty(); t += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            settle();
        }
    }

    /** The dialog in front of the screen, if one is showing. */
    private Dialog dialog() {
        // The last shown that still shows: a closed hint over a tool's dialog leaves the tool in front.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** Runs what is due on the main looper, opens started screens and drops finished ones. */
    private void settle() {
        for (int i = 0; i < 50 && !stack.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Activity activity = top();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                // The user taps Allow on the system's permission dialog.
                answered = request;
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                continue;
            }
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            Intent next = started == null ? null : started.intent;
            if (started != null) {
                shadowOf(activity).getNextStartedActivity(); // the same start, in Robolectric's other list
            }
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    ActivityController<? extends Activity> caller = stack.peek();
                    if (!activity.isFinishing()) {
                        caller.pause().stop();
                        stopped.add(caller);
                    }
                    System.out.println("open: " + type.getSimpleName() + (next.getExtras() == null ? ""
                            : " " + next.getExtras().keySet().stream().map(k -> k + "=" + next.getExtras().get(k))
                            .collect(Collectors.joining(", ", "{", "}"))));
                    ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, next).setup();
                    callers.put(opened, new Object[] {activity, started.requestCode});
                    stack.push(opened);
                } catch (ClassNotFoundException e) {
                    System.out.println("error: no screen " + next.getComponent().getClassName());
                }
                continue;
            } else if (next != null) {
                Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT); // what a chooser offers
                System.out.println("intent sent: " + next + (inner == null ? "" : " of " + inner + " " + inner.getExtras()));
                continue;
            }
            boolean changed = false;
            boolean below = false;
            for (ActivityController<? extends Activity> c : stack.toArray(new ActivityController[0])) {
                if (below) {
                    c.get().finish();
                }
                below |= ShadowTaskActivity.FINISHED_AFFINITY.remove(c.get());
            }
            for (ActivityController<? extends Activity> c : stack.toArray(new ActivityController[0])) {
                if (c.get().isFinishing()) {
                    if (stopped.remove(c)) {
                        c.destroy();
                    } else {
                        c.pause().stop().destroy();
                    }
                    stack.remove(c);
                    Object[] from = callers.remove(c);
                    if (from != null && (int) from[1] >= 0) {
                        // The screen that started this one for a result gets it back, as on a device.
                        shadowOf((Activity) from[0]).callOnActivityResult((int) from[1],
                                shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    }
                    changed = true;
                }
            }
            if (!changed && !background && !stack.isEmpty() && stopped.remove(stack.peek())) {
                stack.peek().restart().resume();
                return;
            }
            if (!changed) {
                return;
            }
        }
    }

    /** The n-th view (0 first, in screen order) with that id, as a list repeats its rows' ids. */
    private View view(String id, int n) {
        int res = top().getResources().getIdentifier(id, "id", top().getPackageName());
        if (res == 0) {
            res = top().getResources().getIdentifier(id, "id", "android"); // a system dialog's buttons
        }
        List<View> found = new ArrayList<>();
        collect(root(), res, found);
        // What the screen shows comes first: a pager's pages beside the shown one are off screen.
        found.sort((a, b) -> Boolean.compare(!a.getGlobalVisibleRect(new Rect()), !b.getGlobalVisibleRect(new Rect())));
        if (res == 0 || found.size() <= n) {
            throw new IllegalArgumentException("no view " + id + (n > 0 ? " " + n : "") + " on this screen");
        }
        return found.get(n);
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    private void pick(View list, int n) {
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            View shown = a.getChildAt(n - a.getFirstVisiblePosition());
            if (shown != null && shown.hasOnClickListeners()) {
                shown.performClick(); // the cell's own listener, which a finger on it reaches
            } else {
                a.performItemClick(a.getAdapter().getView(n, null, a), n, a.getAdapter().getItemId(n));
            }
        } else if (list instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) list;
            r.scrollToPosition(n);
            r.measure(0, 0);
            r.layout(0, 0, 1080, 1920);
            tap(item(r, n));
        } else {
            throw new IllegalArgumentException(list.getClass().getSimpleName() + " has no items");
        }
    }

    /**
     * A finger put down on the view, moved in ten steps and lifted; points are fractions of its size.
     * A held finger (holdMs) stays down that long before it moves, and time passes at each step.
     */
    private void drag(View v, float x1, float y1, float x2, float y2, long holdMs) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            MotionEvent e = MotionEvent.obtain(t, holdMs > 0 ? SystemClock.uptimeMillis() : t + 20L * i, action,
                    v.getWidth() * (x1 + (x2 - x1) * f), v.getHeight() * (y1 + (y2 - y1) * f), 0);
            v.dispatchTouchEvent(e);
            e.recycle();
            if (holdMs > 0) {
                pass(i == 0 ? holdMs : 50);
            }
        }
    }

    /** The list's n-th item where the screen shows it. */
    private static View item(View list, int n) {
        RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
        if (holder == null) {
            throw new IllegalArgumentException("item " + n + " is not shown");
        }
        return holder.itemView;
    }

    /** Taps a list row as a finger does: the row, or else the first part of it that takes taps. */
    private static boolean tap(View v) {
        if (v.isClickable()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (tap(g.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void list(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() > 0 ? safeName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty() || v.isClickable()) {
            System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text
                    + (v.isClickable() ? " [click]" : ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                list(g.getChildAt(i), id.isEmpty() && text.isEmpty() ? indent : indent + "  ");
            }
        }
    }

    private String safeName(int id) {
        try {
            return top().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }
}
