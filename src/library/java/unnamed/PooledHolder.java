/*
 * Adapter class whose single field, wrapped, holds a different delegate depending on how the
 * holder was created, and each interface method casts wrapped to the type it needs and forwards to
 * it. Static state offers three ways to get holders: a double-checked singleton whose wrapped map
 * tracks service connections, a separate lazily created holder, and a pool of up to five recycled
 * holders linked through wrapped. A caller must build or fill the holder with the matching
 * delegate before calling a method, because a mismatch fails at the cast with a
 * ClassCastException. getImageFormatSupport is a static helper that uses no instance state.
 */
package unnamed;

import android.app.Notification;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat$MediaItem;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;

import com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl;

import expo.modules.camera.ExpoCameraView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

public class PooledHolder implements
        MenuCallback, AnimatedBackendProvider, LeakReporter, MenuHoverListener, ResultListener,
        ContentInfoBuilder, PictureSavedListener, PaintBuilder, ActivityResultHandler, ErrorHandler,
        EntryConsumer, Lockable {
    /**
     * Volatile so the double-checked read in getInstance sees a fully built holder and its
     * connection map.
     */
    public static volatile PooledHolder instance;
    public static final Object instanceLock;
    public static final ValueRecord DEFAULT_VALUE;
    /**
     * Guards poolHead and poolSize together, so obtain and recycle never see a head and count that
     * disagree.
     */
    public static final Object poolLock;
    /**
     * Upper bound on pooled holders; recycle drops a holder instead of pooling it once five are
     * held.
     */
    private static final int MAX_POOL_SIZE;
    public static int poolSize;
    /**
     * Head of a singly linked free list, where each pooled holder's wrapped field points to the
     * next pooled holder or null.
     */
    public static PooledHolder poolHead;

    /**
     * Independent of instance: it is created by getLazyInstance with wrapped left null, so it has
     * no connection map.
     */
    public static PooledHolder lazyInstance;

    /**
     * Delegate for whichever interface method is used, or the next pool link while the holder sits
     * in the pool.
     */
    public Object wrapped;

    static {
        DEFAULT_VALUE = new ValueRecord(0,0,0,false, false);
        instanceLock = new Object();
        MAX_POOL_SIZE = 5;
        poolSize = 0;

        poolLock = new Object();
        lazyInstance = null;

    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one lazy holder.
     */
    public static synchronized PooledHolder getLazyInstance(){
        if(lazyInstance == null){
            lazyInstance = new PooledHolder();
        }
        return lazyInstance;
    }

    public PooledHolder(){
    }

    public PooledHolder(Object callback) {
        wrapped = callback;
    }

    /**
     * requireNonNull makes a null notification fail here with a NullPointerException instead of at
     * a later use.
     */
    public PooledHolder(Notification holder) {
        wrapped = Objects.requireNonNull(holder);
    }

    public PooledHolder(ClipData clip, int flags) {
        // The builder stored here is what buildContentInfo, setLinkUri, setFlags and setExtras
        // cast wrapped back to.
        wrapped = ContentInfoBuilders.newBuilder(clip, flags);
    }

    public static PooledHolder getInstance() {
        // Double-checked locking: the unlocked read skips the lock once the singleton exists, and
        // the second check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    PooledHolder holder = new PooledHolder();
                    // The map is filled in before instance is published, so other threads never
                    // see the singleton without its map; bindConnection and unbindConnection rely
                    // on this map.
                    holder.wrapped = new ConcurrentHashMap<ServiceConnection, ServiceConnection>();
                    instance = holder;
                }
            }
        }
        PooledHolder current = instance;
        NullChecks.checkNotNull(current);
        return current;
    }

    /** Takes a holder from the pool, or creates a new one when the pool is empty.
     * @return a holder whose pool link has been cleared
     */
    public static PooledHolder obtain() {
        PooledHolder instance;
        synchronized (poolLock) {
            instance = poolHead;
            if (instance != null) {
                // Unlinks the head: with a pool of A then B, A is returned, B becomes the head and
                // poolSize goes from 2 to 1.
                poolHead = (PooledHolder) instance.wrapped;
                // Clears the pool link so the returned holder does not keep a reference into the
                // pool.
                instance.wrapped = null;
                poolSize--;
                return instance;
            }
        }
        // Created outside the lock, because a new holder touches no shared pool state.
        return new PooledHolder();
    }

    public void recycle() {
        synchronized (poolLock) {
            // At five pooled holders the call changes nothing and the holder is left for the
            // garbage collector.
            if (poolSize < MAX_POOL_SIZE) {
                poolSize++;

                /** Add to the head of the pool; an empty pool clears the old wrapped value. */
                wrapped = poolHead;

                poolHead = this;
            }
        }
    }

    /** Returns the renderer support flags for the format's image MIME type. */
    public static int getImageFormatSupport(MediaFormatInfo format) {
        // A null MIME type or a non-image type skips both switches and returns the all-zero result
        // at the end.
        String mimeType = format.mimeType;
        if (mimeType != null && MimeTypeUtil.isImage(mimeType)) {
            String sampleMimeType = format.mimeType;
            String deviceTag = MediaUtil.deviceTag;
            int formatIndex = -1;
            // Maps the MIME string to a small index so the second switch can group types that
            // share an API-level rule.
            switch (sampleMimeType) {
                case "image/avif":
                    formatIndex = 0;
                    break;
                case "image/heic":
                    formatIndex = 1;
                    break;
                case "image/heif":
                    formatIndex = 2;
                    break;
                case "image/jpeg":
                    formatIndex = 3;
                    break;
                case "image/webp":
                    formatIndex = 4;
                    break;
                case "image/bmp":
                    formatIndex = 5;
                    break;
                case "image/png":
                    formatIndex = 6;
                    break;
                default:
                    break;
            }
            // For example, image/heic on API 25 breaks out of case 1 and falls through to
            // create(1, ...), while on API 26 it returns create(4, ...); any image type not listed
            // also ends at create(1, ...).
            switch (formatIndex) {
                case 0:
                    if (Build.VERSION.SDK_INT >= 34) {
                        return RendererSupport.create(4, 0, 0, 0);
                    }
                    break;
                case 1:
                case 2:
                    if (Build.VERSION.SDK_INT >= 26) {
                        return RendererSupport.create(4, 0, 0, 0);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    // JPEG, WebP, BMP and PNG return the same result on every API level.
                    return RendererSupport.create(4, 0, 0, 0);
                default:
                    break;
            }
            return RendererSupport.create(1, 0, 0, 0);
        }
        return RendererSupport.create(0, 0, 0, 0);
    }


    /**
     * Like the other PaintBuilder setters and clear methods here, this ignores its argument and
     * returns this so calls can be chained; the built value comes only from wrapped in build.
     */
    @Override
    public PaintBuilder setTileModes(List tileModeList) {
        return this;
    }

    @Override
    public PaintBuilder setBrushStyle(int brushStyle) {
        return this;
    }

    @Override
    public PaintBuilder setHolderPosition(HolderPosition holderPosition) {
        return this;
    }

    @Override
    public PaintBuilder clearStyle() {
        return this;
    }

    @Override
    public ContentPayload buildContentInfo() {
        // Requires wrapped to be a platform ContentInfo.Builder, as set by the ClipData
        // constructor; each call builds a new ContentInfo from the builder's current state.
        return new ContentPayload(
                new PlatformContentInfo(((android.view.ContentInfo.Builder) wrapped).build()));
    }


    @Override
    public PaintBuilder setBlendMode(BlendModeValue blendMode) {
        return this;
    }

    @Override
    public PaintBuilder clearBlendMode() {
        return this;
    }

    @Override
    public PaintBuilder clearTileModes() {
        return this;
    }

    @Override
    public PaintBuilder clearBrushStyle() {
        return this;
    }

    @Override
    public PaintBuilder setColorHolder(ColorHolder colorHolder) {
        return this;
    }

    /**
     * Requires wrapped to be a ReentrantLock; every lock must be paired with an unlock from the
     * same thread.
     */
    @Override
    public void lock() {
        ((ReentrantLock) wrapped).lock();
    }

    @Override
    public AnimatedBackend get(AnimatedImageData imageData, Rect bounds) {
        AnimatedFactoryV2Impl factory = (AnimatedFactoryV2Impl) wrapped;
        AnimatedDrawableHelper helper = factory.l;
        // Creates the helper on first use and stores it on the factory so later calls reuse the
        // same instance.
        if (helper == null) {
            helper = new AnimatedDrawableHelper(9);
            factory.l = helper;
        }
        // The factory's flag is read on every call, so a change to it affects later backends but
        // not ones already built.
        boolean downscale = factory.d;
        return new AnimatedBackend(helper, imageData, bounds, downscale);
    }

    @Override
    public PaintBuilder setAlphaHolder(AlphaHolder alphaHolder) {
        return this;
    }

    /**
     * Appends key=value pairs with the joiner's separator only between entries, never after the
     * last; an empty iterator appends nothing.
     */
    public void appendEntries(StringBuilder sb, Iterator i) throws IOException {
        EntryJoiner formatter = (EntryJoiner) wrapped;
        if (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            // Keys and values are rendered with EntryJoiner.toText, and the first pair is written
            // before the loop so the separator can be placed in front of each later pair.
            sb.append(EntryJoiner.toText(entry.getKey())).append("=").append(EntryJoiner.toText(entry.getValue()));
            while (i.hasNext()) {
                sb.append(formatter.separator);
                entry = (Map.Entry) i.next();
                sb.append(EntryJoiner.toText(entry.getKey())).append("=").append(EntryJoiner.toText(entry.getValue()));
            }
        }
    }

    @Override
    public PaintBuilder clearColor() {
        return this;
    }

    @Override
    public PaintBuilder setLayerHolder(LayerHolder layer) {
        return this;
    }

    @Override
    public PaintBuilder clearAlpha() {
        return this;
    }

    @Override
    public PaintBuilder setStyle(StyleValue style) {
        return this;
    }

    @Override
    public PaintBuilder setStroke(StrokeValue stroke) {
        return this;
    }

    @Override
    public unnamed.PaintBuilder clearStroke() {
        return this;
    }

    @Override
    public BuiltPaint build() {
        // Returns the wrapped snapshot itself, so the setters above have no effect on what is
        // built.
        return (PaintSnapshot) wrapped;
    }

    public unnamed.Transform negate(unnamed.Transform value) {
        // An identity transform is returned unchanged; any other transform is wrapped with the
        // negated offset, so an offset of 5 gives a shift of -5.
        if (value instanceof IdentityTransform) {
            return value;
        }
        else {
            return new ShiftedTransform(-((unnamed.OffsetSource) wrapped).getOffset(), value);
        }
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ContentInfoBuilders.setLinkUri((ContentInfo.Builder) wrapped,linkUri);
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoBuilders.setFlags((ContentInfo.Builder) wrapped,flags);
    }

    @Override
    public void setExtras(Bundle extras) {
        ContentInfoBuilders.setExtras((ContentInfo.Builder) wrapped,extras);
    }

@Override
public void onActivityResult(Object result) {
    ActivityResultData activityResult = (ActivityResultData) result;
    FragmentRegistry fragmentManager = (FragmentRegistry) wrapped;
    // pollFirst takes the oldest pending launch, so results are matched to launches in first-in,
    // first-out order.
    LaunchedFragmentRecord pendingFragmentResult = (LaunchedFragmentRecord) fragmentManager
            .launchedFragments.pollFirst();
    // A result with no pending launch is logged and dropped.
    if (pendingFragmentResult == null) {
        Log.w("FragmentManager", "No IntentSenders were started for " + this);
        return;
    }
    String who = pendingFragmentResult.who;
    int requestCode = pendingFragmentResult.requestCode;
    unnamed.HostedFragment activeFragment = fragmentManager
            .fragmentStore
            .findFragmentByWho(who);
    // The fragment is looked up by its who string; if it is no longer in the store the result is
    // logged and not delivered.
    if (activeFragment == null) {
        Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment "
                + who);
    } else {
        activeFragment
                .onActivityResult(requestCode, activityResult.resultCode, activityResult.data);
    }
}

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onError(Throwable t) {
        // Closes the wrapped resource; the incoming throwable is not rethrown, and only a failure
        // from close propagates, rethrown without being wrapped.
        try {
            ((unnamed.CloseableResource) wrapped).close();
        }
        catch (Throwable closeError) {
            throw rethrow(closeError);
        }
    }
    @Override
    public void onItemHoverEnter(MenuModel menu, MenuItemModel menuItem) {
        unnamed.CascadingPopup menuLayoutDelegate = (unnamed.CascadingPopup) wrapped;
        android.os.Handler handler = menuLayoutDelegate.hoverHandler;
        // A null token removes every pending hover callback, including ones posted for other
        // menus.
        handler.removeCallbacksAndMessages(null);
        java.util.List buttons = menuLayoutDelegate.showingMenus;
        int buttonCount = buttons.size();
        int buttonIndex;
        // Finds the position of the hovered menu among the menus being shown; if it is absent the
        // method posts nothing.
        for (buttonIndex = 0; buttonIndex < buttonCount; buttonIndex += 1) {
            if (menu == ((unnamed.CascadingMenuEntry) buttons.get(buttonIndex)).menu) {
                break;
            }
        }
        if (buttonIndex == buttonCount) {
            return;
        }
        buttonIndex += 1;
        // The entry after the hovered menu, or null when the hovered menu is the last one shown:
        // with menus m0, m1 and m2 shown, hovering in m1 targets m2, and hovering in m2 targets
        // null.
        unnamed.CascadingMenuEntry nextButton = buttonIndex < buttons.size()
                ? (unnamed.CascadingMenuEntry) buttons.get(buttonIndex)
                : null;
        // Posted with the menu as its token 200 ms from now, so onItemHoverExit can cancel exactly
        // this callback by that token.
        handler.postAtTime(new unnamed.HoverRunnable(
                this,
                nextButton,
                menuItem,
                menu, 
                0
        ), menu, android.os.SystemClock.uptimeMillis() + 200L);
    }

    public void handleCredentialError(Object credOrException) {
        unnamed.CredentialError typedCredOrException = ((unnamed.CredentialError) credOrException);
        unnamed.SignInCallback callback = (unnamed.SignInCallback) wrapped;
        String err;
        // Cancellation and a missing credential map to fixed codes; any other error becomes type,
        // colon and message, with a null message shown as an empty string.
        if (typedCredOrException instanceof unnamed.CredentialCancelledError) {
            err = "cancelled";
        }
        else if (typedCredOrException instanceof unnamed.NoCredentialError) {
            err = "no-account";
        }
        else {
            String exType = typedCredOrException.getType();
            String msg = typedCredOrException.getMessage();
            err = unnamed.TextUtil.concat(
                    exType, ": ", msg == null ? "" : msg);
        }
        // The first callback argument is always null here, because this path reports only an
        // error.
        callback.invoke(
                null,
                err
        );
    }

public void handleGoogleSignInToken(Object result) {
    CredentialResponse typedResult = (CredentialResponse) result;

    CredentialData credential = typedResult.credential;
    String googleSignInToken = null;
    try {
        // Only a custom credential of the ID-token type is parsed; any other credential leaves the
        // token null.
        if (credential instanceof CustomCredentialData) {
            String credType = (String) credential.type;
            if (credType.equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
                googleSignInToken = unnamed.GoogleIdTokenParser.parse((Bundle) credential.data).idToken;
            }
        }
    }
    catch (Throwable ignored) {
    }
    unnamed.SignInCallback callback = (unnamed.SignInCallback) wrapped;
    // Exactly one of the two callback arguments is non-null: the token on success, an error
    // message naming the credential type otherwise.
    if (googleSignInToken != null) {
        callback.invoke(googleSignInToken, null);
    }
    else {
        callback.invoke(
                null,
                "Google sent no sign-in token (" + ((String) credential.type) + ")"
        );
    }
}

    public void notifyChildrenLoaded(String mediaId, List items, Bundle options) throws RemoteException {
        Bundle data = new Bundle();
        data.putString("data_media_item_id", mediaId);
        data.putBundle("data_options", options);
        ArrayList itemList = null;
        data.putBundle("data_notify_children_changed_options", null);
        // With null items the list key is left out of the bundle entirely; otherwise every item is
        // copied through its Parcelable creator into a new list.
        if (items != null) {
            Parcelable.Creator<MediaBrowserCompat$MediaItem> creator = MediaBrowserCompat$MediaItem.CREATOR;
            if (items != null) {
                itemList = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    itemList.add(ParcelUtil.copy((Parcelable) items.get(i), creator));
                }
            }
            data.putParcelableArrayList("data_media_item_list", itemList);
        }
        // The message takes its fields and bundle here and is delivered through the wrapped
        // Messenger, whose RemoteException propagates to the caller.
        Message message = Message.obtain();
        message.what = 3;
        message.arg1 = 2;
        message.setData(data);
        ((Messenger) wrapped).send(message);
    }

@Override public void prepare() {
}

/**
 * Logs the identity hashes of this holder and of the reference, the class of the referenced value,
 * and the stack trace when one was captured.
 */
@Override public void reportLeak(SharedRef identityHolder, Throwable t) {
        Object value = identityHolder.get();
        String identityClassName = value != null ? value.getClass().getName() : "<value is null>";
        FrescoLog.warn(
                "Fresco",
                "Finalized without closing: %x %x (type = %s).\nStack:\n%s",

                System.identityHashCode(this),
                System.identityHashCode(identityHolder),
                identityClassName,
                t == null ? "" : android.util.Log.getStackTraceString(t)
        );
    }

@Override
public void onPictureSaved(Bundle result) {
    // Requires wrapped to be the camera view; the result bundle is passed through unchanged.
    ExpoCameraView delegatedObj = (ExpoCameraView) wrapped;
    delegatedObj.onPictureSaved(result);
}

    @Override
    public void unlock() {
        ((ReentrantLock)wrapped).unlock();
    }

    @Override
    public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
        // Closing a submenu also closes its parent's root menu, passing false, before the nested
        // callback is told.
        if (menu instanceof SubMenuModel) {
            SubMenuModel submenu = (SubMenuModel) menu;
            submenu.parentMenu.getRootMenu().close(false);
        }
        ActionMenuController classlessCallback = ((ActionMenuController) wrapped);
        // The nested callback is optional; without one the close is handled only by the submenu
        // step above.
        if (classlessCallback.callback != null) {
            classlessCallback.callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public void onItemHoverExit(MenuModel menu, MenuItem item) {
        ((CascadingPopup) wrapped)
                .hoverHandler
                .removeCallbacksAndMessages(menu);
    }

    @Override
    public void accept(Serializable deserializer, Object data) {
        StateEntry overrideDeserializer = (StateEntry) deserializer;
        StateTarget stream = (StateTarget) data;
        // The override entry's value is applied to the target stream through the wrapped registry.
        unnamed.StateRegistry.apply(((unnamed.StateRegistry) wrapped), stream, overrideDeserializer.value);
    }

    @Override
    public boolean onOpenSubMenu(MenuModel subMenu) {
        ActionMenuController classlessCallback = (ActionMenuController) wrapped;
        // A submenu that is the controller's own menu is not recorded and yields false; otherwise
        // it must be a SubMenuModel, or the cast fails.
        if (subMenu != classlessCallback.menu) {
            classlessCallback.openSubMenuId = ((SubMenuModel)subMenu).item.itemId;
            MenuCallback nestedCallback = classlessCallback.callback;
            if (nestedCallback != null) {
                return nestedCallback.onOpenSubMenu(subMenu);
            }
        }
        // Also returned when no nested callback is set, even after the submenu id was recorded.
        return false;
    }


public boolean bindConnection(
        Context context, 
        String callingPackage, 
        Intent intent, 
        ServiceConnection conn, 
        int bindFlags, 
        Executor executor
        ) {
    // Requires wrapped to be the ConcurrentHashMap set up by getInstance; the other holders have
    // no such map.
    Object connections = wrapped;

    boolean isRemoteServiceStopped = false;
    String targetPackage = null;


    android.content.ComponentName service = intent.getComponent();
    if (service != null) {
        targetPackage = service.getPackageName();
        try {
            // Reads the target package's flags; a package marked stopped makes the method log and
            // return false without binding.
            if((
                    ContextWrappers.of(context).context
                            .getPackageManager()
                            .getApplicationInfo(targetPackage, 0).flags
                            & ApplicationInfo.FLAG_STOPPED) != 0) {
                isRemoteServiceStopped = true;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            isRemoteServiceStopped = false;
        }
    }
    if (isRemoteServiceStopped) {
        android.util.Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
        return false;
    }

    // Untracked connections are bound directly without being recorded.
    if (conn instanceof UntrackedConnection) {
        // The executor overload is used only on API 29 and up and only when an executor is given;
        // otherwise the classic overload is used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null
                ? context.bindService(intent, bindFlags, executor, conn)
                : context.bindService(intent, conn, bindFlags);
    }

    // Records the connection before binding so that an unbind racing with the bind can still find
    // it.
    ServiceConnection prevInstanceForConn = ((ConcurrentHashMap<ServiceConnection, ServiceConnection>) connections).putIfAbsent(conn, conn);
    // The warning fires only when an entry that is equal to conn but is a different object is
    // already recorded.
    if (prevInstanceForConn != null && conn != prevInstanceForConn) {
        Log.w("ConnectionTracker",
                String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.",
                        conn,
                        callingPackage,
                        intent.getAction()));
    }

    boolean isBound;
    // On a thrown failure, and below on a false result, the entry is removed only if it still maps
    // to this conn, so another caller's entry is left alone.
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
            isBound = context.bindService(intent, bindFlags, executor, conn);
        } else {
            isBound = context.bindService(intent, conn, bindFlags);
        }
    } catch (Throwable e) {
        ((ConcurrentHashMap<ServiceConnection, ServiceConnection>) connections).remove(conn, conn);
        throw e;
    }
    if (!isBound) {
        ((ConcurrentHashMap<ServiceConnection, ServiceConnection>) connections).remove(conn, conn);
    }

    return isBound;
}

/**
 * Requires the same connection map as bindConnection.
 */
public void unbindConnection(Context context, ServiceConnection conn) {
    Object connections = wrapped;
    // Untracked or unknown connections are unbound directly.
    if (conn instanceof UntrackedConnection || !((ConcurrentHashMap<ServiceConnection, ServiceConnection>) connections).containsKey(conn)) {
        // Exceptions from unbinding an unknown or already-unbound connection are swallowed.
        try {
            context.unbindService(conn);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            // no-op
        }
    } else {
        // Unbinds the recorded connection object, and the finally block removes the entry even if
        // unbinding fails.
        try {

            ServiceConnection tracked = ((ConcurrentHashMap<ServiceConnection, ServiceConnection>) connections).get(conn);
            try {
                context.unbindService(tracked);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                // no-op
            }


        } finally {
            ((ConcurrentHashMap<ServiceConnection, ServiceConnection>) connections).remove(conn);
        }
    }
}

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so the original throwable leaves as is; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
