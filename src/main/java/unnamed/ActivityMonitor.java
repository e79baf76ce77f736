package unnamed;

import com.syroria.focusaction.LockStatus;
import com.syroria.focusactionreactnative.blocker.BlockerService;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/** True for a package that the status locks at the given time. */
public final class ActivityMonitor implements Function1<Object, Boolean> {
    public final BlockerService service;
    public final LockStatus status;
    public final Map<String, String> siteNames;
    public final long now;
    /** The settings' blocklist, read once per tick rather than on every call. */
    public final List<String> blocklist;

    public ActivityMonitor(BlockerService service, LockStatus status, Map<String, String> siteNames, long now) {
        this.service = service;
        this.status = status;
        this.siteNames = siteNames;
        this.now = now;
        this.blocklist = service.prefs.getBlocklist();
    }

    @Override
    public Boolean invoke(Object pkg) {
        return status.lockedSite((String) pkg, blocklist, siteNames, now) != null;
    }
}
