// Host stand-in: plays the phone's part under Robolectric. It starts the manifest's launcher, follows the
// activities the app starts and finishes, waits for the app's network answers, and clicks, types and goes back
// as a person would. The start (StartApp) and the tests drive the app through it.
package com.fenberia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Walker {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> forResult = new ArrayList<>();
    private final ReplacementServer server;
    private String lastToast;
    private ShadowSmsManager.TextSmsParams lastSms;
    private int shot;
    /** The intents the app sent out of itself (system share, browser, SMS app, picture pickers), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    /** The walkers of the test that runs, whose screens leave the display before the next test sets up. */
    private static final List<Walker> RUNNING = new ArrayList<>();

    public Walker(ReplacementServer server) {
        this.server = server;
        Phone.device();
        RUNNING.add(this);
    }

    /**
     * Takes the screens of the test that ran off the display, as the phone removes the windows of an app sent away:
     * what the app's timers still change on them is then not laid out while the next test's Android is set up.
     */
    public static void offDisplay() {
        List<Walker> ran = new ArrayList<>(RUNNING);
        RUNNING.clear();
        for (Walker w : ran) {
            for (ActivityController<? extends Activity> c : w.stack) {
                View decor = c.get().getWindow().peekDecorView();
                // through the window manager the screen was added to (the next test's has no display yet)
                WindowManagerGlobal global = ReflectionHelpers.getField(c.get().getWindowManager(), "mGlobal");
                if (decor != null && decor.isAttachedToWindow()) global.removeView(decor, true);
            }
        }
    }

    /** Robolectric's hook at the start of each test's set-up, while the last test's Android is still there. */
    public static class NextTest implements org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            offDisplay();
        }
    }

    /** Starts the launcher activity of the manifest, as the phone's home screen does. */
    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    /** Starts an activity by its intent, on top of the current one. */
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            try {
                stack.add(Robolectric.buildActivity(cls, intent).setup());
            } catch (RuntimeException e) {
                throw uncaught(e);
            }
            forResult.add(null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
        settle();
        return current();
    }

    /**
     * Shows a fragment that a main screen hosts as one of its tabs (built by class name from a tab config) alone in
     * a plain activity, on top of the current one.
     */
    public Activity openFragment(String className) {
        FragmentActivity host = (FragmentActivity) open(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
        try {
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, (Fragment) Class.forName(className).getDeclaredConstructor().newInstance())
                    .commitNow();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no fragment " + className, e);
        }
        settle();
        return host;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * An error the app's code threw on its main thread and did not catch: as on a phone, the thread hands it to the
     * default handler of uncaught errors (the app's crash reporters, which hand it on to the phone's runtime); the
     * person's step then fails with it.
     */
    private static RuntimeException uncaught(RuntimeException e) {
        System.out.println("UNCAUGHT in the app: " + e);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != null) handler.uncaughtException(Thread.currentThread(), e);
        Phone.processEnded();
        return e;
    }

    /** Runs the main looper until the app's requests are answered and nothing is left to do. */
    public void settle() {
        // counted in rounds of 50 ms of real sleep, as the app's clock is Robolectric's
        for (int round = 0, quiet = 0; round < 300 && quiet < 20; round++) {
            boolean busy;
            try {
                Phone.gps();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                busy = follow() || (server != null && server.busy());
            } catch (RuntimeException e) {
                throw uncaught(e);
            }
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("TOAST: " + toast);
        }
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms != null && sms != lastSms) {
            lastSms = sms;
            System.out.println("SMS SENT to " + sms.getDestinationAddress() + ": " + sms.getText());
        }
        List<Notification> shade = notifications();
        for (int i = shownNotifications; i < shade.size(); i++) {
            Notification n = shade.get(i);
            System.out.println("NOTIFICATION: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        shownNotifications = shade.size();
    }

    private int shownNotifications;

    /** The notifications the app shows in the phone's notification shade, oldest first. */
    public List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * The push service (JPush) hands the app a custom message: the broadcast of a received message, for the app's
     * package, with the message's JSON as its extra, as the JPush receiver of the app reads it.
     */
    public void push(String json) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(RuntimeEnvironment.getApplication().getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, json));
        settle();
    }

    /** The person taps the notification with this title in the notification shade. */
    public void tapNotification(String title) {
        for (Notification n : notifications()) {
            if (title.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE))) {
                try {
                    if (n.contentIntent != null) n.contentIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
                settle();
                return;
            }
        }
        throw new IllegalStateException("no notification '" + title + "'");
    }

    /** Opens the activities the app started and drops those it finished; true when anything changed. */
    private boolean follow() {
        boolean changed = false;
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null && !stack.isEmpty()) {
            Activity top = current();
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(top).peekNextStartedActivityForResult();
            int requestCode = -1;
            if (started != null && started.intent.filterEquals(intent)) {
                shadowOf(top).getNextStartedActivityForResult();
                requestCode = started.requestCode;
            }
            ComponentName c = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(top.getPackageManager());
            if (c == null || !c.getClassName().startsWith("com.")) {
                outside.add(intent);
                System.out.println("OUTSIDE APP: " + intent);
                if (requestCode >= 0 && Intent.ACTION_PICK.equals(intent.getAction())
                        && String.valueOf(intent.getData()).startsWith("content://media/external/images")) {
                    // the phone's gallery: the person picks a picture of it, which the media store knows
                    shadowOf(top).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(GalleryProvider.register(picture(top))));
                }
                return true;
            }
            try {
                Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
                stack.get(stack.size() - 1).pause().stop();
                stack.add(Robolectric.buildActivity(cls, intent.setComponent(c)).setup());
                forResult.add(requestCode >= 0 ? new Intent().putExtra("from", stack.size() - 2).putExtra("code", requestCode) : null);
            } catch (ClassNotFoundException e) {
                System.out.println("NO SUCH ACTIVITY: " + c.getClassName());
            }
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                Intent r = forResult.remove(i);
                if (!a.isDestroyed()) c.pause().stop().destroy();
                if (r != null && r.getIntExtra("from", -1) < stack.size()) {
                    Activity caller = stack.get(r.getIntExtra("from", 0)).get();
                    shadowOf(caller).callOnActivityResult(r.getIntExtra("code", 0), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (i == stack.size() && !stack.isEmpty()) stack.get(stack.size() - 1).restart().start().resume();
                changed = true;
            }
        }
        return changed;
    }

    /** A picture in the phone's gallery: a small blue PNG file. */
    private static File picture(Context context) {
        File f = new File(context.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFF4A90E2);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    /** The view of the showing dialog or the current screen whose id name or text is the given one. */
    public View find(String what) {
        for (View root : roots()) {
            View v = find(root, what);
            if (v != null) return v;
        }
        throw new IllegalStateException("no view '" + what + "' on " + describe());
    }

    private View find(View v, String what) {
        if (!seen(v)) return null;
        if (what.equals(idName(v))) return v;
        if (v instanceof TextView && what.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), what);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks a view by id name or text; a row of a list or grid is clicked as an item. */
    public void click(String what) {
        View v = find(what);
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            if (row.isClickable() && row != v) break;
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView && !v.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int pos = list.getPositionForView(row);
            try {
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
            } catch (RuntimeException e) {
                throw uncaught(e);
            }
        } else {
            View target = v;
            while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            // a view that takes no click itself (a banner) is clicked on its shown clickable part (the page in view)
            if (!target.isClickable() && clickableInside(v) != null) target = clickableInside(v);
            try {
                target.performClick();
            } catch (RuntimeException e) {
                throw uncaught(e);
            }
        }
        settle();
    }

    /**
     * Pulls a view (a pull-to-refresh layout, by id name or text) with the finger: down reloads, up loads more.
     * As a person does, it first swipes the content to that end, then pulls past it.
     */
    public void pull(String what, boolean down) {
        View v = find(what);
        View content = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 ? ((ViewGroup) v).getChildAt(0) : v;
        for (int i = 0; i < 100 && content.canScrollVertically(down ? -1 : 1); i++) swipe(v, down);
        swipe(v, down);
        settle();
    }

    /** Touches a view (by id name or text) with the finger at a point given as fractions of its width and height. */
    public void touch(String what, float fx, float fy) {
        View v = find(what);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() * fx, y = v.getHeight() * fy;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * The phone's browser engine: the web view on the screen goes to a page (an address, the text of a link of the page
     * it shows, or "" for the page the app gave it) and finishes loading it. An http page is fetched from the server
     * (a page the app gave as data is read as given) and its text and links are printed and kept; the app's page
     * callbacks run. Returns the page's text.
     */
    public String page(String what) {
        android.webkit.WebView web = webView(current().getWindow().getDecorView());
        if (web == null) throw new IllegalStateException("no web page on " + describe());
        String url = what.isEmpty() ? shadowOf(web).getLastLoadedUrl() : what;
        for (String[] link : pageLinks) if (link[0].equals(what)) url = link[1];
        // a page the app gave as data (loadDataWithBaseURL or loadData) rather than as an address
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = url == null ? shadowOf(web).getLastLoadDataWithBaseURL() : null;
        org.robolectric.shadows.ShadowWebView.LoadData plain = url == null ? shadowOf(web).getLastLoadData() : null;
        String html = data != null ? data.data : plain != null ? plain.data : null;
        if (url == null) url = data != null && data.baseUrl != null ? data.baseUrl : "(given as data)";
        if (url.startsWith("javascript:")) return script(web, url);
        String text = "";
        pageLinks.clear();
        if (html != null || url.startsWith("http")) {
            try {
                if (html == null) {
                    try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                        html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                    }
                }
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("<a[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>").matcher(html);
                while (m.find()) pageLinks.add(new String[] {m.group(2), m.group(1).startsWith("javascript:") || !url.startsWith("http")
                        ? m.group(1) : new java.net.URL(new java.net.URL(url), m.group(1)).toString()});
                text = html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            } catch (IOException e) {
                text = e.toString();
            }
            System.out.println("PAGE " + url + "\n  " + text);
            for (String[] link : pageLinks) System.out.println("  LINK " + link[0] + " -> " + link[1]);
        }
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        if (data == null && plain == null) web.loadUrl(url);
        settle();
        return text;
    }

    private final List<String[]> pageLinks = new ArrayList<>();

    /**
     * The page's script calls the app through an object the app put into the page (addJavascriptInterface), e.g.
     * "javascript:ViVoJSInterface.autoLogin('a','b')"; the call runs on the main thread, and a page the app then has the
     * web view load is loaded. Returns that page's text, or what the call returned.
     */
    private String script(android.webkit.WebView web, String call) {
        java.util.regex.Matcher c = java.util.regex.Pattern.compile("javascript:(\\w+)\\.(\\w+)\\((.*)\\)").matcher(call);
        Object bridge = c.matches() ? shadowOf(web).getJavascriptInterface(c.group(1)) : null;
        if (bridge == null) throw new IllegalStateException("no object of the app in the page for " + call);
        List<String> args = new ArrayList<>();
        java.util.regex.Matcher a = java.util.regex.Pattern.compile("'([^']*)'|\"([^\"]*)\"|([^,\\s]+)").matcher(c.group(3));
        while (a.find()) args.add(a.group(1) != null ? a.group(1) : a.group(2) != null ? a.group(2) : a.group(3));
        Activity at = current();
        String before = shadowOf(web).getLastLoadedUrl();
        Object result = null;
        boolean found = false;
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (!m.getName().equals(c.group(2)) || m.getParameterCount() != args.size()
                    || !m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) continue;
            found = true;
            try {
                result = m.invoke(bridge, args.toArray());
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw uncaught(e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        System.out.println("SCRIPT " + call + (found ? result == null ? "" : " -> " + result : ": the app has no such method"));
        settle();
        String after = shadowOf(web).getLastLoadedUrl();
        if (current() != at || after == null || after.equals(before)) return result == null ? "" : result.toString();
        if (after.startsWith("javascript:")) System.out.println("PAGE SCRIPT " + after);
        return after.startsWith("http") ? page("") : "";
    }

    private static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView && v.isShown()) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** One swipe over most of the view's height, in 10 moves. */
    private void swipe(View v, boolean down) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, from = v.getHeight() * (down ? 0.15f : 0.85f), to = v.getHeight() * (down ? 0.85f : 0.15f);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private static View clickableInside(View v) {
        if (!seen(v)) return null;
        if (v.isClickable()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = clickableInside(g.getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /** Long-presses a view by id name or text; a row of a list is long-pressed as an item. */
    public void longClick(String what) {
        View v = find(what);
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int pos = list.getPositionForView(row);
            // without an item long-click listener the list shows the row's context menu, as a long press does
            if (list.getOnItemLongClickListener() != null) list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
            else list.showContextMenuForChild(row);
        } else {
            View target = v;
            while (!target.isLongClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            target.performLongClick();
        }
        settle();
    }

    /** The pop-up window showing over the current screen, if any. */
    private PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p == null || !p.isShowing()) return null;
        Context c = p.getContentView().getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity && onCurrent((Activity) c) ? p : null;
    }

    /** The current screen, or a screen shown inside it (a page of a TabActivity): their pop-ups and dialogs show over it. */
    private boolean onCurrent(Activity a) {
        return a == current() || current() != null && a.getWindow().getDecorView().getRootView() == current().getWindow().getDecorView();
    }

    /** Types text into a field by id name. */
    public void type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) throw new IllegalStateException(id + " is no text field");
        v.requestFocus();
        ((EditText) v).setText(text);
        settle();
    }

    /** The back key: it closes the top dialog, else it goes to the screen as a key press (onKeyDown, then back). */
    public void back() {
        List<Dialog> dialogs = dialogs();
        if (!dialogs.isEmpty()) dialogs.get(0).onBackPressed();
        else {
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** The dialogs showing over the current screen, the newest first. */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c instanceof Activity && !onCurrent((Activity) c)) continue;
            if (d.isShowing() && d.getWindow() != null && !shown.contains(d)) shown.add(0, d);
        }
        return shown;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = popup();
        if (popup != null) roots.add(popup.getContentView().getRootView());
        for (Dialog d : dialogs()) roots.add(d.getWindow().getDecorView());
        if (current() != null) roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** The visible views of the screen: id name, class, text. */
    public String describe() {
        StringBuilder sb = new StringBuilder("== " + (current() == null ? "(none)" : current().getClass().getName()) + "\n");
        for (View root : roots()) describe(root, sb, 1);
        return sb.toString();
    }

    private void describe(View v, StringBuilder sb, int depth) {
        if (!seen(v)) return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (id != null || (text != null && !text.isEmpty())) {
            sb.append("  ".repeat(depth)).append(id == null ? "-" : id).append("  ").append(v.getClass().getSimpleName());
            if (text != null) sb.append("  \"").append(text.replace("\n", " ")).append('"');
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), sb, id == null ? depth : depth + 1);
        }
    }

    /**
     * Shown, and for a page of a pager, the current page (a pager keeps its neighbours laid out beside it, and it
     * scrolls to a new page only as it is drawn).
     */
    private static boolean seen(View v) {
        if (!v.isShown()) return false;
        if (!(v.getParent() instanceof ViewPager) || ((ViewPager.LayoutParams) v.getLayoutParams()).isDecor) return true;
        ViewPager pager = (ViewPager) v.getParent();
        int page = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        int x = pager.getPaddingLeft() + pager.getCurrentItem() * (page + pager.getPageMargin());
        return page <= 0 || v.getLeft() < x + page && v.getRight() > x;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Prints the screen and saves it as a PNG under target/screens/. */
    public void show() {
        System.out.print(describe());
        if (current() == null) return;
        View root = current().getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        List<Dialog> dialogs = dialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View dv = dialogs.get(i).getWindow().getDecorView();
            Canvas c = new Canvas(bitmap);
            c.translate(Math.max(0, (root.getWidth() - dv.getWidth()) / 2f), Math.max(0, (root.getHeight() - dv.getHeight()) / 2f));
            dv.draw(c);
        }
        PopupWindow popup = popup();
        if (popup != null) {
            View pv = popup.getContentView().getRootView();
            Canvas c = new Canvas(bitmap);
            c.translate(0, Math.max(0, root.getHeight() - pv.getHeight()));
            pv.draw(c);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, String.format("%02d-%s.png", ++shot, current().getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("  (saved " + f.getPath() + ")");
        } catch (IOException e) {
            System.out.println("  (no picture: " + e + ")");
        }
    }
}
