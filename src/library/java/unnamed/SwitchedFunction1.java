/*
 * Implements one Kotlin Function1 whose behaviour is picked by caseIndex. The fields captured and
 * secondary hold the two values that behaviour needs, and the invoke argument is the third input.
 * Several cases are completion handlers that take a nullable Throwable and then settle, notify or
 * unregister something. Three cases are predicates that return a Boolean, one looks up arguments
 * and creates an object, and one rebuilds a toolbar menu. Only the three final fields are kept, so
 * one instance can be invoked repeatedly, but the casts in each case need the constructor to have
 * been given matching types.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.swmansion.rnscreens.ScreenFragment;

import expo.modules.sqlite.SQLiteModule;

import io.github.expo.modules.v2.types.TypeDescriptor;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One callback class for several call sites; {@code caseIndex} selects the behaviour.
 */
public final class SwitchedFunction1
implements Function1 {
    /**
     * First bound value. Its type depends on caseIndex and is only cast inside invoke, so a
     * mismatched type fails with ClassCastException on the first call rather than at construction.
     */
    public final Object captured;
    /**
     * Selects the branch of invoke. Values 0 through 4 and 7 through 13 have their own case; any
     * other value, such as 5, 6 or 14, runs the default branch that removes a job from a
     * JobTracker.
     */
    public final int caseIndex;
    public final Object secondary;

    public SwitchedFunction1(Object captured, int caseIndex, Object secondary) {
        this.caseIndex = caseIndex;
        this.captured = captured;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke(Object object) {
        int caseIndex = this.caseIndex;
        boolean result = false;
        switch (caseIndex) {
            // Written first, but taken only for indices without a case. The finished job is
            // removed from the tracker's active set while holding tracker.lock. The throwable is
            // ignored, so the job is dropped whether it succeeded or failed.
            default: {
                JobTracker tracker = (JobTracker) this.captured;
                TrackedJob job = (TrackedJob) this.secondary;
                Throwable throwable = (Throwable) object;
                synchronized (tracker.lock) {
                    tracker.activeJobs.remove(job);
                }
                return Unit.INSTANCE;
            }
            case 13: {
                ScreenEventType eventType = (ScreenEventType) this.captured;
                String eventName = (String) this.secondary;
                ScreenView screenView = (ScreenView) object;
                // The getClass calls act only as null checks: a null view, type or emitter throws
                // NullPointerException before any event is built.
                screenView.getClass();
                eventType.getClass();
                ScreenEventEmitter emitter = screenView.getEventEmitter$react_native_screens_release();
                emitter.getClass();
                // The event is addressed by the surface id taken from the emitter's React context
                // and by the emitter's view id, then handed to the emitter's dispatcher.
                NamedScreenEvent event = new NamedScreenEvent(
                        SurfaceHelper.surfaceIdOf((ReactContext) emitter.context), emitter.viewId, eventType, eventName);
                ((EventDispatcher) emitter.dispatcher).i(event);
                return Unit.INSTANCE;
            }
            case 12: {
                HashMap hashMap = (HashMap) this.captured;
                ComponentContext contextComponent = (ComponentContext) this.secondary;
                ComponentFactory selector = (ComponentFactory) object;
                selector.getClass();
                // The selector itself is the map key, and its stored FactoryArgs supply the two
                // extra arguments to create. A selector with no entry is reported through
                // Requirements.fail, and created stays null on that path.
                Object value = hashMap.get(selector);
                Object created = null;
                if (value != null) {
                    FactoryArgs args = (FactoryArgs) value;
                    created = selector.create(contextComponent, args.first, args.second);
                    created.getClass();
                } else {
                    Requirements.fail("Required value was null.");
                }
                return created;
            }
            case 11: {
                List children = (List) this.captured;
                WaiterRegistry registry = (WaiterRegistry) this.secondary;
                Throwable throwable = (Throwable) object;
                // A non-null throwable means failure, and every pending child fails with that same
                // throwable; otherwise each child completes with Unit.
                if (throwable != null) {
                    Iterator iterator = children.iterator();
                    while (iterator.hasNext()) {
                        PendingResult child = (PendingResult) iterator.next();
                        child.fail(throwable);
                    }
                } else {
                    Iterator iterator = children.iterator();
                    while (iterator.hasNext()) {
                        PendingResult child = (PendingResult) iterator.next();
                        child.complete(Unit.INSTANCE);
                    }
                }
                // Children are removed from registry.waiters only after all of them are settled,
                // and removeAll runs while registry.lock is held. Returning inside the block still
                // releases the monitor.
                synchronized (registry.lock) {
                    registry.waiters.removeAll(children);
                    return Unit.INSTANCE;
                }
            }
            case 10: {
                ToolbarHost host = (ToolbarHost) this.captured;
                String key = (String) this.secondary;
                MenuImageResult menuImage = (MenuImageResult) object;
                menuImage.getClass();
                Drawable drawable;
                // A cached result reuses the drawable already stored for the key; Map.get gives
                // null when nothing was stored.
                if (menuImage.equals(CachedMenuImage.INSTANCE)) {
                    drawable = (Drawable) host.menuIcons.get(key);
                } else {
                    // Only the two known result types are handled. Anything else goes to
                    // Unreachable.raise, and null is returned if that call comes back.
                    if (!(menuImage instanceof LoadedMenuImage)) {
                        Unreachable.raise();
                        return null;
                    }
                    Map icons = host.menuIcons;
                    drawable = ((LoadedMenuImage) menuImage).drawable;
                    Pair pair = new Pair<>(key, drawable);
                    icons.getClass();
                    Map updatedIcons;
                    // host.menuIcons is replaced, never mutated. An empty map becomes a one-entry
                    // map; a non-empty one is copied into a LinkedHashMap that keeps its existing
                    // order, and then the key is added or overwritten.
                    if (icons.isEmpty()) {
                        updatedIcons = MapHelper.singletonMap(pair);
                    } else {
                        AbstractMap copy = new LinkedHashMap<>(icons);
                        copy.put(key, drawable);
                        updatedIcons = copy;
                    }
                    host.menuIcons = updatedIcons;
                }
                ToolbarMenu oldToolbarMenu = host.getToolbarMenu();
                oldToolbarMenu.getClass();
                key.getClass();
                List items = oldToolbarMenu.items;
                // withIcon's result is compared by identity. The same list instance keeps the old
                // menu object, so the setter and the update request below are skipped.
                List list = ToolbarMenu.withIcon(items, key, drawable);
                ToolbarMenu newToolbarMenu;
                if (list != items) {
                    newToolbarMenu = ToolbarMenu.copyWithItems(oldToolbarMenu, list);
                } else {
                    newToolbarMenu = oldToolbarMenu;
                }
                if (newToolbarMenu != oldToolbarMenu) {
                    host.setToolbarMenu$react_native_screens_release(newToolbarMenu);
                    // When updates are deferred, the new menu is stored but requestMenuUpdate is
                    // not called here.
                    if (!host.updatesDeferred) {
                        host.requestMenuUpdate();
                    }
                }
                return Unit.INSTANCE;
            }
            case 9: {
                FragmentSelection fragment = (FragmentSelection) this.captured;
                ScreenStackState stack = (ScreenStackState) this.secondary;
                ScreenFragmentContract screenFragment = (ScreenFragmentContract) object;
                screenFragment.getClass();
                // && binds tighter than ||, so this is true when the fragment is neither the
                // selected one nor in the stack, or when its screen is INACTIVE regardless of
                // membership. Example: the selected fragment with an INACTIVE screen yields true,
                // and with any other state yields false.
                if (screenFragment != fragment.selected && !CollectionUtils.contains(stack.fragments, screenFragment)
                        || ((ScreenFragment) screenFragment).d0().getActivityState() == ScreenActivityState.INACTIVE) {
                    result = true;
                }
                return result;
            }
            case 8: {
                String fileName = (String) this.captured;
                expo.modules.sqlite.b options = (expo.modules.sqlite.b) this.secondary;
                OpenedDatabase database = (OpenedDatabase) object;
                TypeDescriptor.Parametrized parametrized = SQLiteModule.e;
                database.getClass();
                // Matches an opened database only when both the name and the options are equal and
                // options.b is false; every other combination returns false.
                if (database.name.equals(fileName) && database.options.equals(options) && !options.b) {
                    result = true;
                }
                return result;
            }
            case 7: {
                List listLimitRef = (List) this.captured;
                Function1 listener = (Function1) this.secondary;
                ListItem item = (ListItem) object;
                item.getClass();
                // The listener fires only for items contained in the list, and the returned
                // Boolean tells the caller whether it fired.
                if (listLimitRef.contains(item)) {
                    listener.invoke(item);
                    result = true;
                }
                return result;
            }
            case 4: {
                KeyedBinder binder = (KeyedBinder) this.captured;
                String buttonId = (String) this.secondary;
                ValueWriter writer = (ValueWriter) object;
                // The id is written under BINDING_KEY before bind is called, so the writer already
                // holds it when the binder receives it.
                writer.put(KeyedBinder.BINDING_KEY, buttonId);
                binder.bind(writer, buttonId);
                return null;
            }
            case 3: {
                HandlerHolder handlerHolder = (HandlerHolder) this.captured;
                PendingRunnable runnable = (PendingRunnable) this.secondary;
                Throwable throwable = (Throwable) object;
                // Runs on completion whatever the outcome. The throwable is ignored and the
                // runnable is removed from the handler's queue, so a post that hasn't yet run
                // never runs.
                handlerHolder.handler.removeCallbacks(runnable);
                return Unit.INSTANCE;
            }
            case 2: {
                ItemViewOwner owner = (ItemViewOwner) this.captured;
                ItemView stickerItemView = (ItemView) this.secondary;
                Throwable throwable = (Throwable) object;
                // Unregisters the item view on completion, after success and failure alike.
                owner.registry.remove(stickerItemView);
                return Unit.INSTANCE;
            }
            case 1: {
                ResultCallback callback = (ResultCallback) this.captured;
                PendingResult pending = (PendingResult) this.secondary;
                Throwable throwable = (Throwable) object;
                // A CancellationException is reported as a cancellation, not as an error. Only a
                // null throwable leads to reading pending's completed value.
                if (throwable != null) {
                    if (throwable instanceof CancellationException) {
                        callback.onCancelled();
                    } else {
                        callback.onError(throwable);
                    }
                } else {
                    callback.onSuccess(pending.getCompleted());
                }
                return Unit.INSTANCE;
            }
            case 0: 
        }
        // Case 0 has no body and leaves the switch to reach this code. The outcome of source is
        // copied onto pending by cancelling, failing or completing it to match.
        CompletedSource source = (CompletedSource) this.captured;
        PendingResult pending = (PendingResult) this.secondary;
        Throwable throwable = (Throwable) object;
        source.getClass();
        pending.getClass();
        if (throwable != null) {
            if (throwable instanceof CancellationException) {
                pending.cancel((CancellationException) throwable);
                return Unit.INSTANCE;
            }
            pending.fail(throwable);
            return Unit.INSTANCE;
        }
        // Reached only when there is no throwable, so getCompleted is read only after source
        // finished successfully.
        Object completed = source.getCompleted();
        pending.complete(completed);
        return Unit.INSTANCE;
    }
}
