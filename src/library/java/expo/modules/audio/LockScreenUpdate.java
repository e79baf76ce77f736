/*
 * Defers a lock-screen update as an action that takes no arguments. The constructor captures the
 * player, the active flag, the metadata and the options. invoke later passes them to the player's
 * updateLockScreen, choosing the concrete player class by kind. invoke always returns
 * Unit.INSTANCE, so the caller gets no value back.
 */
package expo.modules.audio;

import kotlin.Unit;

import unnamed.ClickAction;
import unnamed.LockScreenControl;

public final class LockScreenUpdate implements ClickAction {
    // Selects the target: 0 for an AudioPlayer, anything else for an AudioPlaylist.
    public final int kind;
    public final BaseAudioPlayer player;
    public final boolean active;
    public final Metadata metadata;
    public final AudioLockScreenOptions options;

    public LockScreenUpdate(BaseAudioPlayer player, boolean active, Metadata metadata, AudioLockScreenOptions audioLockScreenOptions, int kind) {
        this.kind = kind;
        this.player = player;
        this.active = active;
        this.metadata = metadata;
        this.options = audioLockScreenOptions;
    }

    @Override // unnamed.ClickAction
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The constructor does not check that kind and player agree, so this cast throws
                // ClassCastException when kind is 0 but player is not an AudioPlayer.
                LockScreenControl lockScreen = (AudioPlayer) this.player;
                Metadata metadata = this.metadata;
                AudioLockScreenOptions lockScreenOptions = this.options;
                lockScreen.updateLockScreen(this.active, metadata, lockScreenOptions);
                return Unit.INSTANCE;
            default:
                LockScreenControl lockScreen2 = (AudioPlaylist) this.player;
                Metadata metadata2 = this.metadata;
                AudioLockScreenOptions lockScreenOptions2 = this.options;
                lockScreen2.updateLockScreen(this.active, metadata2, lockScreenOptions2);
                return Unit.INSTANCE;
        }
    }
}
